/*
 * Runs the live screen of a USB thermal camera. IRUVC fills the shared image and temperature byte
 * arrays, ImageThread turns them into the pseudocolour bitmap, and CameraView and TemperatureView
 * draw that bitmap with measurement marks, all coordinating through syncimage.dataLock. A
 * main-looper handler takes connection, range-update and video-frame messages, and popup menus set
 * the palette, measurement tool and isotherm mode. The shutter area takes a photo, saving several
 * files under one timestamp, or starts MP4 recording fed by a 35 ms frame loop. initView must
 * build the menus and bitmap before startUSB and startISP hand them to the camera and the thread.
 */
package com.mitezo.uti120_mob.uti260.page.main;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.infisense.iruvc.utils.CommonParams;
import com.infisense.iruvc.utils.Line;
import com.infisense.iruvc.utils.SynchronizedBitmap;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.uti260.adapter.ImgAdapter;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.bean.ImgBean;
import com.mitezo.uti120_mob.uti260.camera.IRUVC;
import com.mitezo.uti120_mob.uti260.page.media.AlbumActivity;
import com.mitezo.uti120_mob.uti260.page.setting.main.SettingActivity;
import com.mitezo.uti120_mob.uti260.page.welcomefirst.WelcomeCoverActivity;
import com.mitezo.uti120_mob.uti260.thread.ImageThread;
import com.mitezo.uti120_mob.uti260.utils.BitmapUtil;
import com.mitezo.uti120_mob.uti260.utils.FileUtil;
import com.mitezo.uti120_mob.uti260.utils.ImageUtils;
import com.mitezo.uti120_mob.uti260.utils.MyUtils;
import com.mitezo.uti120_mob.uti260.utils.PixelCopyUtil;
import com.mitezo.uti120_mob.uti260.utils.ScreenSwitchUtils;
import com.mitezo.uti120_mob.uti260.utils.colorboard.ColorBoard;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;
import com.mitezo.uti120_mob.uti260.utils.video.MP4RecordMgr;
import com.mitezo.uti120_mob.uti260.view.CalibrateMenu;
import com.mitezo.uti120_mob.uti260.view.CameraView;
import com.mitezo.uti120_mob.uti260.view.ColorChooseMenu;
import com.mitezo.uti120_mob.uti260.view.HotBar;
import com.mitezo.uti120_mob.uti260.view.PopTransMenu;
import com.mitezo.uti120_mob.uti260.view.PopuImgMenu;
import com.mitezo.uti120_mob.uti260.view.TemperatureView;
import com.mitezo.uti120_mob.camera.Camera2Preview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class Main260Activity extends BaseActivity {

    /**
     * Finger position at ACTION_DOWN inside the large visible-light preview, relative to that
     * view; the drag handler measures offsets from it.
     */
    private int lastX;
    private int lastY;

    /**
     * Container whose pixels PixelCopyUtil copies for every video frame; its height also places
     * the crop of the camera area.
     */
    @BindView(R.id.fl_connected_all_main_aty)
    FrameLayout flConnectedAll;

    /**
     * Loading overlay with the animated connect image; the handler hides it on CONNECTED and
     * SHOW_HIDE_LOADING and shows it again on DISCONNECTED.
     */
    @BindView(R.id.ll_connect_all_main_aty)
    LinearLayout llConnectAll;

    @BindView(R.id.iv_connect_gif_main_aty)
    ImageView ivConnectGif;

    @BindView(R.id.ll_all_main_aty)
    LinearLayout llAll;

    @BindView(R.id.temperatureView)
    TemperatureView temperatureView;

    @BindView(R.id.cameraView)
    CameraView cameraView;

    /**
     * Full-screen visible-light preview, dragged by initFusion and made see-through by the
     * transparency seek bar; its toggle closes the small preview first.
     */
    @BindView(R.id.cp_main_Big_main_aty)
    Camera2Preview cpMainBig;

    /**
     * Small visible-light preview; its toggle closes the large one first, so the two click
     * handlers keep at most one started.
     */
    @BindView(R.id.cp_main_small_main_aty)
    Camera2Preview cpMainSmall;

    @BindView(R.id.tv_to_tem_main_aty)
    TextView tvToTem;

    @BindView(R.id.tv_max_tem_main_aty)
    TextView tvMaxTem;

    @BindView(R.id.tv_min_tem_main_aty)
    TextView tvMinTem;

    @BindView(R.id.tv_emissivity_main_aty)
    TextView tvEmissivity;

    @BindView(R.id.ll_media_main_aty)
    LinearLayout llMedia;

    @BindView(R.id.iv_to_setting_top_main_aty)
    ImageView ivToSettingTop;

    @BindView(R.id.ll_tem_range_main_aty)
    LinearLayout llTemRange;

    @BindView(R.id.iv_media_main_aty)
    ImageView ivMedia;

    @BindView(R.id.iv_media_left_main_aty)
    ImageView ivMediaLeft;

    @BindView(R.id.iv_media_right_main_aty)
    ImageView ivMediaRight;

    @BindView(R.id.iv_to_media_main_aty)
    ImageView ivToMedia;

    @BindView(R.id.iv_choose_color_main_aty)
    ImageView ivChooseColor;

    @BindView(R.id.iv_c2p_small_main_aty)
    ImageView ivC2PSmall;

    @BindView(R.id.iv_flip_main_aty)
    ImageView ivFlip;

    @BindView(R.id.iv_c2p_big_main_aty)
    ImageView ivC2pBig;

    @BindView(R.id.iv_analyze_color_main_aty)
    ImageView ivAnalyze;

    @BindView(R.id.iv_temp_mode_set_main_aty)
    ImageView ivToSetting;

    @BindView(R.id.iv_icon_tem_main_aty)
    ImageView ivIvonTem;

    @BindView(R.id.iv_bot_second_bg_main_aty)
    ImageView ivBotSecondBg;

    @BindView(R.id.iv_bot_third_bg_main_aty)
    ImageView ivBotThirdBg;

    @BindView(R.id.iv_bot_fouth_bg_main_aty)
    ImageView ivBotFouthBg;

    @BindView(R.id.iv_bot_fifth_bg_main_aty)
    ImageView ivBotFifthBg;

    /**
     * Recording timer, started in startVideo and stopped when recording ends.
     */
    @BindView(R.id.cv_video_time_main_aty)
    Chronometer tvVideoTime;

    @BindView(R.id.fl_other)
    FrameLayout flOther;

    /**
     * Lower isotherm handle beside the hot bar; its top edge, measured from the bar's top, sets
     * the bottom-limit rate.
     */
    @BindView(R.id.iv_bottom_set_temp_mode_aty)
    ImageView ivBottomSet;

    /**
     * Upper isotherm handle; its bottom edge, measured from the bar's bottom, sets the top-limit
     * rate.
     */
    @BindView(R.id.iv_top_set_temp_mode_aty)
    ImageView ivTopSet;

    /**
     * Row shown only while recording (it holds the stop control); llMediaFirst is its opposite.
     */
    @BindView(R.id.ll_media_second_main_aty)
    LinearLayout llMediaSecond;

    @BindView(R.id.ll_media_first_main_aty)
    LinearLayout llMediaFirst;

    /**
     * Colour scale strip added into flOther. Its colour-picker bitmap height is the length the
     * isotherm handle positions are divided by.
     */
    private HotBar mHotBar;
    private ColorBoard mColorBoard;

    /**
     * The sensor frame is 256 wide and 384 high; 192 of those rows are taken off, so each buffer
     * holds 256 × 192 samples at two bytes each, 98,304 bytes.
     */
    private int cameraWidth = 256;
    private int cameraHeight = 384;
    private int tempHeight = 192;
    /**
     * initdata later swaps these to 192 × 256 for the rotated picture; the product is unchanged,
     * so the arrays below keep the right size.
     */
    private int imageWidth = cameraWidth;
    private int imageHeight = cameraHeight - tempHeight;
    /**
     * Raw image samples written by the camera and read by ImageThread; the photo path also saves
     * this array as is.
     */
    private byte[] image = new byte[imageWidth * imageHeight * 2];
    /**
     * Raw temperature samples from the camera, shared with ImageThread and TemperatureView.
     */
    private byte[] temperature = new byte[imageWidth * imageHeight * 2];
    /**
     * Its dataLock is held here while temperature data is read for a photo or a video frame, so
     * the readers see one consistent frame.
     */
    public SynchronizedBitmap syncimage = new SynchronizedBitmap();
    /**
     * Rendered frame, 192 × 256 after initdata. setRotate replaces it and passes the new one to
     * CameraView and ImageThread.
     */
    public Bitmap bitmap;

    /**
     * Message codes the handler acts on. The handler is given to the camera and to
     * TemperatureView, and this class itself sends RECORD_VIDEO and SHOW_TOP.
     */
    public final static int RESTART_USB = 1;
    public final static int CONNECTED = 2;
    public final static int DISCONNECTED = 3;
    public final static int SHOW_TOP = 4;
    public final static int UPDATE_TEM_RANGE = 6;
    public final static int SHOW_HIDE_LOADING = 7;
    public final static int RECORD_VIDEO = 8;

    /**
     * Palette code currently in use. startISP gives it to each new ImageThread, so a restarted
     * thread keeps the palette, and it is the last field of the photo settings record.
     */
    private int pseudocolorMode = CommonParams.PseudoColorType.PSEUDO_IRON_RED.getValue();
    IRUVC p2camera;
    ImageThread imageThread;
    /**
     * Written as one field of the photo settings record.
     */
    long tempinfo = 0;

    byte[] tau_data_H;
    byte[] tau_data_L;

    PopTransMenu popTransMenu;
    PopuImgMenu popuImgMenuTemperature;
    PopuImgMenu temperatureMode;
    ColorChooseMenu colorChooseMenu;
    CalibrateMenu calibrateMenu;
    /**
     * Set once initView has started the camera, thread and views; onStart uses it to send a
     * returning app to the cover screen.
     */
    boolean isConnect = false;

    private TextView tvYesDT, tvNoDT;
    private LinearLayout llAllDT, llMainDT;
    private PopupWindow deleteTisPW;

    private MediaPlayer cameraVoice;
    private MediaPlayer recordStart;
    private MediaPlayer recordStop;

    /**
     * Shutter gesture state: the down position, and the largest horizontal and vertical distance
     * moved since then, which tells a tap from a swipe.
     */
    private float startX, startY, moveX, moveY;
    /**
     * Time of the last photo whose main JPEG was saved; another photo within 1000 ms of it is
     * ignored.
     */
    private long lastTime_TakePhoto;
    /**
     * Shutter mode: true takes photos, false records video. A horizontal swipe over the shutter
     * area flips it.
     */
    private boolean ifPhoto = true;
    /**
     * CameraView size captured when recording starts; every frame is cropped to it.
     */
    int videoWidth = 0, videoHeight = 0;
    /**
     * Height handed to every menu's showheight call.
     */
    private int popupheight;

    /**
     * Bound to the main looper, so messages from the camera and from TemperatureView may touch
     * views here whatever thread sent them.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Normal dispatch (posted runnables, handleMessage) runs first; the switch below then
            // acts on the message code.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case RESTART_USB:
                    restartusbcamera();
                    break;

                case CONNECTED:
                    llConnectAll.setVisibility(View.GONE);
                    // p2camera was set in startUSB before the camera was registered, so it is
                    // present by the time a connection is reported; the stored measurement
                    // parameters are sent to it again.
                    p2camera.sendMeasureParams();
                    break;

                case DISCONNECTED:
                    llConnectAll.setVisibility(View.VISIBLE);
                    break;

                case SHOW_TOP:
                    // llAll ends the message visible whatever its state before.
                    llAll.setVisibility(View.GONE);
                    llAll.setVisibility(View.VISIBLE);
                    break;

                case UPDATE_TEM_RANGE:
                    tvMaxTem.setText(MyUtils.getTemperature(temperatureView.getShown_max_temperature()));
                    // The middle label is the mean of the shown extremes: with a shown maximum of
                    // 40 and minimum of 20 it reads 30.
                    tvToTem.setText(MyUtils.getTemperature((temperatureView.getShown_max_temperature() +
                            temperatureView.getShown_min_temperature()) / 2));
                    tvMinTem.setText(MyUtils.getTemperature(temperatureView.getShown_min_temperature()));
                    // Emissivity is always shown to two decimals, for example the 0.95 default
                    // gives "E:0.95".
                    tvEmissivity.setText(
                            "E:" + new DecimalFormat("0.00").format(MyMMKV.getFloatPreferences("emissivity", 0.95f)));
                    break;

                case SHOW_HIDE_LOADING:
                    llConnectAll.setVisibility(View.GONE);
                    break;

                case RECORD_VIDEO:
                    // Copies the current screen content of flConnectedAll into videoBT, which is
                    // created at recording start and reused; a null result skips this frame but
                    // the loop still continues.
                    videoBT = PixelCopyUtil.comBitmap(videoBT, flConnectedAll);
                    if (videoBT != null) {
                        // Starts as a blank frame the size of the render, so when no temperature
                        // data exists yet a blank overlay is merged.
                        Bitmap bitmapTemp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888, true);
                        synchronized (syncimage.dataLock) {
                            byte[] temperatureTemp = temperatureView.getIrtempDatas();
                            if (temperatureTemp != null) {
                                // Person mode also draws with the stored distance, ambient
                                // temperature and emissivity; otherwise only the unit setting is
                                // added.
                                if (MyMMKV.getBooleanPreferences("measurement_mode", false)) {
                                    bitmapTemp = ImageUtils.displayPerson(bitmap, temperatureTemp,
                                            cameraHeight - tempHeight, cameraWidth, CommonParams.ElectricVal, MyMMKV.getBooleanPreferences("temperature_unit", false), MyApp.distance, MyApp.envtmp, MyMMKV.getFloatPreferences("emissivity", 0.95f));
                                } else {
                                    bitmapTemp = ImageUtils.displayTemperature(bitmap, temperatureTemp,
                                            cameraHeight - tempHeight, cameraWidth, CommonParams.ElectricVal, MyMMKV.getBooleanPreferences("temperature_unit", false));
                                }
                            }
                        }

                        // Two density-independent pixels, subtracted with a further 2 px from the
                        // crop offset below.
                        int paddingBottom = DeviceUtil.dip2px(Main260Activity.this, 2);
                        videoBT = MyUtils.mergeBitmap(videoBT, bitmapTemp, bitmapTemp.getWidth(), bitmapTemp.getWidth());
                        int left = 4;
                        // Vertical offset of the camera area within the snapshot. With a 2000 px
                        // container, a 1000 px camera view and density 3: 1000 − 500 − 6 − 2 =
                        // 492.
                        int bottom = flConnectedAll.getHeight() / 2 - videoHeight / 2 - paddingBottom - 2;
                        // The crop starts 4 px in from the left and is exactly videoWidth wide.
                        int right = videoWidth + left;
                        int top = 0;
                        // Upright (1) crops straight from the offset. For 2, 3 and 4
                        // createCenterBitmap replaces videoBT with the turned picture placed at
                        // the top, so top stays 0.
                        switch (nowScreen) {
                            case 1:
                                top = bottom;
                                break;
                            case 2:
                                createCenterBitmap(bottom, left, videoHeight, videoWidth, 270);
                                break;
                            case 3:
                                createCenterBitmap(bottom, left, videoHeight, videoWidth, 180);
                                break;
                            case 4:
                                createCenterBitmap(bottom, left, videoHeight, videoWidth, 90);
                                break;
                        }

                        // The cropped frame is queued on CameraView, which CameraView's own code
                        // passes on to the video stream.
                        Bitmap imageInput = Bitmap.createBitmap(videoBT, left, top, right - left, videoHeight);
                        cameraView.addVideoBitmap(imageInput);
                    }

                    // The frame loop posts itself every 35 ms, about 28 frames a second. It keeps
                    // running until recording stops or the handler's messages are removed in onDestroy.
                    handler.sendEmptyMessageDelayed(RECORD_VIDEO, 35);
                    break;
            }
        }

        // The picture's place, cut as the upright position cuts it (top px in, left px down, bottom
        // wide and right high), is turned by degree so that the icons stand upright, and fitted,
        // centred, into that place moved to the top of a blank frame, where the caller cuts from.
        private Bitmap createCenterBitmap(int left, int top, int right, int bottom, int degree) {
            // Cuts videoWidth × videoHeight at x 4, y offset from the snapshot and turns it. For
            // 90 or 270 degrees a 1080 × 1440 area comes back as 1440 × 1080.
            Bitmap bitmapX = MyUtils.rotateBitmap(Bitmap.createBitmap(videoBT, top, left, bottom, right), degree);
            // Largest scale that keeps the turned picture inside the original area: min(1080 /
            // 1440, 1440 / 1080) = 0.75.
            float scale = Math.min(bottom / (float) bitmapX.getWidth(), right / (float) bitmapX.getHeight());
            // At 0.75 the fitted size is 1080 × 810; at 180 degrees the scale is 1 and the size is
            // unchanged.
            int fitWidth = Math.round(bitmapX.getWidth() * scale), fitHeight = Math.round(bitmapX.getHeight() * scale);
            // Horizontal centring inside the area, which starts at x 4: 4 + (1080 − 1080) / 2 = 4.
            int xLeft = top + (bottom - fitWidth) / 2;
            // Vertical centring from the top of the frame: (1440 − 810) / 2 = 315, leaving blank
            // bands above and below.
            int xTop = (right - fitHeight) / 2;
            // A new blank frame replaces videoBT, so the next snapshot gets a fresh buffer and the
            // caller's crop at top 0 sees only the fitted picture.
            videoBT = Bitmap.createBitmap(videoBT.getWidth(), videoBT.getHeight(), Bitmap.Config.ARGB_8888, true);
            // A null source rect means the whole turned bitmap is scaled into the destination
            // rect.
            new Canvas(videoBT).drawBitmap(bitmapX, null, new Rect(xLeft, xTop, xLeft + fitWidth, xTop + fitHeight), null);
            return videoBT;
        }
    };

    /**
     * Snapshot buffer for recording, sized to flConnectedAll when recording starts.
     */
    Bitmap videoBT;
    protected void onStart() {
        super.onStart();

        // Only after the camera has been started and the app reports having been in the background
        // is the cover screen opened.
        if (MyApp.getInstance().isHadBackground() && isConnect) {
            toActivity(WelcomeCoverActivity.class);
        }

        // The preferences are read again on every start, so changes made on the settings screen
        // reach the temperature view, the labels and the person-mode video overlay.
        initMediaImage();

        // These statics are what the person-mode overlay in the RECORD_VIDEO case reads.
        MyApp.distance = MyMMKV.getFloatPreferences("distance", 0.25f);
        MyApp.envtmp = MyMMKV.getFloatPreferences("environment_temp", 25f);
        // Argument order is fixed by setSetting. Ambient temperature is cast to int here, so 25.7
        // becomes 25.
        temperatureView.setSetting(
                MyMMKV.getBooleanPreferences("measurement_mode", false),
                MyMMKV.getBooleanPreferences("temperature_unit", false), MyMMKV.getBooleanPreferences("high_temperature", true),
                MyMMKV.getBooleanPreferences("low_temperature", true), MyMMKV.getBooleanPreferences("center_temperature", true),
                MyMMKV.getBooleanPreferences("temperature_alarm", false), MyMMKV.getFloatPreferences("temperature_alarm_high_temp", 35), MyMMKV.getFloatPreferences("temperature_alarm_low_temp", 0),
                MyMMKV.getFloatPreferences("distance", 0.25f), (int) MyMMKV.getFloatPreferences("environment_temp", 25f), MyMMKV.getFloatPreferences("emissivity", 0.95f));

        // The icon next to the labels is shown only in person measurement mode.
        if (MyMMKV.getBooleanPreferences("measurement_mode", false)) {
            ivIvonTem.setVisibility(View.VISIBLE);
        } else {
            ivIvonTem.setVisibility(View.GONE);
        }

        tvEmissivity.setText(
                "E:" + new DecimalFormat("0.00").format(MyMMKV.getFloatPreferences("emissivity", 0.95f)));

        // screenSwitch is created in initScreenSwitch; the null check covers a start before it
        // exists. onStop stops it again.
        if (screenSwitch != null) {
            screenSwitch.start();
        }

    }

    final void startUSB() {
        // Builds the camera only once. Height comes before width in the constructor, and the
        // shared buffers, sync object and handler are given before registerUSB so they are in
        // place when frames arrive.
        if (p2camera == null) {
            p2camera = new IRUVC(cameraHeight, cameraWidth, this, syncimage);
            p2camera.setImage(image);
            p2camera.setTemperature(temperature);
            p2camera.setRotate(true);
            // Developer and person flags come from preferences; onActivityResult sets them again
            // after the settings screen.
            p2camera.setIfDeveloper(MyMMKV.getBooleanPreferences("calibrate", false));
            p2camera.setIfPersonMode(MyMMKV.getBooleanPreferences("measurement_mode", false));
            p2camera.setHandler(handler);
            p2camera.registerUSB();
            // calibrateMenu is created in initview, so initview must run before this method.
            calibrateMenu.usbcamera = p2camera;
            calibrateMenu.temperatureView = temperatureView;
            temperatureView.usbcamera = p2camera;
        }
    }

    final void startISP() {
        // Creates a new thread each call; setRotate interrupts and joins the old one before
        // calling again.
        imageThread = new ImageThread(imageWidth, imageHeight);
        imageThread.setSyncimage(syncimage);
        imageThread.setImagesrc(image);
        imageThread.setTempSrc(temperature);
        // bitmap comes from initdata; on a rotate restart it is the newly made bitmap.
        imageThread.setBitmap(bitmap);
        imageThread.setColorChooseMenu(colorChooseMenu);
        imageThread.setRotate(true);
        imageThread.setPseudocolorMode(pseudocolorMode);
        imageThread.start();
    }

    protected void onStop() {
        // Orientation tracking stops while hidden and restarts in onStart.
        super.onStop();
        if (screenSwitch != null) {
            screenSwitch.stop();
        }

        // Leaves isotherm mode as on a fresh start: handles hidden, mode 0 in both the thread and
        // the view, the menu closed with its first entry selected.
        ivTopSet.setVisibility(View.INVISIBLE);
        ivBottomSet.setVisibility(View.INVISIBLE);
        imageThread.setTempMode(0);
        temperatureView.setTempMode(0);

        temperatureMode.dismiss(ivBotFifthBg);
        temperatureMode.myImgAdapter.setChoosePos(0);
        temperatureMode.myImgAdapter.notifyDataSetChanged();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removing all messages first ends the self-posting RECORD_VIDEO loop and any pending
        // SHOW_TOP before the objects they use are torn down.
        handler.removeCallbacksAndMessages(null);
        // A recording still running is finished so the MP4 is closed.
        if (mMP4RecordMgr != null && mMP4RecordMgr.recording) {
            mMP4RecordMgr.handleStopPusher();
        }
        if (imageThread != null) {
            imageThread.interrupt();
        }
        // USB registration is dropped before the camera is stopped.
        if (p2camera != null) {
            p2camera.unregisterUSB();
            p2camera.stop();
        }
        // Each player is released once and set to null, so the null checks before start() skip it
        // afterwards.
        if (cameraVoice != null) {
            cameraVoice.release();
            cameraVoice = null;
        }
        if (recordStart != null) {
            recordStart.release();
            recordStart = null;
        }
        if (recordStop != null) {
            recordStop.release();
            recordStop = null;
        }

    }

    final void restartusbcamera() {
        // Stops the current camera, then calls startUSB, which builds a new camera only while
        // p2camera is null.
        if (p2camera != null) p2camera.stop();
        startUSB();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApp.getInstance().isHadBackground();

        // Stays Chinese for any stored language value other than 0, 1 and 2.
        Locale locale = Locale.CHINA;
        // 语言设置
        int pos = MyMMKV.getIntPreferences("local_language");
        switch (pos) {
            case 0:
                // Value 0 follows the system: Chinese when the system language is "zh", English
                // for any other.
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    locale = Locale.CHINA;
                } else {
                    locale = Locale.ENGLISH;
                }
                break;
            case 1:
                locale = Locale.CHINA;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
        }

        //获取显示器的信息
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        //获取当前配置
        Configuration configuration = getResources().getConfiguration();
        // setLocale exists from API 17; older versions set the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // The locale is applied before super.onCreate, so resources loaded from then on use the
        // chosen language.
        getResources().updateConfiguration(configuration, metrics);

        super.onCreate(savedInstanceState);
    }


    @Override
    public int getLayoutId() {
        // Real size includes the system bars.
        WindowManager systemService = (WindowManager) getWindow().getWindowManager();
        Point point = new Point();
        systemService.getDefaultDisplay().getRealSize(point);
        // Tall screens get the main layout. A 1080 × 2340 screen gives 2.17 and uses
        // activity_main_260; a 1080 × 1920 screen gives 1.78 and uses the other. In landscape the
        // ratio is below 1.
        if ((float) point.y / point.x > 1.9f) {
            return R.layout.activity_main_260;
        } else {
            return R.layout.activity_main_260ori;
        }

    }

    @Override
    public void initView() {
        //设置动画
        Drawable drawable = ivConnectGif.getDrawable();
        ((AnimationDrawable) drawable).start();

        // Order matters. initview creates the hot bar and the menus that initdata passes to the
        // views; initdata creates the bitmap that startISP gives the thread; calibrateMenu must
        // exist before startUSB.
        initDeleteTisPW();
        initview();
        initdata();
        initLongClick();
        initFusion();
        initMedia();
        initVoice();
        initCalibrate();
        initScreenSwitch();

        // Starts the camera, the image thread and both views once per activity instance.
        if (!isConnect) {
            startUSB();
            startISP();

            temperatureView.start();
            cameraView.start();
            isConnect = true;
        }

    }

    private void initDeleteTisPW() {
        // Full-screen confirmation window for clearing every measurement mark.
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_delete_tis, null, false);
        deleteTisPW = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, true);

        deleteTisPW.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置背景透明
        // A touch outside the window closes it, as does a tap on its outer layout below.
        deleteTisPW.setOutsideTouchable(true);   //点击弹出窗体外部使得弹出窗体消失
        deleteTisPW.setTouchable(true);

        llAllDT = view.findViewById(R.id.ll_all_delete_tis_pw);
        llAllDT.setOnClickListener(
                (view1) -> {
                    deleteTisPW.dismiss();
                });

        llMainDT = view.findViewById(R.id.ll_main_delete_tis_pw);
        // The inner panel has its own no-op click handler, so a tap on it is taken by the panel
        // and not by the outer layout that closes the window.
        llMainDT.setOnClickListener((view1) -> {
        });

        tvYesDT = view.findViewById(R.id.tv_yes_delete_tis_pw);
        tvYesDT.setOnClickListener((view1) -> {
            // Confirming clears every mark in TemperatureView before the window closes.
            temperatureView.clear();
            deleteTisPW.dismiss();
        });

        tvNoDT = view.findViewById(R.id.tv_no_delete_tis_pw);
        tvNoDT.setOnClickListener((view1) -> {
            deleteTisPW.dismiss();
        });
    }

    private void initview() {
        // The hot bar starts on palette index 0, which matches the iron-red palette the thread
        // starts with.
        mHotBar = new HotBar(this);
        mColorBoard = new ColorBoard(this);
        mHotBar.setColors(mColorBoard.getColors(0), 0);

        // 60 dp wide, with its height set to the value getDeviceWidth returns, 38 dp from the top
        // and 14 dp from the left of flOther.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DeviceUtil.dip2px(this, 60), DeviceUtil.getDeviceWidth(this));
        layoutParams.topMargin = DeviceUtil.dip2px(this, 38);
        layoutParams.leftMargin = DeviceUtil.dip2px(this, 14);
        // The bar is added only when the inflated layout contains flOther.
        if (flOther != null) {
            flOther.addView(mHotBar.getRoot(), layoutParams);
        }

        // Each entry holds an icon, the palette code given to ImageThread and a label; the order
        // here is the order the menu shows.
        ArrayList<ImgBean> colorList = new ArrayList<>();
        colorList.add(new ImgBean(R.mipmap.add3, 3, getString(R.string.app_main_color_1)));
        colorList.add(new ImgBean(R.mipmap.add6, 6, getString(R.string.app_main_color_2)));
        colorList.add(new ImgBean(R.mipmap.add1, 1, getString(R.string.app_main_color_3)));
        colorList.add(new ImgBean(R.mipmap.add7, 7, getString(R.string.app_main_color_4)));
        colorList.add(new ImgBean(R.mipmap.add11, 11, getString(R.string.app_main_color_5)));
        colorList.add(new ImgBean(R.mipmap.add6, 9, getString(R.string.app_main_color_6)));
        colorList.add(new ImgBean(R.mipmap.add10, 10, getString(R.string.app_main_color_7)));

        // Maps the palette code to the matching ColorBoard index for the bar: 3→0, 6→1, 1→2, 7→3,
        // 11→4, 9→5, 10→6. An unknown code leaves the bar unchanged but still reaches the thread.
        ColorChooseMenu.OnItemOnclickListenter listenter = (pcColor) -> {
            switch (pcColor) {
                case 3:
                    mHotBar.setColors(mColorBoard.getColors(0), 0);
                    break;
                case 11:
                    mHotBar.setColors(mColorBoard.getColors(4), 4);
                    break;
                case 1:
                    mHotBar.setColors(mColorBoard.getColors(2), 2);
                    break;
                case 7:
                    mHotBar.setColors(mColorBoard.getColors(3), 3);
                    break;
                case 6:
                    mHotBar.setColors(mColorBoard.getColors(1), 1);
                    break;
                case 9:
                    mHotBar.setColors(mColorBoard.getColors(5), 5);
                    break;
                case 10:
                    mHotBar.setColors(mColorBoard.getColors(6), 6);
                    break;
            }
            imageThread.setPseudocolorMode(pcColor);
            // Kept for the next startISP and for the photo settings record.
            pseudocolorMode = pcColor;

        };
        colorChooseMenu = new ColorChooseMenu(this, colorList, listenter);

        // Tool codes: 1 line, 2 rectangle, 0 point, 3 clear; the list position and the code
        // differ.
        ArrayList<ImgBean> tList = new ArrayList<>();
        tList.add(new ImgBean(R.mipmap.ic_tool_line, 1, "线"));
        tList.add(new ImgBean(R.mipmap.ic_tool_rect, 2, "框"));
        tList.add(new ImgBean(R.mipmap.ic_tool_point, 0, "点"));
        tList.add(new ImgBean(R.mipmap.ic_tool_delete, 3, "清除"));

        ImgAdapter.OnItemOnclickListenter tListenter = (position) -> {
            int pcColor = tList.get(position).getPcColor();
            // Clear only opens the confirmation window and leaves both the highlighted tool and
            // the region mode unchanged.
            if (pcColor == 3) { //若为清除

                deleteTisPW.showAtLocation(llAll, Gravity.CENTER, 0, 0);
            } else {
                popuImgMenuTemperature.myImgAdapter.setChoosePos(position);
                popuImgMenuTemperature.myImgAdapter.notifyDataSetChanged();
                // Any other entry is highlighted and becomes TemperatureView's region mode for new
                // marks.
                temperatureView.setTemperatureRegionMode(pcColor);
            }
        };

        ImgAdapter adapter = new ImgAdapter(this, tList, tListenter, 2);
        popuImgMenuTemperature = new PopuImgMenu(this, adapter);

        // Isotherm modes 0 to 4, in list order, so position and code are equal here.
        ArrayList<ImgBean> mList = new ArrayList<>();
        mList.add(new ImgBean(R.mipmap.temp_mode_first, 0, "自动等温"));
        mList.add(new ImgBean(R.mipmap.temp_mode_second, 1, "向下等温"));
        mList.add(new ImgBean(R.mipmap.temp_mode_thrid, 2, "向上等温"));
        mList.add(new ImgBean(R.mipmap.temp_mode_fouth, 3, "区间等温"));
        mList.add(new ImgBean(R.mipmap.temp_mode_fifth, 4, "手动等温"));

        ImgAdapter.OnItemOnclickListenter tMListenter = (position) -> {
            ImgBean imgBean = mList.get(position);

            // Handles sit 40 dp plus the bar width from the left. tLayoutY is the bar's top and
            // bLayoutY its bottom: at density 3 with a 600 px bar these are 300 and 900.
            layoutX = DeviceUtil.dip2px(this, 40) + mHotBar.mColorPickerView.bitmapForColor.getWidth();
            tLayoutY = DeviceUtil.dip2px(this, 100);
            bLayoutY = DeviceUtil.dip2px(this, 100) + mHotBar.mColorPickerView.bitmapForColor.getHeight();

            // 0 hides both handles; 1 shows only the upper, 2 only the lower, 3 both. Each shown
            // case puts the upper handle's bottom at the bar top and the lower handle's top at the
            // bar bottom.
            switch (imgBean.getPcColor()) {
                case 0:
                    ivTopSet.setVisibility(View.INVISIBLE);
                    ivBottomSet.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    ivTopSet.setVisibility(View.VISIBLE);
                    ivBottomSet.setVisibility(View.INVISIBLE);

                    // The lower handle is placed even while hidden, because the upper handle's
                    // drag stops at its top edge.
                    ivBottomSet.layout(layoutX, bLayoutY,
                            layoutX + ivBottomSet.getWidth(), bLayoutY + ivBottomSet.getHeight());
                    ivTopSet.layout(layoutX, tLayoutY - ivTopSet.getHeight(),
                            layoutX + ivTopSet.getWidth(), tLayoutY);
                    break;

                case 2:
                    ivTopSet.setVisibility(View.INVISIBLE);
                    ivBottomSet.setVisibility(View.VISIBLE);

                    // The upper handle is placed while hidden for the same reason: the lower
                    // handle's drag stops at its bottom edge.
                    ivTopSet.layout(layoutX, tLayoutY - ivTopSet.getHeight(),
                            layoutX + ivTopSet.getWidth(), tLayoutY);
                    ivBottomSet.layout(layoutX, bLayoutY,
                            layoutX + ivBottomSet.getWidth(), bLayoutY + ivBottomSet.getHeight());
                    break;

                case 3:
                    ivTopSet.setVisibility(View.VISIBLE);
                    ivBottomSet.setVisibility(View.VISIBLE);

                    ivTopSet.layout(layoutX, tLayoutY - ivTopSet.getHeight(),
                            layoutX + ivTopSet.getWidth(), tLayoutY);
                    ivBottomSet.layout(layoutX, bLayoutY,
                            layoutX + ivBottomSet.getWidth(), bLayoutY + ivBottomSet.getHeight());
                    break;

                case 4:
                    ivTopSet.setVisibility(View.VISIBLE);
                    ivBottomSet.setVisibility(View.VISIBLE);

                    // Mode 4 moves both handles inward by a third of the bar. With a 600 px bar
                    // from 300 to 900, the upper bottom goes to 500 and the lower top to 700.
                    ivTopSet.layout(layoutX, tLayoutY - ivTopSet.getHeight() +
                                    mHotBar.mColorPickerView.bitmapForColor.getHeight() / 3,
                            layoutX + ivTopSet.getWidth(), tLayoutY +
                                    mHotBar.mColorPickerView.bitmapForColor.getHeight() / 3);
                    ivBottomSet.layout(layoutX, bLayoutY - mHotBar.mColorPickerView.bitmapForColor.getHeight() / 3,
                            layoutX + ivBottomSet.getWidth(), bLayoutY + ivBottomSet.getHeight() -
                                    mHotBar.mColorPickerView.bitmapForColor.getHeight() / 3);
                    break;
            }
            // The thread and the view receive the same mode code so the image and the readings
            // agree.
            imageThread.setTempMode(imgBean.getPcColor());
            temperatureView.setTempMode(imgBean.getPcColor());

            // Any mode other than 0 forces the upright layout; the orientation listener ignores
            // changes while the mode is not 0, so it stays upright.
            if (imgBean.getPcColor() != 0) {
                switchIcon(1);
            }

            temperatureMode.myImgAdapter.setChoosePos(position);
            temperatureMode.myImgAdapter.notifyDataSetChanged();
        };

        ImgAdapter adapter1 = new ImgAdapter(this, mList, tMListenter, 0);
        temperatureMode = new PopuImgMenu(this, adapter1);

        ivTopSet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Y is relative to the handle. The handle moves with the finger, so each offset
                // from the down point is the distance still to cover.
                final int action = event.getAction();
                final int Y = (int) event.getY();
                switch (action&MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        topTempY = Y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int offset = Y - topTempY;
                        // The upper handle cannot pass the lower handle's top edge, and its bottom
                        // edge cannot rise above the bar top. With tLayoutY 300 and a 60 px
                        // handle, its top stays at 240 or lower on screen.
                        if (v.getBottom() + offset >= ivBottomSet.getTop()) {
                            v.layout(v.getLeft(), ivBottomSet.getTop() - v.getHeight(), v.getRight(),
                                    ivBottomSet.getTop());
                        } else if (v.getTop() + offset <= tLayoutY - v.getHeight()) {
                            v.layout(v.getLeft(), tLayoutY - v.getHeight(), v.getRight(), tLayoutY);

                        } else {
                            v.layout(v.getLeft(), v.getTop() + offset, v.getRight(),
                                    v.getBottom() + offset);
                        }
                        break;
                }
                // Every touch is consumed, so the handle alone receives the whole gesture.
                return true;
            }
        });

        ivTopSet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires after every layout, including the manual ones above. Rate is the distance
                // from the bar bottom over the bar height: with bLayoutY 900 and a 600 px bar, a
                // handle bottom at 300 gives 1.0 and at 500 gives 0.667.
                float rate = (float) (bLayoutY - v.getBottom()) / (float) (mHotBar.mColorPickerView.bitmapForColor.getHeight());
                imageThread.setTopTempRate(rate);
                temperatureView.setTopRate(rate);
            }
        });

        ivBottomSet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final int Y = (int) event.getY();
                switch (action&MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        bottomTempY = Y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int offset = Y - bottomTempY;
                        // The lower handle cannot pass the upper handle's bottom edge, and its top
                        // edge cannot go below the bar bottom at bLayoutY.
                        if (v.getTop() + offset <= ivTopSet.getBottom()) {
                            v.layout(v.getLeft(), ivTopSet.getBottom(), v.getRight(),
                                    ivTopSet.getBottom() + v.getHeight());
                        } else if (v.getBottom() + offset >= bLayoutY + v.getHeight()) {
                            v.layout(v.getLeft(), bLayoutY, v.getRight(), bLayoutY + v.getHeight());
                        } else {
                            v.layout(v.getLeft(), v.getTop() + offset, v.getRight(),
                                    v.getBottom() + offset);
                        }
                        break;
                }
                return true;
            }
        });

        ivBottomSet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Rate is the distance from the bar top over the bar height: with tLayoutY 300 and
                // a 600 px bar, a top at 900 gives 1.0 and at 700 gives 0.667.
                float rate = (float) (v.getTop() - tLayoutY) / (float) (mHotBar.mColorPickerView.bitmapForColor.getHeight());
                imageThread.setBotTempRate(rate);
                temperatureView.setBotRate(rate);
            }
        });
        popTransMenu = new PopTransMenu(this, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar sets the large preview's alpha: 50 gives 0.5, 100 gives fully
                // opaque.
                cpMainBig.setAlpha((float) progress / (float) 100);
                popTransMenu.setTextProgress(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        popTransMenu.setProgress(50);

        // Created here so startUSB can hand it the camera and the view.
        calibrateMenu = new CalibrateMenu(this);
    }

    private void initdata() {
        // Swaps to the turned frame: width 384 − 192 = 192, height 256.
        imageWidth = cameraHeight - tempHeight;
        imageHeight = cameraWidth;
        bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

        cameraView.setSyncimage(syncimage);
        cameraView.setBitmap(bitmap);
        cameraView.setColorPW(colorChooseMenu);

        // TemperatureView相关的设置
        temperatureView.setImageSize(imageWidth, imageHeight);
        temperatureView.setSyncimage(syncimage);
        temperatureView.setHandler(handler);
        temperatureView.setPopTransMenu(popuImgMenuTemperature);
        temperatureView.setHotBar(mHotBar);
        temperatureView.setTemperature(temperature);
        // Marks start as points until another tool is chosen.
        temperatureView.setTemperatureRegionMode(TemperatureView.REGION_MODE_POINT);
    }

    private void initLongClick() {
        tvEmissivity.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Does nothing until the USB camera object exists.
                if (p2camera == null || p2camera.uvcCamera == null) return false;
                showLoading();
                // Asks the camera for the B_UPDATE kind of OOC/B update; the loading view stays
                // for a fixed 2000 ms, whatever the camera takes.
                p2camera.getIrcmd().updateOOCOrB(CommonParams.UpdateOOCOrBType.B_UPDATE);

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 2000);

                return false;
            }
        });

    }

    /**
     * Margin in pixels used to decide whether a dragged preview has left the screen.
     */
    private int outSize = 100;
    /**
     * Drag anchors for the isotherm handles and the handles' fixed left position and bar limits,
     * set when an isotherm mode is chosen.
     */
    int topTempY = 0, bottomTempY = 0, layoutX = 0, tLayoutY = 0, bLayoutY = 0;

    private void initFusion() {
        cpMainBig.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Edges are read before any layout below; the ACTION_UP test uses these values.
                int left = view.getLeft();
                int right = view.getRight();
                int top = view.getTop();
                int bottom = view.getBottom();

                final int X = (int) event.getX();
                final int Y = (int) event.getY();
                // Dragging works only while the large preview runs and the transparency menu
                // allows moving.
                if (cpMainBig.ifStart && popTransMenu.canMove) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = X;
                            lastY = Y;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // X and Y are relative to the view, which moves with the finger, so
                            // each offset is the distance still to cover.
                            int offset1 = X - lastX;
                            int offset2 = Y - lastY;

                            view.layout(
                                    left + offset1,
                                    top + offset2,
                                    right + offset1,
                                    bottom + offset2);
                            break;

                        case MotionEvent.ACTION_UP:
                            // If less than 100 px would remain in view, the preview snaps back to
                            // the origin: with a 1500 px high view a top of 1450 is past 1400, so
                            // it resets.
                            if (top > view.getHeight() - outSize ||
                                    bottom < outSize ||
                                    left > view.getWidth() - outSize ||
                                    right < outSize) {
                                view.layout(0, 0, view.getWidth(), view.getHeight());
                            }

                            break;
                    }
                }

                // Touches are consumed only while the preview runs; otherwise they pass to the
                // views beneath.
                return cpMainBig.ifStart;
            }
        });

    }

    private void initMedia() {
        llMedia.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A new gesture records where it began and resets the largest movement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = event.getX();
                    startY = event.getY();
                    moveX = 0;
                    moveY = 0;
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = Math.abs(startX - event.getX());
                    float y = Math.abs(startY - event.getY());
                    moveX = Math.max(x, moveX);
                    moveY = Math.max(y, moveY);
                    // A leftward swipe of more than 100 px selects photo mode and a rightward one
                    // video mode; anything shorter leaves the mode as it was.
                    if (startX - event.getX() > 100) {
                        ifPhoto = true;
                        ivMediaLeft.setImageDrawable(getDrawable(R.mipmap.ic_tab_checked));
                        ivMediaRight.setImageDrawable(getDrawable(R.mipmap.ic_tab_unchecked));
                        ivMedia.setImageDrawable(getDrawable(R.mipmap.ic_btn_photo));
                    } else if (startX - event.getX() < -100) {
                        ifPhoto = false;
                        ivMediaLeft.setImageDrawable(getDrawable(R.mipmap.ic_tab_unchecked));
                        ivMediaRight.setImageDrawable(getDrawable(R.mipmap.ic_tab_checked));
                        ivMedia.setImageDrawable(getDrawable(R.mipmap.ic_btn_video_start));
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Counts as a tap only if the finger never moved more than 10 px on either
                    // axis, and only while TemperatureView runs and the camera is started.
                    if (moveX <= 10 && moveY <= 10 && temperatureView.runflag && p2camera.isStart()) {//判断是否是点击事件
                        PermissionX.init(Main260Activity.this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, @NotNull List<String> grantedList, @NotNull List<String> deniedList) {
                                if (allGranted) {
                                    if (ifPhoto) {
                                        // Photos closer than 1000 ms to the last saved one are
                                        // dropped without a message.
                                        if (System.currentTimeMillis() - lastTime_TakePhoto >= 1000) {
                                            // The whole save runs inside the lock, so anything
                                            // else synchronizing on dataLock waits until every
                                            // file below is written.
                                            synchronized (syncimage.dataLock) {
                                                Bitmap bm = temperatureView.getRegionAndValueBitmap();
                                                byte[] irtempDatas = temperatureView.getIrtempDatas();
                                                // The live image array itself, not a copy; holding
                                                // the lock is what keeps it from changing during the
                                                // write.
                                                byte[] tempDatas = image;
                                                try {
                                                    if (cameraVoice != null && !cameraVoice.isPlaying()) {
                                                        cameraVoice.start();
                                                    }
                                                        // One timestamp, to the second, names every file of
                                                        // this photo, so the files in the different folders
                                                        // belong together. With the 1000 ms throttle, two
                                                        // saved photos never share a second.
                                                        String saveTime = MyUtils.getDateToString(System.currentTimeMillis(), "yyyyMMddHHmmss");

                                                        FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH);
                                                        String imgPath = FileUtil.MYSAVE_FILE_PATH + "IMG" + saveTime + ".jpg";
                                                        File desFile = new File(imgPath);

                                                        // The render is scaled to the overlay's size so the
                                                        // marks line up when merged.
                                                        Bitmap biTemp = Bitmap.createScaledBitmap(bitmap,
                                                                bm.getWidth(), bm.getHeight(), true);
                                                        // Only this merged JPEG decides success: the toast,
                                                        // the throttle time and the thumbnail refresh depend
                                                        // on flag alone.
                                                        boolean flag = BitmapUtil.saveBitmapAsJPEG(MyUtils.mergeBitmap(biTemp, bm, 0, 0), desFile);

                                                        FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH_ORI);
                                                        String imgPathLoop = FileUtil.MYSAVE_FILE_PATH_ORI + "IMG" + saveTime + ".jpg";
                                                        File desFileLoop = new File(imgPathLoop);
                                                        // The render without marks, saved under the same
                                                        // name.
                                                        BitmapUtil.saveBitmapAsJPEG(biTemp, desFileLoop);

                                                        // The large preview's picture is saved if it runs,
                                                        // else the small one's; with neither running no
                                                        // fusion file is written.
                                                        if (cpMainBig.ifStart) { // save fusion or visible picture
                                                            FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH_FUSION);
                                                            String imgPathLoop2 = FileUtil.MYSAVE_FILE_PATH_FUSION + "IMG" + saveTime + ".jpg";
                                                            File desFileLoop2 = new File(imgPathLoop2);
                                                            BitmapUtil.saveBitmapAsJPEG(cpMainBig.getBitmap(), desFileLoop2);
                                                        } else if (cpMainSmall.ifStart) {
                                                            FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH_FUSION);
                                                            String imgPathLoop2 = FileUtil.MYSAVE_FILE_PATH_FUSION + "IMG" + saveTime + ".jpg";
                                                            File desFileLoop2 = new File(imgPathLoop2);
                                                            BitmapUtil.saveBitmapAsJPEG(cpMainSmall.getBitmap(), desFileLoop2);
                                                        }

                                                        FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH_TEMP);
                                                        // Raw temperature bytes of the frame, written as
                                                        // they are.
                                                        String tempPathLoop = FileUtil.MYSAVE_FILE_PATH_TEMP + "IMG" + saveTime + ".jpg.txt";
                                                        FileOutputStream fose = null;
                                                        File fos = new File(tempPathLoop);
                                                        try {
                                                            fose = new FileOutputStream(fos);
                                                            fose.write(irtempDatas);
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }finally {
                                                            if (fose != null) {
                                                                try {
                                                                    fose.close();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH_IMAGE_BYTE);
                                                        // Raw image bytes from the camera buffer, written as
                                                        // they are.
                                                        String tempPathLoop2 = FileUtil.MYSAVE_FILE_PATH_IMAGE_BYTE + "IMG" + saveTime + ".jpg.txt";
                                                        FileOutputStream fose2 = null;
                                                        File fos2 = new File(tempPathLoop2);
                                                        try {
                                                            fose2 = new FileOutputStream(fos2);
                                                            fose2.write(tempDatas);
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }finally {
                                                            if (fose2 != null) {
                                                                try {
                                                                    fose2.close();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH_SETTING);
                                                        String settingPathLoop = FileUtil.MYSAVE_FILE_PATH_SETTING + "IMG" + saveTime + ".jpg.txt";
                                                        FileOutputStream fose3 = null;
                                                        File fos3 = new File(settingPathLoop);
                                                        try {
                                                            fose3 = new FileOutputStream(fos3);

                                                            int[] gainSel = new int[1];
                                                            // Reads the camera's gain selection; a value of 1 is
                                                            // recorded as true.
                                                            p2camera.getIrcmd().getPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_GAIN_SEL, gainSel);
                                                            boolean gainMode = gainSel[0] == 1;

                                                            // Eighteen fields joined by "/" in a fixed order,
                                                            // which is the format itself. With default
                                                            // preferences it begins
                                                            // "false/false/true/true/true/false/35.0/0.0/". The
                                                            // fusion field is 1 for the large preview, 2 for the
                                                            // small one and 0 for none.
                                                            String isPerson = MyMMKV.getBooleanPreferences("measurement_mode", false)
                                                                    + "/" + MyMMKV.getBooleanPreferences("temperature_unit", false)
                                                                    + "/" + MyMMKV.getBooleanPreferences("high_temperature", true)
                                                                    + "/" + MyMMKV.getBooleanPreferences("low_temperature", true)
                                                                    + "/" + MyMMKV.getBooleanPreferences("center_temperature", true)
                                                                    + "/" + MyMMKV.getBooleanPreferences("temperature_alarm", false)
                                                                    + "/" + MyMMKV.getFloatPreferences("temperature_alarm_high_temp", 35)
                                                                    + "/" + MyMMKV.getFloatPreferences("temperature_alarm_low_temp", 0)
                                                                    + "/" + mHotBar.chooseCount
                                                                    + "/" + MyMMKV.getFloatPreferences("distance", 0.25f)
                                                                    + "/" + (int) MyMMKV.getFloatPreferences("environment_temp", 25f)
                                                                    + "/" + gainMode
                                                                    + "/" + nowScreen
                                                                    + "/" + MyMMKV.getFloatPreferences("emissivity", 0.95f)
                                                                    + "/" + tempinfo
                                                                    + "/" + popTransMenu.getProgress()
                                                                    + "/" + (cpMainBig.ifStart ? 1 : (cpMainSmall.ifStart ? 2 : 0))
                                                                    + "/" + pseudocolorMode;

                                                            // Written as UTF-8 bytes with no line ending.
                                                            fose3.write(isPerson.getBytes("UTF-8"));
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            if (fose3 != null){
                                                                try {
                                                                    fose3.close();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        FileUtil.createDir(FileUtil.MYSAVE_FILE_PATH_MARK);
                                                        String markPathLoop = FileUtil.MYSAVE_FILE_PATH_MARK + "IMG" + saveTime + ".jpg.txt";
                                                        FileOutputStream fose4 = null;
                                                        File fos4 = new File(markPathLoop);
                                                        try {
                                                            fose4 = new FileOutputStream(fos4);
                                                            // Marks as a JSON array: type 1 point with
                                                            // pointX/pointY, type 2 line with pointStart and
                                                            // pointEnd, type 3 rect with left, top, right and
                                                            // bottom. One point gives
                                                            // [{"type":1,"point":{"pointX":10,"pointY":20}}].
                                                            JSONArray jsonArray = new JSONArray();
                                                            JSONObject jsonObject;
                                                            for(int i = 0; i < temperatureView.points.size(); i++){
                                                                Point point = temperatureView.points.get(i);
                                                                jsonObject = new JSONObject();
                                                                jsonObject.put("type", 1);
                                                                JSONObject pointObject = new JSONObject();
                                                                pointObject.put("pointX", point.x);
                                                                pointObject.put("pointY", point.y);
                                                                jsonObject.put("point", pointObject);
                                                                jsonArray.put(jsonObject);
                                                            }
                                                            for(int i = 0; i < temperatureView.lines.size(); i++){
                                                                Line line = temperatureView.lines.get(i);
                                                                jsonObject = new JSONObject();
                                                                jsonObject.put("type", 2);
                                                                JSONObject pointObject = new JSONObject();
                                                                pointObject.put("pointX", line.start.x);
                                                                pointObject.put("pointY", line.start.y);
                                                                jsonObject.put("pointStart", pointObject);
                                                                JSONObject pointObject2 = new JSONObject();
                                                                pointObject2.put("pointX", line.end.x);
                                                                pointObject2.put("pointY", line.end.y);
                                                                jsonObject.put("pointEnd", pointObject2);
                                                                jsonArray.put(jsonObject);
                                                            }

                                                            for(int i = 0; i < temperatureView.rectangles.size(); i++){
                                                                Rect rect = temperatureView.rectangles.get(i);
                                                                jsonObject = new JSONObject();
                                                                jsonObject.put("type", 3);
                                                                JSONObject pointObject = new JSONObject();
                                                                pointObject.put("left", rect.left);
                                                                pointObject.put("top", rect.top);
                                                                pointObject.put("right", rect.right);
                                                                pointObject.put("bottom", rect.bottom);
                                                                jsonObject.put("rect", pointObject);
                                                                jsonArray.put(jsonObject);
                                                            }
                                                            // A JSONException from put is not caught by the
                                                            // IOException handler. The stream is still closed by
                                                            // finally, and the outer catch then skips the
                                                            // success step.
                                                            fose4.write(jsonArray.toString().getBytes("UTF-8"));
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            if (fose4 != null){
                                                                try {
                                                                    fose4.close();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        // A failed main JPEG gives no message and does not
                                                        // start the 1000 ms throttle.
                                                        if (flag) {
                                                            lastTime_TakePhoto = System.currentTimeMillis();
                                                            showToast(R.string.app_main_text2);
                                                            initMediaImage();
                                                        }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } else {
                                        // In video mode a tap only starts recording; the stop
                                        // control calls stopVideo.
                                        startVideo();
                                    }
                                } else {
                                    showToast(R.string.app_main_text3);
                                }
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    private void initMediaImage() {
        // Runs on each start, after each photo and after each recording, and asks for write
        // permission each time; the result arrives in the callback.
        PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NotNull List<String> grantedList, @NotNull List<String> deniedList) {
                if (allGranted) {
                    try {
                        String filePath = FileUtil.MYSAVE_FILE_PATH;
                        File file = new File(filePath);
                        // The thumbnail comes from the most recently modified entry of the capture
                        // folder. An empty or unreadable folder shows the default background.
                        File[] childFiles = file.listFiles();
                        if (childFiles != null && childFiles.length > 0) {
                            File newest = childFiles[0];
                            for (File child : childFiles) {
                                if (child.lastModified() > newest.lastModified()) newest = child;
                            }
                            // 100 × 100 with both caches skipped, so the thumbnail is read from
                            // the file's current content.
                            RequestOptions options = new RequestOptions();
                            options.override(100, 100);
                            options.diskCacheStrategy(DiskCacheStrategy.NONE);//不使用磁盘缓存
                            options.skipMemoryCache(true);//不使用内存缓存
                            Glide.with(ivToMedia)
                                    .load(newest.getPath())
                                    .thumbnail(0.1f)
                                    .apply(options)
                                    .into(ivToMedia);
                        } else {
                            ivToMedia.setImageDrawable(getDrawable(R.drawable.r5_bg_gd));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * A new recorder is made for every recording; its recording flag is checked before stopping,
     * before opening settings and in onDestroy.
     */
    MP4RecordMgr mMP4RecordMgr;
    private String videoPath = "";
    private long startVideoTime = 0;

    private void startVideo() {
        // Recording needs both write and audio permission; if either is refused nothing happens.
        PermissionX.init(Main260Activity.this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    long backSize = FileUtil.getAvailableExternalMemoryMBSize();
                    // Needs more than 200 MB free, otherwise only a message is shown.
                    if (backSize > 200) {
                        startVideoTime = System.currentTimeMillis();
                        mMP4RecordMgr = new MP4RecordMgr(cameraView.getWidth(), cameraView.getHeight());
                        String filePath = FileUtil.MYSAVE_FILE_PATH;
                        FileUtil.createDir(filePath);
                        // The name is "MOV" plus the same 14-digit timestamp form as photos, in
                        // the capture folder the thumbnail reads.
                        videoPath = filePath + "MOV" + MyUtils.getDateToString(System.currentTimeMillis(), "yyyyMMddHHmmss");

                        mMP4RecordMgr.handleStartPusher(videoPath);
                        showToast(R.string.aty_start_video_main);
                        llMediaSecond.setVisibility(View.VISIBLE);
                        llMediaFirst.setVisibility(View.GONE);
                        // 开始计时，先重置tvVideoTime
                        tvVideoTime.setBase(SystemClock.elapsedRealtime());
                        int hour = (int) ((SystemClock.elapsedRealtime() - tvVideoTime.getBase()) / 1000 / 60);
                        tvVideoTime.setFormat("0" + String.valueOf(hour) + ":%s");
                        tvVideoTime.start();

                        if (recordStart != null && !recordStart.isPlaying()) {
                            recordStart.start();
                        }

                        // The frame loop runs only on API 26 and later; below that the recorder is
                        // started but this class adds no frames to it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            videoBT = Bitmap.createBitmap(flConnectedAll.getWidth(), flConnectedAll.getHeight(),
                                    Bitmap.Config.ARGB_8888, true);
                            videoWidth = cameraView.getWidth();
                            videoHeight = cameraView.getHeight();
                            // The first frame is built at once; each frame then schedules the next
                            // 35 ms later.
                            handler.sendEmptyMessage(RECORD_VIDEO);
                        }
                    } else {
                        showToast(R.string.aty_text16_main);
                    }
                }
            }
        });

    }

    final void stopVideoNow() {
        // Stops at once with no minimum length, unlike stopVideo.
        if (mMP4RecordMgr == null)
            return;
        if (mMP4RecordMgr.recording) {
            // Frames are stopped before the recorder, so no frame is added after it has stopped.
            handler.removeMessages(RECORD_VIDEO);
            mMP4RecordMgr.handleStopPusher();

            if (recordStop != null && !recordStop.isPlaying()) {
                recordStop.start();
            }

            showToast(R.string.aty_stop_video_main);
            initMediaImage();
            llMediaSecond.setVisibility(View.GONE);
            llMediaFirst.setVisibility(View.VISIBLE);
            tvVideoTime.stop();
        }
    }

    private void stopVideo() {
        if (mMP4RecordMgr == null)
            return;
        // Recordings shorter than 3000 ms are not stopped; a message is shown and recording goes
        // on.
        if (mMP4RecordMgr.recording && System.currentTimeMillis() - startVideoTime > 1000 * 3) {
            handler.removeMessages(RECORD_VIDEO);
            mMP4RecordMgr.handleStopPusher();

            if (recordStop != null && !recordStop.isPlaying()) {
                recordStop.start();
            }

            showToast(R.string.aty_stop_video_main);
            initMediaImage();
            llMediaSecond.setVisibility(View.GONE);
            llMediaFirst.setVisibility(View.VISIBLE);
            tvVideoTime.stop();
        } else {
            showToast(R.string.aty_text31_last);
        }
    }

    private void initVoice() {
        // MediaPlayer.create returns null when it fails, which is why every start and release is
        // null-checked.
        cameraVoice = MediaPlayer.create(this, R.raw.camera_voice);
        recordStart = MediaPlayer.create(this, R.raw.record_start);
        recordStop = MediaPlayer.create(this, R.raw.record_stop);
    }

    private void initCalibrate() {
        ivToSettingTop.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only with the calibrate preference on and the camera started does a long press
                // show or hide the calibration menu.
                if (MyMMKV.getBooleanPreferences("calibrate", false) && p2camera.isStart()) {
                    if (calibrateMenu.ifShow) {
                        calibrateMenu.dismiss();
                    } else {
                        calibrateMenu.myShow(llAll);
                    }
                }
                // Returning true consumes the long press, so the normal click on the same icon
                // does not open settings afterwards.
                return true;
            }
        });
    }

    private ScreenSwitchUtils screenSwitch;

    private void initScreenSwitch() {
        screenSwitch = ScreenSwitchUtils.init(getApplicationContext());
        screenSwitch.setmOrientationListener(new ScreenSwitchUtils.OrientationListener() {

            @Override
            public void onOrientationChanged(int orientation) {
                // Orientation is followed only with isotherm mode 0, since the handles and rates
                // assume the upright layout.
                if (imageThread.tempMode == 0) {
                    // A negative angle (orientation not known) is ignored.
                    if (orientation < 0) {
                        return;
                    }
                    int nowScreenTemp = nowScreen;
                    // Bands of ±15° around the sensor angle: 0 gives 1, 90 gives 4, 180 gives 3,
                    // 270 gives 2. An angle between bands, such as 50, keeps the current value.
                    if (orientation <= 15 || orientation >= 345) {
                        nowScreenTemp = 1;
                    } else {
                        if (75 <= orientation && orientation <= 105) {
                            nowScreenTemp = 4;
                        } else if (165 <= orientation && orientation <= 195) {
                            nowScreenTemp = 3;
                        } else if (255 <= orientation && orientation <= 285) {
                            nowScreenTemp = 2;
                        }
                    }
                    switchIcon(nowScreenTemp);
                }
            }
        });
    }

    /**
     * Current orientation, 1 to 4, starting upright; it selects the video crop path and is a field
     * of the photo settings record.
     */
    private int nowScreen = 1;

    private void switchIcon(int nowScreenTemp) {
        // Nothing is redone when the orientation has not changed.
        if (nowScreenTemp == nowScreen) return;
        nowScreen = nowScreenTemp;
        // Icons turn by (n − 1) × 90 degrees: 2 gives 90, 3 gives 180, 4 gives 270.
        ivToMedia.animate().rotation((nowScreen - 1) * 90);
        ivC2PSmall.animate().rotation((nowScreen - 1) * 90);
        ivFlip.animate().rotation((nowScreen - 1) * 90);
        ivC2pBig.animate().rotation((nowScreen - 1) * 90);
        ivAnalyze.animate().rotation((nowScreen - 1) * 90);
        ivChooseColor.animate().rotation((nowScreen - 1) * 90);
        ivToSetting.animate().rotation((nowScreen - 1) * 90);
        // The labels are turned only for 3, by 180 degrees; for the side positions they stay at 0.
        if (nowScreen == 3) {
            tvEmissivity.setRotation((nowScreen - 1) * 90);
            ivIvonTem.animate().rotation((nowScreen - 1) * 90);

            tvMinTem.setRotation((nowScreen - 1) * 90);
            tvToTem.setRotation((nowScreen - 1) * 90);
            tvMaxTem.setRotation((nowScreen - 1) * 90);
        } else {
            tvEmissivity.setRotation(0);
            ivIvonTem.animate().rotation(0);

            tvMinTem.setRotation(0);
            tvToTem.setRotation(0);
            tvMaxTem.setRotation(0);
        }

        // TemperatureView receives the value and uses it in its own drawing.
        temperatureView.setNowScreen(nowScreen);
    }

    /**
     * True for 2000 ms after the first back press; a second press within that window closes the
     * activity.
     */
    private boolean isFinish = false;
    boolean ifFlip = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFinish) {
                finish();
            } else {
                setBackTime();
            }
            // Returning false for back skips the default back handling, so only this logic decides
            // whether to finish.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setBackTime() {
        showToast(getString(R.string.all_exit_app));
        isFinish = true;
        // The delayed reset ends the window; a press after it starts a new one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFinish = false;
            }
        }, 2000);
    }


    @OnClick({R.id.iv_analyze_color_main_aty, R.id.iv_temp_mode_set_main_aty, R.id.iv_choose_color_main_aty,
            R.id.iv_c2p_small_main_aty, R.id.iv_c2p_big_main_aty, R.id.iv_flip_main_aty, R.id.iv_to_media_main_aty,
            R.id.iv_media_stop_main_aty, R.id.iv_to_setting_top_main_aty,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_to_setting_top_main_aty:
                // Settings cannot be opened while recording.
                if (mMP4RecordMgr != null && mMP4RecordMgr.recording) {
                    showToast(R.string.aty_recording_video_main);
                } else {
                    String version = "";
                    if (p2camera.isStart()) {
                        byte[] projectSN = new byte[4];

                        // Reads four bytes of project information from the camera.
                        p2camera.getIrcmd().getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_PROJECT_INFO, projectSN);

                        version = String.format("%02d.%02d.%02d.%02d", projectSN[1] & 0xFF, projectSN[0] & 0xFF,
                                projectSN[2] & 0xFF, projectSN[3] & 0xFF);
                    }
                    // Stored even when the camera is not started, in which case it is empty.
                    MyMMKV.putStringPreferences("device_version", version);

                    // Request code 1 is the one onActivityResult checks.
                    toActivityForResult(SettingActivity.class, 1);
                    overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
                }
                break;
            case R.id.iv_temp_mode_set_main_aty:
                if (p2camera.isStart()) {
                    // Closing the isotherm menu resets the mode to 0 in the same steps as onStop;
                    // opening it closes both previews and the other menus, with the mode unchanged
                    // until an entry is picked.
                    if (temperatureMode.isShow) {
                        ivTopSet.setVisibility(View.INVISIBLE);
                        ivBottomSet.setVisibility(View.INVISIBLE);
                        imageThread.setTempMode(0);
                        temperatureView.setTempMode(0);

                        temperatureMode.dismiss(ivBotFifthBg);
                        temperatureMode.myImgAdapter.setChoosePos(0);
                        temperatureMode.myImgAdapter.notifyDataSetChanged();

                    } else {
                        temperatureMode.showheight(llAll, popupheight, ivBotFifthBg);

                        if (cpMainBig.ifStart) {
                            cpMainBig.onPause();
                            cpMainBig.setVisibility(View.GONE);

                            popTransMenu.dismiss(ivBotSecondBg);
                            ivBotSecondBg.setVisibility(View.GONE);
                        }
                        if (cpMainSmall.ifStart) {
                            cpMainSmall.onPause();
                            cpMainSmall.setVisibility(View.GONE);
                        }
                        popuImgMenuTemperature.dismiss(ivBotThirdBg);
                        colorChooseMenu.dismiss(ivBotFouthBg);

                    }
                }

                break;
            case R.id.iv_choose_color_main_aty:
                if (p2camera.isStart()) {
                    if (colorChooseMenu.isShow) {
                        colorChooseMenu.dismiss(ivBotFouthBg);
                    } else {
                        // Opening the palette menu also resets isotherm mode, so handles and
                        // palette cannot be set at the same time.
                        colorChooseMenu.showheight(llAll, popupheight, imageThread.getPseudocolorMode(), ivBotFouthBg);

                        if (cpMainBig.ifStart) {
                            cpMainBig.onPause();
                            cpMainBig.setVisibility(View.GONE);

                            popTransMenu.dismiss(ivBotSecondBg);
                            ivBotSecondBg.setVisibility(View.GONE);
                        }
                        if (cpMainSmall.ifStart) {
                            cpMainSmall.onPause();
                            cpMainSmall.setVisibility(View.GONE);
                        }
                        popuImgMenuTemperature.dismiss(ivBotThirdBg);
                        ivTopSet.setVisibility(View.INVISIBLE);
                        ivBottomSet.setVisibility(View.INVISIBLE);
                        imageThread.setTempMode(0);
                        temperatureView.setTempMode(0);

                        temperatureMode.dismiss(ivBotFifthBg);
                        temperatureMode.myImgAdapter.setChoosePos(0);
                        temperatureMode.myImgAdapter.notifyDataSetChanged();

                    }
                }

                break;
            case R.id.iv_c2p_small_main_aty:
                if (p2camera.isStart()) {
                    PermissionX.init(this).permissions(
                            Manifest.permission.CAMERA
                    ).request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NotNull List<String> grantedList, @NotNull List<String> deniedList) {
                            if (allGranted) {
                                // Opening the small preview closes the large one first. Whether
                                // the small one is opened or closed, isotherm mode is reset
                                // afterwards.
                                if (cpMainBig.ifStart) { // close visible camera
                                    cpMainBig.onPause();
                                    cpMainBig.setVisibility(View.GONE);

                                    popTransMenu.dismiss(ivBotSecondBg);
                                    ivBotSecondBg.setVisibility(View.GONE);
                                }
                                if (cpMainSmall.ifStart) { // is open?yes
                                    cpMainSmall.onPause();
                                    cpMainSmall.setVisibility(View.GONE);
                                } else {
                                    cpMainSmall.onResume();
                                    cpMainSmall.setVisibility(View.VISIBLE);
                                    popuImgMenuTemperature.dismiss(ivBotThirdBg);
                                    colorChooseMenu.dismiss(ivBotFouthBg);
                                    ivTopSet.setVisibility(View.INVISIBLE);
                                    ivBottomSet.setVisibility(View.INVISIBLE);
                                    imageThread.setTempMode(0);
                                    temperatureView.setTempMode(0);

                                    temperatureMode.dismiss(ivBotFifthBg);
                                    temperatureMode.myImgAdapter.setChoosePos(0);
                                    temperatureMode.myImgAdapter.notifyDataSetChanged();
                                }

                                ivTopSet.setVisibility(View.INVISIBLE);
                                ivBottomSet.setVisibility(View.INVISIBLE);
                                imageThread.setTempMode(0);
                                temperatureView.setTempMode(0);

                            } else {
                                showToast(R.string.app_main_text1);
                            }
                        }
                    });
                }

                break;
            case R.id.iv_c2p_big_main_aty:
                if (p2camera.isStart()) {
                    PermissionX.init(this).permissions(
                            Manifest.permission.CAMERA
                    ).request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NotNull List<String> grantedList, @NotNull List<String> deniedList) {
                            if (allGranted) {

                                // Opening the large preview closes the small one first and reopens
                                // the transparency menu at 50 percent, matching the 0.5 alpha the
                                // seek bar gives.
                                if (cpMainSmall.ifStart) {
                                    cpMainSmall.onPause();
                                    cpMainSmall.setVisibility(View.GONE);
                                }
                                if (cpMainBig.ifStart) { // is open?yes
                                    cpMainBig.onPause();
                                    cpMainBig.setVisibility(View.GONE);

                                    popTransMenu.dismiss(ivBotSecondBg);
                                    ivBotSecondBg.setVisibility(View.GONE);
                                } else {
                                    cpMainBig.onResume();
                                    cpMainBig.setVisibility(View.VISIBLE);

                                    popTransMenu.showheight(llAll, popupheight, ivBotSecondBg);
                                    popTransMenu.setProgress(50);
                                    popTransMenu.setTextProgress(50 + "%");
                                    ivBotSecondBg.setVisibility(View.VISIBLE);

                                    popuImgMenuTemperature.dismiss(ivBotThirdBg);
                                    colorChooseMenu.dismiss(ivBotFouthBg);
                                    ivTopSet.setVisibility(View.INVISIBLE);
                                    ivBottomSet.setVisibility(View.INVISIBLE);
                                    imageThread.setTempMode(0);
                                    temperatureView.setTempMode(0);

                                    temperatureMode.dismiss(ivBotFifthBg);
                                    temperatureMode.myImgAdapter.setChoosePos(0);
                                    temperatureMode.myImgAdapter.notifyDataSetChanged();
                                }
                                ivTopSet.setVisibility(View.INVISIBLE);
                                ivBottomSet.setVisibility(View.INVISIBLE);
                                imageThread.setTempMode(0);
                                temperatureView.setTempMode(0);
                            } else {
                                showToast(R.string.app_main_text1);
                            }
                        }
                    });
                }

                break;
            case R.id.iv_flip_main_aty:
                if (p2camera.isStart()) {

                    // Toggles between no mirroring and vertical flip only, then calls
                    // switchCameraFacing on whichever preview runs, the small one first.
                    if (ifFlip) {
                        p2camera.getIrcmd().setPropImageParams(
                                CommonParams.PropImageParams.IMAGE_PROP_SEL_MIRROR_FLIP,
                                CommonParams.PropImageParamsValue.MirrorFlipType.NO_MIRROR_FLIP
                        );
                    } else {
                        p2camera.getIrcmd().setPropImageParams(
                                CommonParams.PropImageParams.IMAGE_PROP_SEL_MIRROR_FLIP,
                                CommonParams.PropImageParamsValue.MirrorFlipType.ONLY_FLIP
                        );
                    }
                    ifFlip = !ifFlip;
                    if (cpMainSmall.ifStart) {
                        cpMainSmall.switchCameraFacing();
                    } else if (cpMainBig.ifStart) {
                        cpMainBig.switchCameraFacing();
                    }

                }

                break;
            case R.id.iv_to_media_main_aty:
                // The album opens without the camera needing to be started.
                toActivity(AlbumActivity.class);
                overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);

                break;
            case R.id.iv_analyze_color_main_aty:
                if (p2camera.isStart()) {
                    // Toggles the measurement-tool menu; opening it closes the previews and the
                    // other menus and resets isotherm mode.
                    if (popuImgMenuTemperature.isShow) {
                        popuImgMenuTemperature.dismiss(ivBotThirdBg);
                    } else {
                        popuImgMenuTemperature.showheight(llAll, popupheight, ivBotThirdBg);

                        if (cpMainBig.ifStart) {
                            cpMainBig.onPause();
                            cpMainBig.setVisibility(View.GONE);

                            popTransMenu.dismiss(ivBotSecondBg);
                            ivBotSecondBg.setVisibility(View.GONE);
                        }
                        if (cpMainSmall.ifStart) {
                            cpMainSmall.onPause();
                            cpMainSmall.setVisibility(View.GONE);
                        }
                        colorChooseMenu.dismiss(ivBotFouthBg);
                        ivTopSet.setVisibility(View.INVISIBLE);
                        ivBottomSet.setVisibility(View.INVISIBLE);
                        imageThread.setTempMode(0);
                        temperatureView.setTempMode(0);
                        temperatureMode.dismiss(ivBotFifthBg);
                        temperatureMode.myImgAdapter.setChoosePos(0);
                        temperatureMode.myImgAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case R.id.iv_media_stop_main_aty:
                // Uses the 3000 ms minimum in stopVideo.
                stopVideo();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: request 1 is the settings screen opened from the top setting
        // icon, and result 1 is what it returns when preferences may have changed. The developer
        // and person-mode flags are then pushed into the running camera again, the stored
        // emissivity, distance and ambient temperature sent to it, and SHOW_TOP is sent one second
        // later.
        if (resultCode == 1 && requestCode == 1) {
            handler.sendEmptyMessageDelayed(SHOW_TOP, 1000);
            if (p2camera != null) {
                p2camera.setIfDeveloper(MyMMKV.getBooleanPreferences("calibrate", false));
                p2camera.setIfPersonMode(MyMMKV.getBooleanPreferences("measurement_mode", false));
                p2camera.sendMeasureParams();
            }
        }
    }

    public void setRotate(boolean rotate) {
        // Both the thread and the camera get the flag.
        if (imageThread != null) {
            imageThread.setRotate(rotate);
        }
        if (p2camera != null) {
            p2camera.setRotate(rotate);
        }

        // imageThread must already exist here, since this branch uses it without a null check.
        if (rotate) {
            imageThread.interrupt();
            bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            temperatureView.setImageSize(imageWidth, imageHeight);

            try {
                // Waits for the old thread to end before startISP starts a new one with the new
                // bitmap, so the two threads never overlap; an interruption of the wait is
                // ignored.
                imageThread.join();
            } catch (InterruptedException e) {
            }
            startISP();//重新启动ImageThread

        } else {
            // Without rotation the bitmap and TemperatureView use swapped dimensions and the
            // running thread is kept.
            bitmap = Bitmap.createBitmap(imageHeight, imageWidth, Bitmap.Config.ARGB_8888);
            temperatureView.setImageSize(imageHeight, imageWidth);
        }

        // Both renderers receive the new bitmap.
        cameraView.setBitmap(bitmap);
        imageThread.setBitmap(bitmap);

    }

}
