/*
 * Shows one saved photo for temperature analysis, marking, drawing and re-saving. onCreate reads
 * the file and the extra data stored with it into mBmp_ExtInf and chooses infrared or ordinary
 * mode, then builds the layered views; the bottom-bar tabs attach and detach tool panels in the
 * shared content and DragView containers. Markers added or moved on the DragView post ACTION_count
 * messages to a handler that holds the activity weakly. That handler passes the pixel statistics
 * to a five-thread pool, and the results are posted back to the data panel on the UI thread.
 * Screen and image pixels convert through ration_X and ration_Y, which showImg sets, so showImg
 * must run before any count or min/max marker placement; saving writes a DragView snapshot to the
 * same path and, for infrared photos, appends the model as JSON.
 */
package com.mitezo.uti120_mob.folder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.serenegiant.usb.common.ColorUtil;
import com.serenegiant.usb.common.FileUtil;
import com.mitezo.uti120_mob.BaseActivity;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.BmpInfo;
import com.mitezo.uti120_mob.beans.Bmp_ExtInf;
import com.mitezo.uti120_mob.beans.DataObj;
import com.mitezo.uti120_mob.beans.FileObj;
import com.mitezo.uti120_mob.beans.PixObj;
import com.mitezo.uti120_mob.common.BitmapUtil;
import com.mitezo.uti120_mob.common.ColorBoard_rgba;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.GlideCacheUtil;
import com.mitezo.uti120_mob.common.LayoutUtil;
import com.mitezo.uti120_mob.common.MathUtil;
import com.mitezo.uti120_mob.common.ToastUtil;
import com.mitezo.uti120_mob.common.UnitUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.home.AnalyseToolBar;
import com.mitezo.uti120_mob.home.ColorStyleItem;
import com.mitezo.uti120_mob.home.ColorStylePanel;
import com.mitezo.uti120_mob.home.DataPanel;
import com.mitezo.uti120_mob.home.HotBar;
import com.mitezo.uti120_mob.home.PointView;
import com.mitezo.uti120_mob.widgets.ComClickListener;
import com.mitezo.uti120_mob.widgets.ComTabItem;
import com.mitezo.uti120_mob.widgets.ComTitleBar;
import com.mitezo.uti120_mob.widgets.DragView;
import com.mitezo.uti120_mob.widgets.FocusView;
import com.mitezo.uti120_mob.widgets.MoveLayout;
import com.mitezo.uti120_mob.widgets.TouchDrawView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImgAnalyseActy extends BaseActivity {


    ///////Tuya :
    private TouchDrawView mTouchDrawView;
    /**
     * Pen colour and undo bar; it sits in the content layout only while the drawing layer is
     * attached for input.
     */
    private ColorPenBar mColorPenBar;
    ///////Dragveiw :
    DragView mDragView;
    ///////HotBar :
    private HotBar mHotBar;
    /**
     * Min, max, centre and alarm markers are created lazily by their init*View methods and
     * detached and re-added to mDragView on each temperature refresh.
     */
    private PointView mPointView_Max;
    private PointView mPointView_Min;
    private PointView mPointView_Alarm_Low;
    private PointView mPointView_Alarm_Height;
    private PointView mPointView_Center;
    ///////DataPanel :
    private DataPanel mDataPanel;
    ///////ColorStylePanel :
    private ColorStylePanel mColorStylePanel;



    /**
     * Time onCreate began; movedListener marks the photo as modified only for layout callbacks
     * more than 2000 ms after this.
     */
    private long initTime;
    //////
    private Bmp_ExtInf mBmp_ExtInf;
    //////Data:
    private FileObj fileObj;
    /**
     * Image shown as the DragView background: decoded from the file, then replaced by showImg
     * whenever a palette or fusion result is built; the rotate tab reads its pixels but never
     * replaces it.
     */
    private Bitmap bitmap;
    /**
     * Nine palette renderings of the current infrared frame, filled off the UI thread by
     * initBmpList and handed to the colour style panel.
     */
    private List<Bitmap> bmList;
    /**
     * Palette names, one per bmList entry at the same position.
     */
    private List<String> titles;
    private ComTitleBar mComTitleBar;
    //////Bottom brar:
    private BottomBar_Img_Analyse mBottomBar;
    /////实时更新：//////
    private int screenValue_M = 0;//调方向值
    /**
     * Screen pixels per image pixel horizontally, set in showImg as display width over image
     * width, e.g. 1080 / 256 = 4.21875. The counting code divides by it to map marker bounds into
     * image pixels and multiplies by it to map results back.
     */
    private double ration_X = 1;
    /**
     * Vertical counterpart; showImg derives the display height from the image aspect, so it comes
     * out equal to ration_X up to float rounding, e.g. 810 / 192 = 4.21875.
     */
    private double ration_Y = 1;
    /**
     * Set only by setMidifyed and never reset; decides whether the title bar's right button saves
     * or offers to clear old data.
     */
    private boolean isModified = false;
    /**
     * True when the file carried plat_byte data; it gates the hot bar, the data panel, the
     * analysis tools and the JSON written on save.
     */
    private boolean isTempMode = true;
    /**
     * Per-pixel values of the picture: from plat_byte or from the decoded bitmap, then replaced by
     * the current infrared frame's Y data when that frame exists.
     */
    private int[] array_gray_temp = null;
    /**
     * Floating visible-light view; onCreate creates it before setContentView so it can set its
     * image, and only the second bottom tab attaches it.
     */
    ImageView imageView_visible;
    /**
     * Shows the rotated copy of the image; it is visible only while screenValue_M is not zero.
     */
    private ImageView img_preview ;

    //线程池
    private ThreadPoolExecutor fixThreadPoolExecutor = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(20));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded first so that movedListener can tell early layout callbacks from later user
        // moves.
        initTime = System.currentTimeMillis();

        try {
            // The caller passes the file as a serializable extra named FileObj; if it is missing,
            // fileObj is null and the next line throws, which the catch turns into a toast and
            // finish.
            fileObj = (FileObj) getIntent().getSerializableExtra("FileObj");

            bitmap = BitmapUtil.getBitmapByPath(fileObj.fullPath);
            // An undecodable file ends the screen before any view is built; the return stops the
            // rest of onCreate from running on a finishing activity.
            if (bitmap == null) {
                ToastUtil.showLongMsg(mApp, "图片格式异常！(Error data)");
                finish();
                return;
            }
            // Reads the extra data stored with the image; a null result, or one without plat_byte,
            // selects ordinary-photo mode below.
            mBmp_ExtInf = BitmapUtil.getBmp_ExtInfo(fileObj.fullPath);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongMsg(mApp, e.getMessage());
            finish();
            return;
        }

        ///初始化Model：
        if (mBmp_ExtInf != null && mBmp_ExtInf.plat_byte != null) {
            //红外照片
            isTempMode = true;
            // plat_byte is converted with ColorUtil.OneArray; this value is later replaced when a
            // current infrared frame exists.
            array_gray_temp = ColorUtil.OneArray(mBmp_ExtInf.plat_byte);
            //可见光
            if (mBmp_ExtInf.bmp_vissible != null && mBmp_ExtInf.bmp_vissible.pixes_rgb != null) {
                int[] pX = mBmp_ExtInf.bmp_vissible.pixes_rgb;
                int pW = mBmp_ExtInf.bmp_vissible.width;
                int pH = mBmp_ExtInf.bmp_vissible.height;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;
                // Builds the visible-light picture from its stored pixel ints and size and only
                // sets it as the floating view's image; attach=false adds nothing to a layout,
                // which matters because setContentView has not run yet.
                Bitmap mBitmapTmp = Bitmap.createBitmap(pX, pW, pH,Bitmap.Config.RGB_565);
                initVisiblePanel(false,mBitmapTmp);
            }

        } else {
            //普通照片
            isTempMode = false;
            // An ordinary photo gets a new model built from its own pixels, so the same display,
            // marker and save code can run on it.
            mBmp_ExtInf = new Bmp_ExtInf();
            array_gray_temp = BitmapUtil.getGray(bitmap);
            // The model receives the bitmap's width and height and the grey array regrouped by
            // ColorUtil.TwoArray using the bitmap width.
            mBmp_ExtInf.setGrayData(bitmap.getWidth(),bitmap.getHeight(),ColorUtil.TwoArray(bitmap.getWidth(),array_gray_temp));
            // Fixed key values 255, 0 and 100 are set before initData; they do not come from the
            // file.
            mBmp_ExtInf.setKeyTemper(255,0,100);
            mBmp_ExtInf.initData();
        }
        // setContentView must come before initView, whose findViewById calls look up header,
        // bottom, content, drag_view and img_preview in this layout; isTempMode must already be
        // set because initView attaches the hot bar and data panel only in infrared mode.
        setContentView(R.layout.acty_img_analyse);
        // 初始化View
        initView();
        if (isTempMode && mBmp_ExtInf.bmp_infrared_cur!=null) {
            // From here on array_gray_temp holds the current infrared frame's Y data rather than
            // the plat_byte conversion.
            array_gray_temp = mBmp_ExtInf.bmp_infrared_cur.getDataY();
            //初始化bmList：
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The nine palette bitmaps are built off the UI thread; the colour style panel
                    // takes bmList and titles when its tab is opened.
                    ImgAnalyseActy.this.initBmpList();
                }
            }).start();
            //初始化Dragview：
            showImg(mBmp_ExtInf.bmp_infrared_cur);
            //初始化HotBar:
            if (mHotBar!=null) {
                // The hot bar starts with the palette stored in the file; the temperature texts
                // and min/max markers that follow use the ration values that showImg has just set.
                mHotBar.setColors_rgb888(mBmp_ExtInf.plat_color);
                //同步最高、温、那种，开关状态
                updateTempView((float) mBmp_ExtInf.MaxTemper,(float) mBmp_ExtInf.MinTemper, (float) mBmp_ExtInf.CenterTemper);
            }

            //初始化标记的 Dragview & data：
            if (mBmp_ExtInf.dataObjList != null) {
                //1、添加data集合
                for (DataObj mdata : mBmp_ExtInf.dataObjList) {
                    //这一步把DragView更新到了View上+ mainData
                    addOldObj(mdata);
                }
                // addDragView removes any pending ACTION_count message before posting its own, so
                // after the loop above only the last marker's count is still queued; this loop
                // queues one count per data-panel entry without removing, so every restored marker
                // gets counted.
                for (DataObj mdata : mDataPanel.getDataList()) {
                    //这一步把数据更新到了 DataPanel上，和countendData
                    //数据结构发生变化，重新统计数据！！！！
                    DataObj mDataObj = new DataObj();
                    // Counting runs on a copy that carries the same id, bounds, children and
                    // parent; the handler later passes this copy to mDataPanel.updateData and
                    // mDragView.updateTemp.
                    mDataObj.type = mdata.type;
                    mDataObj.id = mdata.id;
                    mDataObj.left = mdata.left;
                    mDataObj.right = mdata.right;
                    mDataObj.top = mdata.top;
                    mDataObj.bottom = mdata.bottom;
                    mDataObj.minTemp = mdata.minTemp;
                    mDataObj.maxTemp = mdata.maxTemp;
                    mDataObj.averageTemp = mdata.averageTemp;
                    mDataObj.childList = mdata.childList;
                    mDataObj.isCounting = mdata.isCounting;
                    mDataObj.childList = mdata.childList;
                    if (mdata.parentObj != null) {
                        mDataObj.parentObj = mdata.parentObj;
                    }
                    // Entries already flagged as counting are not queued again.
                    if (!mDataObj.isCounting) {
                        Message msg = new Message();
                        msg.what = ACTION_count;
                        msg.obj = mDataObj;
                        // The handler was created on the main thread, so these messages are
                        // handled there after onCreate returns; the 10 ms delay matches the one
                        // used by addDragView.
                        handler.sendMessageDelayed(msg, 10);
                    }
                }
            }
        } else {
            // Ordinary photos, and infrared files without a current frame, skip palette building;
            // showImg(null) keeps the decoded bitmap and only sets the ratios and the background.
            showImg(null);
        }
        updateTheme();
    }

    /**
     * 切换横竖屏
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The theme is refreshed and the screen is then finished; unsaved edits are not
            // written on this path.
            updateTheme();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the current infrared frame through palettes 0 to 8 into nine bitmaps and fills nine
     * matching titles; it runs on the thread started in onCreate, so the lists are filled from
     * that thread.
     */
    private void initBmpList() {
        //初始化Data：bmList titles
        if (bmList == null || titles == null) {
            // The lists are created only when missing, so a second call would append another nine
            // bitmaps to bmList.
            bmList = new ArrayList<>();
            titles = new ArrayList<>();
        }
        // Without a current infrared frame both lists stay empty, and the colour style panel
        // receives empty lists.
        if (mBmp_ExtInf.bmp_infrared_cur == null || mBmp_ExtInf.bmp_infrared_cur.getDataY() == null) {
            return;
        }

        int[] g = mBmp_ExtInf.bmp_infrared_cur.getDataY();
        int mW = mBmp_ExtInf.bmp_infrared_cur.width;
        int mH = mBmp_ExtInf.bmp_infrared_cur.height;

        for (int k = 0; k < 9; k++) {
            // The palette for step k comes from ColorBoard_rgba.getColors_rgb888(k), so bmList
            // index k is the frame drawn with palette k.
            Bitmap mBitmap = BitmapUtil.convertGrayToBitmap_RGB888(mW,mH,g, ColorBoard_rgba.getColors_rgb888(k));
            bmList.add(mBitmap);
        }

        // titles is replaced rather than appended to, and it ends with exactly nine names, one per
        // bitmap index.
        titles = new ArrayList<String>(9);
        titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_whiteHot));
        titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_rongyan));
        titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_ironRed));
        titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_redHot));
        titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_Medical));
        titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_NorthPole));
        titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_rainBow_1));
        titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_rainBow_2));
        titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_blackHot));

    }

    /**
     * Re-creates the view for one saved marker and registers it through addDragView. The
     * children's parentObj is set back to this object first, because saveData clears those links
     * before writing JSON and the count code reads parentObj on line-segment children (type 6).
     */
    private void addOldObj(DataObj mdata){
        if (mdata==null)return;

        if (mdata.childList!=null) {
            for (DataObj child : mdata.childList) {
                child.parentObj = mdata;
            }
        }
        // 1 点 2 线 3 矩形 4 椭圆
        if (mdata.type == 1) {
            // Each known type gets a FocusView with its own outline drawable; a type other than 1
            // to 4 gets no view and no data-panel entry.
            FocusView childView = new FocusView(ImgAnalyseActy.this);
            childView.setBackground(getDrawable(R.drawable.shap_obj_point));
            addDragView(childView, mdata);
        } else if (mdata.type == 2) {
            FocusView childView = new FocusView(ImgAnalyseActy.this);
            childView.setBackground(getDrawable(R.drawable.shap_obj_line));
            addDragView(childView, mdata);
        } else if (mdata.type == 3) {
            FocusView childView = new FocusView(ImgAnalyseActy.this);
            childView.setBackground(getDrawable(R.drawable.shap_obj_rect));
            addDragView(childView, mdata);
        } else if (mdata.type == 4) {
            FocusView childView = new FocusView(ImgAnalyseActy.this);
            childView.setBackground(getDrawable(R.drawable.shap_obj_oval));
            addDragView(childView, mdata);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The theme is refreshed on every start, so coming back to the screen picks up theme
        // changes; it does nothing until the colour style panel exists.
        updateTheme();
    }

    private void updateTheme() {
        if (mColorStylePanel!=null) {
            mColorStylePanel.updateTheme();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        try {
            if (handler != null) {
                // Pending counts are dropped when the screen stops; counts already handed to the
                // pool still run and post their results through the data panel's view.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (handler != null) {
                // Pending count messages are cleared first; a message that still reached the
                // handler after shutdown would have its execute rejected, and that rejection is
                // caught.
                handler.removeCallbacksAndMessages(null);
            }
            // Counts already running finish; the pool's threads then end.
            fixThreadPoolExecutor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void showEditMode(boolean bo){
        // true shows the editable layers (the drawing view and the DragView with its markers) and
        // hides the rotated preview; false does the reverse. The rotate tab and both edit modes
        // drive this.
        if (bo){
            if (mTouchDrawView!=null)mTouchDrawView.setVisibility(View.VISIBLE);
            if (mDragView!=null)mDragView.setVisibility(View.VISIBLE);
            if(img_preview != null){img_preview.setVisibility(View.GONE);}
        }else{
            if (mTouchDrawView!=null)mTouchDrawView.setVisibility(View.GONE);
            if (mDragView!=null)mDragView.setVisibility(View.GONE);
            if(img_preview != null){img_preview.setVisibility(View.VISIBLE);}
        }
    }

    private void initView() {
        // Order matters here: initTuyaDrawView(false) adds the drawing view into mDragView, and
        // the hot bar and data panel are also added into mDragView, so mDragView must be looked up
        // first.
        img_preview = (ImageView) findViewById(R.id.img_preview);
        mDragView = (DragView) findViewById(R.id.drag_view);

        /////////////
        initBottomBar(true);
        initTitleBar();
        ////////////
        initTuyaDrawView(false);
        //////////
        if (isTempMode) {
            initHotBar(true);
            initDataPanel(true);
        }

        // When DragView removes a marker, the data-panel entry is deleted through an object that
        // has only its id set to focusId.
        mDragView.mDeleteMoveLayout = new MoveLayout.DeleteMoveLayout() {
            @Override
            public void onDeleteMoveLayout(int focusId) {
                if (mDataPanel!=null){
                    DataObj dataObj = new DataObj();
                    dataObj.id = focusId;
                    mDataPanel.deleteData(dataObj);
                }
            }
        };

    }

    /**
     * Bottom-bar tab listeners; initBottomBarListioner builds them before they are given to the
     * bar.
     */
    private ComTabItem.CheckListioner mCheckListioner_Route;
    private ComTabItem.CheckListioner mCheckListioner_Tab2;
    private ComTabItem.CheckListioner mCheckListioner_Analy;
    private ComTabItem.CheckListioner mCheckListioner_ColorBoard;
    private ComTabItem.CheckListioner mCheckListioner_Tuya;
    
    private void initBottomBar( boolean attach){
        // The bar is created once with its five tab listeners; later calls only detach its root
        // and re-add it to the bottom container when attach is true, so the same view is never
        // added while it still has a parent.
        if (mBottomBar==null){
            mBottomBar = new BottomBar_Img_Analyse(this);
            // Must run before setCheckListioner, otherwise the five listener fields are still null
            // when they are passed.
            initBottomBarListioner();
            mBottomBar.setCheckListioner(
                    mCheckListioner_Route,
                    mCheckListioner_Tab2,
                    mCheckListioner_Analy,
                    mCheckListioner_ColorBoard,
                    mCheckListioner_Tuya
                    );
        }
        LayoutUtil.removeView(mBottomBar.getRoot());
        if (attach){
            LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
            bottom.addView(mBottomBar.getRoot(),LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * True when the file brought saved markers or saved drawing paths; this picks the right
     * button's first label and whether that button offers to clear them.
     */
    private boolean checkHasOldData(){
        if (mBmp_ExtInf.dataObjList!=null && mBmp_ExtInf.dataObjList.size() > 0){
            return true;
        }
        if (mBmp_ExtInf.drawPathList != null && mBmp_ExtInf.drawPathList.size() >0){
            return true;
        }
        return false;
    }

    private void initTitleBar(){
        LinearLayout header = (LinearLayout) findViewById(R.id.header);
        mComTitleBar = new  ComTitleBar(this);
        header.addView(mComTitleBar.getRoot(),LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        //设置样式：

        mComTitleBar.setTitle(FileListActy.timeToData(LangHelp.getValueByKey(2, LangKey.photo_edit)));
        // The subtitle shows the file's creation date followed by its time, both taken from
        // fileObj.createTime.
        mComTitleBar.setTxt_title_sub(FileListActy.timeToData(fileObj.createTime+"")+" "+FileListActy.timeToHHmmss(fileObj.createTime));
        RelativeLayout.LayoutParams layoutParams_back = (RelativeLayout.LayoutParams) mComTitleBar.getBtn_back().getLayoutParams();
        layoutParams_back.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams_back.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams_back.rightMargin = DeviceUtil.dip2px(this,3);
        mComTitleBar.getBtn_back().setText(LangHelp.getValueByKey(2, LangKey.photo_editCancel));
        // A ColorDrawable with no colour is transparent, which removes the button's own
        // background; the right button gets the same treatment below.
        mComTitleBar.getBtn_back().setBackground(new ColorDrawable());
        // With old data and no edits yet, the right button shows the reverse label; setMidifyed
        // later switches it to the done label.
        if(checkHasOldData()){
            mComTitleBar.getBtn_right().setText(LangHelp.getValueByKey(2, LangKey.photo_editReverse));
        }else{
            mComTitleBar.getBtn_right().setText(LangHelp.getValueByKey(2, LangKey.photo_editDone));
        }
        mComTitleBar.getBtn_right().setBackground(new ColorDrawable());

        mComTitleBar.getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always finishes without calling saveData, so unsaved markers and drawing
                // are discarded.
                ImgAnalyseActy.this.finish();
            }
        });
        mComTitleBar.getBtn_right().setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Not modified: offer to clear old data if there is any, otherwise just close.
                // Modified: save, then close.
                if (!isModified){
                    //检测有没有旧数据：
                    if(checkHasOldData()){
                        AlertDialog.Builder builder = new AlertDialog.Builder(ImgAnalyseActy.this);
                        builder.setTitle(LangHelp.getValueByKey(0, LangKey.com_dialog_Title));
                        builder.setMessage(LangHelp.getValueByKey(2, LangKey.photo_dialog_reverses));
                        builder.setPositiveButton(LangHelp.getValueByKey(2, LangKey.photo_dialog_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the drawing paths and all markers counts as an edit, so
                                // the next press of this button saves the now-empty state.
                                mTouchDrawView.setSavePath(null);
                                mDragView.clearAllObj();
                                setMidifyed();
                            }
                        });
                        // Choosing no keeps everything and leaves the screen open.
                        builder.setNegativeButton(LangHelp.getValueByKey(2, LangKey.photo_dialog_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog mAlertDialog = builder.create();
                        mAlertDialog.show();
                    }else{
                        finish();
                    }
                }else{
                    //保存：
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                try{
                                    // saveData runs on a new thread; finish is posted through
                                    // mDragView so that it runs on the UI thread, and only when
                                    // saveData returned without an exception.
                                    saveData();
                                    mDragView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    });
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } finally {
                            }
                        }
                    }).start();

                }
            }
            @Override
            protected void onFastClick(View v) { }
        });
    }

    /**
     * 保存数据
     */
    final void  saveData(){

        //保存图片
        final String mFullName = fileObj.fullPath;
        // saveData is called off the UI thread, both from the title bar's save path and from
        // SaveAndExitListener.
        int index = FileListActy.getOperNum(mFullName);
        String mfileNameNoMun = FileListActy.getFileNaneNoNum(mFullName);
        String mendTag =  FileListActy.getFileTag_End(mFullName);
        String mTag = "_"+(index+1);
        String newFullName = mfileNameNoMun+mTag+"."+mendTag;
        //(1)dataObjList
        if (mBmp_ExtInf != null ) {
            //最终结果：(an ordinary photo has no data panel and keeps no markers)
            if (mDataPanel != null) mBmp_ExtInf.dataObjList = mDataPanel.getDataList();
            //去除引用
            if (mBmp_ExtInf.dataObjList != null) {
                // Each child's parentObj points back to its parent, and Gson cannot serialise such
                // a cycle; the links are cleared here and restored by addOldObj when the file is
                // opened again.
                for (DataObj mdata : mBmp_ExtInf.dataObjList) {
                    if (mdata.childList != null) {
                        for (DataObj child: mdata.childList) {
                            child.parentObj = null;
                        }
                    }
                }
            }

            // The drawing is saved twice: as paths in the model, for later editing, and as a
            // bitmap merged into the snapshot.
            Bitmap bitmap_canvas = null;
            //（2）
            if(mTouchDrawView != null){
                mBmp_ExtInf.drawPathList = mTouchDrawView.getSavePath();
                bitmap_canvas = mTouchDrawView.getBitmap();
            }
            // The saved image is a capture of DragView, so it includes the shown image and
            // whatever markers and panels have been added into it at that moment.
            Bitmap mbitmap = BitmapUtil.getBitmapFromView(mDragView);
            if(bitmap_canvas != null && mbitmap != null){
                // The images are merged only when both exist; otherwise the DragView capture alone
                // is written.
                mbitmap = BitmapUtil.mergeBitmap(mbitmap, bitmap_canvas,getWindowManager());
            }
            // JSON is appended only after the image write succeeds, and only to an infrared
            // picture: an ordinary photo's model is made from its grey levels, and with it saved
            // the photo would open as an infrared one.
            if (FileUtil.saveBitmap(mbitmap,mFullName) && isTempMode){
                //原始数据：
                //keyData+grayData+drawPathList+DataObjList
                Gson gson = new Gson();
                String json_BmpData = gson.toJson(mBmp_ExtInf);
                // The serialised model is framed by fixed start and end lines, each ending in a
                // newline, and is appended after the image data already written to the same path.
                FileUtil.AppendFile(mFullName, "=========Bmp_ExtInf_Start========\n" );
                FileUtil.AppendFile(mFullName, json_BmpData+"\n" );
                FileUtil.AppendFile(mFullName,"=========Bmp_ExtInf_End========\n");
            }
        }
        
        // This runs whether or not the write succeeded; cached images are cleared because the file
        // at fullPath may now hold new content.
        GlideCacheUtil.getInstance().clearImageAllCache(mApp);
    }

    //////////Option Layout/////
    /**
     * 色条
     */
    private void initHotBar(boolean attach){
        // Created once; each call detaches it, and attach re-adds it at the left edge of
        // mDragView, 40 dp wide and vertically centred.
        if (mHotBar == null){
            mHotBar = new HotBar(this);
        }
        LayoutUtil.removeView(mHotBar.getRoot());
        if (attach){
            RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(DeviceUtil.dip2px(ImgAnalyseActy.this,40), LinearLayout.LayoutParams.MATCH_PARENT);
            // The height given in the constructor is replaced by the device width, which is also
            // the display width used in showImg; on a 1080 px wide screen the bar is 1080 px tall.
            params.height = DeviceUtil.getDeviceWidth(the);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // This margin is in raw pixels, not converted from dp.
            params.leftMargin = 2;
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            if(mDragView != null){ mDragView.addView(mHotBar.getRoot(),params);}
        }
    }


    /////////////////////////////////////////////////////////
    //////工具栏 :////////////////////////////////////////////
    private void initColorStyleBar(boolean attach){
        if (mColorStylePanel == null){
            mColorStylePanel = new ColorStylePanel(this);
            // Choosing a palette recolours the hot bar and shows that palette's bitmap through
            // showImg, which fuses it with visible light when bmp_vissible_4ronghe is present and
            // resets ration_X and ration_Y.
            mColorStylePanel.setmCheckListioner(new ColorStylePanel.CheckListioner() {
                @Override
                public void onChecked(ColorStyleItem mColorStyleItem) {
                    if (mHotBar != null){
                        mHotBar.setColors_rgb888(mColorStyleItem.getColormap());
                    }

                    Bitmap mBitmap = mColorStyleItem.getmBitmap();
                    BmpInfo  mBmpInfo = new BmpInfo();
                    mBmpInfo.width = mBitmap.getWidth();
                    mBmpInfo.height = mBitmap.getHeight();
                    // The pixels are copied out of the palette bitmap into a BmpInfo because
                    // showImg works on int arrays with a width and height.
                    mBmpInfo.pixes_rgb = new int[mBmpInfo.width*mBmpInfo.height];
                    mBitmap.getPixels(mBmpInfo.pixes_rgb, 0, mBmpInfo.width, 0, 0, mBmpInfo.width, mBmpInfo.height);
                    showImg(mBmpInfo);

                }
            });
        }
        LayoutUtil.removeView(mColorStylePanel.getRoot());
        if (attach){
            int w = 120;
            w = DeviceUtil.dip2px(mApp,w);
            // The height keeps the image aspect for a 120 dp width; the multiply comes before the
            // integer divide, e.g. if 120 dp is 360 px, a 256x192 image gives 360 * 192 / 256 =
            // 270 px.
            int  h = w * mBmp_ExtInf.getHIGHT()/mBmp_ExtInf.getWIDTH();
            RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,h);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ViewGroup content = (ViewGroup) findViewById(R.id.content);
            content.addView(mColorStylePanel.getRoot(),params);
            // The panel receives the palette bitmaps and titles built by initBmpList, then
            // refreshes its theme.
            mColorStylePanel.updateBitmap_surface(bmList);
            mColorStylePanel.updateTitle(titles);
            mColorStylePanel.updateTheme();
        }
    }

    /////////
    private void setMidifyed(){
        // isModified is never set back to false, so from the first edit on, the right button
        // saves.
        isModified = true;
        //修改模式：
        mComTitleBar.getBtn_right().setText(LangHelp.getValueByKey(2, LangKey.photo_editDone));
    }

    /////Tuya  ////////
    private void initTuyaDrawView(boolean attach){
        if (mTouchDrawView == null){
            // The drawing view and pen bar are created once; saved paths from the file are
            // restored into the drawing view, and any stroke marks the photo as modified.
            mTouchDrawView = new TouchDrawView(this,null);
            mTouchDrawView.setSavePath(mBmp_ExtInf.drawPathList);
            mTouchDrawView.mOnDrawListioner = new TouchDrawView.OnDrawListioner() {
                @Override
                public void onModifyed(boolean isModifyed) {
                    setMidifyed();
                }
            };
        }
        if (mColorPenBar == null){
            mColorPenBar = new ColorPenBar(the);
            mColorPenBar.setClickListener_Redo(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first listener given to the pen bar undoes the last stroke; null is
                    // passed for the second.
                    if(mTouchDrawView != null){ mTouchDrawView.undo();}
                }
            }, null);
            mColorPenBar.setmColorSelectListioner( new ColorPenBar.ColorSelectListioner() {
                @Override
                public void onColorSelected(int color) {
                    if(mTouchDrawView != null){ mTouchDrawView.setPenColor(color);}
                }
            });
        }
        // Both are detached first, so switching between attached and unattached never adds a view
        // that still has a parent.
        LayoutUtil.removeView(mTouchDrawView);
        LayoutUtil.removeView(mColorPenBar.getRoot());
        if (attach){
            int winWidth = mDragView.getLayoutParams().width;
            int winHeight = mDragView.getLayoutParams().height;
            // The drawing layer spans the full width and takes the height set in mDragView's
            // layout params, over the image area at the top-left of content.
            RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,winHeight);//全屏交互层
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            // The pen bar is 50 dp tall along the bottom of content, with a 15 dp bottom margin.
            RelativeLayout.LayoutParams param = new  RelativeLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,DeviceUtil.dip2px(the,50));
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            param.bottomMargin = DeviceUtil.dip2px(the,15);

            RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
            if (content != null) {
                content.addView(mTouchDrawView,params);
                content.addView(mColorPenBar.getRoot(),param);
                // Drawing input is on only while the layer is attached to content.
                mTouchDrawView.setTouchAble(true);
            }
        }else{
            // Unattached, the drawing view goes back inside mDragView with touch off, so existing
            // strokes stay visible over the image without taking touches.
            mDragView.addView(mTouchDrawView);
            mTouchDrawView.setTouchAble(false);
        }
    }
    //////DataPanel：
    private void initDataPanel(boolean attach){
        // The panel is created once with an empty list, and markers enter it through addDragView;
        // when attached it sits at the bottom-right of mDragView, 80 dp wide, with 5 px margins.
        ArrayList<DataObj> mDataList = new ArrayList<>();
        if (mDataPanel == null){
            mDataPanel= new DataPanel(this);
            mDataPanel.setDataList(mDataList);
        }
        LayoutUtil.removeView(mDataPanel.getRoot());
        if (attach) {
            RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(DeviceUtil.dip2px(ImgAnalyseActy.this,80), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = 5;
            params.bottomMargin = 5;
            if (mDragView != null){
                mDragView.addView(mDataPanel.getRoot(),params);
            }
        }
    }

    /////////////////////////////////////////////////////////
    //点击事件 :////////////////////////////////////////////
    private ComTabItem.CheckListioner mToolCheckListioner_1;
    /**
     * Analysis toolbar buttons, built by initAnalyseToolBarListioner before they are given to the
     * toolbar.
     */
    private ComTabItem.CheckListioner mToolCheckListioner_2;
    private ComTabItem.CheckListioner mToolCheckListioner_3;
    private ComTabItem.CheckListioner mToolCheckListioner_4;
    private ComTabItem.CheckListioner mToolCheckListioner_5;
    private ComTabItem.CheckListioner mToolCheckListioner_6;

    private void setEditMode_Anylyse(){
        // Resetting screenValue_M to 0 drops any rotated preview, so the next rotate tap starts
        // again at one quarter turn; the drawing view then goes back inside mDragView without
        // touch.
        screenValue_M =0;
        //显示编辑状态：
        showEditMode(true);
        //不显示绘图：
        initTuyaDrawView(false);
    }
    private void setEditMode_Tuya(){
        // The same reset, but the drawing layer is attached over content with the pen bar, and
        // touch is enabled.
        screenValue_M =0;
        //显示编辑状态：
        showEditMode(true);
        //显示绘图：
        initTuyaDrawView(true);

    }



    private void initBottomBarListioner(){
        //(1)route:
        mCheckListioner_Route = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // screenValue_M counts quarter turns from 0 to 3; taps at 0, 1 and 2 step it up
                // and rebuild the preview, while a tap at 3 wraps it to 0 and shows the editable
                // layers again.
                if (screenValue_M < 3)//0=0 1=90 2=180 3=270
                {
                    screenValue_M++;
                    if (bitmap!=null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Pixels are always read from the unrotated bitmap, so the preview for
                        // step n comes from n fresh quarter turns, not from one more turn of the
                        // previous preview.
                        int[] pix_tmp = new int[width * height];
                        bitmap.getPixels(pix_tmp, 0, width, 0, 0, width, height);
                        if (screenValue_M == 1) {
                            for (int i = 0; i < 1; i++) {
                                // Each rot90_F call returns the turned array, and width and height
                                // swap, e.g. 256x192 becomes 192x256 after one turn and 256x192
                                // again after two.
                                pix_tmp = ColorUtil.rot90_F(pix_tmp, width, height);
                                int t = width;
                                width = height;
                                height = t;
                            }
                        } else if (screenValue_M == 2) {
                            for (int i = 0; i < 2; i++) {
                                pix_tmp = ColorUtil.rot90_F(pix_tmp, width, height);
                                int t = width;
                                width = height;
                                height = t;
                            }
                        } else if (screenValue_M == 3) {
                            for (int i = 0; i < 3; i++) {
                                pix_tmp = ColorUtil.rot90_F(pix_tmp, width, height);
                                int t = width;
                                width = height;
                                height = t;
                            }
                        }

                        // The preview uses RGB_565, which has no alpha channel.
                        Bitmap bp = Bitmap.createBitmap(pix_tmp,width, height, Bitmap.Config.RGB_565);

                        int w = bp.getWidth();
                        int h = bp.getHeight();

                        // The preview height keeps the rotated aspect at device width: for 192x256
                        // on a 1080 px screen, 1080 * 256 / 192 = 1440 px.
                        double ration = (float) h / w;

                        double hs = DeviceUtil.getDeviceWidth(ImgAnalyseActy.this) * ration;
                        img_preview.getLayoutParams().height = Double.valueOf(hs).intValue();
                        img_preview.setBackground(new BitmapDrawable(the.getResources(), bp));
                    }
                } else {
                    screenValue_M = 0;
                }
                // Any non-zero step hides the markers and drawing and shows the preview instead.
                if(screenValue_M==0){
                    showEditMode(true);//显示编辑
                }else {
                    showEditMode(false);//不显示编辑
                }
            }

            @Override
            public void unChecked() {
            }


        };
        //(2)红外叠加 可见光：
        mCheckListioner_Tab2 = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // Only the floating view is attached; its image was set in onCreate, and passing
                // null here leaves that image as it is.
                if (mBmp_ExtInf.bmp_vissible!=null &&mBmp_ExtInf.bmp_vissible.pixes_rgb!=null){
                    //直接获取MObmpVis数据 显示出来：
                    initVisiblePanel(true,null);
                }else{
                    ToastUtil.showShortMsg(the,"无可见光！");
                }
            }

            @Override
            public void unChecked() {
                // Leaving the tab detaches the floating view and keeps its image for next time.
                initVisiblePanel(false,null);
            }

        };
        //(3)分析：
        mCheckListioner_Analy = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                setEditMode_Anylyse();
                // The analysis tools need infrared data; for an ordinary photo the toolbar stays
                // detached, and both a toast and a dialog report that there is no temperature
                // data.
                if (isTempMode) {
                    initAnalyseToolBar(true);
                } else {
                    initAnalyseToolBar(false);
                    ToastUtil.showLongMsg(mApp, "无温度数据！");
                    //提示界面
                    AlertDialog.Builder builder = new AlertDialog.Builder(ImgAnalyseActy.this);
                    builder.setTitle("温馨提示:");
                    builder.setMessage("无温度数据！");

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮

                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                        }
                    }).create().show();
                }
            }

            @Override
            public void unChecked() {
                initAnalyseToolBar(false);
            }

        };
        //(4)色板：
        mCheckListioner_ColorBoard = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // setEditMode_Anylyse runs first, which clears any rotated preview and turns
                // drawing input off before the palette panel appears.
                setEditMode_Anylyse();
                initColorStyleBar(true);
            }

            @Override
            public void unChecked() {
                initColorStyleBar(false);
            }

        };
        //(5)涂鸦：
        mCheckListioner_Tuya = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                setEditMode_Tuya();
            }

            @Override
            public void unChecked() {
                // Leaving the drawing tab keeps the strokes but turns touch off by moving the view
                // back into mDragView.
                initTuyaDrawView(false);
            }

        };
    }


    //////AnalyseToolBar:////////
    private AnalyseToolBar mAnalyseToolBar;
    //初始View:
    private void initAnalyseToolBar(boolean attach){
        // Created once with its six button listeners, then attached as a 50 dp strip at the top of
        // content when attach is true.
        if (mAnalyseToolBar == null){
            mAnalyseToolBar = new AnalyseToolBar(this);
            initAnalyseToolBarListioner();
            mAnalyseToolBar.setCheckListioner(
                   mToolCheckListioner_1,
                    mToolCheckListioner_2,
                    mToolCheckListioner_3,
                    mToolCheckListioner_4,
                    mToolCheckListioner_5,
                    mToolCheckListioner_6
            );
        }
        LayoutUtil.removeView(mAnalyseToolBar.getRoot());
        if (attach) {
            RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,DeviceUtil.dip2px(this,50));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ViewGroup content = (ViewGroup) findViewById(R.id.content);
            content.addView(mAnalyseToolBar.getRoot(),params);
        }
    }

    //可见光 浮 窗口 :
    private void initVisiblePanel(boolean attach,Bitmap bitmap){
        // Created on first use; attach adds it at the bottom-right of mDragView at 120 x 160 dp,
        // and a non-null bitmap replaces its image.
        if(imageView_visible==null){
            imageView_visible = new ImageView(the);
        }
        LayoutUtil.removeView(imageView_visible);
        if (attach){
            int w = 120;
            w= DeviceUtil.dip2px(mApp,w);
            int h = 160;
            h = DeviceUtil.dip2px(mApp,h);
            RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams( w, h);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mDragView.addView(imageView_visible,params);
        }
        if (bitmap!=null) {
            imageView_visible.setBackground(new BitmapDrawable(the.getResources(),bitmap));
        }
    }

    private void initAnalyseToolBarListioner(){

        mToolCheckListioner_1 = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // Line marker (type 2): placed at a third of the screen width and a quarter of its
                // height, 80 x 80 px, fixed size; e.g. on a 1080 x 2340 screen it spans 360 to 440
                // across and 585 to 665 down.
                FocusView childView = new FocusView(ImgAnalyseActy.this);
                childView.setBackground(getDrawable(R.drawable.shap_obj_line));
                DataObj dataObj = new DataObj();
                dataObj.left =  DeviceUtil.getDeviceWidth(the)/3;
                dataObj.top = DeviceUtil.getDeviceHeigh(the)/4;
                dataObj.right =  dataObj.left + 80;
                dataObj.bottom =  dataObj.top + 80;
                dataObj.isFixedSize = true;
                dataObj.whitebg = false;
                dataObj.type = 2;
                addDragView(childView,dataObj);
                setMidifyed();
            }

            @Override
            public void unChecked() {
            }
        };
        mToolCheckListioner_2 = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                FocusView childView = new FocusView(ImgAnalyseActy.this);
                childView.setBackground(getDrawable(R.drawable.shap_obj_rect));
                // Rectangle (type 3): same start corner, 380 x 360 px, resizable.
                DataObj dataObj = new DataObj();
                dataObj.left =  DeviceUtil.getDeviceWidth(the)/3;
                dataObj.top = DeviceUtil.getDeviceHeigh(the)/4;
                dataObj.right =  dataObj.left + 380;
                dataObj.bottom =  dataObj.top + 360;

                dataObj.isFixedSize = false;
                dataObj.whitebg = false;
                dataObj.type = 3;
                addDragView(childView,dataObj);
                setMidifyed();
            }

            @Override
            public void unChecked() {
            }


        };
        mToolCheckListioner_3 = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // Oval (type 4): same start corner and size as the rectangle, shown with a plain
                // TextView rather than a FocusView.
                TextView childView = new TextView(ImgAnalyseActy.this);
                childView.setBackground(getDrawable(R.drawable.shap_obj_oval));
                DataObj dataObj = new DataObj();
                dataObj.left =  DeviceUtil.getDeviceWidth(the)/3;
                dataObj.top = DeviceUtil.getDeviceHeigh(the)/4;
                dataObj.right =  dataObj.left + 380;
                dataObj.bottom =  dataObj.top + 360;

                dataObj.isFixedSize = false;
                dataObj.whitebg = false;
                dataObj.type = 4;
                addDragView(childView,dataObj);
                setMidifyed();
            }

            @Override
            public void unChecked() {
            }


        };
        mToolCheckListioner_4 = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // Point (type 1): 80 x 60 px, fixed size, with a 35 dp minimum width and height.
                TextView childView = new TextView(ImgAnalyseActy.this);
                childView.setBackground(getDrawable(R.drawable.shap_obj_point));
                DataObj dataObj = new DataObj();
                dataObj.left =  DeviceUtil.getDeviceWidth(the)/3;
                dataObj.top = DeviceUtil.getDeviceHeigh(the)/4;
                dataObj.right =  dataObj.left + 80;
                dataObj.bottom =  dataObj.top + 60;

                dataObj.isFixedSize = true;
                dataObj.whitebg = false;
                dataObj.type = 1;
                dataObj.minwidth = DeviceUtil.dip2px(mApp,35);
                dataObj.minheight = DeviceUtil.dip2px(mApp,35);
                addDragView(childView,dataObj);
                setMidifyed();
            }

            @Override
            public void unChecked() {
            }


        };
        mToolCheckListioner_5 = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                //设置当前选中中的删除：
                if (mDragView!=null){
                    // Removes whichever marker DragView holds as focusId, then marks the photo as
                    // modified.
                    mDragView.onDeleteMoveLayout(mDragView.focusId);
                    setMidifyed();
                }
            }

            @Override
            public void unChecked() {
            }


        };
        mToolCheckListioner_6 = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {

            }

            @Override
            public void unChecked() {
            }


        };

    }

    //添加Obj:

    /**
     * 标签添加事件
     */
    public void addDragView(View view, DataObj dataObj){
        try {

            if (mDragView!=null){
                // DragView creates the marker and returns a data object, or null when nothing was
                // added; only a non-null result is added to the data panel and gets a count
                // queued.
                DataObj dataObj1 = mDragView.addDragView(view,dataObj,movedListener);
                if (dataObj1!=null){
                    //添加Dat及Listioner：
                    if (mDataPanel!=null)mDataPanel.addData(dataObj1);
                    //统计数据：发送消息：
                    Message msg = new Message();
                    msg.what = ACTION_count;
                    msg.obj = dataObj;
                    // Removing any pending count first, with the 10 ms delay, means a burst of
                    // adds or moves leaves only the last one to be counted.
                    handler.removeMessages(ACTION_count);
                    handler.sendMessageDelayed(msg,10);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Handler
     */
    private int ACTION_count = 100;
    /**
     * Created on the main thread with that thread's looper, so handleMessage runs there while the
     * pixel work itself goes to the pool.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity in memory; a message that arrives after the activity is collected is ignored.
     */
    private static class MyHandler extends android.os.Handler {


        private WeakReference<ImgAnalyseActy> mOuter;

        private MyHandler( ImgAnalyseActy acty) {
            mOuter = new WeakReference<ImgAnalyseActy>(acty);
        }


        @Override
        public void handleMessage(Message msg) {
            final ImgAnalyseActy outer = mOuter.get();
            //统计数据：
            if (outer == null)return;
            // A count runs only when the model has plat_byte, and only for types 1, 2, 3, 4 and 6;
            // any other message is dropped.
            if(msg.what == outer.ACTION_count){
                final DataObj dataObj = (DataObj) msg.obj;
                if (outer.mBmp_ExtInf != null && outer.mBmp_ExtInf.plat_byte!=null) {
                    // 4 椭圆 3 矩形 2 线 6 线段的子项 1 点
                    if (dataObj.type == 4||
                            dataObj.type == 3||
                            dataObj.type == 2 ||
                            dataObj.type == 6||
                            dataObj.type == 1) {
                        // The Thread object is used only as a Runnable: the pool calls its run
                        // method on one of its workers, and start is never called.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    if (outer.mDataPanel!=null){
                                        // The first post, on the UI thread, marks the object as
                                        // counting and refreshes its panel row before the pixel
                                        // work; a segment child of a line refreshes the parent
                                        // line's row.
                                        outer.mDataPanel.getRoot().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dataObj.isCounting = true;
                                                if(dataObj.type == 6 && dataObj.parentObj.type == 2){
                                                    outer.mDataPanel.updateData(dataObj.parentObj);
                                                }else{
                                                    outer.mDataPanel.updateData(dataObj);
                                                }
                                            }
                                        });
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try{
                                    // Marker bounds go from screen to image pixels by dividing by
                                    // the ratios, inset by 2 dp on each side; e.g. with a 6 px
                                    // inset and ratio 4.21875, left 360 becomes rint(366 /
                                    // 4.21875) = 87 and right 740 becomes rint(734 / 4.21875) =
                                    // 174.
                                    int ze = DeviceUtil.dip2px(outer,2);
                                    int l=0,r=0,t=0,b=0;
                                    l =  (int)Math.rint((dataObj.left+ze) / outer.ration_X);
                                    r =  (int)Math.rint((dataObj.right-ze) /outer.ration_X);
                                    t=  (int)Math.rint((dataObj.top+ze) /outer.ration_Y);
                                    b=  (int)Math.rint((dataObj.bottom-ze) /outer.ration_Y);
                                    // Points use their raw bounds, without the inset.
                                    if (dataObj.type == 1){
                                        l=  (int)Math.rint((dataObj.left)/outer.ration_X);
                                        r=  (int)Math.rint((dataObj.right)/outer.ration_X);
                                        t=  (int)Math.rint(( dataObj.top)/outer.ration_Y);
                                        b=  (int)Math.rint(( dataObj.bottom)/outer.ration_Y);
                                    }
                                    //原点XY、圆形、斜线
                                    PixObj startPix = new PixObj();
                                    PixObj endPix = new PixObj();
                                    boolean isXg = false;
                                    // For lines, each end is a child's top-left plus 15 dp,
                                    // converted the same way; the box runs from the further-left
                                    // child's left to the other child's right, and from the higher
                                    // child's top to the other child's bottom.
                                    ze = DeviceUtil.dip2px(outer,15);
                                    if (dataObj.type == 2){
                                        // childList index 0 is taken as the line's start and index
                                        // 1 as its end.
                                        DataObj startData = dataObj.childList.get(0);
                                        DataObj endData = dataObj.childList.get(1);
                                        startPix.PostX =  (int)Math.rint( (startData.left+ze)/outer.ration_X);
                                        startPix.PostY =  (int)Math.rint( (startData.top+ze)/outer.ration_Y);

                                        endPix.PostX =  (int)Math.rint( (endData.left+ze)/outer.ration_X);
                                        endPix.PostY =  (int)Math.rint( (endData.top+ze)/outer.ration_Y);

                                        //左右排序：
                                        if (startData.left < endData.left){
                                            l =  (int)Math.rint( (startData.left+ze)/outer.ration_X);
                                        }else{
                                            l =  (int)Math.rint( (endData.left +ze)/outer.ration_X);
                                        }
                                        if (startData.left < endData.left){
                                            r =  (int)Math.rint( (endData.right-ze)/outer.ration_X);
                                        }else{
                                            r =  (int)Math.rint( (startData.right-ze)/outer.ration_X);
                                        }
                                        //顶底部排序：
                                        if (startData.top < endData.top){
                                            t =  (int)Math.rint( (startData.top+ze)/outer.ration_Y);
                                        }else{
                                            t =  (int)Math.rint( (endData.top +ze)/outer.ration_Y);
                                        }
                                        if (startData.top < endData.top){
                                            b =  (int)Math.rint( (endData.bottom-ze)/outer.ration_Y);
                                        }else{
                                            b =  (int)Math.rint( (startData.bottom-ze)/outer.ration_Y);
                                        }
                                        isXg = true;
                                    }else if (dataObj.type == 6 && dataObj.parentObj.type == 2){
                                        DataObj startData = dataObj.parentObj.childList.get(0);
                                        DataObj endData = dataObj.parentObj.childList.get(1);
                                        startPix.PostX =  (int)Math.rint( (startData.left+ze)/outer.ration_X);
                                        startPix.PostY =  (int)Math.rint( (startData.top+ze)/outer.ration_Y);

                                        endPix.PostX =  (int)Math.rint( (endData.left+ze)/outer.ration_X);
                                        endPix.PostY =  (int)Math.rint( (endData.top+ze)/outer.ration_Y);
                                        //左右排序：
                                        if (startData.left < endData.left){
                                            l =  (int)Math.rint( (startData.left+ze)/outer.ration_X);
                                        }else{
                                            l =  (int)Math.rint( (endData.left +ze)/outer.ration_X);
                                        }
                                        if (startData.left < endData.left){
                                            r =  (int)Math.rint( (endData.right-ze)/outer.ration_X);
                                        }else{
                                            r =  (int)Math.rint( (startData.right-ze)/outer.ration_X);
                                        }
                                        //顶底部排序：
                                        if (startData.top < endData.top){
                                            t =  (int)Math.rint( (startData.top+ze)/outer.ration_Y);
                                        }else{
                                            t =  (int)Math.rint( (endData.top +ze)/outer.ration_Y);
                                        }
                                        if (startData.top < endData.top){
                                            b =  (int)Math.rint( (endData.bottom-ze)/outer.ration_Y);
                                        }else{
                                            b =  (int)Math.rint( (startData.bottom-ze)/outer.ration_Y);
                                        }
                                        isXg = true;
                                    }
                                    //center：
                                    PixObj centerPix =  new PixObj();
                                    // The centre is the integer midpoint of the box, e.g. l 87 and
                                    // r 174 give (87 + 174) / 2 = 130.
                                    centerPix.PostX = (l+r)/2;
                                    centerPix.PostX = (int)Math.rint(centerPix.PostX);
                                    centerPix.PostY = (t+b)/2;
                                    centerPix.PostY = (int)Math.rint(centerPix.PostY);
                                    //两点圆
                                    PixObj Pt_Left_Top = new PixObj();
                                    Pt_Left_Top.PostX = (int)l;
                                    Pt_Left_Top.PostY = (int)t;

                                    PixObj Pt_Right_Bottom = new PixObj();
                                    Pt_Right_Bottom.PostX = (int)r;
                                    Pt_Right_Bottom.PostY = (int)b;

                                    // Scans every image pixel in [l, r) by [t, b): rectangles keep
                                    // all of them, ovals keep those that MathUtil.inOval_Ext
                                    // accepts for the box corners and centre, lines keep those
                                    // that JudgePtInLine places on the start-to-end segment, and
                                    // points add only the centre.
                                    List<PixObj> dataList =  new ArrayList<>();
                                    for (int y=t;y<b;y++){
                                        for (int x=l;x<r;x++){
                                            PixObj pix = new PixObj();
                                            pix.PostX = x;
                                            pix.PostY = y;
                                            if (dataObj.type == 4 ){
                                                if ( MathUtil.inOval_Ext(pix,Pt_Left_Top,Pt_Right_Bottom,centerPix)){
                                                    dataList.add(pix);
                                                }
                                            }else if(dataObj.type == 3){
                                                dataList.add(pix);
                                            }else if(isXg){
                                                if ( MathUtil.JudgePtInLine(pix,startPix,endPix)){
                                                    dataList.add(pix);
                                                }
                                            }else if(dataObj.type == 1){
                                                // break leaves only the inner loop, so the centre
                                                // object is added once per row; e.g. a 60 px point
                                                // with top 585 at ratio 4.21875 spans rows 139 to
                                                // 152, giving 14 entries.
                                                dataList.add(centerPix);
                                                break;
                                            }
                                        }
                                    }

                                    // Index 0 of the result is read as the maximum pixel and index
                                    // 1 as the minimum; a null result or one with fewer than two
                                    // entries ends this count after a toast.
                                    List<PixObj> mpixObjList = outer.mBmp_ExtInf.countTemper(dataList);
                                    if (mpixObjList == null || mpixObjList.size()<2){
                                        ToastUtil.showShortMsg(outer,outer.mDragView,"no data:");
                                        return;
                                    }
                                    //统计：
                                    for (PixObj mpixObj : mpixObjList) {
                                        //刷新Map
                                        mpixObj.PostX = (int)(mpixObj.PostX*outer.ration_X);
                                        mpixObj.PostY = (int)(mpixObj.PostY*outer.ration_Y);
                                    }

                                    // Results are stored on the parent line for a segment child,
                                    // and on the marker itself otherwise; the average is the
                                    // levTemper carried on the max pixel.
                                    if (dataObj.type == 6 && dataObj.parentObj.type == 2) {
                                        dataObj.parentObj.maxPix = mpixObjList.get(0);
                                        dataObj.parentObj.minPix = mpixObjList.get(1);
                                        dataObj.parentObj.averageTemp = dataObj.parentObj.maxPix.levTemper;
                                        dataObj.parentObj.maxTemp = dataObj.parentObj.maxPix.mTemper;
                                        dataObj.parentObj.minTemp = dataObj.parentObj.minPix.mTemper;
                                    }else{
                                        dataObj.maxPix = mpixObjList.get(0);
                                        dataObj.minPix = mpixObjList.get(1);
                                        dataObj.averageTemp = dataObj.maxPix.levTemper;
                                        dataObj.maxTemp = dataObj.maxPix.mTemper;
                                        dataObj.minTemp = dataObj.minPix.mTemper;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try{
                                    if (outer.mDataPanel!=null){
                                        outer.mDataPanel.getRoot().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The second post, on the UI thread, clears the
                                                // counting flag and pushes the results to the panel
                                                // row; for lines, rectangles and ovals it also
                                                // updates the marker's temperature label in
                                                // DragView, while points update only the panel.
                                                dataObj.isCounting = false;
                                                //刷新温度框：
                                                if (dataObj.type == 6 && dataObj.parentObj.type == 2) {
                                                    //线段
                                                    outer.mDataPanel.updateData(dataObj.parentObj);
                                                    //更新TVIEW
                                                    if (outer.mDragView!=null)outer.mDragView.updateTemp(dataObj.parentObj);
                                                }else if(dataObj.type == 1){
                                                    //点
                                                    outer.mDataPanel.updateData(dataObj);
                                                }else{
                                                    outer.mDataPanel.updateData(dataObj);
                                                    //更新TVIEW
                                                    if (outer.mDragView!=null)outer.mDragView.updateTemp(dataObj);
                                                }
                                            }
                                        });
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        try{
                            // With all five workers busy and twenty tasks queued, or after
                            // onDestroy has shut the pool down, execute throws
                            // RejectedExecutionException; it is caught here, so that count is
                            // dropped.
                            outer.fixThreadPoolExecutor.execute(thread);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }


    /**
     * MoveLayout 监听器
     */
    MoveLayout.MovedListener movedListener = new MoveLayout.MovedListener(){

        @Override
        public void onLayout(DataObj dataObj,int focusId, int left, int right, int top, int bottom) {
            //统计数据：
            DataObj mDataObj = new DataObj();
            // Called with a marker's new bounds; counting runs on a new copy that carries focusId
            // and those bounds, and any pending count is replaced, so dragging queues only the
            // latest position.
            mDataObj.type = dataObj.type;
            mDataObj.id = focusId;
            mDataObj.left = left;
            mDataObj.right = right;
            mDataObj.top = top;
            mDataObj.bottom = bottom;
            mDataObj.minTemp = dataObj.minTemp;
            mDataObj.maxTemp = dataObj.maxTemp;
            mDataObj.averageTemp = dataObj.averageTemp;
            mDataObj.childList = dataObj.childList;
            if (dataObj.parentObj!=null) {
                mDataObj.parentObj = dataObj.parentObj;
            }
            //统计数据：发送消息：
            Message msg = new Message();
            msg.what = ACTION_count;
            msg.obj = mDataObj;
            handler.removeMessages(ACTION_count);
            handler.sendMessageDelayed(msg,10);
            long curTime = System.currentTimeMillis();
            // Layout callbacks within the first 2000 ms after onCreate do not count as edits.
            if (curTime - initTime > 2000) {
                setMidifyed();
            }
        }
    };

    /**
     * 显示生成后并缩放好的view
     */
    private void showImg(BmpInfo plat){
        // When plat has pixels, the image is rebuilt from them and fused with the visible-light
        // image if bmp_vissible_4ronghe exists; when plat is null or has no pixels, the current
        // bitmap is kept. In both cases the ratios and the DragView background are reset.
        BmpInfo vis = mBmp_ExtInf.bmp_vissible_4ronghe;
        if(plat != null && plat.pixes_rgb != null){
            int mWidth = plat.width;
            int mHight = plat.height;
            if(vis != null){
                //融合：
                int[] adds = new int[plat.height*plat.width];
                // rongheRate from the visible-light model sets the blend that is passed to
                // BitmapUtil.rongheRGB; the result goes into a new RGB_565 bitmap of plat's size.
                int ronghe = vis.rongheRate;
                BitmapUtil.rongheRGB(plat.pixes_rgb,vis.pixes_rgb,adds,ronghe);
                bitmap = Bitmap.createBitmap(mWidth,mHight,Bitmap.Config.RGB_565);
                bitmap.setPixels(adds, 0, mWidth, 0, 0, mWidth, mHight);
            } else {
                // Without fusion, the new bitmap takes the config of the bitmap it replaces.
                bitmap = Bitmap.createBitmap(plat.pixes_rgb,plat.width,plat.height,bitmap.getConfig());
            }
        }

        int fullWidth = mBmp_ExtInf.getWIDTH();
        int fullHight = mBmp_ExtInf.getHIGHT();

        // The image is shown at device width, with its height scaled to the image aspect, e.g.
        // 256x192 on a 1080 px screen is shown at 1080 x 810.
        double mWidth = DeviceUtil.getDeviceWidth(this);
        double mHeight = (float)fullHight / fullWidth * mWidth;

        //获取X，Y的缩放比例：
        ration_X = mWidth/fullWidth;
        // The counting code and the min/max markers use these ratios, so a new palette or fusion
        // result must pass through here before counts run.
        ration_Y = mHeight/fullHight;
        BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
        mDragView.setBackground(drawable);

    }

    //刷新 更新最高温、低温、中心温、返回：
    private void updateTempView(float max,float mim,float cent){
        // Runs on the UI thread through img_preview.post and reads the unit name, the unit type
        // and the marker switches from the app config on every call.
        img_preview.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String lab_temp = MyApp.getInstance().getmConfigBean().mHotUnitBean.name;
                    int type = MyApp.getInstance().getmConfigBean().mHotUnitBean.type;
                    //Entitys:
                    double  maxTmpView = MathUtil.doubleValueChange(max,1);
                    double  minTmpView = MathUtil.doubleValueChange(mim,1);
                    double  centTmpView = MathUtil.doubleValueChange(cent,1);
                    if (type==1){
                        maxTmpView = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(max),1);
                        minTmpView = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(mim),1);
                        centTmpView = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(cent),1);
                    }
                    String tmp_max = maxTmpView+"";
                    String tmp_min= minTmpView+"";
                    // Only the centre text carries the unit name; the hot bar receives the unit
                    // label separately alongside max and min.
                    String tmp_cent = centTmpView+lab_temp+"";
                    // The range checks use the raw values, before any unit change: above 410 or
                    // below -20 shows OL, e.g. a max of 415.0 shows OL whatever the unit.
                    if (max > 410){
                        tmp_max = "OL";
                    }
                    if (mim < -20){
                        tmp_min = "OL";
                    }
                    if (cent > 410){
                        tmp_cent = "OL";
                    }else if (cent < -20){
                        tmp_cent = "OL";
                    }
                    mHotBar.setText(lab_temp,tmp_max,tmp_min);
                    // The max and min markers are placed again from the model's positions on each
                    // call, attached only when their switch in the config is on.
                    initMaxView(MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Max,tmp_max);
                    initMinView(MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Min,tmp_min);

                    boolean centOn = MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Cent;
                    if (centOn){
                        initCenterView(true);
                        // The text is set after initCenterView(true), which creates
                        // mPointView_Center if it does not exist yet.
                        mPointView_Center.setText(tmp_cent);
                    }else{
                        initCenterView(false);
                    }

                    // Alarm markers are always detached here.
                    initAlarmView_Height(false);
                    initAlarmView_Low(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    //最高 最低  点 ：
    private void initMaxView(boolean attach,String label){
        // Created once; each call detaches it, sets its text and, when attach is true, adds a 30
        // dp icon centred on the model's max position scaled by the ratios; e.g. x 100 at 4.21875
        // gives 422, and with a 90 px icon the left margin is 377.
        if (mPointView_Max == null){
            mPointView_Max = new PointView(the);
            mPointView_Max.getmPointView().setBackground(the.getDrawable(R.drawable.ic_mark_max));
        }
        LayoutUtil.removeView(mPointView_Max.getRoot());
        LayoutUtil.removeView(mPointView_Max.getmPointView());

        mPointView_Max.setText(label);
        if (attach){
            if (mDragView!=null){
                RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(DeviceUtil.dip2px(the,30),DeviceUtil.dip2px(the,30));
                params.leftMargin = (int)Math.rint((mBmp_ExtInf.PostXMax)*ration_X)-params.width/2;
                params.topMargin = (int)Math.rint((mBmp_ExtInf.PostYMax)*ration_Y)-params.height/2;
                mDragView.addView(mPointView_Max.getmPointView(),params);
                RelativeLayout.LayoutParams params_title = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params_title.leftMargin = (int)Math.rint((mBmp_ExtInf.PostXMax)*ration_X)- params.width/2;
                // The text's top sits a full icon height above the point, which is half an icon
                // above the icon's top edge.
                params_title.topMargin = (int)Math.rint((mBmp_ExtInf.PostYMax)*ration_Y)- params.height;
                mDragView.addView(mPointView_Max.getTitleView(),params_title);
            }
        }

    }
    /**
     * Uses the same layout as initMaxView, with the model's min position and the min icon.
     */
    private void initMinView(boolean attach, String label){
        if (mPointView_Min == null){
            mPointView_Min = new PointView(the);
            mPointView_Min.getmPointView().setBackground(the.getDrawable(R.drawable.ic_mark_min));
        }
        LayoutUtil.removeView(mPointView_Min.getRoot());
        LayoutUtil.removeView(mPointView_Min.getmPointView());

        mPointView_Min.setText(label);
        if (attach){
            if (mDragView!=null){
                RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(DeviceUtil.dip2px(the,30),DeviceUtil.dip2px(the,30));
                params.leftMargin = (int)Math.rint((mBmp_ExtInf.PostXMin)*ration_X)-params.width/2;
                params.topMargin = (int)Math.rint((mBmp_ExtInf.PostYMin)*ration_Y)-params.height/2;
                mDragView.addView(mPointView_Min.getmPointView(),params);
                RelativeLayout.LayoutParams params_title = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params_title.leftMargin = (int)Math.rint((mBmp_ExtInf.PostXMin)*ration_X)- params.width/2;
                params_title.topMargin = (int)Math.rint((mBmp_ExtInf.PostYMin)*ration_Y)- params.height;
                mDragView.addView(mPointView_Min.getTitleView(),params_title);
            }
        }

    }

    //报警：
    private void initAlarmView_Height(boolean attach){
        // When attached, the alarm icon is 80 dp and centred in mDragView; updateTempView only
        // ever passes false.
        if (mPointView_Alarm_Height == null){
            mPointView_Alarm_Height = new PointView(the);
        }
        LayoutUtil.removeView(mPointView_Alarm_Height.getRoot());
        LayoutUtil.removeView(mPointView_Alarm_Height.getmPointView());

        if (attach){
            RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (mDragView!=null) {
                RelativeLayout.LayoutParams params_tv = new  RelativeLayout.LayoutParams(DeviceUtil.dip2px(the,80),DeviceUtil.dip2px(the,80));
                params_tv.addRule(RelativeLayout.CENTER_IN_PARENT);
                mDragView.addView(mPointView_Alarm_Height.getmPointView(),params_tv);
            }
            mPointView_Alarm_Height.getmPointView().setBackground(the.getDrawable(R.drawable.shap_ic_alarm_height));
        }
    }
    /**
     * Low-alarm counterpart of initAlarmView_Height, with the low icon; updateTempView also passes
     * false here.
     */
    private void initAlarmView_Low(boolean attach){
        if (mPointView_Alarm_Low == null){
            mPointView_Alarm_Low = new PointView(the);
        }
        LayoutUtil.removeView(mPointView_Alarm_Low.getRoot());
        LayoutUtil.removeView(mPointView_Alarm_Low.getmPointView());
        if (attach){
            RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (mDragView!=null) {
                RelativeLayout.LayoutParams params_tv = new  RelativeLayout.LayoutParams(DeviceUtil.dip2px(the,80),DeviceUtil.dip2px(the,80));
                params_tv.addRule(RelativeLayout.CENTER_IN_PARENT);
                mDragView.addView(mPointView_Alarm_Low.getmPointView(),params_tv);
            }
            mPointView_Alarm_Low.getmPointView().setBackground(the.getDrawable(R.drawable.shap_ic_alarm_low));
        }
    }

    //中心标志：原地不动：+ data
    private void initCenterView(boolean attach ){
        // The centre icon is 40 dp and centred in mDragView, with its text (size 25) at the
        // top-right corner; both are detached on every call and re-added only when attach is true.
        if (mPointView_Center == null){
            mPointView_Center = new PointView(the);
            mPointView_Center.getmPointView().setBackground(the.getDrawable(R.drawable.ic_mark_center));
            mPointView_Center.setTextSize(25);
        }
        LayoutUtil.removeView(mPointView_Center.getTitleView());
        LayoutUtil.removeView(mPointView_Center.getmPointView());

        if (attach){
            if (mDragView == null) return;
            RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(DeviceUtil.dip2px(the,40),DeviceUtil.dip2px(the,40));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams params_tv = new  RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params_tv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_tv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params_tv.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params_tv.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mDragView.addView(mPointView_Center.getmPointView(),params);
            mDragView.addView(mPointView_Center.getTitleView(),params_tv);
        }

    }




}
