/*
 * Loads one saved thermal capture, keyed by the "name" extra, and lets the user annotate and
 * re-save it. initFileData reads raw temperatures, image bytes, settings, marks and strokes.
 * initTemp, posted until svTemp has a size, builds the sampler and the paints.
 * setRegionAndValueBitmap renders all readouts into regionAndValueBitmap, which each caller copies
 * onto the transparent svTemp surface, while the svTemp touch listener edits up to three points,
 * lines and rectangles held in view pixels. updateTempMode recolours the image by the rates of the
 * isotherm handles, and saving rewrites the mark and stroke files plus two JPEGs.
 */
package com.mitezo.uti120_mob.uti260.page.media;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.infisense.iruvc.sdkisp.LibIRParse;
import com.infisense.iruvc.sdkisp.LibIRProcess;
import com.infisense.iruvc.sdkisp.LibIRTemp;
import com.infisense.iruvc.utils.CommonParams;
import com.infisense.iruvc.utils.Line;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.uti260.adapter.ImgAdapter;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.bean.ImgBean;
import com.mitezo.uti120_mob.uti260.utils.BitmapUtil;
import com.mitezo.uti120_mob.uti260.utils.BodyTempTrans;
import com.mitezo.uti120_mob.uti260.utils.FileUtil;
import com.mitezo.uti120_mob.uti260.utils.IRayUtil;
import com.mitezo.uti120_mob.uti260.utils.MathUtil;
import com.mitezo.uti120_mob.uti260.utils.MyUtils;
import com.mitezo.uti120_mob.uti260.utils.colorboard.ColorBoard;
import com.mitezo.uti120_mob.uti260.view.HotBar;
import com.mitezo.uti120_mob.uti260.view.MyHeader3;
import com.mitezo.uti120_mob.uti260.view.PopuImgMenu;
import com.mitezo.uti120_mob.uti260.view.album.FileUtils;
import com.mitezo.uti120_mob.beans.DrawPath;
import com.mitezo.uti120_mob.widgets.TouchDrawView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditPhotoActivity extends BaseActivity {
    @BindView(R.id.rl_all_edit_aty)
    RelativeLayout rlAll;
    @BindView(R.id.mh_header_edit_aty)
    MyHeader3 myHeader;
    @BindView(R.id.tdv_mark_edit_aty)
    TouchDrawView tdvMark;
    @BindView(R.id.fl_main_edit_aty)
    FrameLayout flMain;
    @BindView(R.id.sv_temp_edit_aty)
    SurfaceView svTemp;
    @BindView(R.id.ll_pen_choose_edit_aty)
    LinearLayout llPenChoose;
    @BindView(R.id.ll_white_pen_edit_aty)
    LinearLayout llWhitePen;
    @BindView(R.id.ll_black_pen_edit_aty)
    LinearLayout llBlackPen;
    @BindView(R.id.ll_blue_pen_edit_aty)
    LinearLayout llBluePen;
    @BindView(R.id.ll_green_pen_edit_aty)
    LinearLayout llGreenPen;
    @BindView(R.id.ll_yellow_pen_edit_aty)
    LinearLayout llYellowPen;
    @BindView(R.id.ll_red_pen_edit_aty)
    LinearLayout llRedPen;
    /**
     * Shows oriBitmap, the rendered thermal image; it is the only view turned by setRoute, and its
     * on-screen size sets the scale of the merged JPEG written on save.
     */
    @BindView(R.id.iv_ori_edit_aty)
    ImageView ivOri;
    @BindView(R.id.iv_bot_second_bg_edit_aty)
    ImageView ivSecondBg;
    @BindView(R.id.iv_bot_third_bg_edit_aty)
    ImageView ivThirdBg;
    @BindView(R.id.iv_bot_fourth_bg_edit_aty)
    ImageView ivFourthBg;
    /**
     * Drag handle for the upper isotherm threshold; its bottom edge, measured up from bLayoutY,
     * gives topRate through its layout listener.
     */
    @BindView(R.id.iv_top_set_temp_mode_edit_aty)
    ImageView ivTopSet;
    /**
     * Drag handle for the lower isotherm threshold; its top edge, measured down from tLayoutY,
     * gives botRate through its layout listener.
     */
    @BindView(R.id.iv_bottom_set_temp_mode_edit_aty)
    ImageView ivBottomSet;
    /**
     * Popup listing the five isotherm modes; onViewClicked toggles it by its isShow flag and
     * initTempMode fills it.
     */
    private PopuImgMenu temperatureMode;
    /**
     * Left x of both handles: 40 dp plus the colour bar bitmap width, which is the right edge of
     * the bar that setRegionAndValueBitmap paints at 40 dp; recomputed on each isotherm menu pick.
     */
    int layoutX;
    /**
     * Top of the painted colour bar (100 dp). The top handle rests with its bottom edge here and
     * can only be dragged down from it.
     */
    int tLayoutY;
    /**
     * Bottom of the painted colour bar (100 dp plus the bar height). The bottom handle rests with
     * its top edge here and can only be dragged up from it.
     */
    int bLayoutY;
    /**
     * Confirmation popup for clearing all marks; built once in initDeleteTisPW and shown by the
     * clear item of the analysis menu.
     */
    private PopupWindow deleteTisPW;
    private LinearLayout llAllDT;
    private LinearLayout llMainDT;
    private TextView tvYesDT;
    private TextView tvNoDT;
    private Bundle bundle;
    /**
     * Capture name from the launching intent; every file read in initFileData and every file
     * written on save is keyed by it.
     */
    private String name;
    /**
     * Chosen on ACTION_DOWN: INSERT when the press hits no existing shape of the current kind,
     * MOVE when it does; the MOVE and UP handlers branch on it.
     */
    private static final int ACTION_MODE_INSERT = 0;
    private static final int ACTION_MODE_MOVE = 1;

    /**
     * How a grabbed rectangle follows the finger: whole, one edge, or one corner; which edge or
     * corner is kept in rectangleMoveEdge or rectangleMoveCorner.
     */
    private static final int RECTANGLE_MOVE_ENTIRE = 0;
    private static final int RECTANGLE_MOVE_EDGE = 1;
    private static final int RECTANGLE_MOVE_CORNER = 2;

    /**
     * Edge selectors, read only when rectangleMoveType is RECTANGLE_MOVE_EDGE.
     */
    private static final int RECTANGLE_LEFT_EDGE = 0;
    private static final int RECTANGLE_TOP_EDGE = 1;
    private static final int RECTANGLE_RIGHT_EDGE = 2;
    private static final int RECTANGLE_BOTTOM_EDGE = 3;

    /**
     * Corner selectors, read only when rectangleMoveType is RECTANGLE_MOVE_CORNER.
     */
    private static final int RECTANGLE_LEFT_TOP_CORNER = 0;
    private static final int RECTANGLE_RIGHT_TOP_CORNER = 1;
    private static final int RECTANGLE_RIGHT_BOTTOM_CORNER = 2;
    private static final int RECTANGLE_LEFT_BOTTOM_CORNER = 3;

    /**
     * A grabbed line moves whole, or only the endpoint named by lineMovePoint (LINE_START or
     * LINE_END).
     */
    private static final int LINE_MOVE_ENTIRE = 0;
    private static final int LINE_MOVE_POINT = 1;

    private static final int LINE_START = 0;
    private static final int LINE_END = 1;

    public static int REGION_MODE_POINT = 0;
    public static int REGION_MODE_LINE = 1;
    public static int REGION_MODE_RECTANGLE = 2;
    /**
     * Finger positions in svTemp pixels: start is set on ACTION_DOWN and end on each MOVE and UP,
     * so end minus start is the drag offset. route is the angle given to ivOri, raised by 90 per
     * tap and reset to 0 before another tool opens.
     */
    private float startX = 0, startY = 0, endX = 0, endY = 0, route = 0;
    /**
     * Raw temperature samples, two little-endian bytes per pixel (256 * 192 * 2 = 98304 bytes).
     * initFileData replaces the array with the saved file and initTemp hands it to LibIRTemp.
     * updateTempMode reads a sample as value / 64 - 273.15, so bytes 0x00, 0x4B give 19200 / 64 -
     * 273.15 = 26.85.
     */
    private byte[] temperature = new byte[256 * 192 * 2];
    /**
     * Size of the portrait image after rotateRight90; the raw frame is 256 wide and 192 high,
     * which is why the rotation is given height = imageWidth and width = imageHeight. The buffers
     * below are sized from these, so these must stay declared above them.
     */
    private int imageWidth = 192, imageHeight = 256;
    /**
     * Size of svTemp in pixels, read in initTemp; both stay 0 until then, and all overlay drawing
     * and in-view checks use them.
     */
    private int viewWidth = 0, viewHeight = 0;
    /**
     * View pixels per image pixel, viewWidth / imageWidth and viewHeight / imageHeight. On a 1080
     * x 1440 surface both are 5.625, so image pixel (100, 128) draws at (562.5, 720) and a touch
     * at (563, 720) samples image pixel (100, 128).
     */
    private float xscale = 0, yscale = 0;
    /**
     * Created in initTemp: white draws shapes and labels, red marks maxima, blue and green mark
     * minima, transBlack fills the info boxes, whiteS and whiteBig are small and large text, and
     * whC is the 6-px centre cross.
     */
    private Paint whitePaint, greenPaint, bluePaint, redPaint, transBlackPaint, whiteSPaint, whiteBigPaint, whCPaint;
    /**
     * maxMark and minMark mark the frame extremes; regionAndValueBitmap is the overlay at svTemp's
     * size, null until initTemp; alarmHigh and alarmlow appear only in the saved composite.
     */
    private Bitmap maxMark, minMark, regionAndValueBitmap, alarmHigh, alarmlow;

    /**
     * Insert or move state of the current gesture, kept from ACTION_DOWN until ACTION_UP.
     */
    private int actionMode;
    /**
     * Line taken out of lines on ACTION_DOWN; drag previews are drawn from it, and a new Line
     * built from it is added back on ACTION_UP.
     */
    private Line movingLine;
    private int lineMoveType;
    private int lineMovePoint;
    /**
     * Rectangle taken out of rectangles on ACTION_DOWN; on ACTION_UP its edges are edited in place
     * and a copy is added back, which only works because it is no longer in the list.
     */
    private Rect movingRectangle;
    private int rectangleMoveType;
    private int rectangleMoveEdge;
    private int rectangleMoveCorner;
    /**
     * Turns each raw LibIRTemp temperature into the displayed value using the loaded settings;
     * every readout in setRegionAndValueBitmap passes through it before any Fahrenheit conversion.
     */
    private BodyTempTrans bodyTempTrans;
    /**
     * Padding and width of each rounded info box; their sum is the column stride of the boxes
     * drawn in the bottom-right corner.
     */
    private int transBlackPadding, transBlackWidth;
    /**
     * minMarkWidth and maxMarkWidth are half the marker bitmap widths, used to centre markers on
     * their pixel and to offset labels; alarmWidth and alarmHeigh place the alarm icons around the
     * view centre.
     */
    private int minMarkWidth, maxMarkWidth, alarmWidth, alarmHeigh;
    /**
     * Pixel sizes converted from dp in initTemp (1, 13, 16 and 24 dp), so they grow with screen
     * density.
     */
    private int stroke_width, text_small_size, text_size, text_big_size;
    /**
     * Shape kind for svTemp touches, one of the REGION_MODE values; it starts at point and changes
     * from the menu or when ACTION_DOWN lands on an existing shape.
     */
    private int temperatureRegionMode = 0;
    /**
     * Whole-frame maximum and minimum after transform and unit conversion, set on each
     * setRegionAndValueBitmap; they are tested against the alarm limits and span the isotherm
     * labels.
     */
    private float maxTemperature, minTemperature;
    /**
     * Monitor held around many edits of points, lines and rectangles and around overlay rebuilds;
     * new code that touches those lists should hold it too.
     */
    private Object regionLock = new Object();
    /**
     * Half the arm length of a point's crosshair, so a whole cross spans 64 px.
     */
    private final int POINT_SIZE = 32;
    /**
     * Radius in pixels of the dots marking the min and max pixels on lines and rectangles.
     */
    private final int DOT_RADIUS = 8;
    /**
     * Hit slop in pixels: a touch within 36 px of a point, line, rectangle edge or corner selects
     * it, and a new line or rectangle must be dragged more than 36 px in x or y to be kept.
     */
    private final int TOUCH_TOLERANCE = 36;
    /**
     * Caps on each shape list. Touch insertion refuses beyond them, while the add methods shift
     * the oldest entry out if a list is already full.
     */
    private final int POINT_MAX_COUNT = 3;
    private final int LINE_MAX_COUNT = 3;
    private final int RECTANGLE_MAX_COUNT = 3;
    /**
     * Marks in svTemp pixel coordinates, not image pixels; setRegionAndValueBitmap divides by the
     * scale to sample them, and save writes them in these coordinates.
     */
    public ArrayList<Point> points = new ArrayList<>();
    public ArrayList<Line> lines = new ArrayList<>();
    private ArrayList<Rect> rectangles = new ArrayList<>();
    /**
     * Temperature sampler for the loaded frame, built in initTemp once temperature holds the file
     * data.
     */
    private LibIRTemp irtemp;
    //从设置文件读取的参数
    /* 显像模式 */
    private boolean mode;
    /* 单位(false表示摄氏度，true表示华氏度) */
    private boolean unit;
    /* 高温标识 */
    private boolean highMark;
    /* 低温标识 */
    private boolean lowMark;
    /* 中心温标识 */
    private boolean centerMark;
    /* 温度告警开关 */
    private boolean alarm;
    /* 高温告警值 */
    private float highAlarm;
    /* 低温告警值 */
    private float lowAlarm;
    /**
     * Settings field 8; passed to ColorBoard to pick the palette of the colour bar shown by
     * mHotBar.
     */
    private int chooseCount;
    /* 测量距离 */
    private float distance;
    /**
     * Settings fields 10 and 11 (envi, ifLow), passed unchanged to every bodyTempTrans.transform
     * call.
     */
    private int envi;
    private boolean ifLow;
    /* 当前屏幕方向，默认为1 */
    private int nowScreen = 1;
    /* 发射率 */
    private float ems = 0.95f;
    /**
     * Settings field 14, parsed as a long and passed to every transform call.
     */
    private long tempinfo = 0;
    /**
     * Working buffers of 7 KiB each, handed to every transform call together with the settings.
     */
    private byte[] hData = new byte[7 * 1024];
    private byte[] lData = new byte[7 * 1024];
    /**
     * Colour bar widget. Its bitmapForColor width and height set the handle anchors and the rates;
     * that bitmap is painted into the overlay, and the widget itself is hidden on each rebuild.
     */
    private HotBar mHotBar;
    /**
     * Fraction of the bar height between the bar bottom and the top handle's bottom edge. The
     * upper threshold is min + topRate * (max - min): with a 600-px bar and the handle 150 px
     * below rest, topRate is 450 / 600 = 0.75, and a 20 to 40 range gives 35.
     */
    private float topRate;
    /**
     * Fraction of the bar height between the bar top and the bottom handle's top edge. The lower
     * threshold is max - botRate * (max - min): with the handle 150 px above rest on a 600-px bar,
     * botRate is 0.75, and a 20 to 40 range gives 25.
     */
    private float botRate;
    /**
     * True until the first isotherm menu pick, which is then replayed once after 50 ms.
     */
    private boolean ifFirstTemp = true;
    /**
     * Set only just before the merged image is rendered on save, so alarm icons appear in the
     * saved JPEG but not on screen.
     */
    private boolean ifFinalSave = false;
    /**
     * Analysis tool menu; while it is not shown, svTemp ignores touches.
     */
    private PopuImgMenu colorPW;

    /**
     * Finger y inside each handle at ACTION_DOWN. Each MOVE shifts the handle by the offset from
     * this value, so the finger's local y returns to it and the next offset is again a fresh
     * increment.
     */
    int topTempY;
    int bottomTempY;

    /**
     * Isotherm mode 0 to 4 from the menu: 0 off, 1 only the upper threshold, 2 only the lower, 3
     * and 4 both, with 4 starting both handles a third into the bar. Switching tools resets it to
     * 0.
     */
    private int tempMode;

    /**
     * Main-thread handler that runs temperatureRefresher; all its pending posts are removed on
     * handle release and in onDestroy.
     */
    Handler mHandler = new Handler();
    /**
     * While a handle is held, re-renders the image every 100 ms so the isotherm follows the drag.
     */
    Runnable temperatureRefresher = new Runnable() {
        @Override
        public void run() {
            updateTempMode();
            // Re-posting itself keeps the loop alive until removeCallbacksAndMessages(null) drops
            // it.
            mHandler.postDelayed(this, 100);// 每100ms刷新一次
        }
    };


    /* 伪彩模式 */
    public int pseudocolorMode = CommonParams.PseudoColorType.PSEUDO_IRON_RED.getValue();
    /**
     * ARGB output shown in ivOri, 192 * 256 * 4 = 196608 bytes, four bytes per pixel.
     */
    private byte[] imagedst = new byte[imageWidth * imageHeight * 4];
    /**
     * Stages of the coloured conversion before rotation; imagertemp1 is only reassigned to
     * imagesrc.
     */
    private byte[] imagertemp1 = new byte[imageWidth * imageHeight * 2];
    private byte[] imagertemp2 = new byte[imageWidth * imageHeight * 4];

    /**
     * The same pipeline rendered with the white-hot palette; pixels past a threshold are copied
     * from blackDst into imagedst.
     */
    private byte[] blackDst = new byte[imageWidth * imageHeight * 4];
    private byte[] blackTemp1 = new byte[imageWidth * imageHeight * 2];
    private byte[] blackTemp2 = new byte[imageWidth * imageHeight * 4];
    /* 图像类型 */
    private int syncimageType = 1;
    /**
     * Saved image bytes, two per pixel in YUYV order; null until initFileData reads them, and
     * updateTempMode returns after the overlay step while it is null.
     */
    private byte[] imagesrc;
    /**
     * Bitmap shown in ivOri and saved on confirm; initView replaces it with the image decoded from
     * file.
     */
    Bitmap oriBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    /**
     * Makes the first render allocate a fresh 192 x 256 ARGB_8888 bitmap, so copyPixelsFromBuffer
     * writes into a bitmap sized for imagedst rather than into whatever initView decoded from
     * file.
     */
    boolean ifFirstUpdateBitmap = true;

    /**
     * Repaints the overlay on svTemp, then rebuilds the thermal image from imagesrc and shows it
     * in ivOri. Runs on each isotherm menu pick, on handle release and every 100 ms while a handle
     * is held.
     */
    private void updateTempMode() {

        // lockCanvas returns null when the surface is not available, and the overlay step is then
        // skipped.
        Canvas canvas = svTemp.getHolder().lockCanvas();
        if (canvas != null) {
            // CLEAR mode wipes the surface to fully transparent, so stale marks do not survive
            // under the new overlay.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //设置要显示的绘制内容并显示
            synchronized (regionLock) {
                setRegionAndValueBitmap();
            }
            // Source and destination are both the full view, so the overlay is copied 1:1.
            canvas.drawBitmap(regionAndValueBitmap,
                    new Rect(0, 0, viewWidth, viewHeight),
                    new Rect(0, 0, viewWidth, viewHeight), null);
            svTemp.getHolder().unlockCanvasAndPost(canvas);
        }

        if (imagesrc == null) {
            return;
        }
        // pseudocolorMode 0 selects the plain YUV to ARGB conversion; any other value maps through
        // the palette returned by IRayUtil.getPCT.
        if (pseudocolorMode != 0) {
            LibIRProcess.convertYuyvMapToARGBPseudocolor(imagesrc, (imageHeight * imageWidth), IRayUtil.getPCT(pseudocolorMode), imagedst);
        } else {
            LibIRParse.converyArrayYuv422ToARGB(imagesrc, (imageHeight * imageWidth), imagedst);
        }
        // imagertemp1 now refers to imagesrc; the second conversion writes the coloured, still
        // unrotated frame into imagertemp2.
        imagertemp1 = imagesrc;
        if (pseudocolorMode != 0) {
            LibIRProcess.convertYuyvMapToARGBPseudocolor(imagertemp1, (imageHeight * imageWidth), IRayUtil.getPCT(pseudocolorMode), imagertemp2);
        } else {
            LibIRParse.converyArrayYuv422ToARGB(imagertemp1, (imageHeight * imageWidth), imagertemp2);
        }

        // ImageRes_t gives the source size; the raw frame is 256 wide and 192 high, and turning it
        // right by 90 writes the 192 x 256 portrait image over imagedst.
        LibIRProcess.ImageRes_t imageRes_t1 = new LibIRProcess.ImageRes_t();
        imageRes_t1.height = (char) imageWidth;
        imageRes_t1.width = (char) imageHeight;
        //图像旋转处理
        LibIRProcess.rotateRight90(imagertemp2, imageRes_t1, CommonParams.IRPROCSRCFMTType.IRPROC_SRC_FMT_ARGB8888, imagedst);


        // Isotherm pass: build a white-hot copy in blackDst the same way, then copy its pixels
        // over those past the thresholds.
        if (tempMode != 0) {
            LibIRProcess.convertYuyvMapToARGBPseudocolor(imagesrc, (imageHeight * imageWidth), CommonParams.PseudoColorType.PSEUDO_WHITE_HOT, blackDst);
            blackTemp1 = imagesrc;
            LibIRProcess.convertYuyvMapToARGBPseudocolor(blackTemp1, (imageHeight * imageWidth), CommonParams.PseudoColorType.PSEUDO_WHITE_HOT, blackTemp2);
            LibIRProcess.ImageRes_t imageRes_t2 = new LibIRProcess.ImageRes_t();
            imageRes_t2.height = (char) imageWidth;
            imageRes_t2.width = (char) imageHeight;
            //图像旋转处理
            LibIRProcess.rotateRight90(blackTemp2, imageRes_t2, CommonParams.IRPROCSRCFMTType.IRPROC_SRC_FMT_ARGB8888, blackDst);

            // Thresholds come from the sampler's raw frame extremes, not from the transformed
            // display values. Example: min 20, max 50, topRate 2/3 and botRate 2/3 give
            // dataTopTemp 40 and dataBottomTemp 30.
            LibIRTemp.TemperatureSampleResult result = irtemp.getTemperatureOfCurrentFrame();
            float allTemp = result.maxTemperature - result.minTemperature;
            float dataTopTemp = result.minTemperature + topRate * allTemp;
            float dataBottomTemp = result.maxTemperature - allTemp * botRate;

            // Steps two bytes per temperature sample; the sample at byte i maps to the four-byte
            // pixel starting at i * 2, so i = 10 (sample 5) covers bytes 20 to 23.
            for (int i = 0; i < imageWidth * imageHeight * 2; i += 2) {
                float cTemp = (float) (((temperature[i] & 0xFF) + (temperature[i + 1] & 0xFF) * 256) / 64.0f - 273.15);
                //上方等温
                if (tempMode != 2 && cTemp >= dataTopTemp) {
                    // Modes 1, 3 and 4 take the white-hot pixel for samples at or above the upper
                    // threshold.
                    imagedst[i * 2] = blackDst[i * 2];
                    imagedst[i * 2 + 1] = blackDst[i * 2 + 1];
                    imagedst[i * 2 + 2] = blackDst[i * 2 + 2];
                    imagedst[i * 2 + 3] = blackDst[i * 2 + 3];
                }
                //下方等温
                if (tempMode != 1 && cTemp <= dataBottomTemp) {
                    // Modes 2, 3 and 4 take the white-hot pixel for samples at or below the lower
                    // threshold; a sample meeting both gets the same pixel either way.
                    imagedst[i * 2] = blackDst[i * 2];
                    imagedst[i * 2 + 1] = blackDst[i * 2 + 1];
                    imagedst[i * 2 + 2] = blackDst[i * 2 + 2];
                    imagedst[i * 2 + 3] = blackDst[i * 2 + 3];
                }
            }
        }

        if (ifFirstUpdateBitmap) {
            ifFirstUpdateBitmap = false;
            oriBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        }
        // copyPixelsFromBuffer needs width * height * 4 bytes for ARGB_8888, which is exactly
        // imagedst's length.
        oriBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(imagedst));

        ivOri.setImageBitmap(oriBitmap);


    }

    /**
     * Shows and places the two isotherm handles for a menu mode, using layoutX, tLayoutY and
     * bLayoutY, which the menu click sets first. Placing them fires their layout listeners, so
     * topRate and botRate follow. At rest the top handle's bottom is tLayoutY and the bottom
     * handle's top is bLayoutY, giving topRate = botRate = 1, which puts the thresholds at max and
     * min.
     */
    private void chooseTemp(int tempMode) {
        switch (tempMode) {
            // Mode 1 shows only the upper handle; the lower one is still laid out at its rest
            // position.
            case 1:
                ivTopSet.setVisibility(View.VISIBLE);
                ivBottomSet.setVisibility(View.INVISIBLE);
                ivBottomSet.layout(layoutX, bLayoutY, layoutX + ivBottomSet.getWidth(), bLayoutY + ivBottomSet.getHeight());
                ivTopSet.layout(layoutX, tLayoutY - ivTopSet.getHeight(), layoutX + ivTopSet.getWidth(), tLayoutY);
                break;
            // Mode 2 shows only the lower handle; both are laid out at rest.
            case 2:
                ivTopSet.setVisibility(View.INVISIBLE);
                ivBottomSet.setVisibility(View.VISIBLE);
                ivTopSet.layout(layoutX, tLayoutY - ivTopSet.getHeight(), layoutX + ivTopSet.getWidth(), tLayoutY);
                ivBottomSet.layout(layoutX, bLayoutY, layoutX + ivBottomSet.getWidth(), bLayoutY + ivBottomSet.getHeight());
                break;
            case 3:
                ivTopSet.setVisibility(View.VISIBLE);
                ivBottomSet.setVisibility(View.VISIBLE);
                ivTopSet.layout(layoutX, tLayoutY - ivTopSet.getHeight(), layoutX + ivTopSet.getWidth(), tLayoutY);
                ivBottomSet.layout(layoutX, bLayoutY, layoutX + ivBottomSet.getWidth(), bLayoutY + ivBottomSet.getHeight());
                break;
            // Mode 4 moves each handle a third of the bar height inward. With bar height h, the
            // top handle's bottom sits h/3 below tLayoutY, so topRate is 2/3, and the bottom
            // handle's top sits h/3 above bLayoutY, so botRate is 2/3; a 20 to 50 range then gives
            // thresholds 40 and 30.
            case 4:
                ivTopSet.setVisibility(View.VISIBLE);
                ivBottomSet.setVisibility(View.VISIBLE);
                ivTopSet.layout(layoutX, tLayoutY - ivTopSet.getHeight() + mHotBar.mColorPickerView.bitmapForColor.getHeight() / 3, layoutX + ivTopSet.getWidth(), tLayoutY + mHotBar.mColorPickerView.bitmapForColor.getHeight() / 3);
                ivBottomSet.layout(layoutX, bLayoutY - mHotBar.mColorPickerView.bitmapForColor.getHeight() / 3, layoutX + ivBottomSet.getWidth(), bLayoutY + ivBottomSet.getHeight() - mHotBar.mColorPickerView.bitmapForColor.getHeight() / 3);
                break;
            // Mode 0 only hides the handles; they keep their last layout and rates.
            case 0:
                ivTopSet.setVisibility(View.INVISIBLE);
                ivBottomSet.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Builds the isotherm mode menu and the drag behaviour of both handles. Each item's second
     * ImgBean value is the tempMode (0 to 4) that its click applies.
     */
    private void initTempMode() {
        ArrayList<ImgBean> mList = new ArrayList<>();
        mList.add(new ImgBean(R.mipmap.temp_mode_first, 0, "自动等温"));
        mList.add(new ImgBean(R.mipmap.temp_mode_second, 1, "向下等温"));
        mList.add(new ImgBean(R.mipmap.temp_mode_thrid, 2, "向上等温"));
        mList.add(new ImgBean(R.mipmap.temp_mode_fouth, 3, "区间等温"));
        mList.add(new ImgBean(R.mipmap.temp_mode_fifth, 4, "手动等温"));
        ImgAdapter adapter = new ImgAdapter(this, mList,
                new ImgAdapter.OnItemOnclickListenter() {
                    @Override
                    public void onClick(int position) {
                        ImgBean bean = mList.get(position);
                        // Anchors are recomputed on every pick from the colour bar bitmap, so
                        // mHotBar must exist when the menu is used; initView creates it right
                        // after this method, before any click can arrive.
                        layoutX = DeviceUtil.dip2px(EditPhotoActivity.this, 40) + mHotBar.mColorPickerView.bitmapForColor.getWidth();
                        tLayoutY = DeviceUtil.dip2px(EditPhotoActivity.this, 100);
                        bLayoutY = DeviceUtil.dip2px(EditPhotoActivity.this, 100) + mHotBar.mColorPickerView.bitmapForColor.getHeight();
                        // chooseTemp gets the local mode before the field is set; updateTempMode
                        // then reads the field.
                        int tempMode = bean.getPcColor();
                        chooseTemp(tempMode);
                        EditPhotoActivity.this.tempMode = bean.getPcColor();
                        updateTempMode();

                        temperatureMode.myImgAdapter.setChoosePos(position);
                        temperatureMode.myImgAdapter.notifyDataSetChanged();
                        // chooseTemp lays the handles out from getWidth and getHeight, which are 0
                        // for a view not yet measured, so the first pick is repeated 50 ms later
                        // to place them with real sizes.
                        if (ifFirstTemp) {
                            ifFirstTemp = false;
                            ivTopSet.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    chooseTemp(tempMode);
                                    updateTempMode();
                                }
                            }, 50);
                        }
                    }
                }, 0);
        // Created here so onViewClicked can show and dismiss it.
        temperatureMode = new PopuImgMenu(this, adapter);
        ivTopSet.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();

                final int y = (int) motionEvent.getY();
                switch (action) {
                    // Press: remember the finger y and start the 100 ms refresher so the image
                    // follows the drag.
                    case MotionEvent.ACTION_DOWN:
                        topTempY = y;
                        mHandler.post(temperatureRefresher);
                        break;
                    // Move: shift by the offset, clamped between the rest position and the bottom
                    // handle. Example: with tLayoutY 300 and a 60-px handle the top cannot go
                    // above 240, and if the bottom handle's top is 700 this handle's bottom stops
                    // at 700.
                    case MotionEvent.ACTION_MOVE:
                        int offest = y - topTempY;
                        if (view.getBottom() + offest >= ivBottomSet.getTop()) {//到达下方按钮位置
                            view.layout(view.getLeft(), ivBottomSet.getTop() - view.getHeight(), view.getRight(), ivBottomSet.getTop());
                        } else if (view.getTop() + offest <= tLayoutY - view.getHeight()) {//到达起始位置
                            view.layout(view.getLeft(), tLayoutY - view.getHeight(), view.getRight(), tLayoutY);
                        } else {
                            view.layout(view.getLeft(), view.getTop() + offest, view.getRight(), view.getBottom() + offest);
                        }
                        break;
                    // Release: removeCallbacksAndMessages(null) drops every pending post on
                    // mHandler, which stops the refresher, and one more render uses the final
                    // rate.
                    case MotionEvent.ACTION_UP:
                        mHandler.removeCallbacksAndMessages(null);
                        updateTempMode();
                        break;
                }
                // Returning true keeps the rest of the gesture coming to this handle.
                return true;
            }
        });
        // Any layout change, whether from chooseTemp or a drag, recomputes topRate from the
        // handle's bottom edge.
        ivTopSet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                topRate = ((bLayoutY - view.getBottom()) + 0.0f) / mHotBar.mColorPickerView.bitmapForColor.getHeight();
            }
        });
        ivBottomSet.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();

                final int y = (int) motionEvent.getY();
                switch (action) {
                    // Press on the lower handle starts the same refresher.
                    case MotionEvent.ACTION_DOWN:
                        bottomTempY = y;
                        mHandler.post(temperatureRefresher);
                        break;
                    // Move is clamped between the upper handle's bottom edge and the rest
                    // position, whose top is bLayoutY.
                    case MotionEvent.ACTION_MOVE:
                        int offest = y - bottomTempY;
                        if (view.getTop() + offest <= ivTopSet.getBottom()) {//到达上方按钮位置
                            view.layout(view.getLeft(), ivTopSet.getBottom(), view.getRight(), ivTopSet.getBottom() + view.getHeight());
                        } else if (view.getBottom() + offest >= bLayoutY + view.getHeight()) {//到达起始位置
                            view.layout(view.getLeft(), bLayoutY, view.getRight(), bLayoutY + view.getHeight());
                        } else {
                            view.layout(view.getLeft(), view.getTop() + offest, view.getRight(), view.getBottom() + offest);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mHandler.removeCallbacksAndMessages(null);
                        updateTempMode();
                        break;
                }
                return true;
            }
        });
        // botRate is measured from the bar top down to the handle's top edge, so it is 1 at rest
        // and shrinks as the handle rises.
        ivBottomSet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                botRate = (view.getTop() - tLayoutY + 0.0f) / mHotBar.mColorPickerView.bitmapForColor.getHeight();
            }
        });
    }

    /**
     * Builds the full-screen confirmation popup for clearing every mark.
     */
    private void initDeleteTisPW() {
        View mView = LayoutInflater.from(this).inflate(R.layout.popuwindow_delete_tis, null, false);
        deleteTisPW = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable, fully transparent here, lets the popup react to outside touches
        // and dismiss.
        deleteTisPW.setBackgroundDrawable(new ColorDrawable(0x00000000));
        deleteTisPW.setOutsideTouchable(true);
        deleteTisPW.setTouchable(true);
        llAllDT = mView.findViewById(R.id.ll_all_delete_tis_pw);
        // Tapping the area around the panel cancels.
        llAllDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTisPW.dismiss();
            }
        });
        llMainDT = mView.findViewById(R.id.ll_main_delete_tis_pw);
        // An empty listener makes the panel consume its own taps, so they do not reach the
        // backdrop and dismiss it.
        llMainDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tvYesDT = mView.findViewById(R.id.tv_yes_delete_tis_pw);
        // Confirm empties all three lists and repaints the overlay, which then shows only the
        // frame readouts.
        tvYesDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                points.clear();
                lines.clear();
                rectangles.clear();
                Canvas canvas = svTemp.getHolder().lockCanvas();
                if (canvas != null) {
                    //清屏
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    //设置要显示的绘制内容并显示
                    synchronized (regionLock) {
                        setRegionAndValueBitmap();
                    }
                    canvas.drawBitmap(regionAndValueBitmap,
                            new Rect(0, 0, viewWidth, viewHeight),
                            new Rect(0, 0, viewWidth, viewHeight), null);
                    svTemp.getHolder().unlockCanvasAndPost(canvas);
                }
                deleteTisPW.dismiss();
            }
        });
        tvNoDT = mView.findViewById(R.id.tv_no_delete_tis_pw);
        tvNoDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTisPW.dismiss();
            }
        });
    }

    /**
     * Layout resource inflated for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_photo;
    }

    /**
     * Setup order matters: initTempMode and initDeleteTisPW create popups used by later handlers,
     * initIntent must set name before initFileData reads the files keyed by it, and colorPW must
     * exist before svTemp touches arrive.
     */
    @Override
    public void initView() {
        initTempMode();
        initDeleteTisPW();
        initTitle();
        initIntent();
        initFileData();
        initColorPW();
        initSV();
        initTempTouch();
        // Shows the previously saved plain image until updateTempMode first renders from imagesrc.
        oriBitmap = BitmapFactory.decodeFile(FileUtil.MYSAVE_FILE_PATH_ORI + name);
        ivOri.setImageBitmap(oriBitmap);
        // The colour bar uses the palette chosen by settings field chooseCount.
        mHotBar = new HotBar(EditPhotoActivity.this);
        ColorBoard mColorBoard = new ColorBoard(EditPhotoActivity.this);
        mHotBar.setColors(mColorBoard.getColors(chooseCount), chooseCount);
        // The bar is 60 dp wide and as tall as the device width, placed 14 dp from the left and 38
        // dp from the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceUtil.dip2px(this, 60), DeviceUtil.getDeviceWidth(this));
        layoutParams.topMargin = DeviceUtil.dip2px(this, 38);
        layoutParams.leftMargin = DeviceUtil.dip2px(this, 14);
        if (flMain != null) {
            flMain.addView(mHotBar.getRoot(), layoutParams);
        }
        // Posting defers initTemp until svTemp has been laid out, because it reads the view's
        // size.
        svTemp.post(new Runnable() {
            @Override
            public void run() {
                initTemp();
            }
        });
    }

    /**
     * Reads the capture name from the extras; with no extras the activity finishes.
     */
    private void initIntent() {
        bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        name = bundle.getString("name");
    }

    private void initColorPW() {
        ArrayList<ImgBean> tList = new ArrayList<>();
        tList.add(new ImgBean(R.mipmap.ic_tool_line, 1, "线"));
        tList.add(new ImgBean(R.mipmap.ic_tool_rect, 2, "框"));
        tList.add(new ImgBean(R.mipmap.ic_tool_point, 0, "点"));
        tList.add(new ImgBean(R.mipmap.ic_tool_delete, 3, "清除"));
        ImgAdapter adapter = new ImgAdapter(this, tList,
                new ImgAdapter.OnItemOnclickListenter() {
                    @Override
                    public void onClick(int position) {
                        ImgBean bean = tList.get(position);
                        int pcColor = bean.getPcColor();
                        // Code 3 opens the clear confirmation and leaves the current mode
                        // unchanged; any other code becomes temperatureRegionMode.
                        if (pcColor == 3) {
                            deleteTisPW.showAtLocation(rlAll, Gravity.CENTER, 0, 0);
                        } else {
                            colorPW.myImgAdapter.setChoosePos(position);
                            colorPW.myImgAdapter.notifyDataSetChanged();
                            temperatureRegionMode = pcColor;
                        }
                    }
                }, 2);
        colorPW = new PopuImgMenu(this, adapter);
    }

    /**
     * Puts the overlay surface above the window in a translucent format, so ivOri shows through
     * wherever the overlay is clear.
     */
    private void initSV() {
        svTemp.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                svTemp.setZOrderOnTop(true);
                holder.setFormat(PixelFormat.TRANSLUCENT);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    /**
     * True while a point gesture is live: set on press when a point may be placed or an existing
     * one was lifted, cleared on release; while false, MOVE and UP draw nothing.
     */
    boolean pointA = false;

    /**
     * Handles shape gestures on svTemp while the analysis menu is open. Press decides insert or
     * move and removes a grabbed shape, move previews over the cached overlay, and release adds
     * the result and rebuilds regionAndValueBitmap.
     */
    private void initTempTouch() {
        svTemp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed for other handlers.
                if (colorPW == null || !colorPW.isShow) {
                    return false;
                }
                // A press on an existing shape first switches to that shape's kind, testing
                // points, then lines, then rectangles, and highlights its menu entry.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //当通过按下操作进行坐标选中时，需要检测选中的坐标是否为空，并且针对对应的选择，修改temperatureRegionMode之后修改对应的UI
                    float touchX = event.getX(), touchY = event.getY();
                    Point tempPoint = EditPhotoActivity.this.getPoint(new Point((int) touchX, (int) touchY));
                    Line tempLine = EditPhotoActivity.this.getLine(new Point((int) touchX, (int) touchY));
                    Rect tempRectangle = EditPhotoActivity.this.getRectangle(new Point((int) touchX, (int) touchY));
                    // An empty Point (0, 0) means no hit; addPoint keeps points more than 3 px
                    // inside the view, so (0, 0) never names a point added by touch.
                    if (!tempPoint.equals(new Point())) {
                        temperatureRegionMode = REGION_MODE_POINT;
                        colorPW.myImgAdapter.setChoosePos(2);
                        colorPW.myImgAdapter.notifyDataSetChanged();
                    } else if (tempLine.start != null && tempLine.end != null) {
                        temperatureRegionMode = REGION_MODE_LINE;
                        colorPW.myImgAdapter.setChoosePos(0);
                        colorPW.myImgAdapter.notifyDataSetChanged();
                    } else if (!tempRectangle.equals(new Rect())) {
                        temperatureRegionMode = REGION_MODE_RECTANGLE;
                        colorPW.myImgAdapter.setChoosePos(1);
                        colorPW.myImgAdapter.notifyDataSetChanged();
                    }
                }
                // Rectangle gestures.
                if (temperatureRegionMode == REGION_MODE_RECTANGLE) {
                    //矩形
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startX = event.getX();
                        startY = event.getY();
                        // An empty Rect from getRectangle means the press hit nothing, so the
                        // gesture draws a new rectangle.
                        Rect tempRectangle = getRectangle(new Point((int) startX, (int) startY));
                        //判断动作是插入还是移动
                        if (tempRectangle.equals(new Rect())) {
                            actionMode = ACTION_MODE_INSERT;
                        } else {
                            actionMode = ACTION_MODE_MOVE;
                            // Corners are tested first and each needs the press within 36 px in
                            // both x and y. Example: for (100, 100, 300, 250), press (110, 240) is
                            // near left and bottom, so the left-bottom corner moves; press (200,
                            // 110) matches only the top edge; press (200, 180) moves the whole
                            // rectangle.
                            movingRectangle = tempRectangle;
                            //判断是移动点还是边
                            if (startX > tempRectangle.left - TOUCH_TOLERANCE && startX < tempRectangle.left + TOUCH_TOLERANCE && startY > tempRectangle.top - TOUCH_TOLERANCE && startY < tempRectangle.top + TOUCH_TOLERANCE) {
                                rectangleMoveType = RECTANGLE_MOVE_CORNER;
                                rectangleMoveCorner = RECTANGLE_LEFT_TOP_CORNER;
                            } else if (startX > tempRectangle.right - TOUCH_TOLERANCE && startX < tempRectangle.right + TOUCH_TOLERANCE && startY > tempRectangle.top - TOUCH_TOLERANCE && startY < tempRectangle.top + TOUCH_TOLERANCE) {
                                rectangleMoveType = RECTANGLE_MOVE_CORNER;
                                rectangleMoveCorner = RECTANGLE_RIGHT_TOP_CORNER;
                            } else if (startX > tempRectangle.right - TOUCH_TOLERANCE && startX < tempRectangle.right + TOUCH_TOLERANCE && startY > tempRectangle.bottom - TOUCH_TOLERANCE && startY < tempRectangle.bottom + TOUCH_TOLERANCE) {
                                rectangleMoveType = RECTANGLE_MOVE_CORNER;
                                rectangleMoveCorner = RECTANGLE_RIGHT_BOTTOM_CORNER;
                            } else if (startX > tempRectangle.left - TOUCH_TOLERANCE && startX < tempRectangle.left + TOUCH_TOLERANCE && startY > tempRectangle.bottom - TOUCH_TOLERANCE && startY < tempRectangle.bottom + TOUCH_TOLERANCE) {
                                rectangleMoveType = RECTANGLE_MOVE_CORNER;
                                rectangleMoveCorner = RECTANGLE_LEFT_BOTTOM_CORNER;
                            } else if (startX > tempRectangle.left - TOUCH_TOLERANCE && startX < tempRectangle.left + TOUCH_TOLERANCE) {
                                rectangleMoveType = RECTANGLE_MOVE_EDGE;
                                rectangleMoveEdge = RECTANGLE_LEFT_EDGE;
                            } else if (startY > tempRectangle.top - TOUCH_TOLERANCE && startY < tempRectangle.top + TOUCH_TOLERANCE) {
                                rectangleMoveType = RECTANGLE_MOVE_EDGE;
                                rectangleMoveEdge = RECTANGLE_TOP_EDGE;
                            } else if (startX > tempRectangle.right - TOUCH_TOLERANCE && startX < tempRectangle.right + TOUCH_TOLERANCE) {
                                rectangleMoveType = RECTANGLE_MOVE_EDGE;
                                rectangleMoveEdge = RECTANGLE_RIGHT_EDGE;
                            } else if (startY > tempRectangle.bottom - TOUCH_TOLERANCE && startY < tempRectangle.bottom + TOUCH_TOLERANCE) {
                                rectangleMoveType = RECTANGLE_MOVE_EDGE;
                                rectangleMoveEdge = RECTANGLE_BOTTOM_EDGE;
                            } else {
                                rectangleMoveType = RECTANGLE_MOVE_ENTIRE;
                            }
                            //表明已经选中矩形，需要先移除再画
                            synchronized (regionLock) {
                                // The grabbed rectangle leaves the list so the rebuilt overlay
                                // omits it; it is then drawn live in white on top.
                                EditPhotoActivity.this.deleteRectangle(tempRectangle);
                            }
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            //设置要显示的绘制内容并显示
                            synchronized (regionLock) {
                                setRegionAndValueBitmap();
                            }
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            drawRectangle(canvas, whitePaint, tempRectangle.left, tempRectangle.top, tempRectangle.right, tempRectangle.bottom);
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                        }
                        // Returning true on press asks for the MOVE and UP events of this gesture.
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        endX = event.getX();
                        endY = event.getY();
                        if (actionMode == ACTION_MODE_INSERT) {
                            // New rectangles preview only while under the cap; at the cap every
                            // move event shows the limit toast instead.
                            if (EditPhotoActivity.this.rectangles.size() < RECTANGLE_MAX_COUNT) {
                                Canvas canvas = svTemp.getHolder().lockCanvas();
                                //清屏
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                //设置要显示的绘制内容并显示
                                canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                                // The preview draws over the cached overlay without rebuilding it,
                                // so each move is cheap.
                                drawRectangle(canvas, whitePaint, startX, startY, endX, endY);
                                svTemp.getHolder().unlockCanvasAndPost(canvas);
                            } else {
                                showToast(R.string.aty_text30_last);
                            }
                        } else if (actionMode == ACTION_MODE_MOVE) {
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            //设置要显示的绘制内容并显示
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            //移动的偏移量
                            float deltaX = endX - startX;
                            float deltaY = endY - startY;
                            // Previews apply the offset only to the grabbed parts; movingRectangle
                            // itself stays unchanged until release.
                            if (rectangleMoveType == RECTANGLE_MOVE_ENTIRE) {
                                drawRectangle(canvas, whitePaint, movingRectangle.left + deltaX, movingRectangle.top + deltaY, movingRectangle.right + deltaX, movingRectangle.bottom + deltaY);
                            }
                            if (rectangleMoveType == RECTANGLE_MOVE_EDGE) {
                                if (rectangleMoveEdge == RECTANGLE_LEFT_EDGE) {
                                    drawRectangle(canvas, whitePaint, movingRectangle.left + deltaX, movingRectangle.top, movingRectangle.right, movingRectangle.bottom);
                                }
                                if (rectangleMoveEdge == RECTANGLE_TOP_EDGE) {
                                    drawRectangle(canvas, whitePaint, movingRectangle.left, movingRectangle.top + deltaY, movingRectangle.right, movingRectangle.bottom);
                                }
                                if (rectangleMoveEdge == RECTANGLE_RIGHT_EDGE) {
                                    drawRectangle(canvas, whitePaint, movingRectangle.left, movingRectangle.top, movingRectangle.right + deltaX, movingRectangle.bottom);
                                }
                                if (rectangleMoveEdge == RECTANGLE_BOTTOM_EDGE) {
                                    drawRectangle(canvas, whitePaint, movingRectangle.left, movingRectangle.top, movingRectangle.right, movingRectangle.bottom + deltaY);
                                }
                            }
                            if (rectangleMoveType == RECTANGLE_MOVE_CORNER) {
                                if (rectangleMoveCorner == RECTANGLE_LEFT_TOP_CORNER) {
                                    drawRectangle(canvas, whitePaint, movingRectangle.left + deltaX, movingRectangle.top + deltaY, movingRectangle.right, movingRectangle.bottom);
                                }
                                if (rectangleMoveCorner == RECTANGLE_RIGHT_TOP_CORNER) {
                                    drawRectangle(canvas, whitePaint, movingRectangle.left, movingRectangle.top + deltaY, movingRectangle.right + deltaX, movingRectangle.bottom);
                                }
                                if (rectangleMoveCorner == RECTANGLE_RIGHT_BOTTOM_CORNER) {
                                    drawRectangle(canvas, whitePaint, movingRectangle.left, movingRectangle.top, movingRectangle.right + deltaX, movingRectangle.bottom + deltaY);
                                }
                                if (rectangleMoveCorner == RECTANGLE_LEFT_BOTTOM_CORNER) {
                                    drawRectangle(canvas, whitePaint, movingRectangle.left + deltaX, movingRectangle.top, movingRectangle.right, movingRectangle.bottom + deltaY);
                                }
                            }
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                        }
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        endX = event.getX();
                        endY = event.getY();
                        if (actionMode == ACTION_MODE_INSERT) {
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            // Corners are normalised with min and max, so dragging up or left
                            // still gives left < right and top < bottom. Example: start (50, 200),
                            // end (70, 60) gives (50, 60, 70, 200), kept because the y drag of 140
                            // exceeds 36.
                            int left = (int) Math.min(startX, endX);
                            int right = (int) Math.max(startX, endX);
                            int top = (int) Math.min(startY, endY);
                            int bottom = (int) Math.max(startY, endY);
                            //移动距离不足的话不记录
                            if (Math.abs(endX - startX) > TOUCH_TOLERANCE || Math.abs(endY - startY) > TOUCH_TOLERANCE) {
                                //受到矩形数组大小的限制
                                if (EditPhotoActivity.this.rectangles.size() < RECTANGLE_MAX_COUNT) {
                                    synchronized (regionLock) {
                                        EditPhotoActivity.this.addRectangle(new Rect(left, top, right, bottom));
                                    }
                                }
                            }
                            // The rebuild makes the new rectangle's readouts appear; a drag that
                            // was too short or at the cap leaves nothing behind.
                            setRegionAndValueBitmap();
                            //设置要显示的绘制内容并显示
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                        }
                        if (actionMode == ACTION_MODE_MOVE) {
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            float deltaX = endX - startX;
                            float deltaY = endY - startY;
                            // A whole move adds a shifted copy; the casts truncate, so an edge at
                            // 100 moved by 12.7 lands at 112.
                            if (rectangleMoveType == RECTANGLE_MOVE_ENTIRE) {
                                synchronized (regionLock) {
                                    EditPhotoActivity.this.addRectangle(new Rect((int) (movingRectangle.left + deltaX), (int) (movingRectangle.top + deltaY), (int) (movingRectangle.right + deltaX), (int) (movingRectangle.bottom + deltaY)));
                                }
                            }
                            if (rectangleMoveType == RECTANGLE_MOVE_EDGE) {
                                // Edge and corner moves edit the removed rectangle in place, where
                                // += truncates to int, and an edge that crosses its opposite is
                                // swapped with it. Example: dragging the left edge of (100, 100,
                                // 300, 250) by +250 gives left 350, stored as (300, 100, 350,
                                // 250).
                                if (rectangleMoveEdge == RECTANGLE_LEFT_EDGE) {
                                    movingRectangle.left += deltaX;
                                    if (movingRectangle.right < movingRectangle.left) {
                                        int t = movingRectangle.left;
                                        movingRectangle.left = movingRectangle.right;
                                        movingRectangle.right = t;
                                    }
                                    // addRectangle drops the result if an edge lies within 3 px of
                                    // the surface border, and the grabbed rectangle is then gone
                                    // from the list.
                                    synchronized (regionLock) {
                                        EditPhotoActivity.this.addRectangle(new Rect(movingRectangle.left, movingRectangle.top, movingRectangle.right, movingRectangle.bottom));
                                    }
                                }
                                if (rectangleMoveEdge == RECTANGLE_TOP_EDGE) {
                                    movingRectangle.top += deltaY;
                                    if (movingRectangle.bottom < movingRectangle.top) {
                                        int t = movingRectangle.bottom;
                                        movingRectangle.bottom = movingRectangle.top;
                                        movingRectangle.top = t;
                                    }
                                    synchronized (regionLock) {
                                        EditPhotoActivity.this.addRectangle(new Rect(movingRectangle.left, movingRectangle.top, movingRectangle.right, movingRectangle.bottom));
                                    }
                                }
                                if (rectangleMoveEdge == RECTANGLE_RIGHT_EDGE) {
                                    movingRectangle.right += deltaX;
                                    if (movingRectangle.right < movingRectangle.left) {
                                        int t = movingRectangle.left;
                                        movingRectangle.left = movingRectangle.right;
                                        movingRectangle.right = t;
                                    }
                                    synchronized (regionLock) {
                                        EditPhotoActivity.this.addRectangle(new Rect(movingRectangle.left, movingRectangle.top, movingRectangle.right, movingRectangle.bottom));
                                    }
                                }
                                if (rectangleMoveEdge == RECTANGLE_BOTTOM_EDGE) {
                                    movingRectangle.bottom += deltaY;
                                    if (movingRectangle.bottom < movingRectangle.top) {
                                        int t = movingRectangle.bottom;
                                        movingRectangle.bottom = movingRectangle.top;
                                        movingRectangle.top = t;
                                    }
                                    synchronized (regionLock) {
                                        EditPhotoActivity.this.addRectangle(new Rect(movingRectangle.left, movingRectangle.top, movingRectangle.right, movingRectangle.bottom));
                                    }
                                }
                            }
                            if (rectangleMoveType == RECTANGLE_MOVE_CORNER) {
                                // A corner changes one horizontal and one vertical edge, each
                                // checked and swapped on its own.
                                if (rectangleMoveCorner == RECTANGLE_LEFT_TOP_CORNER) {
                                    movingRectangle.left += deltaX;
                                    if (movingRectangle.right < movingRectangle.left) {
                                        int t = movingRectangle.left;
                                        movingRectangle.left = movingRectangle.right;
                                        movingRectangle.right = t;
                                    }
                                    movingRectangle.top += deltaY;
                                    if (movingRectangle.bottom < movingRectangle.top) {
                                        int t = movingRectangle.bottom;
                                        movingRectangle.bottom = movingRectangle.top;
                                        movingRectangle.top = t;
                                    }
                                    synchronized (regionLock) {
                                        EditPhotoActivity.this.addRectangle(new Rect(movingRectangle.left, movingRectangle.top, movingRectangle.right, movingRectangle.bottom));
                                    }
                                }
                                if (rectangleMoveCorner == RECTANGLE_RIGHT_TOP_CORNER) {
                                    movingRectangle.right += deltaX;
                                    if (movingRectangle.right < movingRectangle.left) {
                                        int t = movingRectangle.left;
                                        movingRectangle.left = movingRectangle.right;
                                        movingRectangle.right = t;
                                    }
                                    movingRectangle.top += deltaY;
                                    if (movingRectangle.bottom < movingRectangle.top) {
                                        int t = movingRectangle.bottom;
                                        movingRectangle.bottom = movingRectangle.top;
                                        movingRectangle.top = t;
                                    }
                                    synchronized (regionLock) {
                                        EditPhotoActivity.this.addRectangle(new Rect(movingRectangle.left, movingRectangle.top, movingRectangle.right, movingRectangle.bottom));
                                    }
                                }
                                if (rectangleMoveCorner == RECTANGLE_RIGHT_BOTTOM_CORNER) {
                                    movingRectangle.right += deltaX;
                                    if (movingRectangle.right < movingRectangle.left) {
                                        int t = movingRectangle.left;
                                        movingRectangle.left = movingRectangle.right;
                                        movingRectangle.right = t;
                                    }
                                    movingRectangle.bottom += deltaY;
                                    if (movingRectangle.bottom < movingRectangle.top) {
                                        int t = movingRectangle.bottom;
                                        movingRectangle.bottom = movingRectangle.top;
                                        movingRectangle.top = t;
                                    }
                                    synchronized (regionLock) {
                                        EditPhotoActivity.this.addRectangle(new Rect(movingRectangle.left, movingRectangle.top, movingRectangle.right, movingRectangle.bottom));
                                    }
                                }
                                if (rectangleMoveCorner == RECTANGLE_LEFT_BOTTOM_CORNER) {
                                    movingRectangle.left += deltaX;
                                    if (movingRectangle.right < movingRectangle.left) {
                                        int t = movingRectangle.left;
                                        movingRectangle.left = movingRectangle.right;
                                        movingRectangle.right = t;
                                    }
                                    movingRectangle.bottom += deltaY;
                                    if (movingRectangle.bottom < movingRectangle.top) {
                                        int t = movingRectangle.bottom;
                                        movingRectangle.bottom = movingRectangle.top;
                                        movingRectangle.top = t;
                                    }
                                    synchronized (regionLock) {
                                        EditPhotoActivity.this.addRectangle(new Rect(movingRectangle.left, movingRectangle.top, movingRectangle.right, movingRectangle.bottom));
                                    }
                                }
                            }
                            // The overlay is rebuilt from the lists before being drawn, so the
                            // edited rectangle's readouts refresh.
                            setRegionAndValueBitmap();
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                        }
                    }
                    return false;
                } else if (temperatureRegionMode == REGION_MODE_LINE) {
                    //线
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Line gestures; the press decides between insert and move.
                        startX = event.getX();
                        startY = event.getY();
                        // A Line with a null start or end means no line was hit.
                        Line tempLine = getLine(new Point((int) startX, (int) startY));
                        if (tempLine.start != null && tempLine.end != null) {
                            actionMode = ACTION_MODE_MOVE;
                            // A press within 36 px of an endpoint in both x and y moves only that
                            // endpoint, with start tested first; otherwise the whole line moves.
                            movingLine = tempLine;
                            //判断是移动点还是线
                            if (startX > tempLine.start.x - TOUCH_TOLERANCE && startX < tempLine.start.x + TOUCH_TOLERANCE && startY > tempLine.start.y - TOUCH_TOLERANCE && startY < tempLine.start.y + TOUCH_TOLERANCE) {
                                lineMoveType = LINE_MOVE_POINT;
                                lineMovePoint = LINE_START;
                            } else if (startX > tempLine.end.x - TOUCH_TOLERANCE && startX < tempLine.end.x + TOUCH_TOLERANCE && startY > tempLine.end.y - TOUCH_TOLERANCE && startY < tempLine.end.y + TOUCH_TOLERANCE) {
                                lineMoveType = LINE_MOVE_POINT;
                                lineMovePoint = LINE_END;
                            } else {
                                lineMoveType = LINE_MOVE_ENTIRE;
                            }
                            //表明已经选中线段，需要先移除再画
                            synchronized (regionLock) {
                                // Removal and rebuild happen together under the lock, so the
                                // cached overlay no longer shows the grabbed line.
                                EditPhotoActivity.this.deleteLine(tempLine);
                                setRegionAndValueBitmap();
                            }
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            //设置要显示的绘制内容并显示
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            //确保线段在显示范围之内
                            if (tempLine.start.x > 0 && tempLine.start.x < viewWidth && tempLine.end.x > 0 && tempLine.end.x < viewWidth && tempLine.start.y > 0 && tempLine.start.y < viewHeight && tempLine.end.y > 0 && tempLine.end.y < viewHeight) {
                                // The live copy is drawn only when both endpoints lie strictly
                                // inside the view.
                                drawLine(canvas, whitePaint, tempLine.start.x, tempLine.start.y, tempLine.end.x, tempLine.end.y);
                            }
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                        } else {
                            actionMode = ACTION_MODE_INSERT;
                        }
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        endX = event.getX();
                        endY = event.getY();
                        if (actionMode == ACTION_MODE_INSERT) {
                            // New lines preview only under the cap; at the cap nothing is drawn
                            // and the toast waits for release.
                            if (EditPhotoActivity.this.lines.size() < LINE_MAX_COUNT) {
                                Canvas canvas = svTemp.getHolder().lockCanvas();
                                //清屏
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                //设置要显示的绘制内容并显示
                                canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                                drawLine(canvas, whitePaint, startX, startY, endX, endY);
                                svTemp.getHolder().unlockCanvasAndPost(canvas);
                            }
                        } else if (actionMode == ACTION_MODE_MOVE) {
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            //设置要显示的绘制内容并显示
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            //更新regionAndValueBitmap,清除已经选中的线段
                            synchronized (regionLock) {
                                // The cached overlay is rebuilt after this event has drawn it, so
                                // the rebuild shows from the next event on.
                                setRegionAndValueBitmap();
                            }
                            //移动的偏移量
                            float deltaX = endX - startX;
                            float deltaY = endY - startY;
                            // A whole move shifts both ends by the offset; a point move shifts
                            // only the grabbed end.
                            if (lineMoveType == LINE_MOVE_ENTIRE) {
                                drawLine(canvas, whitePaint, movingLine.start.x + deltaX, movingLine.start.y + deltaY, movingLine.end.x + deltaX, movingLine.end.y + deltaY);
                            } else if (lineMoveType == LINE_MOVE_POINT) {
                                if (lineMovePoint == LINE_START) {
                                    drawLine(canvas, whitePaint, movingLine.start.x + deltaX, movingLine.start.y + deltaY, movingLine.end.x, movingLine.end.y);
                                } else if (lineMovePoint == LINE_END) {
                                    drawLine(canvas, whitePaint, movingLine.start.x, movingLine.start.y, movingLine.end.x + deltaX, movingLine.end.y + deltaY);
                                }
                            }
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                        }
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        endX = event.getX();
                        endY = event.getY();
                        if (actionMode == ACTION_MODE_INSERT) {
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            //移动距离不足的话不记录
                            if (Math.abs(endX - startX) > TOUCH_TOLERANCE || Math.abs(endY - startY) > TOUCH_TOLERANCE) {
                                //受到线数组大小的限制
                                if (EditPhotoActivity.this.lines.size() < LINE_MAX_COUNT) {
                                    // The line is kept only if dragged more than 36 px in x or y,
                                    // under the cap, and with both ends strictly inside the view;
                                    // a tap without a drag adds nothing.
                                    Point p1 = new Point((int) startX, (int) startY);
                                    Point p2 = new Point((int) endX, (int) endY);
                                    synchronized (regionLock) {
                                        //最后保证添加的点在显示范围之内
                                        if (p1.x > 0 && p1.x < viewWidth && p2.x > 0 && p2.x < viewWidth  && p1.y > 0 && p1.y < viewHeight && p2.y > 0 && p2.y < viewHeight) {
                                            EditPhotoActivity.this.addLine(new Line(p1, p2));
                                        }
                                    }
                                } else {
                                    // For lines the limit toast comes on release, whereas
                                    // rectangles warn on each move.
                                    showToast(R.string.aty_text29_last);
                                }
                            }
                            setRegionAndValueBitmap();
                            //设置要显示的绘制内容并显示
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                        } else if (actionMode == ACTION_MODE_MOVE) {
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            Canvas tempRegionAndValueBitmapCanvas = new Canvas(regionAndValueBitmap);
                            float deltaX = endX - startX;
                            float deltaY = endY - startY;
                            if (lineMoveType == LINE_MOVE_ENTIRE) {
                                synchronized (regionLock) {
                                    // Ends are shifted and truncated to int; addLine then drops
                                    // the line if an end falls within 3 px of the border.
                                    Point p1 = new Point((int) (movingLine.start.x + deltaX), (int) (movingLine.start.y + deltaY));
                                    Point p2 = new Point((int) (movingLine.end.x + deltaX), (int) (movingLine.end.y + deltaY));
                                    EditPhotoActivity.this.addLine(new Line(p1, p2));
                                }
                            } else if (lineMoveType == LINE_MOVE_POINT) {
                                if (lineMovePoint == LINE_START) {
                                    synchronized (regionLock) {
                                        Point p1 = new Point((int) (movingLine.start.x + deltaX), (int) (movingLine.start.y + deltaY));
                                        Point p2 = new Point(movingLine.end.x, movingLine.end.y);
                                        EditPhotoActivity.this.addLine(new Line(p1, p2));
                                    }
                                } else if (lineMovePoint == LINE_END) {
                                    synchronized (regionLock) {
                                        Point p1 = new Point(movingLine.start.x, movingLine.start.y);
                                        Point p2 = new Point((int) (movingLine.end.x + deltaX), (int) (movingLine.end.y + deltaY));
                                        EditPhotoActivity.this.addLine(new Line(p1, p2));
                                    }
                                }
                            }
                            setRegionAndValueBitmap();
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                        }
                    }
                    return false;
                } else if (temperatureRegionMode == REGION_MODE_POINT) {
                    //点
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Point gestures: a cross follows the finger and the point is stored where
                        // the finger lifts.
                        startX = event.getX();
                        startY = event.getY();
                        Point tempPoint = getPoint(new Point((int) startX, (int) startY));
                        //判断动作是插入还是移动
                        if (tempPoint.equals(new Point())) {
                            // No point within 36 px: a new point may be placed only under the cap;
                            // otherwise the toast shows and pointA stays false, so the rest of the
                            // gesture is ignored.
                            actionMode = ACTION_MODE_INSERT;
                            //受到点数组大小的限制
                            if (EditPhotoActivity.this.points.size() < POINT_MAX_COUNT) {
                                pointA = true;
                            } else {
                                showToast(R.string.aty_text28_last);
                            }
                        } else {
                            // Pressing an existing point lifts it out of the list; it is re-added
                            // where the finger lifts, not at its old position plus an offset.
                            actionMode = ACTION_MODE_MOVE;
                            synchronized (regionLock) {
                                EditPhotoActivity.this.deletePoint(tempPoint);
                            }
                            pointA = true;
                        }
                        if (pointA) {
                            //表明已经选中点，需要先移除再画
                            setRegionAndValueBitmap();
                            // The overlay is rebuilt without the lifted point before the cross is
                            // drawn at the press position.
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            //设置要显示的绘制内容并显示
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            drawPoint(canvas, whitePaint, startX, startY);
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                        }
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        endX = event.getX();
                        endY = event.getY();
                        // Each move redraws the cached overlay with a cross at the finger.
                        if (pointA) {
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            //设置要显示的绘制内容并显示
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            drawPoint(canvas, whitePaint, endX, endY);
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                        }
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        endX = event.getX();
                        endY = event.getY();
                        if (pointA) {
                            // Release stores the finger position through addPoint, which ignores
                            // it unless it is more than 3 px inside the view; endX and endY are
                            // set on UP, so a plain tap stores the press position.
                            Canvas canvas = svTemp.getHolder().lockCanvas();
                            //清屏
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            //更新有数据的区域和临时画的点的绘制
                            EditPhotoActivity.this.addPoint(new Point((int) endX, (int) endY));
                            setRegionAndValueBitmap();
                            canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                            svTemp.getHolder().unlockCanvasAndPost(canvas);
                            // Clearing pointA ends the gesture, so stray MOVE events draw nothing.
                            pointA = false;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Sizes the overlay to svTemp, builds the sampler and all paints, and paints the first
     * overlay. It must run after svTemp is laid out, which initView arranges with a post, and
     * after initFileData has loaded temperature.
     */
    private void initTemp() {
        // viewWidth and viewHeight fix the overlay bitmap size and the scale that maps touches to
        // image pixels.
        viewWidth = svTemp.getWidth();
        viewHeight = svTemp.getHeight();
        //进行缩放
        xscale = (float) viewWidth / (float) imageWidth;
        yscale = (float) viewHeight / (float) imageHeight;
        bodyTempTrans = new BodyTempTrans();
        //记得把这些尺寸转化为适合该显示面板的
        {
            stroke_width = MyUtils.dp2px(this, 1f);
            text_small_size = MyUtils.dp2px(this, 13f);
            text_size = MyUtils.dp2px(this, 16f);
            text_big_size = MyUtils.dp2px(this, 24f);
            transBlackPadding = MyUtils.dp2px(this, 5f);
            transBlackWidth = MyUtils.dp2px(this, 80f);
        }
        // ARGB_4444 stores two bytes per pixel, so a 1080 x 1440 overlay takes 3110400 bytes.
        regionAndValueBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        // The sampler is sized 192 x 256 and parses the raw bytes loaded from file.
        irtemp = new LibIRTemp(imageWidth, imageHeight);
        {
            //解析温度数据
            irtemp.setTempData(temperature);
        }
        minMark = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_mark_min, null);
        // Half widths let each marker be centred on its pixel.
        minMarkWidth = minMark.getWidth() / 2;
        maxMark = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_mark_max, null);
        maxMarkWidth = maxMark.getWidth() / 2;
        alarmHigh = BitmapFactory.decodeResource(this.getResources(), R.mipmap.alarm_high, null);
        alarmlow = BitmapFactory.decodeResource(this.getResources(), R.mipmap.alarm_low, null);
        // Alarm icons sit a fixed 57 dp left of the centre and are spaced vertically by their
        // bitmap height.
        alarmWidth = MyUtils.dp2px(this, 57f);
        alarmHeigh = alarmHigh.getHeight();
        whiteSPaint = new Paint();
        whiteSPaint.setStrokeWidth(stroke_width);
        whiteSPaint.setTextSize(text_small_size);
        whiteSPaint.setAntiAlias(true);
        whiteSPaint.setDither(true);
        whiteSPaint.setColor(Color.WHITE);
        greenPaint = new Paint();
        greenPaint.setStrokeWidth(stroke_width);
        greenPaint.setTextSize(text_size);
        greenPaint.setAntiAlias(true);
        greenPaint.setDither(true);
        greenPaint.setColor(Color.GREEN);
        whitePaint = new Paint();
        whitePaint.setStrokeWidth(stroke_width);
        whitePaint.setTextSize(text_size);
        whitePaint.setAntiAlias(true);
        whitePaint.setDither(true);
        whitePaint.setColor(Color.WHITE);
        whiteBigPaint = new Paint();
        whiteBigPaint.setStrokeWidth(stroke_width);
        whiteBigPaint.setTextSize(text_big_size);
        whiteBigPaint.setAntiAlias(true);
        whiteBigPaint.setDither(true);
        whiteBigPaint.setColor(Color.WHITE);
        whCPaint = new Paint();
        // The centre cross uses a fixed 6-px stroke, unlike the density-based strokes of the other
        // paints.
        whCPaint.setStrokeWidth(6);
        whCPaint.setAntiAlias(true);
        whCPaint.setDither(true);
        whCPaint.setColor(Color.WHITE);
        bluePaint = new Paint();
        bluePaint.setStrokeWidth(stroke_width);
        bluePaint.setTextSize(text_size);
        bluePaint.setAntiAlias(true);
        bluePaint.setDither(true);
        bluePaint.setColor(Color.BLUE);
        redPaint = new Paint();
        redPaint.setStrokeWidth(stroke_width);
        redPaint.setTextSize(text_size);
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);
        redPaint.setColor(Color.RED);
        transBlackPaint = new Paint();
        transBlackPaint.setStrokeWidth(stroke_width);
        transBlackPaint.setTextSize(text_size);
        transBlackPaint.setAntiAlias(true);
        transBlackPaint.setDither(true);
        // Fill for the rounded info boxes behind line and rectangle readings.
        transBlackPaint.setColor(getColor(R.color.black30));
        //置初值
        setRegionAndValueBitmap();
        // First paint of the overlay, so loaded marks and readouts show before any touch.
        Canvas canvas = svTemp.getHolder().lockCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //设置要显示的绘制内容并显示
        canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
        svTemp.getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Loads the five per-capture files named after name: raw temperatures, image bytes, settings,
     * marks and freehand strokes. The first four are required; a missing one shows a toast and
     * calls finish(), which only schedules the close, so later blocks still run. The strokes file
     * is optional.
     */
    private void initFileData() {
        FileInputStream fit = null;
        {
            File file = new File(FileUtil.MYSAVE_FILE_PATH_TEMP + name + ".txt");
            if (file.exists()) {
                try {
                    fit = new FileInputStream(file);
                    // Replaces the preallocated array, so its length is whatever the file holds.
                    temperature = readBytesFromInputStream(fit);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fit != null) {
                            fit.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Toast and finish for a missing temperature file; the same pair follows each
                // required file below.
                showToast(R.string.aty_text2_album);
                finish();
            }
        }
        {
            File file = new File(FileUtil.MYSAVE_FILE_PATH_IMAGE_BYTE + name + ".txt");
            if (file.exists()) {
                try {
                    fit = new FileInputStream(file);
                    // imagesrc stays null if this read fails, and updateTempMode then only
                    // repaints the overlay.
                    imagesrc = readBytesFromInputStream(fit);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fit != null) {
                            fit.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showToast(R.string.aty_text2_album);
                finish();
            }
        }

        {
            File file = new File(FileUtil.MYSAVE_FILE_PATH_SETTING + name + ".txt");
            if (file.exists()) {
                try {
                    fit = new FileInputStream(file);
                    String bytes = readStringFromInputStream(fit);
                    // Settings are one string of "/"-separated fields; indexes 0 to 14 and 17 are
                    // read, 15 and 16 skipped. A string starting "false/true/true/false" sets mode
                    // false, unit true, highMark true and lowMark false. A bad or missing field
                    // throws, leaving it and every later field at its default.
                    String[] split = bytes.split("/");
                    // Boolean.valueOf gives true only for "true" in any case; any other text gives
                    // false.
                    mode = Boolean.valueOf(split[0]);
                    unit = Boolean.valueOf(split[1]);
                    highMark = Boolean.valueOf(split[2]);
                    lowMark = Boolean.valueOf(split[3]);
                    centerMark = Boolean.valueOf(split[4]);
                    alarm = Boolean.valueOf(split[5]);
                    highAlarm = Float.valueOf(split[6]);
                    lowAlarm = Float.valueOf(split[7]);
                    chooseCount = Integer.valueOf(split[8]);
                    distance = Float.valueOf(split[9]);
                    envi = Integer.valueOf(split[10]);
                    ifLow = Boolean.valueOf(split[11]);
                    nowScreen = Integer.valueOf(split[12]);
                    ems = Float.valueOf(split[13]);
                    tempinfo = Long.valueOf(split[14]);
                    // The palette index sits at field 17, after the two skipped fields.
                    pseudocolorMode = Integer.valueOf(split[17]);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fit != null) {
                            fit.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showToast(R.string.aty_text2_album);
                finish();
            }
        }

        {
            File file = new File(FileUtil.MYSAVE_FILE_PATH_MARK + name + ".txt");
            if (file.exists()) {
                try {
                    fit = new FileInputStream(file);
                    String bytes = readStringFromInputStream(fit);
                    // Marks are a JSON array of objects tagged by type: 1 a point under "point", 2
                    // a line under "pointStart" and "pointEnd", 3 a rectangle under "rect", all in
                    // view pixels; other types are skipped. Nothing caps the lists here, so a file
                    // can load more than three of a kind.
                    JSONArray jsonArray = new JSONArray(bytes);
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        int type = jsonObject.optInt("type");
                        switch (type) {
                            case 1:
                                JSONObject pointType = jsonObject.optJSONObject("point");
                                // optInt gives 0 for a missing key, so a partial entry loads at
                                // coordinate 0.
                                Point point = new Point(pointType.optInt("pointX"), pointType.optInt("pointY"));
                                points.add(point);
                                break;
                            case 2:
                                JSONObject pointStart = jsonObject.optJSONObject("pointStart");
                                Point pointStartP = new Point(pointStart.optInt("pointX"), pointStart.optInt("pointY"));
                                JSONObject pointEnd = jsonObject.optJSONObject("pointEnd");
                                Point pointEndP = new Point(pointEnd.optInt("pointX"), pointEnd.optInt("pointY"));
                                Line line = new Line(pointStartP, pointEndP);
                                lines.add(line);
                                break;
                            case 3:
                                JSONObject rect = jsonObject.optJSONObject("rect");
                                Rect rectP = new Rect(rect.optInt("left"), rect.optInt("top"), rect.optInt("right"), rect.optInt("bottom"));
                                rectangles.add(rectP);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fit != null) {
                            fit.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showToast(R.string.aty_text2_album);
                finish();
            }
        }

        {
            File file = new File(FileUtil.MYSAVE_FILE_PATH_DRAW + name + ".txt");
            if (file.exists()) {
                try {
                    fit = new FileInputStream(file);
                    String bytes = readStringFromInputStream(fit);
                    // The TypeToken subclass carries the generic List<DrawPath> type to Gson,
                    // which a plain List.class cannot.
                    List<DrawPath> list = new Gson().fromJson(bytes, new TypeToken<List<DrawPath>>() {
                    }.getType());
                    // Handed to tdvMark, whose getSavePath is written back to this file on save.
                    tdvMark.setSavePath(list);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fit != null) {
                            fit.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads the stream to its end in 1 KiB chunks. An IOException stops the loop and returns the
     * bytes read so far; the caller closes the stream.
     */
    private byte[] readBytesFromInputStream(FileInputStream inputStream) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int bytesRead;
        try {
            while ((bytesRead = inputStream.read(data)) != -1) {
                buffer.write(data, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toByteArray();
    }

    /**
     * The same loop as readBytesFromInputStream, decoded with the platform default charset, which
     * is UTF-8 on Android and matches the UTF-8 written on save.
     */
    private String readStringFromInputStream(FileInputStream inputStream) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int bytesRead;
        try {
            while ((bytesRead = inputStream.read(data)) != -1) {
                buffer.write(data, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Header buttons: left goes back to the album, right asks before saving.
     */
    private void initTitle() {
        myHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toActivity(AlbumActivity.class);
                finish();
            }
        });
        myHeader.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming runs three save steps in order, then returns to the album; cancel
                // only closes the dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditPhotoActivity.this);
                alertDialog.setMessage(getResources().getString(R.string.aty_text3_mypreview));

                alertDialog.setPositiveButton(getResources().getString(R.string.aty_confirm_mypreview),
                        new DialogInterface.OnClickListener() {  //点击确认的监听事件
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //先保存绘画的点线矩形形状
                                {
                                    // Save step 1: marks are written as the JSON array
                                    // initFileData reads back, points then lines then rectangles,
                                    // after the old file is deleted.
                                    FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH_MARK);
                                    String savePath = FileUtil.MYSAVE_FILE_PATH_MARK + name + ".txt";
                                    FileUtils.delete(savePath);
                                    FileOutputStream fot = null;
                                    File newFile = new File(savePath);
                                    try {
                                        fot = new FileOutputStream(newFile);
                                        JSONArray jsonArray = new JSONArray();
                                        for (int i = 0, len = points.size(); i < len; i++) {
                                            Point point = points.get(i);
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("type", 1);
                                            JSONObject pointType = new JSONObject();
                                            pointType.put("pointX", point.x);
                                            pointType.put("pointY", point.y);
                                            jsonObject.put("point", pointType);
                                            jsonArray.put(jsonObject);
                                        }
                                        for (int i = 0, len = lines.size(); i < len; i++) {
                                            Line line = lines.get(i);
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("type", 2);
                                            JSONObject pointStart = new JSONObject();
                                            pointStart.put("pointX", line.start.x);
                                            pointStart.put("pointY", line.start.y);
                                            jsonObject.put("pointStart", pointStart);
                                            JSONObject pointEnd = new JSONObject();
                                            pointEnd.put("pointX", line.end.x);
                                            pointEnd.put("pointY", line.end.y);
                                            jsonObject.put("pointEnd", pointEnd);
                                            jsonArray.put(jsonObject);
                                        }
                                        for (int i = 0, len = rectangles.size(); i < len; i++) {
                                            Rect rect = rectangles.get(i);
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("type", 3);
                                            JSONObject rectP = new JSONObject();
                                            rectP.put("left", rect.left);
                                            rectP.put("top", rect.top);
                                            rectP.put("right", rect.right);
                                            rectP.put("bottom", rect.bottom);
                                            jsonObject.put("rect", rectP);
                                            jsonArray.put(jsonObject);
                                        }
                                        fot.write(jsonArray.toString().getBytes("UTF-8"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        try {
                                            if (fot != null) {
                                                fot.close();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                //后保存画图的字节内容
                                {
                                    // Save step 2: freehand strokes as the Gson JSON of
                                    // tdvMark.getSavePath(), after the old file is deleted.
                                    FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH_DRAW);
                                    String savePath = FileUtil.MYSAVE_FILE_PATH_DRAW + name + ".txt";
                                    FileUtils.delete(savePath);
                                    FileOutputStream fot = null;
                                    File newFile = new File(savePath);
                                    try {
                                        fot = new FileOutputStream(newFile);
                                        fot.write(new Gson().toJson(tdvMark.getSavePath()).getBytes("UTF-8"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        try {
                                            if (fot != null) {
                                                fot.close();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                //最后保存图像
                                {
                                    // 图像根路径
                                    FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH_ORI);
                                    // Save step 3: the plain rendered image goes to the ORI path,
                                    // the same file initView decodes next time.
                                    String savePath = FileUtil.MYSAVE_FILE_PATH_ORI + name;
                                    File newFile = new File(savePath);
                                    BitmapUtil.saveBitmapAsJPEG(oriBitmap, newFile);

                                    // Then the composite: image and stroke bitmaps scaled to
                                    // ivOri's on-screen size, the overlay rebuilt with alarm
                                    // icons, and all three merged at (0, 0).
                                    FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH);
                                    String savePath2 = FileUtil.MYSAVE_FILE_PATH + name;
                                    FileUtils.delete(savePath2);
                                    File newFile2 = new File(savePath2);
                                    Bitmap oriBitmap1 = Bitmap.createScaledBitmap(oriBitmap, ivOri.getWidth(), ivOri.getHeight(), true);
                                    Bitmap svBitmap = Bitmap.createScaledBitmap(tdvMark.getBitmap(), ivOri.getWidth(), ivOri.getHeight(), true);
                                    // ifFinalSave is set only here and the activity finishes right
                                    // after, so alarm icons show only in this saved composite.
                                    ifFinalSave = true;
                                    setRegionAndValueBitmap();
                                    BitmapUtil.saveBitmapAsJPEG(MyUtils.mergeBitmap(oriBitmap1, regionAndValueBitmap, svBitmap, 0, 0), newFile2);
                                }
                                toActivity(AlbumActivity.class);
                                finish();
                            }
                        });
                alertDialog.setNegativeButton(getResources().getString(R.string.aty_cancel_mypreview), null);
                AlertDialog dialog = alertDialog.create();
                // Window attributes are set after show(), so the width change applies to the
                // displayed dialog.
                dialog.show();//在按键响应事件中显示此对话框
                //下边这部分是为了自己设计对话框的显示大小
                Window dialogWindow = dialog.getWindow();
                Display d = EditPhotoActivity.this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                // 95 % of the display width: a 1080-px display gives a 1026-px dialog.
                p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕0.95
                p.gravity = Gravity.CENTER; // 设置重力
                dialogWindow.setAttributes(p); // 设置生效
            }
        });
    }

    /**
     * Back goes to the album explicitly; super.onKeyDown still runs afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the album and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toActivity(AlbumActivity.class);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toolbar buttons and the six pen swatches. Opening any tool closes the other tools, hides the
     * isotherm handles and sets tempMode to 0; the three tool buttons first undo any rotation.
     */
    @OnClick({R.id.iv_tuya_edit_photo_aty, R.id.iv_fenxi_edit_photo_aty, R.id.iv_route_edit_photo_aty, R.id.iv_temp_mode_edit_photo_aty, R.id.ll_return_pen_edit_aty, R.id.ll_white_pen_edit_aty, R.id.ll_black_pen_edit_aty, R.id.ll_blue_pen_edit_aty, R.id.ll_green_pen_edit_aty, R.id.ll_yellow_pen_edit_aty, R.id.ll_red_pen_edit_aty})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tuya_edit_photo_aty:
                // Tools work on the unturned image, so an angle that is not a whole turn is reset;
                // setRoute then restores the overlays after 500 ms.
                if (route % 360 != 0) {
                    route = 0;
                    setRoute();
                }
                // A second tap closes the pen panel and stops freehand drawing.
                if (llPenChoose.getVisibility() == View.VISIBLE) {
                    llPenChoose.setVisibility(View.GONE);
                    tdvMark.setTouchAble(false);
                    ivThirdBg.setVisibility(View.GONE);
                    break;
                } else {
                    llPenChoose.setVisibility(View.VISIBLE);
                }
                // Opening starts with the white pen: the white swatch gets gray50 and the others
                // black.
                tdvMark.setTouchAble(true);
                tdvMark.setPenColor(getColor(R.color.white));
                llWhitePen.setBackground(getDrawable(R.color.gray50));
                llBlackPen.setBackground(getDrawable(R.color.black));
                llBluePen.setBackground(getDrawable(R.color.black));
                llGreenPen.setBackground(getDrawable(R.color.black));
                llYellowPen.setBackground(getDrawable(R.color.black));
                llRedPen.setBackground(getDrawable(R.color.black));
                ivThirdBg.setVisibility(View.VISIBLE);
                colorPW.dismiss(ivSecondBg);
                temperatureMode.dismiss(ivFourthBg);
                ivTopSet.setVisibility(View.INVISIBLE);
                ivBottomSet.setVisibility(View.INVISIBLE);
                // The image keeps its last render until updateTempMode runs again.
                tempMode = 0;
                break;
            case R.id.iv_fenxi_edit_photo_aty:
                if (route % 360 != 0) {
                    route = 0;
                    setRoute();
                }
                // The analysis menu toggles; while it is open, svTemp accepts shape gestures.
                if (colorPW.isShow) {
                    colorPW.dismiss(ivSecondBg);
                } else {
                    colorPW.showheight(myHeader, 0, ivSecondBg);
                    llPenChoose.setVisibility(View.GONE);
                    tdvMark.setTouchAble(false);
                    ivThirdBg.setVisibility(View.GONE);
                    temperatureMode.dismiss(ivFourthBg);
                    ivTopSet.setVisibility(View.INVISIBLE);
                    ivBottomSet.setVisibility(View.INVISIBLE);
                    tempMode = 0;
                }
                break;
            case R.id.iv_route_edit_photo_aty:
                // Each tap turns 90 degrees more; 90, 180 and 270 hide the overlays and 360 shows
                // them again.
                route += 90;
                setRoute();
                break;
            case R.id.iv_temp_mode_edit_photo_aty:
                if (route % 360 != 0) {
                    route = 0;
                    setRoute();
                }
                // Closing the mode menu also hides the handles and turns the isotherm off; opening
                // it clears the highlighted mode.
                if (temperatureMode.isShow) {
                    temperatureMode.dismiss(ivFourthBg);
                    ivTopSet.setVisibility(View.INVISIBLE);
                    ivBottomSet.setVisibility(View.INVISIBLE);
                    tempMode = 0;
                } else {
                    temperatureMode.showheight(rlAll, 0, ivFourthBg);
                    temperatureMode.myImgAdapter.setChoosePos(-1);
                    temperatureMode.myImgAdapter.notifyDataSetChanged();
                    colorPW.dismiss(ivSecondBg);
                    llPenChoose.setVisibility(View.GONE);
                    tdvMark.setTouchAble(false);
                    ivThirdBg.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_return_pen_edit_aty:
                // Undo is left to the drawing view.
                tdvMark.undo();
                break;
            case R.id.ll_white_pen_edit_aty:
                // Each swatch sets the pen colour and highlights only itself with gray50.
                tdvMark.setPenColor(getColor(R.color.white));
                llWhitePen.setBackground(getDrawable(R.color.gray50));
                llBlackPen.setBackground(getDrawable(R.color.black));
                llBluePen.setBackground(getDrawable(R.color.black));
                llGreenPen.setBackground(getDrawable(R.color.black));
                llYellowPen.setBackground(getDrawable(R.color.black));
                llRedPen.setBackground(getDrawable(R.color.black));
                break;
            case R.id.ll_black_pen_edit_aty:
                tdvMark.setPenColor(getColor(R.color.black));
                llWhitePen.setBackground(getDrawable(R.color.black));
                llBlackPen.setBackground(getDrawable(R.color.gray50));
                llBluePen.setBackground(getDrawable(R.color.black));
                llGreenPen.setBackground(getDrawable(R.color.black));
                llYellowPen.setBackground(getDrawable(R.color.black));
                llRedPen.setBackground(getDrawable(R.color.black));
                break;
            case R.id.ll_blue_pen_edit_aty:
                tdvMark.setPenColor(getColor(R.color.blue));
                llWhitePen.setBackground(getDrawable(R.color.black));
                llBlackPen.setBackground(getDrawable(R.color.black));
                llBluePen.setBackground(getDrawable(R.color.gray50));
                llGreenPen.setBackground(getDrawable(R.color.black));
                llYellowPen.setBackground(getDrawable(R.color.black));
                llRedPen.setBackground(getDrawable(R.color.black));
                break;
            case R.id.ll_green_pen_edit_aty:
                tdvMark.setPenColor(getColor(R.color.green));
                llWhitePen.setBackground(getDrawable(R.color.black));
                llBlackPen.setBackground(getDrawable(R.color.black));
                llBluePen.setBackground(getDrawable(R.color.black));
                llGreenPen.setBackground(getDrawable(R.color.gray50));
                llYellowPen.setBackground(getDrawable(R.color.black));
                llRedPen.setBackground(getDrawable(R.color.black));
                break;
            case R.id.ll_yellow_pen_edit_aty:
                tdvMark.setPenColor(getColor(R.color.yellow));
                llWhitePen.setBackground(getDrawable(R.color.black));
                llBlackPen.setBackground(getDrawable(R.color.black));
                llBluePen.setBackground(getDrawable(R.color.black));
                llGreenPen.setBackground(getDrawable(R.color.black));
                llYellowPen.setBackground(getDrawable(R.color.gray50));
                llRedPen.setBackground(getDrawable(R.color.black));
                break;
            case R.id.ll_red_pen_edit_aty:
                tdvMark.setPenColor(getColor(R.color.red));
                llWhitePen.setBackground(getDrawable(R.color.black));
                llBlackPen.setBackground(getDrawable(R.color.black));
                llBluePen.setBackground(getDrawable(R.color.black));
                llGreenPen.setBackground(getDrawable(R.color.black));
                llYellowPen.setBackground(getDrawable(R.color.black));
                llRedPen.setBackground(getDrawable(R.color.gray50));
                break;
        }
    }

    /**
     * Applies route to ivOri. A whole turn (route % 360 == 0) schedules message 1 after 500 ms to
     * show svTemp and tdvMark again. Any other angle hides them, closes all menus and cancels a
     * pending restore, because those layers do not turn with the image.
     */
    private void setRoute() {
        if (route % 360 == 0) {
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            svTemp.setVisibility(View.GONE);
            tdvMark.setVisibility(View.GONE);
            colorPW.dismiss(ivSecondBg);
            llPenChoose.setVisibility(View.GONE);
            tdvMark.setTouchAble(false);
            ivThirdBg.setVisibility(View.GONE);
            temperatureMode.dismiss(ivFourthBg);
            ivTopSet.setVisibility(View.INVISIBLE);
            ivBottomSet.setVisibility(View.INVISIBLE);
            tempMode = 0;
            handler.removeCallbacksAndMessages(null);
        }
        // rotation() animates to an absolute angle, so 450 after 360 turns the image a further 90
        // degrees.
        ivOri.animate().rotation(route);
    }

    /**
     * Handles message 1 from setRoute: shows the layers again and repaints the overlay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                svTemp.setVisibility(View.VISIBLE);
                tdvMark.setVisibility(View.VISIBLE);
                // The overlay is rebuilt and repainted because a SurfaceView's contents do not
                // survive its surface being torn down while hidden.
                setRegionAndValueBitmap();
                Canvas canvas = svTemp.getHolder().lockCanvas();
                if (canvas != null) {
                    //清屏
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    //设置要显示的绘制内容并显示
                    canvas.drawBitmap(regionAndValueBitmap, new Rect(0, 0, viewWidth, viewHeight), new Rect(0, 0, viewWidth, viewHeight), null);
                    svTemp.getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }

    };

    /**
     * 500 ms after the activity starts again, the overlay is repainted if the app reports having
     * been in the background, since a re-created surface starts empty.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ivTopSet.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyApp.getInstance().isHadBackground()) {
                    Canvas canvas = svTemp.getHolder().lockCanvas();
                    if (canvas != null) {
                        //清屏
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        //设置要显示的绘制内容并显示
                        synchronized (regionLock) {
                            setRegionAndValueBitmap();
                        }
                        canvas.drawBitmap(regionAndValueBitmap,
                                new Rect(0, 0, viewWidth, viewHeight),
                                new Rect(0, 0, viewWidth, viewHeight), null);
                        svTemp.getHolder().unlockCanvasAndPost(canvas);
                    }
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Stops the handle refresher so it cannot run after the activity is gone.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Rebuilds regionAndValueBitmap from scratch: frame extremes, colour bar with labels, optional
     * centre reading, and one readout per point, line and rectangle, with info boxes at the bottom
     * right. Does nothing before initTemp allocates the bitmap. Each value goes raw, then
     * bodyTempTrans.transform, then optional Fahrenheit, then one-decimal text via getFloatNOL.
     */
    private void setRegionAndValueBitmap() {
        if (regionAndValueBitmap != null) {
            //全屏温度分析
            LibIRTemp.TemperatureSampleResult result = irtemp.getTemperatureOfRect(new Rect(0, 0, imageWidth - 1, imageHeight - 1));
            // The whole frame is sampled over (0, 0, 191, 255), the last valid pixel indexes;
            // these extremes feed the alarm test and the isotherm labels.
            maxTemperature = (float) bodyTempTrans.transform(result.maxTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
            minTemperature = (float) bodyTempTrans.transform(result.minTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);

            // With unit true the extremes become Fahrenheit, and the alarm test below compares
            // these converted values with highAlarm and lowAlarm as loaded.
            if (unit) {
                maxTemperature = (float) MathUtil.c2f(maxTemperature);
                minTemperature = (float) MathUtil.c2f(minTemperature);
            }

            String temper = "", max = "", min = "";
            //绘制最高点和最低点的字样
            Canvas tempRegionAndValueBitmapCanvas = new Canvas(regionAndValueBitmap);
            //清屏
            tempRegionAndValueBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //全屏温度分析
            LibIRTemp.TemperatureSampleResult result2 = irtemp.getTemperatureOfRect(new Rect(0, 0, imageWidth - 1, imageHeight - 1));
            // A second whole-frame sample over the same rectangle drives the marker labels and the
            // header text.
            float tempmaxT2, tempminT2;
            tempmaxT2 = bodyTempTrans.transform(result2.maxTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
            tempminT2 = bodyTempTrans.transform(result2.minTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
            //区分摄氏和华氏进行比对
            String p = "";
            if (unit) {
                tempmaxT2 = MathUtil.c2f(tempmaxT2);
                tempminT2 = MathUtil.c2f(tempminT2);
                p = "℉";
            } else {
                p = "℃";
            }
            max = MathUtil.getFloatNOL(tempmaxT2, 1, mode);
            if (highMark) {
                // The max pixel is scaled to view pixels and clamped 3 px inside the view; its
                // label goes half a marker left and above, kept between maxMarkWidth and viewWidth
                // - 4 * maxMarkWidth, and pushed down 3 * maxMarkWidth near the top. Example:
                // maxMarkWidth 20, pixel (10, 5), scale 5.625 puts the marker at (56.25, 28.125)
                // and the label at (36.25, 65.125).
                float maxXT = result2.maxTemperaturePixel.x * xscale, maxYT = result2.maxTemperaturePixel.y * yscale;
                if (maxXT <= 3) {
                    maxXT = 3;
                } else if (maxXT >= viewWidth - 3) {
                    maxXT = viewWidth - 3;
                }
                if (maxYT <= 3) {
                    maxYT = 3;
                } else if (maxYT >= viewHeight - 3) {
                    maxYT = viewHeight - 3;
                }
                float maxXTL = maxXT - maxMarkWidth, maxYTL = maxYT - maxMarkWidth - 3;
                if (maxXTL <= maxMarkWidth) {//限制在左边界内
                    maxXTL = maxMarkWidth;
                } else if (maxXTL >= viewWidth - maxMarkWidth * 4) {//限制在右边界内
                    maxXTL = viewWidth - maxMarkWidth * 4;
                }
                if (maxYTL <= maxMarkWidth * 3) {
                    maxYTL = maxYTL + maxMarkWidth * 3;
                }
                tempRegionAndValueBitmapCanvas.rotate(0, maxXTL, maxYTL);
                tempRegionAndValueBitmapCanvas.drawText(max, 0, max.length(), maxXTL, maxYTL, redPaint);
                // The marker bitmap is centred on the clamped pixel using the half width.
                tempRegionAndValueBitmapCanvas.drawBitmap(maxMark, maxXT - maxMarkWidth, maxYT - maxMarkWidth, redPaint);
            }
            min = MathUtil.getFloatNOL(tempminT2, 1, mode);
            if (lowMark) {
                // The minimum marker and label follow the same clamping with minMarkWidth, in
                // green.
                float minXT = result2.minTemperaturePixel.x * xscale, minYT = result2.minTemperaturePixel.y * yscale;
                if (minXT <= 3) {
                    minXT = 3;
                } else if (minXT >= viewWidth - 3) {
                    minXT = viewWidth - 3;
                }
                if (minYT <= 3) {
                    minYT = 3;
                } else if (minYT >= viewHeight - 3) {
                    minYT = viewHeight - 3;
                }
                float minXTL = minXT - minMarkWidth, minYTL = minYT - minMarkWidth - 3;
                if (minXTL <= minMarkWidth) {//限制在左边界内
                    minXTL = minMarkWidth;
                } else if (minXTL >= viewWidth - minMarkWidth * 4) {//限制在右边界内
                    minXTL = viewWidth - minMarkWidth * 4;
                }
                if (minYTL <= minMarkWidth * 3) {
                    minYTL = minYTL + minMarkWidth * 3;
                }
                tempRegionAndValueBitmapCanvas.drawText(min, 0, min.length(), minXTL, minYTL, greenPaint);
                tempRegionAndValueBitmapCanvas.drawBitmap(minMark, minXT - minMarkWidth, minYT - minMarkWidth, greenPaint);
            }
            // Alarm icons go only into the saved composite: high above the centre, low below it,
            // both shifted left by alarmWidth.
            if (alarm && ifFinalSave) {
                if (maxTemperature >= highAlarm) {
                    tempRegionAndValueBitmapCanvas.drawBitmap(alarmHigh, viewWidth / 2 - alarmWidth, viewHeight / 2 - alarmHeigh - alarmWidth, redPaint);
                }
                if (minTemperature <= lowAlarm) {
                    tempRegionAndValueBitmapCanvas.drawBitmap(alarmlow, viewWidth / 2 - alarmWidth, viewHeight / 2 + alarmWidth, greenPaint);
                }
            }
            String valueString;
            // nowScreen 1 to 4 turns the header and bar by 0, 90, 180 or 270 degrees. For 1 and 3
            // the canvas turns about the centre; for 2 and 4 it turns about the origin, and the
            // offsets move the drawing back into view.
            int proDegress = 90 * (nowScreen - 1), proDegressX = 0, proDegressY = 0, proDegressTX = 0, proDegressTY = 0;
            if (nowScreen == 1 || nowScreen == 3) {
                tempRegionAndValueBitmapCanvas.rotate(proDegress, viewWidth / 2, viewHeight / 2);
            } else {
                tempRegionAndValueBitmapCanvas.rotate(proDegress, 0, 0);
                if (nowScreen == 2) {
                    proDegressY = -viewWidth;
                    proDegressX = viewHeight - viewWidth;
                    proDegressTY = -viewWidth - DeviceUtil.dip2px(this, 55);
                } else {
                    proDegressX = -viewWidth;
                    proDegressTX = -viewHeight;
                    proDegressTY = -DeviceUtil.dip2px(this, 55);
                }
            }
            // With mode true only a MAX header is drawn; otherwise centerMark adds the reading of
            // image pixel (96, 128) and a 60-px cross at the view centre.
            if (mode) {
                valueString = "MAX:" + max + p;
                tempRegionAndValueBitmapCanvas.drawText(valueString, 0, valueString.length(), viewWidth - maxMarkWidth * 12 + proDegressX, maxMarkWidth * 3 + proDegressY, whiteBigPaint);
            } else {
                if (centerMark) {
                    LibIRTemp.TemperatureSampleResult result3 = irtemp.getTemperatureOfPoint(new Point(imageWidth / 2, imageHeight / 2));
                    float tempCT;
                    tempCT = bodyTempTrans.transform(result3.maxTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
                    if (unit) {
                        tempCT = MathUtil.c2f(tempCT);
                    }
                    String cT = MathUtil.getFloatNOL(tempCT, 1, mode);
                    valueString = cT + p;
                    tempRegionAndValueBitmapCanvas.drawText(valueString, 0, valueString.length(), viewWidth - maxMarkWidth * 7 + proDegressX, maxMarkWidth * 3 + proDegressY, whiteBigPaint);
                }

                if (centerMark) {
                    tempRegionAndValueBitmapCanvas.drawLine(viewWidth / 2 - 30, viewHeight / 2, viewWidth / 2 + 30, viewHeight / 2, whCPaint);//左右
                    tempRegionAndValueBitmapCanvas.drawLine(viewWidth / 2, viewHeight / 2 - 30, viewWidth / 2, viewHeight / 2 + 30, whCPaint);//上下
                }
            }
            // The bar's top label shows the upper isotherm threshold in modes 1, 3 and 4, else the
            // frame max. Example: min 20, max 50, topRate 2/3 give 40.0; at rest topRate is 1 and
            // the label equals the max.
            if (tempMode == 1 || tempMode == 3 || tempMode == 4) {
                temper = MathUtil.getFloatNOL(minTemperature + (maxTemperature - minTemperature) * topRate, 1, mode);
                temper = temper + p;
            } else {
                temper = max + p;
            }
            tempRegionAndValueBitmapCanvas.drawText(temper, 0, temper.length(), DeviceUtil.dip2px(this, 24) + proDegressTX, DeviceUtil.dip2px(this, 80) + proDegressTY, whitePaint);
            // The bar bitmap is drawn at (40 dp, 100 dp): its right edge is layoutX, its top
            // tLayoutY and its bottom bLayoutY, so the handles line up with it. The live bar
            // widget is hidden in favour of this copy.
            tempRegionAndValueBitmapCanvas.drawBitmap(mHotBar.mColorPickerView.bitmapForColor, DeviceUtil.dip2px(this, 40) + proDegressTX, DeviceUtil.dip2px(this, 100) + proDegressTY, greenPaint);

            // The bottom label shows the lower threshold in modes 2, 3 and 4, max - (max - min) *
            // botRate, so min 20, max 50, botRate 2/3 give 30.0.
            if (tempMode == 2 || tempMode == 3 || tempMode == 4) {
                min = MathUtil.getFloatNOL(maxTemperature - (maxTemperature - minTemperature) * botRate, 1, mode);
                min = min + p;
            } else {
                min = min + p;
            }
            tempRegionAndValueBitmapCanvas.drawText(min, 0, min.length(), DeviceUtil.dip2px(this, 24) + proDegressTX, DeviceUtil.dip2px(this, 132) + mHotBar.mColorPickerView.bitmapForColor.getHeight() + proDegressTY, whitePaint);
            mHotBar.getRoot().setVisibility(View.GONE);
            // Undoing the turn: for 1 and 3 a second turn by proDegress completes 0 or 360
            // degrees; for 2 and 4 the negative angle cancels the first.
            if (nowScreen == 1 || nowScreen == 3) {
                tempRegionAndValueBitmapCanvas.rotate(proDegress, viewWidth / 2, viewHeight / 2);
            } else {
                tempRegionAndValueBitmapCanvas.rotate(-proDegress, 0, 0);
            }
            // Points map to image pixels and are sampled only when strictly inside the image; the
            // cross is drawn at the sampled pixel scaled back, so it snaps to the image grid.
            // Example: touch (563, 720) at scale 5.625 becomes pixel (100, 128), drawn at (562.5,
            // 720).
            for (int i = 0; i < points.size(); i++) {
                Point tempPoint = points.get(i);
                //确保画的点在实际显示范围内，防止下标越界
                int xI = (int) (tempPoint.x / xscale), yI = (int) (tempPoint.y / yscale);
                if (xI < imageWidth && xI > 0 && yI < imageHeight && yI > 0) {
                    LibIRTemp.TemperatureSampleResult result1 = irtemp.getTemperatureOfPoint(new Point(xI, yI));

                    float maxXT = result1.maxTemperaturePixel.x * xscale, maxYT = result1.maxTemperaturePixel.y * yscale;
                    drawPoint(tempRegionAndValueBitmapCanvas, whitePaint, maxXT, maxYT);
                    //时刻保证字在显示范围内
                    float pointXMaxNew = maxXT + 6;
                    // The value sits 6 px right of and above the cross, at least two text sizes
                    // from the right edge and pushed down one text size near the top.
                    float pointYMaxNew = maxYT - 6;
                    if (pointXMaxNew >= viewWidth - text_size * 2) {
                        pointXMaxNew = viewWidth - text_size * 2;
                    }
                    if (pointYMaxNew <= text_size) {
                        pointYMaxNew = pointYMaxNew + text_size;
                    }
                    float tempT;
                    tempT = bodyTempTrans.transform(result1.maxTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
                    if (unit) {
                        tempT = MathUtil.c2f(tempT);
                    }
                    String max_point = MathUtil.getFloatNOL(tempT, 1, mode);
                    tempRegionAndValueBitmapCanvas.drawText(max_point, 0, max_point.length(), pointXMaxNew, pointYMaxNew, redPaint);
                }
            }
            //信息框的宽度与高度
            int index = 0, index_height = 0;
            // Box i of a row spans viewWidth - (i + 1) * index to viewWidth - padding - i * index.
            // At density 3 (index 255, padding 15) on a 1080 width, box 0 spans x 825 to 1065 and
            // box 1 spans 570 to 810.
            index = transBlackWidth + transBlackPadding;
            index_height = transBlackWidth + transBlackPadding;
            //for画线的部分
            for (int i = 0; i < lines.size(); i++) {
                // Line ends go back to image pixels; the line is sampled only when its bounding
                // box lies strictly inside the image, whichever end comes first.
                Line line = lines.get(i);
                // 线
                int startPX = (int) (line.start.x / xscale);//反算
                int startPY = (int) (line.start.y / yscale);//反算
                int endPX = (int) (line.end.x / xscale);//反算
                int endPY = (int) (line.end.y / yscale);//反算
                //对xy分别比较求范围
                int startPX_try = Math.min(startPX, endPX);
                int startPY_try = Math.min(startPY, endPY);
                int endPX_try = Math.max(startPX, endPX);
                int endPY_try = Math.max(startPY, endPY);
                //确保线段在图像范围之内
                if (endPX_try < imageWidth && startPX_try > 0 && endPY_try < imageHeight && startPY_try > 0) {
                    // result is reused for each line; the frame extremes were already taken from
                    // it above.
                    result = irtemp.getTemperatureOfLine(new Line(new Point(startPX, startPY), new Point(endPX, endPY)));

                    float tempT = bodyTempTrans.transform(result.minTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
                    if (unit) {
                        tempT = MathUtil.c2f(tempT);
                    }
                    String min_line = MathUtil.getFloatNOL(tempT, 1, mode);
                    float tempTN = bodyTempTrans.transform(result.maxTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
                    if (unit) {
                        tempTN = MathUtil.c2f(tempTN);
                    }
                    String max_line = MathUtil.getFloatNOL(tempTN, 1, mode);
                    // Minimum pixel in blue, maximum in red, each with its value; the line itself
                    // is redrawn through the snapped image pixels.
                    drawDot(tempRegionAndValueBitmapCanvas, bluePaint, result.minTemperaturePixel.x * xscale, result.minTemperaturePixel.y * yscale);
                    tempRegionAndValueBitmapCanvas.drawText(min_line, 0, min_line.length(), result.minTemperaturePixel.x * xscale, result.minTemperaturePixel.y * yscale, bluePaint);
                    drawDot(tempRegionAndValueBitmapCanvas, redPaint, result.maxTemperaturePixel.x * xscale, result.maxTemperaturePixel.y * yscale);
                    tempRegionAndValueBitmapCanvas.drawText(max_line, 0, max_line.length(), result.maxTemperaturePixel.x * xscale, result.maxTemperaturePixel.y * yscale, redPaint);
                    drawLine(tempRegionAndValueBitmapCanvas, whitePaint, startPX * xscale, startPY * yscale, endPX * xscale, endPY * yscale);
                    String lableL = "L" + (i + 1);
                    // The label Ln sits at the midpoint, averaged in integer image pixels before
                    // scaling, so ends at 10 and 15 give 12.
                    tempRegionAndValueBitmapCanvas.drawText(lableL, 0, lableL.length(), (startPX + endPX) / 2 * xscale, (startPY + endPY) / 2 * yscale, whitePaint);
                    //绘制线段数据的显示框
                    int tempP = 90 * (nowScreen - 1), lineDegressX = 0, lineDegressY = 0;
                    // The info box uses the same turn as the header, with its own offsets for 2
                    // and 4, and the turn is undone after its text.
                    if (nowScreen == 1 || nowScreen == 3) {
                        tempRegionAndValueBitmapCanvas.rotate(tempP, viewWidth / 2, viewHeight / 2);
                    } else {
                        tempRegionAndValueBitmapCanvas.rotate(tempP, 0, 0);
                        if (nowScreen == 2) {
                            lineDegressY = -viewHeight;
                            lineDegressX = viewHeight - viewWidth;
                        } else {
                            lineDegressX = -viewWidth;
                            lineDegressY = -viewHeight + viewWidth;
                        }
                    }
                    // Each box is a rounded rectangle, then the label and the Max, Min and Avg
                    // rows spaced text_small_size + padding apart; at density 3 (39 + 15) the rows
                    // sit 54, 108, 162 and 216 px below the box top.
                    tempRegionAndValueBitmapCanvas.drawRoundRect(new RectF(viewWidth - (i + 1) * index + lineDegressX, viewHeight - index_height + lineDegressY, viewWidth - transBlackPadding - (i) * index + lineDegressX, viewHeight - transBlackPadding + lineDegressY), transBlackPadding, transBlackPadding, transBlackPaint);

                    tempRegionAndValueBitmapCanvas.drawText(lableL, 0, lableL.length(), viewWidth - (i + 1) * index + transBlackPadding + lineDegressX, viewHeight - index_height + text_small_size + transBlackPadding + lineDegressY, whiteSPaint);
                    String max_max = "Max: " + max_line;
                    tempRegionAndValueBitmapCanvas.drawText(max_max, 0, max_max.length(), viewWidth - (i + 1) * index + transBlackPadding + lineDegressX, viewHeight - index_height + (text_small_size + transBlackPadding) * 2 + lineDegressY, whiteSPaint);
                    String min_min = "Min: " + min_line;
                    tempRegionAndValueBitmapCanvas.drawText(min_min, 0, min_min.length(), viewWidth - (i + 1) * index + transBlackPadding + lineDegressX, viewHeight - index_height + (text_small_size + transBlackPadding) * 3 + lineDegressY, whiteSPaint);
                    float avgTp;
                    avgTp = bodyTempTrans.transform(result.averageTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
                    if (unit) {
                        avgTp = MathUtil.c2f(avgTp);
                    }
                    String avg = "Avg: " + MathUtil.getFloatNOL(avgTp, 1, mode);
                    tempRegionAndValueBitmapCanvas.drawText(avg, 0, avg.length(), viewWidth - (i + 1) * index + transBlackPadding + lineDegressX, viewHeight - index_height + (text_small_size + transBlackPadding) * 4 + lineDegressY, whiteSPaint);
                    if (nowScreen == 1 || nowScreen == 3) {
                        tempRegionAndValueBitmapCanvas.rotate(proDegress, viewWidth / 2, viewHeight / 2);
                    } else {
                        tempRegionAndValueBitmapCanvas.rotate(-proDegress, 0, 0);
                    }
                }
            }

            // With any line present, rectangle boxes move up by one box height so they stack above
            // the line row.
            if (lines.size() > 0) {
                index_height += transBlackPadding + transBlackWidth;
            }
            //for画矩形的部分
            for (int i = 0; i < rectangles.size(); i++) {
                // The local startX to endY hide the touch fields and hold the rectangle in image
                // pixels.
                Rect rectangle = rectangles.get(i);
                // 矩形范围的数据
                int startX = (int) (rectangle.left / xscale);
                int startY = (int) (rectangle.top / yscale);
                int endX = (int) (rectangle.right / xscale);
                int endY = (int) (rectangle.bottom / yscale);
                //进行矩形是反算大小与yuv画面大小的比较，
                if (endX > startX && endY > startY && startX < imageWidth && startY < imageHeight && endX > 0 && endY > 0) {
                    // Sampling needs a non-empty rectangle whose start lies below the image size
                    // and whose end lies above 0.
                    result = irtemp.getTemperatureOfRect(new Rect(startX, startY, endX, endY));

                    float tempTN = bodyTempTrans.transform(result.minTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
                    if (unit) {
                        tempTN = MathUtil.c2f(tempTN);
                    }
                    String min_rect = MathUtil.getFloatNOL(tempTN, 1, mode);
                    float tempT = bodyTempTrans.transform(result.maxTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
                    if (unit) {
                        tempT = MathUtil.c2f(tempT);
                    }
                    String max_rect = MathUtil.getFloatNOL(tempT, 1, mode);
                    drawDot(tempRegionAndValueBitmapCanvas, bluePaint, result.minTemperaturePixel.x * xscale, result.minTemperaturePixel.y * yscale);
                    tempRegionAndValueBitmapCanvas.drawText(min_rect, 0, min_rect.length(), result.minTemperaturePixel.x * xscale, result.minTemperaturePixel.y * yscale, bluePaint);
                    drawDot(tempRegionAndValueBitmapCanvas, redPaint, result.maxTemperaturePixel.x * xscale, result.maxTemperaturePixel.y * yscale);
                    tempRegionAndValueBitmapCanvas.drawText(max_rect, 0, max_rect.length(), result.maxTemperaturePixel.x * xscale, result.maxTemperaturePixel.y * yscale, redPaint);
                    // The rectangle is redrawn through the snapped image pixels and labelled Rn 5
                    // px above its top-left corner.
                    drawRectangle(tempRegionAndValueBitmapCanvas, whitePaint, startX * xscale, startY * yscale, endX * xscale, endY * yscale);
                    String R = "R" + (i + 1);
                    //绘制该矩形框的标签
                    tempRegionAndValueBitmapCanvas.drawText(R, 0, R.length(), startX * xscale, startY * yscale - 5, whitePaint);
                    //绘制Rect数据的显示框，由一个圆角矩形实现。
                    int tempP1 = 90 * (nowScreen - 1), rectDegressX = 0, rectDegressY = 0;
                    if (nowScreen == 1 || nowScreen == 3) {
                        tempRegionAndValueBitmapCanvas.rotate(tempP1, viewWidth / 2, viewHeight / 2);
                    } else {
                        tempRegionAndValueBitmapCanvas.rotate(tempP1, 0, 0);
                        if (nowScreen == 2) {
                            rectDegressY = -viewHeight;
                            rectDegressX = viewHeight - viewWidth;
                        } else {
                            rectDegressX = -viewWidth;
                            rectDegressY = -viewHeight + viewWidth;
                        }
                    }
                    // Rectangle box bottom is viewHeight - padding - index_height + index. With
                    // lines present index_height is 2 * index, so at index 255 and padding 15 the
                    // box spans viewHeight - 510 to viewHeight - 270, just above the line boxes.
                    tempRegionAndValueBitmapCanvas.drawRoundRect(new RectF(viewWidth - (i + 1) * index + rectDegressX, viewHeight - index_height + rectDegressY, viewWidth - transBlackPadding - (i) * index + rectDegressX, viewHeight - transBlackPadding - index_height + index + rectDegressY), transBlackPadding, transBlackPadding, transBlackPaint);
                    tempRegionAndValueBitmapCanvas.drawText(R, 0, R.length(), viewWidth - (i + 1) * index + transBlackPadding + rectDegressX, viewHeight + text_small_size + transBlackPadding - index_height + rectDegressY, whiteSPaint);
                    String max_Last = "Max: " + max_rect;
                    tempRegionAndValueBitmapCanvas.drawText(max_Last, 0, max_Last.length(), viewWidth - (i + 1) * index + transBlackPadding + rectDegressX, viewHeight + (text_small_size + transBlackPadding) * 2 - index_height + rectDegressY, whiteSPaint);
                    String min_Last = "Min: " + min_rect;
                    tempRegionAndValueBitmapCanvas.drawText(min_Last, 0, min_Last.length(), viewWidth - (i + 1) * index + transBlackPadding + rectDegressX, viewHeight + (text_small_size + transBlackPadding) * 3 - index_height + rectDegressY, whiteSPaint);
                    float avgT;
                    avgT = bodyTempTrans.transform(result.averageTemperature, envi, mode, ifLow, distance, ems, tempinfo, hData, lData);
                    //区分摄氏和华氏进行比对
                    if (unit) {
                        avgT = MathUtil.c2f(avgT);
                    }
                    String avg = "Avg: " + MathUtil.getFloatNOL(avgT, 1, mode);
                    tempRegionAndValueBitmapCanvas.drawText(avg, 0, avg.length(), viewWidth - (i + 1) * index + transBlackPadding + rectDegressX, viewHeight + (text_small_size + transBlackPadding) * 4 - index_height + rectDegressY, whiteSPaint);
                    if (nowScreen == 1 || nowScreen == 3) {
                        tempRegionAndValueBitmapCanvas.rotate(proDegress, viewWidth / 2, viewHeight / 2);
                    } else {
                        tempRegionAndValueBitmapCanvas.rotate(-proDegress, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * 得到该point，如果该点的选择框内包含了触摸点的坐标
     *
     * @param point 所选择点的中点
     */
    public Point getPoint(Point point) {
        // Returns the stored point within 36 px of the touch in both x and y, the last in the list
        // winning; an empty Point means none, and callers compare against new Point().
        Point resultPoint = new Point();
        for (int i = 0; i < points.size(); i++) {
            Point barPoint = points.get(i);
            if (barPoint.x > point.x - TOUCH_TOLERANCE && barPoint.x < point.x + TOUCH_TOLERANCE && barPoint.y > point.y - TOUCH_TOLERANCE && barPoint.y < point.y + TOUCH_TOLERANCE) {
                resultPoint = barPoint;
            }
        }
        return resultPoint;
    }

    /**
     * 按照右进左出规则进行添加
     */
    public void addPoint(Point point) {
        // Points within 3 px of the view border are ignored. When the list is full, entries shift
        // left and the new point takes the last slot: [A, B, C] plus D gives [B, C, D].
        if (point.x < viewWidth - 3 && point.x > 3 && point.y < viewHeight - 3 && point.y > 3) {
            if (points.size() < POINT_MAX_COUNT) {
                points.add(point);
            } else {
                //进行位移,如果数据的数量超过了点数据的最大数量，那么需要进行左移，最新的数据填充到最右侧
                for (int i = 0; i < points.size() - 1; i++) {
                    points.set(i, points.get(i + 1));
                }
                //目前认为选定的坐标point就是要绘制的坐标
                points.set(points.size() - 1, point);
            }
        }
    }

    /**
     * 删除已经选中的点
     *
     * @param point
     */
    public void deletePoint(Point point) {
        // Removes the first point equal in x and y; Point.equals compares coordinates, so of two
        // identical points only one goes.
        for (int i = 0; i < points.size(); i++) {
            Point clickPoint = points.get(i);
            if (clickPoint.equals(point)) {
                points.remove(i);
                break;
            }
        }
    }

    /**
     * 得到该line，如果该点到该直线的距离小于TOUCH_TOLERANCE的话，该线就是要得到的线
     *
     * @param ptP 选取的点的坐标
     */
    public Line getLine(Point ptP) {
        // Returns the last stored line that passes both the distance test and the span test; a
        // Line with null ends means none.
        Line line = new Line();
        for (int i = 0; i < lines.size(); i++) {
            Line line_n = lines.get(i);
            //实时计算点与线的距离问题，-（kx-y+b） / (k^2+1)^1/2实现
            int distance;
            // Distance from (x, y) to the line through (x1, y1) and (x2, y2) is |(y2 - y1) x - (x2
            // - x1) y + x2 y1 - x1 y2| / sqrt(dy² + dx²), cut to int. Example: line (100, 100) to
            // (300, 100), touch (200, 120): |-24000 + 30000 - 10000| / 200 = 20, a hit. For a
            // zero-length line this is 0 / 0, whose NaN casts to 0.
            distance = Math.abs((int) (((line_n.end.y - line_n.start.y) * ptP.x - (line_n.end.x - line_n.start.x) * ptP.y + line_n.end.x * line_n.start.y - line_n.start.x * line_n.end.y) / Math.sqrt(Math.pow(line_n.end.y - line_n.start.y, 2) + Math.pow(line_n.end.x - line_n.start.x, 2))));
            // The span test bounds x and y, each widened by TOUCH_TOLERANCE on each side.
            if (distance < TOUCH_TOLERANCE && ptP.x > Math.min(line_n.start.x, line_n.end.x) - TOUCH_TOLERANCE && ptP.x < Math.max(line_n.start.x, line_n.end.x) + TOUCH_TOLERANCE
                    && ptP.y > Math.min(line_n.start.y, line_n.end.y) - TOUCH_TOLERANCE && ptP.y < Math.max(line_n.start.y, line_n.end.y) + TOUCH_TOLERANCE) {
                line = line_n;
            }
        }
        return line;
    }

    /**
     * 按照右进左出规则进行添加
     */
    public void addLine(Line line) {
        // All four coordinates must lie more than 3 px inside the view, or nothing changes; a full
        // list shifts out the oldest as in addPoint.
        if (line.start.x > 3 && line.start.x < viewWidth - 3 && line.end.x > 3 && line.end.x < viewWidth - 3 && line.start.y > 3 && line.start.y < viewHeight - 3 && line.end.y > 3 && line.end.y < viewHeight - 3) {
            if (lines.size() < LINE_MAX_COUNT) {
                lines.add(line);
            } else {
                //进行位移,如果数据的数量超过了线数据的最大数量，那么需要进行左移，最新的数据填充到最右侧
                for (int i = 0; i < lines.size() - 1; i++) {
                    lines.set(i, lines.get(i + 1));
                }
                lines.set(lines.size() - 1, line);
            }
        }
    }

    /**
     * 删除已经选中的线
     *
     * @param line
     */
    public void deleteLine(Line line) {
        // Removes the first line with equal start and end points; the same line with its ends
        // swapped does not match.
        for (int i = 0; i < lines.size(); i++) {
            Line clickLine = lines.get(i);
            if (clickLine.start.equals(line.start) && clickLine.end.equals(line.end)) {
                lines.remove(i);
                break;
            }
        }
    }

    /**
     * 得到该rectangle，如果该rectangle的内部包含了该触摸点的坐标，那么就是该矩形需要获取
     *
     * @param ptP 选取的点的坐标
     */
    public Rect getRectangle(Point ptP) {
        //矩形四周各扩展TOUCH_TOLERANCE的范围内都可以触摸选中
        Rect rectangle = new Rect();
        // A rectangle matches when its bounds, widened by 36 px, contain the touch; the last match
        // wins, and an empty Rect means none.
        for (int i = 0; i < rectangles.size(); i++) {
            Rect rect_n = rectangles.get(i);
            if (rect_n.left - TOUCH_TOLERANCE < ptP.x && rect_n.right + TOUCH_TOLERANCE > ptP.x && rect_n.top - TOUCH_TOLERANCE < ptP.y && rect_n.bottom + TOUCH_TOLERANCE > ptP.y) {
                rectangle = rect_n;
            }
        }
        return rectangle;
    }

    /**
     * 按照右进左出规则进行添加
     */
    public void addRectangle(Rect rect) {
        // Only top and left above 3 and right and bottom 3 px short of the view size are checked;
        // a full list shifts out the oldest.
        if (rect.top > 3 && rect.right < viewWidth - 3 && rect.left > 3 && rect.bottom < viewHeight - 3) {
            if (rectangles.size() < RECTANGLE_MAX_COUNT) {
                rectangles.add(rect);
            } else {
                //进行位移,如果数据的数量超过了矩形数据的最大数量，那么需要进行左移，最新的数据填充到最右侧
                for (int i = 0; i < rectangles.size() - 1; i++) {
                    rectangles.set(i, rectangles.get(i + 1));
                }
                rectangles.set(rectangles.size() - 1, rect);
            }
        }
    }

    /**
     * 删除已经选中的矩形
     *
     * @param rect
     */
    public void deleteRectangle(Rect rect) {
        // Rect.equals compares all four edges, so the first rectangle with the same coordinates is
        // removed.
        for (int i = 0; i < rectangles.size(); i++) {
            Rect clickRect = rectangles.get(i);
            if (clickRect.equals(rect)) {
                rectangles.remove(i);
                break;
            }
        }
    }

    /**
     * Two segments, each 2 * POINT_SIZE long, crossing at the point.
     */
    private void drawPoint(Canvas canvas, Paint paint, float ptx, float pty) {
        canvas.drawLines(new float[]{ptx - POINT_SIZE, pty, ptx + POINT_SIZE, pty, ptx, pty - POINT_SIZE, ptx, pty + POINT_SIZE}, paint);
    }

    private void drawLine(Canvas canvas, Paint paint, float startX, float startY, float endX, float endY) {
        canvas.drawLines(new float[]{startX, startY, endX, endY}, paint);
    }

    /**
     * Draws a circle of DOT_RADIUS at the pixel, in the paint's colour and style.
     */
    private void drawDot(Canvas canvas, Paint paint,float ptx, float pty) {
        canvas.drawCircle(ptx,pty, DOT_RADIUS, paint);
    }

    private void drawRectangle(Canvas canvas, Paint paint, float startX, float startY, float endX, float endY) {
        // drawLines takes four floats per segment, so these 16 values are the four sides in turn:
        // top, right, bottom, left.
        canvas.drawLines(new float[]{startX, startY, endX, startY, endX, startY, endX, endY, endX, endY, startX, endY, startX, endY, startX, startY}, paint);
    }
}
