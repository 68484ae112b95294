/*
 * Runs the main screen of a USB thermal camera. It finds a matching USB device and builds a
 * UsbCameraHelper for it. Each frame from the helper goes to the preview fragment, the calibration
 * panel and the palette panel. Device events are turned into delayed, de-duplicated MyHandler
 * messages, and those messages show or hide progress overlays on the main thread. Bottom-bar tabs
 * attach tool panels that are built once and then added to or removed from the layout, and tabs 2
 * to 4 close the other panels first. Settings changed here go back into the shared config bean,
 * which is saved in onStop.
 */
package com.mitezo.uti120_mob;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.serenegiant.usb.common.FileUtil;
import com.mitezo.uti120_mob.beans.BmpInfo;
import com.mitezo.uti120_mob.beans.Bmp_ExtInf;
import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.beans.CalibrationCoefficient;
import com.mitezo.uti120_mob.beans.DataObj;
import com.mitezo.uti120_mob.beans.FileObj;
import com.mitezo.uti120_mob.calibration.CalibrationPanel;
import com.mitezo.uti120_mob.camera.ImgCallBack_Helper;
import com.mitezo.uti120_mob.camera.InitThread;
import com.mitezo.uti120_mob.camera.Mp4Utils;
import com.mitezo.uti120_mob.camera.UsbCameraHelper;
import com.mitezo.uti120_mob.common.BitmapUtil;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.FileUtil_App;
import com.mitezo.uti120_mob.common.LayoutUtil;
import com.mitezo.uti120_mob.common.SoundPoolUtil;
import com.mitezo.uti120_mob.common.TimeUtil;
import com.mitezo.uti120_mob.common.ToastUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.folder.FileListActy;
import com.mitezo.uti120_mob.home.AnalyseToolBar;
import com.mitezo.uti120_mob.home.BottomBar_home;
import com.mitezo.uti120_mob.home.ColorStyleItem;
import com.mitezo.uti120_mob.home.ColorStylePanel;
import com.mitezo.uti120_mob.home.FuseToolBar;
import com.mitezo.uti120_mob.home.RecordTimeView;
import com.mitezo.uti120_mob.home.TouchBoardPanel;
import com.mitezo.uti120_mob.home.UsbCameraFrag;
import com.mitezo.uti120_mob.scancode.ScanCodeMain;
import com.mitezo.uti120_mob.sensor.ScreenSwitchUtils;
import com.mitezo.uti120_mob.setting.SettingActy;
import com.mitezo.uti120_mob.widgets.ComClickListener;
import com.mitezo.uti120_mob.widgets.ComTabItem;
import com.mitezo.uti120_mob.widgets.FocusView;
import com.mitezo.uti120_mob.widgets.progress.ProgressView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;

public class MainActivity extends BaseActivity {
    private static String TAG = MainActivity.class.getSimpleName();
    private BottomBar_home mBottomBarHome;
    private AnalyseToolBar mAnalyseToolBar;
    private TouchBoardPanel mTouchBoardPanel;
    private ColorStylePanel mColorStylePanel;
    private FuseToolBar mFuseToolBar_VisLight;
    private CalibrationPanel mCalibrationPanel;
    private UsbCameraFrag mUsbCameraFrag;
    private UsbCameraHelper mUsbCameraHelper;
    private ScreenSwitchUtils mScreenSwitchUtil;
    /**
     * The device the current UsbCameraHelper was built for. It is assigned on a discovery worker
     * thread by processExtraData or tryReconnectDevice, and onSaveInstanceState writes it into the
     * saved state.
     */
    UsbDevice mUsbDevice;
    //连接设备 需要的权限，sdk>=6.0
    private static final String[] REQUIRED_PERMISSION_LIST = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult removes granted
     * entries from mMissPermissions only when the result carries this code.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Permissions still not granted. checkAndRequestPermissions refills it from scratch, and
     * grants shrink it; if anything is left after a result, the activity finishes.
     */
    private List<String> mMissPermissions = new ArrayList<>();
    /**
     * Receives the path of the latest capture; doCapture_asyn sets fullPath on the UI thread after
     * a successful save.
     */
    private FileObj curFileObj = new FileObj();
    /**
     * Millisecond timestamps: lastClickTime_back drives the double-press exit, and
     * lastTime_refreshColorPallet limits palette thumbnails to one refresh per 100 ms.
     */
    long lastClickTime_back,lastTime_refreshColorPallet,lastTime_Shuter;
    /**
     * When true, the next UsbCameraHelper is told to refresh its package. onCreate and onNewIntent
     * set it, and a successful onInitFinished clears it. After that, a plain reconnect asks for a
     * refresh only if InitThread.checkPackage_OK fails.
     */
    private  boolean needPackage_download=true;

    /**
     * Built while the activity is constructed on the main thread, so its messages run on the main
     * looper. Device callbacks use it to reach view code.
     */
    private Handler handler=new MyHandler(this);
    /**
     * Holds the activity only through a WeakReference, so delayed messages still queued do not
     * keep a finished activity alive; once it is collected, messages are dropped.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<MainActivity> mWeakReference;
        //收到信号
        public final static int MSG_shutterClose = 1;
        /**
         * Message codes are consecutive: shutter close 1, shutter open 2, range change 3, init
         * begin 4, init end 5.
         */
        public final static int MSG_shutterOpen = MSG_shutterClose + 1;
        public final static int MSG_changeRang = MSG_shutterOpen + 1;
        //init操作
        public final static int MSG_init_begin = MSG_changeRang + 1;
        public final static int MSG_init_end = MSG_init_begin + 1;

        public MyHandler(MainActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                MainActivity activity = mWeakReference.get();
                if (activity == null) {
                    return;
                }
                // Each case only shows or hides overlays, and the surrounding catch swallows any
                // exception so a failed view change cannot break message handling.
                switch (msg.what) {
                    case MSG_shutterOpen:
                        activity.showCalibrationDialog(false, "");
                        break;
                    case MSG_shutterClose:
                        activity.showCalibrationDialog(true, LangHelp.getValueByKey(0, LangKey.com_calibration_ing) + "");
                        break;
                    // Shows the calibrating overlay with a two-dot suffix, then schedules
                    // MSG_shutterOpen 3000 ms later to hide it. Removing any pending shutterOpen
                    // first means repeated range changes restart the timer: changes handled at 0
                    // ms and 1000 ms hide the overlay at 4000 ms, not 3000 ms.
                    case MSG_changeRang:
                        activity.showCalibrationDialog(true, LangHelp.getValueByKey(0, LangKey.com_calibration_ing) + "..");
                        activity.handler.removeMessages(MSG_shutterOpen);
                        activity.handler.sendEmptyMessageDelayed(MSG_shutterOpen, 3000);
                        break;
                    case MSG_init_begin:
                        activity.showInitDialog(true);
                        break;
                    // Closes an init or a disconnect: removes the connecting overlay, detaches
                    // every tool panel, and clears the calibration and capture overlays in case a
                    // callback left them showing.
                    case MSG_init_end:
                        activity.showInitDialog(false);
                        activity.hideSomeAll();
                        activity.showCalibrationDialog(false, "");
                        activity.showCaptureDialog(false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs the new orientation. Rotation of the on-screen controls comes from the sensor
     * listener registered in initScreenSwitchUtils.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            int orientation = newConfig.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//自动计算出来的屏幕方向
                Log.i(TAG, TAG + "-------------横屏-------------onConfigurationChanged");
            } else {
                Log.i(TAG, TAG + "-------------竖屏-------------onConfigurationChanged");
            }
            Log.i(TAG, TAG + "onConfigurationChanged: " + orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, TAG + ">>>>>>>>>>>onCreate>>>>>>>>>>>>>>>");
        setContentView(R.layout.activity_main);
        //构造方法中初始化数据
        MyApp.getInstance().getmConfigBean();
        initView();
        initScreenSwitchUtils();
        // A fresh launch always requests a package refresh for the first helper; only a successful
        // onInitFinished clears it.
        needPackage_download=true;
        // Device discovery runs on a worker thread, so the camera helper can be created after
        // onCreate has returned.
        processExtraData();
        //请求权限
        if (isVersionM()) {
            checkAndRequestPermissions();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, TAG + ">>>>>>>>>>>>>>>>>>>>onNewIntent>>>>>>>>>>>>>>>");
        // setIntent is needed because processExtraData reads getIntent(); without it the worker
        // would still see the old intent and miss a newly attached device.
        setIntent(intent);
        // Repeats the onCreate start-up steps for the new intent: rebuilds the orientation sensor,
        // asks for a package refresh again, and restarts device discovery.
        initScreenSwitchUtils();
        needPackage_download=true;
        processExtraData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, TAG + "-------onStart --->");
        // Refreshes the palette theme and the gallery thumbnail, so files saved or deleted while
        // another activity was in front show up on return.
        updateTheme();
        showLastImg();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, TAG + "----------------onStop --->");
        try {
            // Config changes made from the panels live only in memory until this save; each step
            // has its own try so one failure does not skip the rest.
            MyApp.getInstance().saveConfigBean(MyApp.getInstance().getmConfigBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An active recording is stopped before the fragment and helper are paused.
            stopRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mUsbCameraFrag != null)
                mUsbCameraFrag.onPause();

            if (mUsbCameraHelper != null)
                mUsbCameraHelper.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, TAG + ">>>>>>>>>>>>>>>>onPause --->");
        try {
            // The orientation sensor runs only while the activity is in front; onResume restarts
            // it.
            if (mScreenSwitchUtil != null)
                mScreenSwitchUtil.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, TAG + ">>>>>>>>>>>>>>>>>onResume --->");
        try {
            if (mUsbCameraFrag != null)
                mUsbCameraFrag.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // setConfigData reapplies the stored defaults every time the helper resumes, not only
            // at first connect.
            if (mUsbCameraHelper != null) {
                mUsbCameraHelper.onStart();
                mUsbCameraHelper.setConfigData();//加载默认配置的参数
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mScreenSwitchUtil != null) {
                mScreenSwitchUtil.start(the);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Palette labels are rebuilt from LangHelp on every resume, so they follow the current
        // language whenever the screen comes back.
        updateTheme_ColorBoard();//语言
        // In calibration mode, every resume closes the tool panels and attaches the calibration
        // panel; initCalibrationPanel builds the panel only once and skips re-adding a visible
        // one.
        if (MyApp.getInstance().getmConfigBean().isCalibrationMode) {
            hideSomeAll();
            this.initCalibrationPanel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, TAG + ">>>>>>>>>>>>>>>>>>>>onDestroy ---> 异常销毁时调用");
        // Releases the orientation sensor and the camera helper; onCreate or onNewIntent can build
        // both again.
        destroyScreenUtil();
        destroyUsbCameraHelper();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, TAG + ">>>>>>>>>>>>>>>>onSaveInstanceState ---> 异常销毁时调用");
        if (outState == null) {
            return;
        }
        outState.putString("TEST", "test");
        // The device handle is stored under UsbManager.EXTRA_DEVICE, the same key an attach intent
        // uses for its device.
        if (mUsbDevice != null) {
            outState.putParcelable(UsbManager.EXTRA_DEVICE, mUsbDevice);
            Log.d(TAG, TAG + ">>>>>>>>>>>>>>>onSaveInstanceState ---> putParcelable EXTRA_DEVICE SUCCESS!!");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, TAG + ">>>>>>>>>>>>onRestoreInstanceState --> ");
    }
    /**
     * Exits only on a second press within 1000 ms. A press at 0 ms just records the time, a press
     * at 700 ms then exits, and a press at 1500 ms instead records a new time.
     */
    @Override
    public void onBackPressed() {
        System.out.println("按下了back键   onBackPressed()");
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime_back) < 1000) {
            super.onBackPressed();
        }
        lastClickTime_back = currentTime;
    }

    /**
     * Looks up the newest saved file on a worker thread. It then posts either the thumbnail update
     * or a clear to the browse button's view, so the view change runs on the UI thread.
     */
    private void showLastImg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Returns quietly when the touch panel or its browse button has not been built
                    // yet.
                    if(mTouchBoardPanel == null || mTouchBoardPanel.mPhotoBrowBtn == null)
                        return;
                    FileObj fileObj_last= FileListActy.getLastFile();;
                    if(fileObj_last!=null){
                        mTouchBoardPanel.mPhotoBrowBtn.getRoot().post(new Runnable() {
                            @Override
                            public void run() {
                                mTouchBoardPanel.mPhotoBrowBtn.showLastImg(fileObj_last);
                            }
                        });
                    }else {
                        mTouchBoardPanel.mPhotoBrowBtn.getRoot().post(new Runnable() {
                            @Override
                            public void run() {
                                mTouchBoardPanel.mPhotoBrowBtn.cleanImgView();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Discovery on a worker thread. An attach intent whose device passes both the name and id
     * checks is adopted, and its id, product name and device name are copied into the model info
     * of the config bean.
     */
    private void processExtraData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = getIntent();
                    UsbDevice usbDevice = null;
                    if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                        usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // Both checks must pass; checkDeviceName accepts any non-null name, so in
                        // practice the product id decides.
                        if (usbDevice != null && checkDeviceName(usbDevice.getProductName())&&checkDeviceId(usbDevice.getProductId())) {
                            mUsbDevice = usbDevice;
                            initUsbCameraHelper(mUsbDevice);

                            String DeviceName = mUsbDevice.getDeviceName();
                            int productId = mUsbDevice.getProductId();
                            String productName = mUsbDevice.getProductName();
                            MyApp.getInstance().getmConfigBean().mModelInfoBean.mProductId_Usb=productId;
                            MyApp.getInstance().getmConfigBean().mModelInfoBean.mProductName_Usb=productName;
                            MyApp.getInstance().getmConfigBean().mModelInfoBean.mDeviceName_Usb=DeviceName;
                            Log.d(TAG, TAG + ">>>>>>>>>>>>find new device:" + DeviceName + "_" + productId + "_" + productName);
                        } else {
                            Log.d(TAG, TAG + ">>>>>>>>>>>>>>>>>device Null");
                        }
                    }
                    // The scan runs only when the intent brought no device. A normal launch always
                    // reaches it, but an attach intent whose device fails the checks does not.
                    if (usbDevice == null) {
                        Log.d(TAG, TAG + ">>>>>>>>>>>>>>>>>tryReconnectDevice");
                        tryReconnectDevice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Scans the devices currently known to UsbManager and builds a helper for each one that passes
     * both checks. Because initUsbCameraHelper destroys the previous helper, the last match in
     * iteration order is the one kept. A null entry ends the scan early.
     */
    private void tryReconnectDevice() {
        try {
            UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            UsbDevice usbDevice_last = null;
            for (UsbDevice usbDevice : deviceList.values()) {
                if (usbDevice == null) {
                    return;
                }
                int productId = usbDevice.getProductId();
                String productName = usbDevice.getProductName();
                if (checkDeviceName(usbDevice.getProductName())&&checkDeviceId(productId)) {
                    Log.d(TAG, TAG + ">>>>>>>>>>>>>>>>>found last Device");
                    usbDevice_last = usbDevice;
                    mUsbDevice = usbDevice_last;
                    initUsbCameraHelper(mUsbDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //检测挂载的设备名称
    private boolean checkDeviceName(String usbDeviceName) {
        // Only a null name gives false. Every other name reaches the final return true whatever
        // the comparisons find, and a caught exception also ends there.
        if (usbDeviceName==null){
            return false;
        }
        try {

            if (MobName_1.equals(usbDeviceName) || MobName_2.equals(usbDeviceName) || MobName_3.equals(usbDeviceName)
                    || MobName_4.equals(usbDeviceName)) {

            }
        } catch (Exception e) {
        }
        return true; //all device need pass
    }
    String MobName_1 = "UNIT Application Device";
    String MobName_2 = "UNIT-T UTℹi20Mobile";
    String MobName_3 = "Thermal";
    String MobName_4 = "klein ToolsTI220";

    /**
     * Accepts exactly four product ids, 4609 through 4612; every other id, including 0, is
     * rejected.
     */
    private boolean checkDeviceId(int productId){
        return productId==4609||productId==4610||productId==4611||productId==4612;
    }

    /**
     * True on API 23 (Android 6.0) or later, where runtime permission requests apply.
     */
    private boolean isVersionM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    /**
     * Destroys any earlier sensor helper first, so repeated calls from onNewIntent do not leave
     * two listeners running. It then registers the listener and starts the new helper.
     */
    private void initScreenSwitchUtils() {
        destroyScreenUtil();
        mScreenSwitchUtil = ScreenSwitchUtils.init(getApplicationContext());
        ScreenSwitchUtils.OrientationListener listener = new ScreenSwitchUtils.OrientationListener() {
            public void onOrientationChanged(boolean enable, int ori_scene, int ori_min) {//ori_scene 场景角度：0,90,180,270+误差：（350-10,80-100,170-190,260-280）
                // Readings are ignored entirely while auto-rotation is off in the config.
                if (!MyApp.getInstance().getmConfigBean().isAutoLandscape_Enable)
                    return;
                // Only readings that are multiples of 5 degrees go on, which thins the stream of
                // sensor updates.
                if (ori_min % 5 != 0) {
                    return;
                }
                // Snaps to a quarter turn within about 10 degrees: 355 or 5 give 0, 85 gives 90,
                // 185 gives 180, 275 gives 270. Any other reading, such as 45, keeps its own value
                // and fails the check below, so components keep their last orientation.
                int ori = 0;
                if (350 <= ori_min && ori_min <= 360 || -1 <= ori_min && ori_min <= 10) {
                    ori = 0;
                } else if ((80) <= ori_min && ori_min <= (100)) {
                    ori = 90;
                } else if ((170) <= ori_min && ori_min <= (190)) {
                    ori = 180;
                } else if ((260) <= ori_min && ori_min <= (280)) {
                    ori = 270;
                } else {
                    ori = ori_min;
                }
                if (ori == 0 || ori == 90 || ori == 180 || ori == 270 || ori == 360) {

                } else {
                    return;
                }

                // The snapped angle goes to each component that has been built; ones not built yet
                // are skipped.
                if (mBottomBarHome != null)
                    mBottomBarHome.onOrientationChanged(ori);
                if (mUsbCameraFrag != null)
                    mUsbCameraFrag.onOrientationChanged(ori);
                if (mTouchBoardPanel != null)
                    mTouchBoardPanel.onOrientationChanged(ori);
                if (mColorStylePanel != null)
                    mColorStylePanel.onOrientationChanged(ori);
            }
        };
        mScreenSwitchUtil.setmOrientationListener(listener);
        mScreenSwitchUtil.start(the);
    }

    private void destroyScreenUtil() {
        if (mScreenSwitchUtil != null) {
            mScreenSwitchUtil.stop();
            mScreenSwitchUtil = null;
        }
    }

    /**
     * Builds and shows a non-cancelable alert inside a Runnable posted to the bottom layout, since
     * init callbacks that call this may not be on the UI thread.
     */
    private void showRebootDialog(String detail) {
        findViewById(R.id.bottom).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(the);
                builder.setTitle("");
                builder.setMessage(detail + "");
                builder.setCancelable(false);
                builder.setPositiveButton(LangHelp.getValueByKey(0, LangKey.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).start();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Applies a linear correction k*x+b chosen by temperature band: x<=0 uses coefficient_1,
     * 0<x<=80 uses coefficient_2, 80<x<=150 uses coefficient_3. Above 150, outside the high range,
     * k stays 1 and b 0, so the value passes through. Example: x=50 with coefficient_2 k=1.1 and
     * b=-2 gives 53.
     */
    private float genCalibrationValue(float origin_value) {
        float k = 1;
        float b = 0;

        if (origin_value <= 0) {
            k = MyApp.getInstance().getmConfigBean().coefficient_1.coe_k;
            b = MyApp.getInstance().getmConfigBean().coefficient_1.coe_b;
        } else if (origin_value > 0 && origin_value <= 80) {
            k = MyApp.getInstance().getmConfigBean().coefficient_2.coe_k;
            b = MyApp.getInstance().getmConfigBean().coefficient_2.coe_b;
        } else if (origin_value > 80 && origin_value <= 150) {
            k = MyApp.getInstance().getmConfigBean().coefficient_3.coe_k;
            b = MyApp.getInstance().getmConfigBean().coefficient_3.coe_b;
        }
        // Checked after the bands, so in the high range any value over 100 uses coefficient_4: 120
        // takes coefficient_4, not coefficient_3.
        if (origin_value > 100&&mUsbCameraHelper.isRange_Height()) {
            k = MyApp.getInstance().getmConfigBean().coefficient_4.coe_k;
            b = MyApp.getInstance().getmConfigBean().coefficient_4.coe_b;
        }
        // A k of zero or less from the config means no correction, and the raw value is returned.
        if (k > 0) {
            return k * origin_value + b;
        }
        return origin_value;

    }

    /**
     * Three overlays, each built on first use and added to the content layout: connecting, capture
     * and calibration progress.
     */
    ProgressView mExProgressDialog_Init,mExProgressDialog_Capture,mExProgressDialog_Calibration;
    /**
     * Called from MyHandler on the main thread. The 180x50 dp connecting overlay is centred and
     * added only when not already visible, so repeated begin messages do not add it twice.
     */
    private void showInitDialog(boolean bval) {
        if(mExProgressDialog_Init==null){
            mExProgressDialog_Init = new ProgressView(the);
        }
        mExProgressDialog_Init.setTvTip(LangHelp.getValueByKey(0, LangKey.com_connect_ing));
        try {

            if (bval) {
                if (!LayoutUtil.checkVissiable(mExProgressDialog_Init.getRoot())) {
                    int width = DeviceUtil.dip2px(the, 180);
                    int height = DeviceUtil.dip2px(the, 50);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.addRule(CENTER_IN_PARENT);            //控制的是当前组件
                    ViewGroup viewRoot = findViewById(R.id.content);
                    viewRoot.addView(mExProgressDialog_Init.getRoot(), layoutParams);
                }
            } else {
                if (mExProgressDialog_Init != null) {
                    LayoutUtil.removeView(mExProgressDialog_Init.getRoot());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        /**
         * Unlike the other two overlays, this one posts its work to the bottom layout, because
         * doCapture_asyn calls it from a worker thread both to show and to hide it.
         */
        private void showCaptureDialog(boolean bval) {
        findViewById(R.id.bottom).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mExProgressDialog_Capture==null){
                        mExProgressDialog_Capture = new ProgressView(the);
                    }
                    mExProgressDialog_Capture.setTvTip(" ");
                    if (bval) {
                        if (!LayoutUtil.checkVissiable(mExProgressDialog_Capture.getRoot())) {
                            int width = DeviceUtil.dip2px(the, 180);
                            int height = DeviceUtil.dip2px(the, 50);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                            layoutParams.addRule(CENTER_IN_PARENT);            //控制的是当前组件
                            ViewGroup viewRoot = findViewById(R.id.content);
                            viewRoot.addView(mExProgressDialog_Capture.getRoot(), layoutParams);
                        }
                    } else {
                        if (mExProgressDialog_Capture != null) {
                            LayoutUtil.removeView(mExProgressDialog_Capture.getRoot());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Pinned to the top-left corner of the content layout. The tip text is set on every call, so a
     * visible overlay switches messages without being added again.
     */
    private void showCalibrationDialog(boolean bval, String detail) {
        try {
            if(mExProgressDialog_Calibration==null){
                mExProgressDialog_Calibration = new ProgressView(the);
            }
            mExProgressDialog_Calibration.setTvTip(detail);
            if (bval) {
                if (!LayoutUtil.checkVissiable(mExProgressDialog_Calibration.getRoot())) {
                    int width = DeviceUtil.dip2px(the, 180);
                    int height = DeviceUtil.dip2px(the, 50);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    //控制的是当前组件
                    layoutParams.addRule(ALIGN_PARENT_LEFT);
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    ViewGroup viewRoot = findViewById(R.id.content);
                    viewRoot.addView(mExProgressDialog_Calibration.getRoot(), layoutParams);
                }
            } else {
                if (mExProgressDialog_Calibration != null) {
                    LayoutUtil.removeView(mExProgressDialog_Calibration.getRoot());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always destroys the current helper first, so at most one helper exists afterwards and the
     * null check below always holds. The new helper gets the frame callback and the refresh flag
     * before init. The connecting overlay is requested through MyHandler because this runs on a
     * discovery worker thread.
     */
    private void initUsbCameraHelper(UsbDevice usbDevice) {
        destroyUsbCameraHelper();
        if (usbDevice == null) {
            return;
        }
        if (mUsbCameraHelper == null) {
            mUsbCameraHelper = new UsbCameraHelper();
            mUsbCameraHelper.setmImgCallBack_Helper(mImgCallBack_Helper);
            // A refresh is requested when the package check fails or one is still pending from
            // onCreate or onNewIntent. After a successful init with a valid package, a reconnect
            // passes false.
            boolean refreshPackage=!InitThread.checkPackage_OK()|| needPackage_download;
            mUsbCameraHelper.setNeedPackage_download(refreshPackage);
            mUsbCameraHelper.init(this, usbDevice);

            try {
                handler.removeMessages(MyHandler.MSG_init_begin);
                handler.sendEmptyMessageDelayed(MyHandler.MSG_init_begin, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Reused list of palette preview bitmaps from the latest frame, holding every entry after
     * index 0.
     */
    List<Bitmap> bitmapList_small=new ArrayList<>();
    List<BmpInfo> bmpList_infrared=new ArrayList<>();
    /**
     * Receives frames and device events from the helper. Event methods only remove pending
     * messages of the same code and enqueue a new one 100 ms later, so a burst of identical events
     * becomes one UI update.
     */
    ImgCallBack_Helper mImgCallBack_Helper = new ImgCallBack_Helper() {
        @Override
        public void callBackFrameBitmap(List<Bitmap> bitmapList, short[] infrareds, float temper, float temper_h, float temper_l,
                                        int x_h, int y_h,int x_l, int y_l,int x_c, int y_c,float fa_t_max,float fa_t_min, float fa_t,float fa_emiss) {
            if(mUsbCameraFrag==null){
                return;
            }
            // Bitmap 0 is the main image. The centre, high and low temperatures pass through
            // genCalibrationValue before display, while the hot, cold and centre coordinates are
            // passed as given.
            if (mUsbCameraFrag != null&&bitmapList!=null&&bitmapList.size()>0) {
                mUsbCameraFrag.onPreviewResult(bitmapList.get(0), infrareds, 90, 120, genCalibrationValue(temper), genCalibrationValue(temper_h), genCalibrationValue(temper_l), x_h, y_h,x_l,y_l,x_c,y_c);
            }

            // While the calibration panel is visible it gets the raw low temperature next to its
            // corrected value, plus the frame parameters and model info from the config.
            if (mCalibrationPanel != null && mCalibrationPanel.getRoot().getVisibility() == View.VISIBLE) {
                mCalibrationPanel.updateTemp(temper_l,genCalibrationValue(temper_l));
                mCalibrationPanel.updateParam_frame(fa_t_max,fa_t_min,fa_t,fa_emiss);
                mCalibrationPanel.updateParam_ModeInfo(MyApp.getInstance().getmConfigBean().mModelInfoBean);
            }

            // Palette thumbnails are rebuilt at most every 100 ms. With four bitmaps in a frame,
            // entries 1 to 3 are copied, and they are shown only when the palette panel is
            // visible.
            if(System.currentTimeMillis()-lastTime_refreshColorPallet> 100){
                bitmapList_small.clear();
                for (int index=1;index<bitmapList.size();index++){
                    Bitmap bitmap = bitmapList.get(index);
                    bitmapList_small.add(bitmap);
                }
                if(mColorStylePanel!=null&& LayoutUtil.checkVissiable(mColorStylePanel.getRoot())){
                    mColorStylePanel.updateBitmap_surface(bitmapList_small);
                }
                lastTime_refreshColorPallet=System.currentTimeMillis();
            }
            if(System.currentTimeMillis()-lastTime_Shuter>1000*30){
                lastTime_Shuter =System.currentTimeMillis();
            }

        }

        @Override
        public void onConnected() {
            if(mUsbCameraFrag!=null){
                mUsbCameraFrag.onConnectDev();
            }
        }

        // Marks the preview disconnected and clears the tab states. MSG_init_end then, 100 ms
        // later, closes overlays and panels.
        @Override
        public void onDisConnected() {
            if(mUsbCameraFrag!=null){
                mUsbCameraFrag.onDisConnectDev();
            }
            if(mBottomBarHome!=null){
                mBottomBarHome.cleanStatusAll();
            }
            try {
                handler.removeMessages(MyHandler.MSG_init_end);
                handler.sendEmptyMessageDelayed(MyHandler.MSG_init_end, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInitFinished(boolean init_result, String detail) {
            // On failure a localized dialog is shown and the preview is marked disconnected. On
            // success the pending package refresh is cleared and calibration points load in
            // calibration mode. Both paths queue MSG_init_end to remove the connecting overlay.
            if(!init_result){
                String detailInfo= LangHelp.getValueByKey(0, LangKey.initFailedTips);
                showRebootDialog(detailInfo);
                if(mUsbCameraFrag!=null){
                    mUsbCameraFrag.onDisConnectDev();
                }
            }else{
                needPackage_download=false;
                if(MyApp.getInstance().getmConfigBean().isCalibrationMode)
                    loadCalibrationData();
            }
            try {
                handler.removeMessages(MyHandler.MSG_init_end);
                handler.sendEmptyMessageDelayed(MyHandler.MSG_init_end, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMeasureRange(int measureRange, String detail) {
            // Range changes show the calibrating overlay, which MyHandler hides 3 s later. In
            // calibration mode the new range and its detail are also toasted.
            try {
                handler.removeMessages(MyHandler.MSG_changeRang);
                handler.sendEmptyMessageDelayed(MyHandler.MSG_changeRang, 100);

                if(MyApp.getInstance().getmConfigBean().isCalibrationMode){
                    ToastUtil.showShortMsg(mApp,findViewById(R.id.content),measureRange+detail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShutterClose() {
            // Shows the calibrating overlay, and onShutterOpen hides it. Both wait 100 ms but only
            // cancel their own code, so a close followed quickly by an open is handled in that
            // order.
            try {
                handler.removeMessages(MyHandler.MSG_shutterClose);
                handler.sendEmptyMessageDelayed(MyHandler.MSG_shutterClose, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShutterOpen() {
            try {
                handler.removeMessages(MyHandler.MSG_shutterOpen);
                handler.sendEmptyMessageDelayed(MyHandler.MSG_shutterOpen, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Calls onDestroy and drops the reference, so checkClickAble returns false until a new helper
     * is built.
     */
    private void destroyUsbCameraHelper() {
        if (mUsbCameraHelper != null) {
            mUsbCameraHelper.onDestroy();
            mUsbCameraHelper = null;
        }
    }
    public void updateTheme() {
        if (mColorStylePanel != null)
            mColorStylePanel.updateTheme();
    }

    /**
     * The palette panel is built but not attached before the camera fragment, so initUsbCameraFrag
     * can copy its checked palette. The bottom bar and touch panel are attached right away.
     */
    private void initView() {
        initBottomBar(true);
        initTouchBoardPanel(true);
        initColorStyleBar(false);
        initUsbCameraFrag();
    }
    //初始化 相机组件
    private void initUsbCameraFrag() {
        LinearLayout lay_camera_root = findViewById(R.id.lay_camera_root);
        mUsbCameraFrag = new UsbCameraFrag(mApp, the);
        lay_camera_root.addView(mUsbCameraFrag.getRoot());
        // The camera area keeps a 3:4 width to height ratio between 100 dp above and 90 dp below.
        // At 3 px per dp on 1200x1920, 1600+300 exceeds 1920-270, so height is 1350 and width
        // 1012. On 1080x2340, 1440+300 fits, giving 1080 by 1440.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.lay_camera_root).getLayoutParams();
        int lay_Top_h = DeviceUtil.dip2px(this, 100);
        int lay_bottom_h = DeviceUtil.dip2px(this, 90);
        if (DeviceUtil.getDeviceWidth(this) / 0.75 + lay_Top_h > DeviceUtil.getDeviceHeigh(this) - lay_bottom_h) {
            layoutParams.height = DeviceUtil.getDeviceHeigh(this) - lay_Top_h - lay_bottom_h;
            layoutParams.width = new Double(layoutParams.height * 0.75).intValue();
        } else {
            layoutParams.width = DeviceUtil.getDeviceWidth(this);
            layoutParams.height = new Double(layoutParams.width / 0.75).intValue();
        }
        // Syncs the fragment and the panel to the palette already checked in the panel.
        if(mColorStylePanel!=null&&mColorStylePanel.getCheckedItem()!=null){
            ColorStyleItem colorStyleItem = mColorStylePanel.getCheckedItem();
            mUsbCameraFrag.radioButtonSelect(colorStyleItem);
            mColorStylePanel.setDefaultCheckItem(colorStyleItem);
        }
        // Mirror state, zoom and offset, and fusion rate come from the config, so the preview
        // starts as it was last left.
        mUsbCameraFrag.ChangeLR(MyApp.getInstance().getmConfigBean().isL2R);
        mUsbCameraFrag.setOffSet(MyApp.getInstance().getmConfigBean().scaleRate,MyApp.getInstance().getmConfigBean().moveRateX,MyApp.getInstance().getmConfigBean().moveRateY);
        mUsbCameraFrag.setRonheRate(MyApp.getInstance().getmConfigBean().ronheRate);
        mUsbCameraFrag.mCameraFragListioner = new UsbCameraFrag.CameraFragListioner() {
            @Override
            public void onShutterClick() {
                // A manual shutter click is ignored until the camera is open.
                if (!checkClickAble()) {
                    return;
                }
                if (mUsbCameraHelper != null) {
                    mUsbCameraHelper.shutter();
                }
            }
        };
    }
    /**
     * The tab listeners are created before setCheckListioner, since the fields are still null
     * until initBottomBarListioner runs. With bval true the bar is added to the bottom layout
     * unless already visible; false detaches it.
     */
    private void initBottomBar(boolean bval) {
        if (mBottomBarHome == null) {
            mBottomBarHome = new BottomBar_home(this);
            initBottomBarListioner();
            mBottomBarHome.setCheckListioner(mCheckListioner_Tab1, mCheckListioner_Tab2, mCheckListioner_Tab3, mCheckListioner_Tab4, mCheckListioner_Tab5);
        }
        if (bval) {
            if (LayoutUtil.checkVissiable(mBottomBarHome.getRoot())) {
                return;
            }
            LinearLayout layout_bottom = findViewById(R.id.bottom);
            layout_bottom.addView(mBottomBarHome.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            LayoutUtil.removeView(mBottomBarHome.getRoot());
        }
    }
    /**
     * Same build-once pattern as the bottom bar. When shown, the toolbar is 60 dp tall at the top
     * of the content view's parent.
     */
    private void initAnalyseToolBar(boolean bval) {
        if (mAnalyseToolBar == null) {
            mAnalyseToolBar = new AnalyseToolBar(this);
            initAnalyseToolBarListioner();
            mAnalyseToolBar.setCheckListioner(mToolCheckListioner_1, mToolCheckListioner_2, mToolCheckListioner_3, mToolCheckListioner_4, mToolCheckListioner_5,mToolCheckListioner_6);
        }
        if (bval) {
            if (LayoutUtil.checkVissiable(mAnalyseToolBar.getRoot())) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(this, 60));
            layoutParams.addRule(ALIGN_PARENT_TOP);            //控制的是当前组件向左边顶齐
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            RelativeLayout viewRoot = (RelativeLayout) findViewById(R.id.content).getParent();
            viewRoot.addView(mAnalyseToolBar.getRoot(), layoutParams);
        } else {
            LayoutUtil.removeView(mAnalyseToolBar.getRoot());
        }
    }


    /**
     * Acts only when the touch panel reports recording: it clears the timer text, stops the
     * fragment's recorder and resets the capture button to state 0.
     */
    private void stopRecord() {
        if (mTouchBoardPanel != null && mTouchBoardPanel.isRecording()) {
            mRecordTimeView.setTxt_time("");
            if (mUsbCameraFrag != null) {
                mUsbCameraFrag.videoRecord_Stop();
                mTouchBoardPanel.setBtnStatus(0);
            }
        }
    }
    /**
     * Built once with its stop-record, visible-light and browser listeners and the capture button
     * handler; bval true adds it to the touch-board layout unless already visible.
     */
    private void initTouchBoardPanel(boolean bval) {
        if (mTouchBoardPanel == null) {
            mTouchBoardPanel = new TouchBoardPanel(this);
            mTouchBoardPanel.setmTouchBoardListion(new TouchBoardPanel.TouchBoardListion() {
                @Override
                public void onStopRecord() {
                    stopRecord();
                }
            });
            mTouchBoardPanel.setmClickListener_Vissiable(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkClickAble()) {
                        return;
                    }
                    // Closes the fusion bar, then switches the preview to mode 0 when the inner
                    // preview is on, otherwise to mode 2.
                    initRongHeBar_Light(false);
                    if (mUsbCameraFrag != null) {
                        if (mUsbCameraFrag.isInnerPreviewMode()) {
                            mUsbCameraFrag.showCameraMode(0);
                        } else {
                            mUsbCameraFrag.showCameraMode(2);
                        }
                    }
                }
            });
            mTouchBoardPanel.setmClickListener_Browser(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the file list; onStart then refreshes the thumbnail when this screen
                    // returns.
                    Intent intent = new Intent(MainActivity.this, FileListActy.class);
                    startActivity(intent);
                }
            });

            setPhoneBtnListioner();
        }
        if (bval) {
            if (LayoutUtil.checkVissiable(mTouchBoardPanel.getRoot())) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);            //控制的是当前组件向左边顶齐
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            ViewGroup viewRoot = findViewById(R.id.lay_touchBoard);
            viewRoot.addView(mTouchBoardPanel.getRoot(), layoutParams);
        } else {
            LayoutUtil.removeView(mTouchBoardPanel.getRoot());
        }

    }

    /**
     * Checks the stored calibration points against the defaults on a worker thread, then fills the
     * calibration panel on the UI thread.
     */
    private void loadCalibrationData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<CalibrationCoefficient> coefficients = MyApp.getInstance().getmConfigBean().getCalibrationCoefficients();
                    List<CalibrationBean> datas=MyApp.getInstance().getmConfigBean().datas_Calibration;
                    List<CalibrationBean> datas_default=CalibrationPanel.getDefaultData();
                    // Stored points are kept only if there are at least 9 and the first 9 bases
                    // all match the defaults. Otherwise the defaults replace them, keeping real
                    // values for indexes whose base matched. Example: if only point 4 differs,
                    // points 0 to 3 and 5 to 8 keep their real values.
                    boolean bval_rebuild=false;
                    if(datas==null||datas.size()<9){
                        bval_rebuild=true;
                        Log.d("loadData",">>>>>>check point base false>>>>>"+(datas==null?0:datas.size()));
                    }else{
                        for (int i=0;i<9;i++){
                            if(datas.get(i).value_base!=datas_default.get(i).value_base){
                                bval_rebuild=true;
                                Log.d("loadData",">>>>>>check point base false>>>>>"+datas.get(i).value_base+"!="+datas_default.get(i).value_base);
                            }else{
                                datas_default.get(i).value_real=datas.get(i).value_real;
                            }
                        }
                    }
                    if(bval_rebuild)
                        MyApp.getInstance().getmConfigBean().datas_Calibration =datas_default;

                    // Every point is marked not done, so each load restarts the calibration pass.
                    for (CalibrationBean calibrationBean:  MyApp.getInstance().getmConfigBean().datas_Calibration){
                        calibrationBean.isDone=false;
                    }
                    // Panel updates are posted to its view to run on the UI thread. The parameter
                    // text adds one "&区n:k(..),b(..)" part per coefficient, numbered from 1.
                    mCalibrationPanel.getRoot().post(new Runnable() {
                        @Override
                        public void run() {
                            String txt_param = "系数：";
                            int i = 1;
                            for (CalibrationCoefficient calibrationCoefficient : coefficients) {
                                txt_param += "&区" + i + ":k(" + calibrationCoefficient.coe_k + "),b(" + calibrationCoefficient.coe_b + ")";
                                i++;
                            }
                            mCalibrationPanel.setTxt_param(txt_param);

                            List<CalibrationBean> list = MyApp.getInstance().getmConfigBean().datas_Calibration;
                            mCalibrationPanel.setHotPoint(list);
                            if(list!=null&&list.size()>0){
                                mCalibrationPanel.setDefaultItem(list.get(0));
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Builds the panel once and connects its actions to the camera helper; bval true adds it as a
     * 310 dp strip at the bottom of the content layout.
     */
    private void initCalibrationPanel(boolean bval) {
        if (mCalibrationPanel == null) {
            mCalibrationPanel = new CalibrationPanel(this);
            mCalibrationPanel.setmCalibrationListener(new CalibrationPanel.CalibrationListener() {
                @Override
                public void loadData() {
                    loadCalibrationData();
                }

                @Override
                public boolean updateCalPoint(CalibrationBean calibrationBean) {
                    // Writes one point to the device only when the helper exists and is ready. In
                    // any other case, or after an exception, the result is false.
                    if (mUsbCameraHelper != null && mUsbCameraHelper.isReady()) {
                        try {
                            boolean bval = mUsbCameraHelper.updateCalPoint(calibrationBean);
                            return bval;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                public boolean updateCalCoe(List<CalibrationCoefficient> datas) {
                    // Sends each coefficient in turn. True means every one was sent without an
                    // exception, and the first exception stops the loop and returns false.
                    if (mUsbCameraHelper != null && mUsbCameraHelper.isReady()) {
                        try {
                            for (CalibrationCoefficient item : datas) {
                                mUsbCameraHelper.updateCalPointCoe(item);
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }

                    }
                    return false;
                }

                @Override
                public boolean setsetMeasureRange(int Level) {
                    // When the helper allows a range change, the switch runs on a worker thread;
                    // otherwise a toast says the switch failed and to try later. Every path
                    // returns false, so the caller cannot learn the outcome from the return value.
                    if (mUsbCameraHelper != null && mUsbCameraHelper.isReady()) {
                        if (mUsbCameraHelper != null && mUsbCameraHelper.checkRangAble()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mUsbCameraHelper != null)
                                            mUsbCameraHelper.setsetMeasureRange_M(Level, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            ToastUtil.showShortMsg(the, "切换失败！ 请稍后再试");
                        }
                    }
                    return false;
                }

                @Override
                public boolean btn_reset() {
                    // Writes every default calibration point back to the device on a worker
                    // thread. It returns true once that thread starts, before the writes finish.
                    if (mUsbCameraHelper != null && mUsbCameraHelper.isReady()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    List<CalibrationBean> defaultData = CalibrationPanel.getDefaultData();
                                    for (CalibrationBean calibrationBean_item : defaultData) {
                                        mUsbCameraHelper.updateCalPoint(calibrationBean_item);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean btn_snCode() {
                    // Opens the serial-number panel and always returns false.
                    showScanCodeMain(true);
                    return false;
                }
            });
        }
        if (bval) {
            if (LayoutUtil.checkVissiable(mCalibrationPanel.getRoot())) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(this, 310));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);            //控制的是当前组件
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            ViewGroup viewRoot = findViewById(R.id.content);
            viewRoot.addView(mCalibrationPanel.getRoot(), layoutParams);
        } else {
            LayoutUtil.removeView(mCalibrationPanel.getRoot());
        }
    }

    /**
     * Builds the palette panel once with its selection listener and the saved palette, and bval
     * true attaches it 150 dp tall at the top of the content view's parent.
     */
    private void initColorStyleBar(boolean bval) {
        if (mColorStylePanel == null) {
            mColorStylePanel = new ColorStylePanel(this);
            mColorStylePanel.setmCheckListioner(new ColorStylePanel.CheckListioner() {
                @Override
                public void onChecked(ColorStyleItem item) {
                    // A palette choice is saved to the config and applied to the preview, and to
                    // the device when a helper exists. Nothing happens while the fragment is
                    // missing.
                    if (mUsbCameraFrag != null) {
                        MyApp.getInstance().getmConfigBean().colorPalate=item.mId;
                        mUsbCameraFrag.radioButtonSelect(item);
                        if (mUsbCameraHelper != null)
                            mUsbCameraHelper.chancePallet(item.mId);
                    }
                }
            });
            // The first selection comes from the palette id saved in the config.
            mColorStylePanel.setDefaultCheckItem(MyApp.getInstance().getmConfigBean().colorPalate);
        }
        if (bval) {
            if (LayoutUtil.checkVissiable(mColorStylePanel.getRoot())) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(this, 150));
            //控制的是当前组件向左边顶齐
            layoutParams.addRule(ALIGN_PARENT_TOP);
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            RelativeLayout viewRoot = (RelativeLayout) findViewById(R.id.content).getParent();
            viewRoot.addView(mColorStylePanel.getRoot(), layoutParams);
            // The theme is applied after attaching, so a freshly shown panel matches the current
            // theme.
            mColorStylePanel.updateTheme();
        } else {
            LayoutUtil.removeView(mColorStylePanel.getRoot());
        }
    }

    /**
     * Builds the nine palette labels in a fixed order from the current language and passes them to
     * the panel as one list. If anything throws, the fragment's theme update is skipped too.
     */
    private void updateTheme_ColorBoard() {
        try {
            List<String> titles = new ArrayList<>(9);
            titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_ironRed));
            titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_rainBow_1));
            titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_whiteHot));
            titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_redHot));
            titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_blackHot));
            titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_rongyan));
            titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_rainBow_2));
            titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_Medical));
            titles.add(LangHelp.getValueByKey(0, LangKey.com_colName_NorthPole));
            mColorStylePanel.updateTitle(titles);

            if (mUsbCameraFrag != null) {
                mUsbCameraFrag.updateTheme();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FuseToolBar is itself a View, so it is added and removed directly rather than through
     * getRoot. Position changes and seek-bar moves update the preview and are saved to the config,
     * but only while the fragment exists.
     */
    private void initRongHeBar_Light(boolean bval) {
        if (mFuseToolBar_VisLight == null) {
            mFuseToolBar_VisLight = new FuseToolBar(this);
            mFuseToolBar_VisLight.mRongHeListioner = new FuseToolBar.RongHeListioner() {
                @Override
                public void onPositionChanged(float newScale, float moveX, float moveY) {
                    if (mUsbCameraFrag != null) {
                        mUsbCameraFrag.setOffSet(newScale, moveX, moveY);
                        MyApp.getInstance().getmConfigBean().setOffSet(newScale, moveX, moveY);
                    }
                }

                @Override
                public void onClick_hide() {
                    LayoutUtil.removeView(mFuseToolBar_VisLight);
                }
            };
            mFuseToolBar_VisLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mUsbCameraFrag != null) {
                        MyApp.getInstance().getmConfigBean().setRonheRate(progress);
                        mUsbCameraFrag.setRonheRate(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        if (bval) {
            if (LayoutUtil.checkVissiable(mFuseToolBar_VisLight.getRoot())) {
                return;
            }
            // The bar spans the device width and is as tall as the camera area plus 45 dp. For
            // example, a 1440 px camera area at 3 px per dp gives 1575 px.
            RelativeLayout.LayoutParams layoutParams_lay_BtnView = (RelativeLayout.LayoutParams) findViewById(R.id.lay_camera_root).getLayoutParams();
            int lay_h = layoutParams_lay_BtnView.height + DeviceUtil.dip2px(this, 45);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(DeviceUtil.getDeviceWidth(this), lay_h);
            //控制的是当前组件向左边顶齐
            layoutParams.addRule(ALIGN_PARENT_TOP);
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            RelativeLayout viewRoot = (RelativeLayout) findViewById(R.id.content).getParent();
            viewRoot.addView(mFuseToolBar_VisLight, layoutParams);
            // The seek bar is synced to the saved fusion rate each time the bar is shown.
            mFuseToolBar_VisLight.setRongheRate(MyApp.getInstance().getmConfigBean().ronheRate);
        } else {
            LayoutUtil.removeView(mFuseToolBar_VisLight);
        }

    }

    private ComTabItem.CheckListioner mCheckListioner_Tab1, mCheckListioner_Tab2, mCheckListioner_Tab3, mCheckListioner_Tab4, mCheckListioner_Tab5;

    /**
     * Builds the five bottom-tab listeners. Tabs 1 to 4 need an open camera for their main action,
     * and tab 5 opens settings without one.
     */
    private void initBottomBarListioner() {
        mCheckListioner_Tab1 =new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                Mp4Utils.getColorFormat();
                //镜像
                if (!checkClickAble()) {
                    return;
                }
                // Mirror flips the device image and stores the new state as 1 or 0 for both the
                // preview and the config.
                boolean chance = !mUsbCameraHelper.getFilp();
                mUsbCameraHelper.setFilp(chance);
                if (mUsbCameraFrag != null) {
                    mUsbCameraFrag.ChangeLR(chance ? 1 : 0);
                    MyApp.getInstance().getmConfigBean().setIsL2R(chance ? 1 : 0);
                }
            }

            @Override
            public void unChecked() {
                if (!checkClickAble()) {
                    return;
                }

            }
        };
        mCheckListioner_Tab2= new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                if (!checkClickAble()) {
                    return;
                }
                // hideSomeAll runs first, so opening the fusion, analysis or palette tab closes
                // whichever of those panels was open.
                hideSomeAll();
                initRongHeBar_Light(true);

                if (mUsbCameraFrag != null) {
                    mUsbCameraFrag.showCameraMode(1);
                }
            }

            @Override
            public void unChecked() {
                // The bar is closed before the camera check, so it goes away even with no open
                // camera. The preview returns to mode 0 only when the camera is open.
                initRongHeBar_Light(false);
                if (!checkClickAble()) {
                    return;
                }

                if (mUsbCameraFrag != null) {
                    mUsbCameraFrag.showCameraMode(0);
                }
            }
        };

       mCheckListioner_Tab3= new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                if (!checkClickAble()) {
                    return;
                }
                hideSomeAll();
                initAnalyseToolBar(true);
            }

            @Override
            public void unChecked() {
                // As with tab 2, the panel is detached before the camera check, so unchecking
                // always hides it.
                initAnalyseToolBar(false);
                if (!checkClickAble()) {
                    return;
                }
            }
        };

       mCheckListioner_Tab4= new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                if (!checkClickAble()) {
                    return;
                }
                hideSomeAll();
                initColorStyleBar(true);
            }

            @Override
            public void unChecked() {
                initColorStyleBar(false);
                if (!checkClickAble()) {
                    return;
                }
            }
        };
       mCheckListioner_Tab5= new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                Intent intent = new Intent(MainActivity.this, SettingActy.class);
                startActivity(intent);
            }

            @Override
            public void unChecked() {


            }
        };
    }

    private ComTabItem.CheckListioner mToolCheckListioner_1, mToolCheckListioner_2, mToolCheckListioner_3, mToolCheckListioner_4, mToolCheckListioner_5, mToolCheckListioner_6;

    /**
     * Each drawing tool adds a draggable overlay whose top-left corner is one third of the screen
     * width and one quarter of its height. Sizes are in pixels: on a 1080x2340 screen the line
     * tool spans 360,585 to 440,665.
     */
    private void initAnalyseToolBarListioner() {
        mToolCheckListioner_1=new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                FocusView focusView = new FocusView(MainActivity.this);
                focusView.setBackground(getDrawable(R.drawable.shap_obj_line));
                DataObj dataObj_Point = new DataObj();
                dataObj_Point.left = DeviceUtil.getDeviceWidth(the) / 3;
                dataObj_Point.top = DeviceUtil.getDeviceHeigh(the) / 4;
                dataObj_Point.right = dataObj_Point.left + 80;
                dataObj_Point.bottom = dataObj_Point.top + 80;
                dataObj_Point.isFixedSize = true;
                dataObj_Point.whitebg = false;
                // The type value goes with the shape: 2 with the line drawable, 3 with the
                // rectangle, 4 with the oval, 1 with the point.
                dataObj_Point.type = 2;
                mUsbCameraFrag.addDragView( focusView, dataObj_Point);

            }

            @Override
            public void unChecked() {

            }
        };
        mToolCheckListioner_2= new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                if(mUsbCameraFrag!=null){
                    FocusView focusView = new FocusView(MainActivity.this);
                    focusView.setBackground(getDrawable(R.drawable.shap_obj_rect));
                    DataObj dataObj_rectfocu = new DataObj();
                    dataObj_rectfocu.left = DeviceUtil.getDeviceWidth(the) / 3;
                    dataObj_rectfocu.top = DeviceUtil.getDeviceHeigh(the) / 4;
                    dataObj_rectfocu.right = dataObj_rectfocu.left + 380;
                    dataObj_rectfocu.bottom = dataObj_rectfocu.top +  360;
                    // Rectangle and oval start at 380x360 px and are not fixed-size, unlike the
                    // line and point markers.
                    dataObj_rectfocu.isFixedSize = false;
                    dataObj_rectfocu.whitebg = false;
                    dataObj_rectfocu.type = 3;
                    mUsbCameraFrag.addDragView( focusView, dataObj_rectfocu);
                }

            }

            @Override
            public void unChecked() {

            }
        };
        mToolCheckListioner_3= new ComTabItem.CheckListioner() {//椭圆
            @Override
            public void onChecked() {
                if(mUsbCameraFrag!=null){
                    TextView textView = new TextView(MainActivity.this);
                    textView.setBackground(getDrawable(R.drawable.shap_obj_oval));
                    DataObj dataObj_rectfocu = new DataObj();
                    dataObj_rectfocu.left = DeviceUtil.getDeviceWidth(the) / 3;
                    dataObj_rectfocu.top = DeviceUtil.getDeviceHeigh(the) / 4;
                    dataObj_rectfocu.right = dataObj_rectfocu.left + 380;
                    dataObj_rectfocu.bottom = dataObj_rectfocu.top +  360;
                    dataObj_rectfocu.isFixedSize = false;
                    dataObj_rectfocu.whitebg = false;
                    dataObj_rectfocu.type = 4;
                    mUsbCameraFrag.addDragView( textView, dataObj_rectfocu);
                }
            }

            @Override
            public void unChecked() {

            }
        };
        mToolCheckListioner_4= new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                TextView textView_point = new TextView(MainActivity.this);
                textView_point.setBackground(getDrawable(R.drawable.shap_obj_point));
                DataObj dataObj_Point = new DataObj();
                dataObj_Point.left = DeviceUtil.getDeviceWidth(the) / 3;
                dataObj_Point.top = DeviceUtil.getDeviceHeigh(the) / 4;
                dataObj_Point.right = dataObj_Point.left + 80;
                dataObj_Point.bottom = dataObj_Point.top + 60;
                dataObj_Point.isFixedSize = true;
                dataObj_Point.whitebg = false;
                dataObj_Point.type = 1;
                // The point marker also carries a 35 dp minimum width and height.
                dataObj_Point.minwidth = DeviceUtil.dip2px(mApp,35);
                dataObj_Point.minheight = DeviceUtil.dip2px(mApp,35);
                mUsbCameraFrag.addDragView( textView_point, dataObj_Point);

            }

            @Override
            public void unChecked() {

            }
        };
        mToolCheckListioner_5 =new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                if(mUsbCameraFrag!=null){
                    // Deletes whichever drawn overlay currently has focus in the fragment.
                    mUsbCameraFrag.onDeleteMoveLayout_Focused();
                }
            }

            @Override
            public void unChecked() {
            }
        };

        mToolCheckListioner_6=new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
            }

            @Override
            public void unChecked() {
            }
        };


    }

    RecordTimeView mRecordTimeView;

    /**
     * Built once; when shown it is wrapped to its content and centred at the top of the content
     * layout.
     */
    private void initRecordTimeView(boolean bval) {
        if (mRecordTimeView == null) {
            mRecordTimeView = new RecordTimeView(this);
        }
        if (bval) {
            if (LayoutUtil.checkVissiable(mRecordTimeView.getRoot())) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_TOP);            //控制的是当前组件向左边顶齐
            layoutParams.addRule(CENTER_HORIZONTAL);
            ViewGroup viewRoot = findViewById(R.id.content);
            viewRoot.addView(mRecordTimeView.getRoot(), layoutParams);
        } else {
            LayoutUtil.removeView(mRecordTimeView.getRoot());
        }
    }
    ScanCodeMain mScanCodeMain;
    /**
     * All view work is posted to the content layout, so it may be called from any thread. The
     * panel is built once; onSubmit writes the entered serial to the device, and onScan starts a
     * camera scan.
     */
    private void showScanCodeMain(boolean bval) {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(this, 310));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);            //控制的是当前组件
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        ViewGroup viewRoot = findViewById(R.id.content);
        if(viewRoot==null){
            return;
        }
        if(viewRoot==null){
            return;
        }
        viewRoot.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mScanCodeMain==null){
                        mScanCodeMain=new ScanCodeMain(the);
                        mScanCodeMain.setMyCallback(new ScanCodeMain.MyCallback() {
                            @Override
                            public void onSubmit(String text_result) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The device write runs on a worker thread. On success the
                                        // panel shows a success message and closes; on failure it
                                        // stays open with a save-failed message.
                                        try {
                                            boolean bval = mUsbCameraHelper.setSNCode(text_result);
                                            mScanCodeMain.getRoot().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(bval){
                                                        ToastUtil.showShortMsg(the,mScanCodeMain.getRoot(),"成功!");
                                                        LayoutUtil.removeView(mScanCodeMain.getRoot());
                                                    }else{
                                                        ToastUtil.showShortMsg(the,mScanCodeMain.getRoot(),"保存失败!");
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            }

                            @Override
                            public void onScan(String text_result) {
                                // Starts the zxing scanner; the scanned text comes back through
                                // onActivityResult into this panel's field.
                                IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
                                integrator.setPrompt("对准二维码");
                                integrator.setBeepEnabled(true);
                                integrator.initiateScan();

                            }
                        });
                    }
                    if (bval) {
                        if (!LayoutUtil.checkVissiable(mScanCodeMain.getRoot())) {
                            viewRoot.addView(mScanCodeMain.getRoot(), layoutParams);
                        }
                        // Each time the panel is shown, the device's current serial is read on a
                        // worker thread and then placed in the field on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mUsbCameraHelper != null) {
                                        String snCode = mUsbCameraHelper.getSNCode();
                                        mScanCodeMain.getRoot().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mScanCodeMain.setEtx_value(snCode);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } else {
                        if (mScanCodeMain != null) {
                            LayoutUtil.removeView(mScanCodeMain.getRoot());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * INVISIBLE rather than GONE keeps the bottom bar's space, so the layout does not shift while
     * recording. Panels and tab states are reset either way.
     */
    private void setViewMode_video_ing(boolean bval) {
        if(mTouchBoardPanel!=null)
        mTouchBoardPanel.setViewMode_video_ing(bval);
        if (bval) {
            if(mBottomBarHome!=null)
            mBottomBarHome.getRoot().setVisibility(View.INVISIBLE);
        } else {
            if(mBottomBarHome!=null)
            mBottomBarHome.getRoot().setVisibility(View.VISIBLE);
        }

        hideSomeAll();
        if(mBottomBarHome!=null)
        mBottomBarHome.cleanStatusAll();
        if(mUsbCameraFrag!=null)
            mUsbCameraFrag.showRecordingMode();
    }

    private void hideSomeAll() {
        initAnalyseToolBar(false);
        initColorStyleBar(false);
        initRongHeBar_Light(false);
    }

    /**
     * Times in milliseconds: startTime_video is the basis for elapsed time, and processTime_last
     * is when the timer text last changed.
     */
    long processTime_last;
    long startTime_video;
    /**
     * Recording events from the fragment; each one posts its work to the bottom layout so the view
     * changes run on the UI thread.
     */
    UsbCameraFrag.OnRecordListener mOnRecordListener = new UsbCameraFrag.OnRecordListener() {
        @Override
        public void onStart(long time_start) {
            findViewById(R.id.bottom).post(new Runnable() {
                @Override
                public void run() {
                    // Shows the timer and hides the bottom bar, then records the start time that
                    // later elapsed times are measured from.
                    initRecordTimeView(true);
                    setViewMode_video_ing(true);
                    startTime_video = System.currentTimeMillis();
                    processTime_last = startTime_video;
                }
            });
        }

        @Override
        public void onFinished(String path) {
            findViewById(R.id.bottom).post(new Runnable() {
                @Override
                public void run() {
                    initRecordTimeView(false);
                    setViewMode_video_ing(false);
                    processTime_last = System.currentTimeMillis();
                    mRecordTimeView.setTxt_time(""+ TimeUtil.long2HH_mm_ss(0));
                    // Recordings under 3 s are reported and their file is deleted on a worker
                    // thread. A start at 10000 ms and a finish at 12500 ms gives 2500, which is
                    // below 3000. Longer recordings refresh the thumbnail instead.
                    if (processTime_last - startTime_video < 3000) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(the);
                        builder.setTitle(LangHelp.getValueByKey(0, LangKey.com_dialog_Title));
                        builder.setMessage("" + LangHelp.getValueByKey(2, LangKey.tips_video_timeLimit));
                        builder.setCancelable(true);
                        builder.setPositiveButton(LangHelp.getValueByKey(0, LangKey.dialog_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("onFinished", ">>>>>>>>>>onFinished delete error video");
                                FileUtil.delFile(new File(path));
                            }
                        }).start();
                    }else{
                        showLastImg();
                    }

                }
            });
        }

        @Override
        public void onProcessTime(long time) {
            findViewById(R.id.bottom).post(new Runnable() {
                @Override
                public void run() {
                    if (mRecordTimeView != null) {
                        // The timer text changes only when the reported time is more than 500 ms
                        // past the last change, and shows the time since startTime_video.
                        if (time - processTime_last > 500) {
                            mRecordTimeView.setTxt_time( "" + TimeUtil.long2HH_mm_ss(time - startTime_video));
                            processTime_last = time;
                        }
                    }
                }
            });
        }
    };


    /**
     * Sets the capture button's single-click handler, which does nothing until the camera is open.
     */
    private void setPhoneBtnListioner() {
        ComClickListener phoneBtnListioner = new ComClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if (!checkClickAble()) {
                    return;
                }
                // Page type 1 is video: each click calls videoRecord_start with a new timestamped
                // path that has no extension, and flips the button between states 0 and 1. Any
                // other page takes a still capture.
                boolean isRecord = mTouchBoardPanel.getCurPageType() == 1;
                if (isRecord) {
                    String pic_format_dir = FileUtil_App.picDir;
                    FileUtil.createDir(pic_format_dir + "");
                    String path = pic_format_dir + "/video_thermal_" + System.currentTimeMillis();
                    mUsbCameraFrag.videoRecord_start(path, mOnRecordListener);
                    boolean bval_showStart = mTouchBoardPanel.getCurBtnStatus() == 0;
                    if (bval_showStart) {
                        mTouchBoardPanel.setBtnStatus(1);
                    } else {
                        mTouchBoardPanel.setBtnStatus(0);
                    }
                } else {
                    doCapture_asyn();
                }
            }

            @Override
            protected void onFastClick(View view) {

            }
        };
        mTouchBoardPanel.setOnClick(phoneBtnListioner);
    }

    /**
     * The whole capture runs on a worker thread, with the progress overlay showing and a shutter
     * sound played at the start.
     */
    private void doCapture_asyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    showCaptureDialog(true);
                    SoundPoolUtil.getInstance().play(SoundPoolUtil.SID_Shutter, 1);
                    // The capture flags are raised on the fragment and then the helper, with 5 ms
                    // pauses, and are cleared in the finally block even when the capture throws.
                    mUsbCameraFrag.setCapturing(true);
                    Thread.sleep(5);
                    mUsbCameraHelper.setCapturing(true);
                    Thread.sleep(5);

                    String pic_format_dir = FileUtil_App.picDir;
                    FileUtil.createDir(pic_format_dir + "");
                    String picPath = pic_format_dir + "/img_thermal_" + System.currentTimeMillis() + ".jpg";
                    Bmp_ExtInf bmp_extInf = mUsbCameraFrag.getmBmp_ExtInf();

                    if (bmp_extInf == null) {
                        Log.d("bmp_extInf", "capture faled!  bmp_extInf null!");
                    }
                    if (bmp_extInf.dataObjList != null) {//断开引用，导致不可见就无法保存成json学习
                        for (DataObj dataObj : bmp_extInf.dataObjList) {
                            if (dataObj.childList != null) {
                                for (DataObj dataObjItem : dataObj.childList) {
                                    dataObjItem.parentObj = null;
                                }
                            }
                        }
                    }
                    // The saved image keeps the frame's aspect ratio at device width. For example,
                    // a frame 120 wide and 160 high gives a rate of 1.333, so a 1080 px screen
                    // yields 1080x1440.
                    double rate = mUsbCameraFrag.getmBmp_ExtInf().getHIGHT() / (float) mUsbCameraFrag.getmBmp_ExtInf().getWIDTH();
                    int wifth_dev = DeviceUtil.getDeviceWidth(MainActivity.this);
                    int higth_dev = new Double(wifth_dev * rate).intValue();
                    Bitmap bitmap_bg = mUsbCameraFrag.getCurSurfaceBitmap();
                    bitmap_bg = BitmapUtil.getScaleBitmap(bitmap_bg, wifth_dev, higth_dev);

                    // The fragment's overlay view is drawn to a bitmap and merged over the scaled
                    // background image.
                    Bitmap bitmap_forge = BitmapUtil.getViewBitmap(mUsbCameraFrag.getImgView());
                    Bitmap bitmap_mixed = BitmapUtil.mergeBitmap(bitmap_bg, bitmap_forge, getWindowManager());

                    // Visible-light data is cleared first, so a capture without a visible bitmap
                    // carries none. When one exists, its pixels are stored as an RGB int array
                    // along with its actual width and height.
                    bmp_extInf.setVisibleData(null);
                    Bitmap visiableBitmap = mUsbCameraFrag.getVissiableBitmap(480, 640);
                    if (visiableBitmap != null) {
                        int bmp_w = visiableBitmap.getWidth();
                        int bmp_h = visiableBitmap.getHeight();
                        long time_start = System.currentTimeMillis();
                        Log.d(TAG, ">>>>>>>>>>>getBitmapData start>>>>>>>>>>>" + time_start);
                        int[] pixes_rgb = BitmapUtil.getBitmapData(visiableBitmap);
                        Log.d(TAG, ">>>>>>>>>>>getBitmapData end>>>>>>>>>>>" + (System.currentTimeMillis() - time_start));
                        BmpInfo bmpInfo = new BmpInfo();
                        bmpInfo.width = bmp_w;
                        bmpInfo.height = bmp_h;
                        bmpInfo.pixes_rgb = pixes_rgb;
                        bmp_extInf.setVisibleData(bmpInfo);
                    }
                    // The JPEG is written first, and the Gson JSON of the frame info is appended
                    // after it between start and end marker lines, so one file holds both image
                    // and measurements. The append only happens after a successful save.
                    if (FileUtil.saveBitmap(bitmap_mixed, picPath)) {

                        Gson gson=new Gson();
                        String json=gson.toJson(bmp_extInf);
                        FileUtil.AppendFile(picPath,"=========Bmp_ExtInf_Start========\n");
                        FileUtil.AppendFile(picPath,json+"\n");
                        FileUtil.AppendFile(picPath,"=========Bmp_ExtInf_End========\n");
                        mTouchBoardPanel.getRoot().post(new Runnable() {
                            @Override
                            public void run() {
                                curFileObj.fullPath=picPath;
                                showLastImg();
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Clears the flags in the reverse of the order they were raised, then hides
                    // the capture overlay.
                    try {
                        mUsbCameraHelper.setCapturing(false);
                        mUsbCameraFrag.setCapturing(false);
                        showCaptureDialog(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * Removes granted permissions from the missing list, walking the results from last to first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            for (int i = grantResults.length - 1; i >= 0; i--) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mMissPermissions.remove(permissions[i]);
                }
            }
        }
        // The missing list is checked whatever the request code, and any permission still
        // ungranted finishes the activity.
        if (!mMissPermissions.isEmpty()) {
            Toast.makeText(this, "get permissions failed,exiting...", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Rebuilds the missing list from REQUIRED_PERMISSION_LIST and asks only for those; when all
     * are granted, no request is made.
     */
    private void checkAndRequestPermissions() {
        mMissPermissions.clear();
        for (String permission : REQUIRED_PERMISSION_LIST) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                mMissPermissions.add(permission);
            }
        }
        // check permissions
        if (!mMissPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, mMissPermissions.toArray(new String[mMissPermissions.size()]),
                    REQUEST_CODE);
        }
    }

    /**
     * True only when both the fragment and the helper exist and the helper reports an open camera;
     * the UI actions above check this before touching the device.
     */
    private boolean checkClickAble() {
        if (mUsbCameraFrag != null && mUsbCameraHelper != null) {
            return mUsbCameraHelper.isCameraOpened();
        }
        return false;
    }

    /**
     * zxing returns null for results that are not its scans, and those go to the superclass. A
     * scan result with null contents means the scan was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                if(mScanCodeMain!=null)
                    mScanCodeMain.setEtx_value(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
