/*
 * Drives a USB thermal camera through two interfaces: a unit interface that connects over USB,
 * sets the run status and writes registers, and an imaging interface that renders palette bitmaps
 * and turns raw 16-bit samples into temperatures. init creates the unit interface and a data
 * bridge. On connect, the listener runs a software update check, then an InitThread, and on
 * success starts imaging, applies saved settings and reports to ImgCallBack_Helper. Each frame
 * then goes through callBack, which tunes thresholds and frame pacing, renders palettes, finds the
 * center, max and min points, may switch the measuring range, smooths the values and forwards
 * them. Every register write calls pauseGuideThread first.
 */
package com.mitezo.uti120_mob.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.util.Log;

import com.ralsanix.usblib.armlib.ArmConnectListioner;
import com.ralsanix.usblib.armlib.UnitArmInterface_ByGuide;
import com.ralsanix.usblib.armlib.common.ByteUtil;
import com.ralsanix.usblib.armlib.common.LogUtil;
import com.mitezo.extendsdk.guide.ImageCallBack;
import com.mitezo.guidelib.GuideInterface;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.beans.CalibrationCoefficient;
import com.mitezo.uti120_mob.beans.PixObj;
import com.mitezo.uti120_mob.common.MovingAvgFilter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class UsbCameraHelper {
    private static final String TAG = "ContentValues";
    /**
     * Level values compared with getTempLevel(), passed to setTempLevel() and echoed in
     * onMeasureRange.
     */
    final static int MeasureRange_Low = 0;
    final static int MeasureRange_Height = 1;
    /**
     * Hysteresis band for automatic range switching. Above 150 asks for the high range, below 120
     * asks for the low range, and a value in between leaves the current level alone.
     */
    final static int criticalPoint_base_low = 120;
    final static int criticalPoint_base_height = 150;
    final static int criticalPoint_dx = 30;
    /**
     * Minimum gap between two automatic range switches. checkRangAble also uses it as the settle
     * time after the imaging interface starts.
     */
    final static long MeasureRangeTime_dx = 5 * 1000;// 5秒
    private Context mContext;
    private long initTime_guide;
    private GuideInterface mGuideInterface;
    private UnitArmInterface_ByGuide mUnitInterface_ByGuide;
    private DataInterface_ToGuide_Imp mDataInterface_ToGuide_Imp;
    private ImgCallBack_Helper mImgCallBack_Helper;
    private UsbDevice device;
    private boolean isPreviewMode;
    private boolean isCapturing;
    boolean isConnected;
    /**
     * Latched request to change range. It stays true across frames until a switch is actually
     * sent, so a request blocked by timing or shutter state is retried on later frames.
     */
    boolean needRange_Now;
    /**
     * Time of the last range write. It starts at 0, so the first automatic switch is never held
     * back by the 5 s gap.
     */
    long lastTime_MeasureRange;
    float lastTemp_MeasureRange = -20.0F;
    /**
     * Reused on every frame: it is cleared and refilled with the same bitmap objects before being
     * handed to the listener.
     */
    private List<Bitmap> bmList = new ArrayList<>();
    /**
     * Copied into the InitThread when the device connects, so it must be set before the connection
     * happens.
     */
    private boolean needPackage_download = true;
    /**
     * Counts frames that pass the display check, and stops at 5.
     */
    private int captCount;
    /**
     * Per-palette render targets. They are allocated lazily at the first frame's size and reused
     * after that; the frame callback fills only 0 through 6.
     */
    Bitmap curBitmap_temp_0;
    Bitmap curBitmap_temp_1;
    Bitmap curBitmap_temp_2;
    Bitmap curBitmap_temp_3;
    Bitmap curBitmap_temp_4;
    Bitmap curBitmap_temp_5;
    Bitmap curBitmap_temp_6;
    Bitmap curBitmap_temp_7;
    Bitmap curBitmap_temp_8;
    /**
     * Holds a pixel copy of the incoming frame, kept separate from the camera's own bitmap.
     */
    Bitmap curBitmap_temp_Select;


    /**
     * Shutter threshold schedule by uptime: entry n applies during minute n-1 after the imaging
     * interface starts, for n from 1 to 8.
     */
    private static int ShutterDelta_1=80;
    private static int ShutterDelta_2=80;
    private static int ShutterDelta_3=80;
    private static int ShutterDelta_4=50;
    private static int ShutterDelta_5=50;
    private static int ShutterDelta_6=50;
    private static int ShutterDelta_7=30;
    private static int ShutterDelta_8=30;

    /**
     * NUC threshold schedule, indexed by the same minute as the shutter schedule.
     */
    private static int NucDelta_1=120;
    private static int NucDelta_2=120;
    private static int NucDelta_3=120;
    private static int NucDelta_4=100;
    private static int NucDelta_5=100;
    private static int NucDelta_6=100;
    private static int NucDelta_7=60;
    private static int NucDelta_8=60;

    /**
     * Entry point. It stores the context and device and starts the USB connection. Set the
     * ImgCallBack_Helper before calling this, or the connect and init events are not delivered.
     */
    public void init(Context mContext, UsbDevice device) {
        this.mContext = mContext;
        this.device = device;
        initArmInterfaces();
    }

    public void setNeedPackage_download(boolean needPackage_download) {
        this.needPackage_download = needPackage_download;
    }

    public UnitArmInterface_ByGuide getmUnitInterface_ByGuide() {
        return mUnitInterface_ByGuide;
    }

    /**
     * Returns -1 when the data bridge does not exist yet or the query throws.
     */
    public int getShutterStatus() {
        try {
            if (mDataInterface_ToGuide_Imp != null) {
                return mDataInterface_ToGuide_Imp.getShutterStatus();
            }
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Does nothing while preview is already running. isPreviewMode becomes true only if both
     * startGetImage and setFrameRate succeed.
     */
    public void onStart() {

        if (isPreviewMode)
            return;
        if (mGuideInterface != null) {
            try {
                mGuideInterface.startGetImage(callBack);
                // Sets the starting frame delay. The pacing logic in callBack later replaces it,
                // clamping it to no less than 10.
                int frameRateDelay=10;
                mGuideInterface.setFrameRate(frameRateDelay);
                isPreviewMode = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops streaming and sets a slow delay of 500. The preview flag is cleared even if those
     * calls throw.
     */
    public void onPause() {
        try {
            if (mGuideInterface != null) {
                mGuideInterface.stopGetImage();
                mGuideInterface.setFrameRate(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPreviewMode = false;
    }

    public void onDestroy() {
        destroyArmInterface();
    }

    public void setmImgCallBack_Helper(ImgCallBack_Helper mImgCallBack_Helper) {
        this.mImgCallBack_Helper = mImgCallBack_Helper;
    }

    public boolean isCameraOpened() {
        return isConnected;
    }

    public boolean isPreviewMode() {
        return isPreviewMode;
    }

    /**
     * Reports false until the imaging interface exists.
     */
    public boolean getFilp() {
        if (mGuideInterface != null)
            return mGuideInterface.getFlip();
        return false;
    }

    public void setFilp(boolean filp) {
        if (mGuideInterface != null)
            mGuideInterface.setFilp(filp);
    }

    /**
     * Adds the imaging interface's palette count to the index, the same offset callBack uses for
     * rendering. So pIndex 0 selects the palette rendered into curBitmap_temp_0, which is the
     * second entry of bmList.
     */
    public void chancePallet(int pIndex) {
        if (mGuideInterface != null)
            mGuideInterface.changePalette(pIndex + mGuideInterface.getPaletteCount());
    }

    public void shutter() {
        if (mGuideInterface != null)
            mGuideInterface.shutter();
    }

    /**
     * If a unit interface already exists, reports failure and returns. The bridge is created after
     * the unit interface because its constructor receives it, and both exist before unitCoreInit
     * can raise listener events.
     */
    private void initArmInterfaces() {
        // Turns off library logging, which also silences the debug logs gated on LogUtil.logAble
        // in checkMeasureRange_Auto.
        LogUtil.logAble = false;
        if (mUnitInterface_ByGuide != null) {
            if (mImgCallBack_Helper != null)
                mImgCallBack_Helper.onInitFinished(false, "UnitInterface Not null!");
            return;
        }
        mUnitInterface_ByGuide = new UnitArmInterface_ByGuide();

        initDataInterface_ToGuide_Imp();

        mUnitInterface_ByGuide.unitCoreInit(mContext, new ArmConnectListioner() {

            @Override
            public void onShutterOpen() {
                if (mImgCallBack_Helper != null)
                    mImgCallBack_Helper.onShutterOpen();
            }

            @Override
            public void onShutterClose() {
                if (mImgCallBack_Helper != null)
                    mImgCallBack_Helper.onShutterClose();
            }

            @Override
            public void onDisConnected() {
                // Tears down every interface and clears the device, so reconnecting needs a fresh
                // init call with a device.
                isConnected = false;
                destroyArmInterface();
                if (mImgCallBack_Helper != null)
                    mImgCallBack_Helper.onDisConnected();
            }

            @Override
            public void onConnected() {
                // The update check runs on the listener's thread before initialization. Any
                // non-zero status stops here and reports the updater's detail as the failure
                // message.
                isConnected = true;
                if (mImgCallBack_Helper != null)
                    mImgCallBack_Helper.onConnected();
                //region 进行软件检测，更新,下载步骤
                UpdateThread_Model updateThread_model = new UpdateThread_Model(mContext, mUnitInterface_ByGuide);
                updateThread_model.updateSoft();
                int updateStatus = updateThread_model.getStatus();
                Log.d("updateSoft", ">>>>>>>>updateSoft status>>>>>>>>>>>>" + updateStatus + updateThread_model.detail);
                if(updateStatus!=0){
                    if (mImgCallBack_Helper != null) {
                        mImgCallBack_Helper.onInitFinished(false, updateThread_model.detail);
                    }
                    return;
                }
                //endregion

                //region 然后进行初始化步骤
                InitThread initThread = new InitThread(mUnitInterface_ByGuide, new InitThread.Callback() {
                    @Override
                    public void finish(boolean isSuccess) {
                        String message = "";
                        if (isSuccess) {
                            // isSuccess is replaced by startImg's result, so onInitFinished
                            // reports success only when imaging has actually started.
                            isSuccess = startImg();
                            if (isSuccess && mGuideInterface != null) {
                                mGuideInterface.setConnected();
                                setConfigData();
                                message = "Success！";
                            } else {
                                message = "startImg failed。请重新插拔USB！";
                            }
                        } else {
                            message = "初始化失败，请重新插拔USB！";
                        }
                        if (mImgCallBack_Helper != null)
                            mImgCallBack_Helper.onInitFinished(isSuccess, message);
                    }
                });
                // Must be set before the thread starts; the thread reads it during its run.
                initThread.setNeedPackage_download(needPackage_download);
                new Thread(initThread).start();
                //endregion

            }
        }, device);
    }

    /**
     * Sends run status 0 first. A failure there is only logged, and the reboot command is still
     * sent.
     */
    public void reboot() {
        try {
            if (mUnitInterface_ByGuide == null)
                return;
            if (mUnitInterface_ByGuide.setRunStatus(0) == false) {//关闭图像
                Log.d(TAG, ">>>>>>>>sendOrder_Set_VALUE_Status_NULL>>>>>>>>Failed!");
            }
            mUnitInterface_ByGuide.reboot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh imaging interface that pulls data from the bridge. It starts with auto
     * shutter off and the first entries of the shutter and NUC schedules. Returns false on any
     * exception, for example when the bridge is null.
     */
    private boolean initGuideInterface() {
        try {
            mGuideInterface = new GuideInterface(mContext);
            int paletterCount_guide = mGuideInterface.getPaletteCount();
            Log.d("paletterCount_guide", ">>>>>>>paletterCount_guide>>>>>>>>>>>>>>>>>>>>" + paletterCount_guide);
             // The bridge is given the palette count before guideCoreInit attaches it as the data
             // source.
             mDataInterface_ToGuide_Imp.setPaletterCount_guide(paletterCount_guide);
             mGuideInterface.guideCoreInit(mDataInterface_ToGuide_Imp,3,2,3);
             mGuideInterface.setFilp(false);
             mGuideInterface.setShutterDelayTime(400);
             // Auto shutter starts off; callBack turns it on, with a 60 s period, during minutes 6
             // to 8 of uptime.
             mGuideInterface.setAutoShutter(false,60*1000,0);
            mGuideInterface.switchShutterRecover(true);
            mGuideInterface.setTffParam(5);
            mGuideInterface.setFrameRate(10);


            mGuideInterface.setShutterDelta(ShutterDelta_1);
            mGuideInterface.setNucDelta(NucDelta_1);

            // Start time shared by the threshold schedule, checkRangAble and the 5 s range-switch
            // hold in callBack.
            initTime_guide = System.currentTimeMillis();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    private void initDataInterface_ToGuide_Imp() {
        mDataInterface_ToGuide_Imp = new DataInterface_ToGuide_Imp(mContext, mUnitInterface_ByGuide);
    }

    /**
     * Tears down in a fixed order: imaging interface, then bridge, then unit interface. Each step
     * has its own try, so a failure in one step does not stop the later ones. The register write
     * is sent only while the unit reports ready.
     */
    private void destroyArmInterface() {
        try {
            destroyGuideLib();
        } catch (Exception e) {
        }
        try {
            if (mDataInterface_ToGuide_Imp != null) {
                mDataInterface_ToGuide_Imp.unitCoreDestroy(mContext);
                mDataInterface_ToGuide_Imp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mUnitInterface_ByGuide != null) {
                if (mUnitInterface_ByGuide.isReady()) {
                    mUnitInterface_ByGuide.setRegister_Common(10, 10, 1, null);
                }
                mUnitInterface_ByGuide.unitCoreDestroy(mContext);
                mUnitInterface_ByGuide = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (device != null) {
                device = null;
            }
        } catch (Exception e) {
        }
    }

    public void setCapturing(boolean capturing) {
        isCapturing = capturing;
    }

    public boolean isCapturing() {
        return isCapturing;
    }

    /**
     * True only when the imaging interface exists and more than 5000 ms have passed since it
     * started.
     */
    public boolean checkRangAble() {
        try {
            if (mGuideInterface == null) {
                return false;
            }
            if (System.currentTimeMillis() - initTime_guide > MeasureRangeTime_dx)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called from callBack with the frame's single-pixel max temperature. Example: with the level
     * low, a value of 160 sets the request. Within 5 s of the last switch the method returns and
     * keeps the request; after that, if the shutter frame status is 0, it switches to high. With
     * the level high, a value of 130 sets no request.
     */
    public void checkMeasureRange_Auto(float centValue) {
        try {
            if (mGuideInterface == null || mDataInterface_ToGuide_Imp == null)
                return;
            int curLevel = mGuideInterface.getTempLevel();
            if (centValue > criticalPoint_base_height) {
                if (curLevel != MeasureRange_Height)
                    needRange_Now = true;
            } else if (centValue < criticalPoint_base_low) {
                if (curLevel != MeasureRange_Low)
                    needRange_Now = true;
            }
            if (needRange_Now) {
                // Within the hold time it only reads the shutter statuses for the debug log, then
                // leaves the request pending.
                if (System.currentTimeMillis() - lastTime_MeasureRange < MeasureRangeTime_dx) {
                    int shutterStatus = mDataInterface_ToGuide_Imp.getShutterStatus();
                    int checkAbleShutterStatus = mDataInterface_ToGuide_Imp.getShutterStatus_frame();
                    if (LogUtil.logAble)
                        Log.d("checkMeasureRange_Auto", " After setMeasureRange >>>>> shutterStatus:" + ">>>>>>>>>>>>>" + shutterStatus + "=?" + checkAbleShutterStatus);
                    return;
                }
                int checkAbleShutterStatus = mDataInterface_ToGuide_Imp.getShutterStatus_frame();
                // Defers the switch while the bridge reports a non-zero shutter frame status; the
                // request stays set for the next frame.
                if (checkAbleShutterStatus != 0)
                    return;
                if (centValue > criticalPoint_base_height) {
                    setsetMeasureRange(MeasureRange_Height, centValue);
                } else if (centValue < criticalPoint_base_low) {
                    setsetMeasureRange(MeasureRange_Low, centValue);
                } else {
                    // A request raised earlier may be executed once the value has fallen back
                    // inside the 120 to 150 band; that case goes to the low range.
                    setsetMeasureRange(MeasureRange_Low, centValue);
                }
                needRange_Now = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false when the imaging interface is null; the resulting exception is caught and
     * printed.
     */
    public boolean isRange_Height() {
        try {
            int curLevel = mGuideInterface.getTempLevel();
            if (curLevel == MeasureRange_Height)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Manual range switch. It skips the hysteresis, the 5 s hold and the shutter check, but still
     * records the switch time that the automatic logic uses.
     */
    public void setsetMeasureRange_M(int level, float centValue) {
        setsetMeasureRange(level, centValue);
    }

    /**
     * Selects the level in the imaging interface, then reads that level's gain, int and res values
     * and packs them as {0, res, int, gain}. The array goes to the unit after the data thread is
     * paused. Any level other than MeasureRange_Height is labeled as the low range in the message.
     */
    private void setsetMeasureRange(int level, float centValue) {

        if (mGuideInterface == null)
            return;
        try {
            mGuideInterface.setTempLevel(level);
            byte gain = mGuideInterface.getGain(mGuideInterface.getTempLevel());
            byte intVals = mGuideInterface.getInt(mGuideInterface.getTempLevel());
            byte res = mGuideInterface.getRes(mGuideInterface.getTempLevel());
            byte[] vals = new byte[4];
            vals[3] = gain;
            vals[2] = intVals;
            vals[1] = res;
            pauseGuideThread();
            mUnitInterface_ByGuide.setMeasureRange(vals);
            lastTemp_MeasureRange = centValue;
            // Starts the 5 s hold that blocks the next automatic switch.
            lastTime_MeasureRange = System.currentTimeMillis();
            Log.d(TAG, ">>>>>>>>>>>>>setMeasureRange >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(vals));
            if (mImgCallBack_Helper != null) {
                String txt = "";
                if (level == MeasureRange_Height) {
                    txt = "已切档！" + "高温段";
                } else {
                    txt = "已切档！" + "底温段";
                }
                mImgCallBack_Helper.onMeasureRange(level, txt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始取图
     **/
    private boolean startImg() {
        // Tears down any earlier imaging interface first, so each start builds a fresh one. Then
        // it asks the unit for run status 2, retrying, before creating the imaging interface and
        // starting the stream. A failed interface init tears the partial interface down again.
        try {
            destroyGuideLib();
            if (waitImgStatus() == false) {
                Log.e(TAG, ">>>>>>>>sendOrder_Set_UploadStatus>>>>>>>>Failed!");
                if (mImgCallBack_Helper != null) {
                    mImgCallBack_Helper.onInitFinished(false, ">>>>>>>>sendOrder_Set_UploadStatus>>>>>>>>Failed!");
                }
                return false;
            }
            if (initGuideInterface()) {
                onStart();
            } else {
                destroyGuideLib();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void reset() {
        destroyArmInterface();
    }

    /**
     * Tries run status 1 at most twice, sleeping 500 ms after a refused try. If the call throws,
     * the next try follows without the sleep. Returns false when both tries fail.
     */
    private boolean waitCloseStatus() {
        for (int i = 0; i < 2; ++i) {
            try {
                if (mUnitInterface_ByGuide.setRunStatus(1)) {//关闭图像
                    return true;
                }
                Thread.sleep(2 * 250);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same two-try pattern as waitCloseStatus, but for run status 2. startImg uses it to begin
     * image output.
     */
    private boolean waitImgStatus() {
        for (int i = 0; i < 2; ++i) {
            try {
                if (mUnitInterface_ByGuide.setRunStatus(2)) {//开始图像
                    return true;
                }
                Thread.sleep(2 * 250);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Per-frame pipeline. The order is: skip frames after a level change, apply the uptime
     * threshold schedule, pace the frame rate, check the frame, render palettes, analyse the
     * frame, auto-range, average neighbourhoods, smooth the values and deliver. Any exception
     * drops only the current frame.
     */
    ImageCallBack callBack = new ImageCallBack() {

        @Override
        public void callBackOneFrameBitmap(Bitmap bitmap, short[] data) {
            try {
                // 切档后跳过前5帧
                int tempLevel = mGuideInterface.getTempLevel();
                // A level change resets the counter. After the increment, frames numbered 1 to 4
                // are dropped and the 5th is processed. The same skip happens after startup,
                // because the counter starts at 0.
                if (lastTempLevel == MeasureRange_Height) {
                    if (tempLevel == MeasureRange_Low) {
                        frameCount_begin = 0;
                        lastTempLevel = MeasureRange_Low;
                    }
                } else {
                    if (tempLevel == MeasureRange_Height) {
                        frameCount_begin = 0;
                        lastTempLevel = MeasureRange_Height;
                    }
                }
                frameCount_begin = frameCount_begin + 1;
                if (frameCount_begin < 5) {
                    return;
                }
                // Time since the imaging interface started. The schedule covers minutes 0 to 8;
                // between 8 and 10 minutes no branch matches, and after 10 minutes nothing is
                // checked.
                long deltaTime = System.currentTimeMillis() - initTime_guide;
                if (deltaTime < 10 * 60 * 1000) {// 10分钟内
                    //region 按运行时间调整快门和NUC阈值
                    int curShutterDelta = mGuideInterface.getShutterDelta();
                    int curNucDelta=mGuideInterface.getNucDelta();
                    if (deltaTime < 1 * 60 * 1000) {
                        if (curShutterDelta != ShutterDelta_1) {
                            Log.d(TAG, ">>>>>>shutterDelta!=ShutterDelta_1>>>>>>>>>>:" + curShutterDelta);
                            mGuideInterface.setShutterDelta(ShutterDelta_1);
                        }
                        if (curNucDelta!=NucDelta_1)
                        {
                            mGuideInterface.setNucDelta(NucDelta_1);
                        }
                    } else if (deltaTime < 2 * 60 * 1000) {
                        if (curShutterDelta != ShutterDelta_2) {
                            Log.d(TAG, ">>>>>>shutterDelta!=ShutterDelta_2>>>>>>>>>>:" + curShutterDelta);
                            mGuideInterface.setShutterDelta(ShutterDelta_2);
                        }
                        if (curNucDelta!=NucDelta_2)
                        {
                            mGuideInterface.setNucDelta(NucDelta_2);
                        }
                    } else if (deltaTime < 3 * 60 * 1000) {
                        if (curShutterDelta != ShutterDelta_3) {
                            Log.d(TAG, ">>>>>>shutterDelta!=ShutterDelta_3>>>>>>>>>>:" + curShutterDelta);
                            mGuideInterface.setShutterDelta(ShutterDelta_3);
                        }
                        if (curNucDelta!=NucDelta_3)
                        {
                            mGuideInterface.setNucDelta(NucDelta_3);
                        }
                    } else if (deltaTime < 4 * 60 * 1000) {
                        if (curShutterDelta != ShutterDelta_4) {
                            Log.d(TAG, ">>>>>>shutterDelta!=ShutterDelta_4>>>>>>>>>>:" + curShutterDelta);
                            mGuideInterface.setShutterDelta(ShutterDelta_4);
                        }
                        if (curNucDelta!=NucDelta_4)
                        {
                            mGuideInterface.setNucDelta(NucDelta_4);
                        }
                    } else if (deltaTime < 5 * 60 * 1000) {
                        if (curShutterDelta != ShutterDelta_5) {
                            Log.d(TAG, ">>>>>>shutterDelta!=ShutterDelta_5>>>>>>>>>>:" + curShutterDelta);
                            mGuideInterface.setShutterDelta(ShutterDelta_5);
                        }
                        if (curNucDelta!=NucDelta_5)
                        {
                            mGuideInterface.setNucDelta(NucDelta_5);
                        }
                    } else if (deltaTime < 6 * 60 * 1000) {
                        if (curShutterDelta != ShutterDelta_6) {
                            Log.d(TAG, ">>>>>>shutterDelta!=ShutterDelta_6>>>>>>>>>>:" + curShutterDelta);
                            mGuideInterface.setShutterDelta(ShutterDelta_6);
                        }
                        if (curNucDelta!=NucDelta_6)
                        {
                            mGuideInterface.setNucDelta(NucDelta_6);
                        }
                    } else if (deltaTime < 7 * 60 * 1000) {
                        if (curShutterDelta != ShutterDelta_7) {
                            Log.d(TAG, ">>>>>>shutterDelta!=ShutterDelta_7>>>>>>>>>>:" + curShutterDelta);
                            mGuideInterface.setShutterDelta(ShutterDelta_7);
                          // Auto shutter is turned on only when the shutter delta actually changes
                          // here. If the delta already equals 30, the call is skipped.
                          mGuideInterface.setAutoShutter(true,60*1000,0);
                        }
                        if (curNucDelta!=NucDelta_7)
                        {
                            mGuideInterface.setNucDelta(NucDelta_7);
                        }
                    } else if (deltaTime < 8 * 60 * 1000) {
                        if (curShutterDelta != ShutterDelta_8) {
                            Log.d(TAG, ">>>>>>shutterDelta!=ShutterDelta_8>>>>>>>>>>:" + curShutterDelta);
                            mGuideInterface.setShutterDelta(ShutterDelta_8);
                            mGuideInterface.setAutoShutter(true,60*1000,0);
                        }
                        if (curNucDelta!=NucDelta_8)
                        {
                            mGuideInterface.setNucDelta(NucDelta_8);
                        }
                    }
                    //endregion

                }
                // A null bitmap still goes through the skip counter and threshold schedule above,
                // but nothing after this point.
                if (bitmap == null)
                    return;
                //region 刷新帧率
                if (frameCount < frameCount_Max) {
                    frameCount = frameCount + 1;
                } else {
                    long uptime = System.currentTimeMillis() - frameRateTime_begin;
                    long guideDelay = mGuideInterface.getFrameRate();
                    float delayTime_new = (1000 / frameRate_des) - (uptime / frameCount_Max) + guideDelay;
                    Log.d(TAG, ">>>>>>delayTime_new: >>>>>>>>>>:" + delayTime_new + "_" + uptime + "_" + guideDelay);
                    final int frame_delay_min = 10;
                    if (delayTime_new < frame_delay_min) {
                        delayTime_new = frame_delay_min;
                    }
                    mGuideInterface.setFrameRate(Math.round(delayTime_new));
                    frameRateTime_begin = System.currentTimeMillis();
                    frameCount = 0;
                }
                //endregion

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // A frame that fails the bridge's display check requests a shutter and is not
                // rendered or delivered.
                boolean checkAble = mDataInterface_ToGuide_Imp.checkFrameData_display();
                if (checkAble == false) {
                    mDataInterface_ToGuide_Imp.needShutter();
                    return;
                }
                if (captCount < 5) {
                    captCount = captCount + 1;
                }

                // While capturing, frames are not rendered or sent, but range skipping, scheduling
                // and pacing keep running.
                if (isCapturing)
                    return;

                // region 图片计算
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                if (curBitmap_temp_Select == null)
                    curBitmap_temp_Select = Bitmap.createBitmap(width, height, bitmap.getConfig());
                curBitmap_temp_Select.setPixels(pixels, 0, width, 0, 0, width, height);

                if (curBitmap_temp_0 == null)
                    curBitmap_temp_0 = Bitmap.createBitmap(width, height, bitmap.getConfig());
                if (curBitmap_temp_1 == null)
                    curBitmap_temp_1 = Bitmap.createBitmap(width, height, bitmap.getConfig());
                if (curBitmap_temp_2 == null)
                    curBitmap_temp_2 = Bitmap.createBitmap(width, height, bitmap.getConfig());
                if (curBitmap_temp_3 == null)
                    curBitmap_temp_3 = Bitmap.createBitmap(width, height, bitmap.getConfig());
                if (curBitmap_temp_4 == null)
                    curBitmap_temp_4 = Bitmap.createBitmap(width, height, bitmap.getConfig());
                if (curBitmap_temp_5 == null)
                    curBitmap_temp_5 = Bitmap.createBitmap(width, height, bitmap.getConfig());
                if (curBitmap_temp_6 == null)
                    curBitmap_temp_6 = Bitmap.createBitmap(width, height, bitmap.getConfig());
                if (curBitmap_temp_7 == null)
                    curBitmap_temp_7 = Bitmap.createBitmap(width, height, bitmap.getConfig());
                if (curBitmap_temp_8 == null)
                    curBitmap_temp_8 = Bitmap.createBitmap(width, height, bitmap.getConfig());
                // Renders palette indices paletteCount+0 through paletteCount+6. bmList order is:
                // frame copy, then palettes 0 to 6.
                int paletteCount = mGuideInterface.getPaletteCount();
                mGuideInterface.getImage(curBitmap_temp_0, paletteCount + 0);
                mGuideInterface.getImage(curBitmap_temp_1, paletteCount + 1);
                mGuideInterface.getImage(curBitmap_temp_2, paletteCount + 2);
                mGuideInterface.getImage(curBitmap_temp_3, paletteCount + 3);
                mGuideInterface.getImage(curBitmap_temp_4, paletteCount + 4);
                mGuideInterface.getImage(curBitmap_temp_5, paletteCount + 5);
                mGuideInterface.getImage(curBitmap_temp_6, paletteCount + 6);

                bmList.clear();
                bmList.add(curBitmap_temp_Select);
                bmList.add(curBitmap_temp_0);
                bmList.add(curBitmap_temp_1);
                bmList.add(curBitmap_temp_2);
                bmList.add(curBitmap_temp_3);
                bmList.add(curBitmap_temp_4);
                bmList.add(curBitmap_temp_5);
                bmList.add(curBitmap_temp_6);

                // The raw data is treated as 90 columns by 120 rows, indexed as row*90+column.
                // findCenterPos returns a set of pixels around each found point, which the
                // averaging below uses.
                FrameAnalyser_Y16 mFrameAnalyzer = new FrameAnalyser_Y16(data, 90, 120);
                mFrameAnalyzer.run();
                List<PixObj> centPixObjs = FrameAnalyser_Y16.findCenterPos(mFrameAnalyzer.centX, mFrameAnalyzer.centY, 90, 120);
                List<PixObj> maxPixObjs = FrameAnalyser_Y16.findCenterPos(mFrameAnalyzer.maxX, mFrameAnalyzer.maxY, 90, 120);
                List<PixObj> minPixObjs = FrameAnalyser_Y16.findCenterPos(mFrameAnalyzer.minX, mFrameAnalyzer.minY, 90, 120);
                float centValue = mGuideInterface.measureTemByY16(mFrameAnalyzer.centValue);
                float maxValue = mGuideInterface.measureTemByY16(mFrameAnalyzer.maxValue);
                float minValue = mGuideInterface.measureTemByY16(mFrameAnalyzer.minValue);


                //底温段/高温段 切换！
                if (!MyApp.getInstance().getmConfigBean().isCalibrationMode) {
                    if (deltaTime > 5 * 1000)
                        checkMeasureRange_Auto(maxValue);
                }

                //取邻域平均值
                if (data != null && data.length == 90 * 120) {
                    float maxTemp = 0;
                    for (PixObj pixObj : centPixObjs) {
                        float temp = mGuideInterface.measureTemByY16(data[pixObj.PostY * 90 + pixObj.PostX]);
                        maxTemp = maxTemp + temp;
                    }
                    centValue = maxTemp / centPixObjs.size();
                }


                if (data != null && data.length == 90 * 120) {
                    float maxTemp = 0;
                    for (PixObj pixObj : maxPixObjs) {
                        float temp = mGuideInterface.measureTemByY16(data[pixObj.PostY * 90 + pixObj.PostX]);
                        maxTemp = maxTemp + temp;
                    }
                    maxValue = maxTemp / maxPixObjs.size();
                }

                if (data != null && data.length == 90 * 120) {
                    float minTemp = 0;
                    for (PixObj pixObj : minPixObjs) {
                        float temp = mGuideInterface.measureTemByY16(data[pixObj.PostY * 90 + pixObj.PostX]);
                        minTemp = minTemp + temp;
                    }
                    minValue = minTemp / minPixObjs.size();
                }

                //最大值，最小值，中心值滤波处理！
                centValue = (float) mMovingAvgFilter_Center.addValue(centValue);
                maxValue = (float) mMovingAvgFilter_Max.addValue(maxValue);
                minValue = (float) mMovingAvgFilter_Min.addValue(minValue);

                //region 发送数据
                if (mImgCallBack_Helper != null) {
                    // Sensor temperatures are read directly from the bridge's fields at delivery
                    // time.
                    float shutterTemp_Init = mDataInterface_ToGuide_Imp.shutterTemp_Init;
                    float shutterTemp_real = mDataInterface_ToGuide_Imp.shutterTemp_real;
                    float tubeTempera = mDataInterface_ToGuide_Imp.tubeTempera;
                    float focalPlaneTemp = mDataInterface_ToGuide_Imp.focalPlaneTemp;

                    mImgCallBack_Helper.callBackFrameBitmap(bmList, data, maxValue, minValue,
                            centValue, mFrameAnalyzer.maxX, mFrameAnalyzer.maxY, mFrameAnalyzer.minX,
                            mFrameAnalyzer.minY, mFrameAnalyzer.centX, mFrameAnalyzer.centY,
                            shutterTemp_Init, shutterTemp_real, tubeTempera, focalPlaneTemp);
                }
                //endregion


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    //region fps

    long frameRateTime_begin;
    private final long mFrameRate_delay_default = 10;
    private final long period_Shutter = 60 * 1000;//ms
    MovingAvgFilter mMovingAvgFilter_Center = new MovingAvgFilter(5);
    MovingAvgFilter mMovingAvgFilter_Max = new MovingAvgFilter(5);
    MovingAvgFilter mMovingAvgFilter_Min = new MovingAvgFilter(5);
    int frameCount = 0;
    /**
     * Number of frames between frame-delay recomputations.
     */
    int frameCount_Max = 300;// 每300帧计算一次刷新
    /**
     * Target frames per second used by the pacing formula.
     */
    int frameRate_des = 15;
    int frameCount_begin = 0;
    /**
     * Level seen on the previous frame, used to detect range changes in callBack.
     */
    int lastTempLevel = MeasureRange_Low;

    /**
     * Resets the level to low before stopping and destroying the interface, and clears the preview
     * flag even when there is no interface.
     */
    private void destroyGuideLib() {
        try {
            if (mGuideInterface != null) {
                mGuideInterface.setDisConnected();
                mGuideInterface.setTempLevel(MeasureRange_Low);
                mGuideInterface.stopGetImage();
                mGuideInterface.guideCoreDestory();
                mGuideInterface = null;
            }
            isPreviewMode = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes palette, brightness, contrast, distance, emissivity and ambient temperature from the
     * app config. Returns false only when the imaging interface is null; an exception partway
     * through still returns true.
     */
    public boolean setConfigData() {
        try {
            if (mGuideInterface == null)
                return false;
            mGuideInterface.changePalette(MyApp.getInstance().getmConfigBean().colorPalate + mGuideInterface.getPaletteCount());
            mGuideInterface.setBright(MyApp.getInstance().getmConfigBean().bright);
            mGuideInterface.setContrast(MyApp.getInstance().getmConfigBean().contrast);
            mGuideInterface.setDistance(MyApp.getInstance().getmConfigBean().refDistant);
            mGuideInterface.setEmissivity((float) MyApp.getInstance().getmConfigBean().mSRateBean.value);
            mGuideInterface.setEnvironmentTemp(MyApp.getInstance().getmConfigBean().environmentTemp);
            mGuideInterface.isShowIrImage(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Scales both values by 10000, rounds them to int and encodes them big-endian. The pair is
     * written to registers 17+2*id and 18+2*id. Example: id 3 with a value_base of 1.2345 writes
     * 12345 to register 23.
     */
    public boolean updateCalPoint(CalibrationBean bean) {
        try {
            Log.d("updateCal", ">>>>>updateCal bean.id>>>>>_" + bean.id);
            // Accepts 0 to 9. A negative id passes this check and keeps the id 0 registers, 17 and
            // 18.
            if (bean.id > 9)
                return false;
            double base = 10000;
            Log.d("updateCal", ">>>>>updateCal>>>>>_" + (int) Math.round(bean.value_base * base) + "_" + (int) Math.round(bean.value_real * base) + "");
            byte[] valueBytes_base = ByteUtil.int2bytes_Big((int) Math.round(bean.value_base * base));
            byte[] valueBytes_value = ByteUtil.int2bytes_Big((int) Math.round(bean.value_real * base));
            Log.d("updateCal", ">>>>>updateCal>>>>>" + ByteUtil.Bytes2HexString(valueBytes_base) + "_" + ByteUtil.Bytes2HexString(valueBytes_value));
            int BaseId_reg = 17;
            int valueId_reg = 18;
            if (bean.id == 0) {
            } else if (bean.id == 1) {
                BaseId_reg = 19;
                valueId_reg = 20;
            } else if (bean.id == 2) {
                BaseId_reg = 21;
                valueId_reg = 22;
            } else if (bean.id == 3) {
                BaseId_reg = 23;
                valueId_reg = 24;
            } else if (bean.id == 4) {
                BaseId_reg = 25;
                valueId_reg = 26;
            } else if (bean.id == 5) {
                BaseId_reg = 27;
                valueId_reg = 28;
            } else if (bean.id == 6) {
                BaseId_reg = 29;
                valueId_reg = 30;
            } else if (bean.id == 7) {
                BaseId_reg = 31;
                valueId_reg = 32;
            } else if (bean.id == 8) {
                BaseId_reg = 33;
                valueId_reg = 34;
            } else if (bean.id == 9) {
                BaseId_reg = 35;
                valueId_reg = 36;
            }

            // Pauses the bridge's data thread before the two register writes, and blocks the
            // caller for 500 ms.
            pauseGuideThread();
            mUnitInterface_ByGuide.setRegister_Common(4, BaseId_reg, 1, valueBytes_base);
            mUnitInterface_ByGuide.setRegister_Common(4, valueId_reg, 1, valueBytes_value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Same encoding as updateCalPoint, for a k/b pair written to registers 49+2*id and 50+2*id.
     * Example: id 2 with coe_k 0.98 writes 9800 to register 53. Any id below 0 also passes the
     * check and keeps registers 49 and 50.
     */
    public boolean updateCalPointCoe(CalibrationCoefficient coefficient) {
        try {
            Log.d("updateCal", ">>>>>updateCal bean.id>>>>>_" + coefficient.id);
            if (coefficient.id > 3)// 只支持 0-3
                return false;
            float base = 10000;
            Log.d("updateCal", ">>>>>updateCal>>>>>_" + Math.round(coefficient.coe_k * base) + "_" + Math.round(coefficient.coe_b * base) + "");
            // Math.round on a float returns an int, saturating at the int limits for very large
            // products.
            byte[] valueBytes_base=ByteUtil.int2bytes_Big(Math.round(coefficient.coe_k * base) );
            byte[] valueBytes_value=ByteUtil.int2bytes_Big( Math.round(coefficient.coe_b * base));
            Log.d("updateCal", ">>>>>updateCal>>>>>" + ByteUtil.Bytes2HexString(valueBytes_base) + "_" + ByteUtil.Bytes2HexString(valueBytes_value));

            int BaseId_reg_coefficient = 49;
            int valueId_reg_coefficient = 50;
            if(coefficient.id==0){
                BaseId_reg_coefficient = 49;
                valueId_reg_coefficient = 50;
            }
            else if(coefficient.id==1){
                BaseId_reg_coefficient = 51;
                valueId_reg_coefficient = 52;
            }
            else if(coefficient.id==2){
                BaseId_reg_coefficient = 53;
                valueId_reg_coefficient = 54;
            } else if(coefficient.id==3){
                BaseId_reg_coefficient = 55;
                valueId_reg_coefficient = 56;
            }

            pauseGuideThread();
            mUnitInterface_ByGuide.setRegister_Common(4, BaseId_reg_coefficient, 1, valueBytes_base);

            mUnitInterface_ByGuide.setRegister_Common(4, valueId_reg_coefficient, 1, valueBytes_value);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pauses the data thread, then reads register group 5 at address 7 with a count of 5. Returns
     * the decoded string, or null when the unit is missing, the read gives null or an exception
     * occurs. snCode1 is used only for logging.
     */
    public String getSNCode() {
        if (mUnitInterface_ByGuide == null)
            return null;
        pauseGuideThread();
        try {
            String snCode1 = "getSNCode:";
            Log.e("getSNCode", ">>>>>>>>>>>>>>>>>" + "1");
            byte[] SNCodeBytes = mUnitInterface_ByGuide.readRegisterValue_Common(5, 7, 5, new byte[0]);
            Log.e("getSNCode", ">>>>>>>>>>>>>>>>>" + "2");
            String snCode = null;
            if (SNCodeBytes != null) {
                snCode = com.mitezo.uti120_mob.common.ByteUtil.bytes2String(SNCodeBytes);
                snCode1 = snCode1 + snCode + "\n*" + ByteUtil.Bytes2HexString(SNCodeBytes);
            }
            Log.e("getSNCode", ">>>>>>>>>>>>>>>>>" + "3>>>>>>>>>" + snCode1);
            return snCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rejects a missing unit or an empty code. The UTF-8 bytes go into a fixed 20-byte buffer:
     * longer codes are cut to 20 bytes, which can split a multi-byte character, and shorter ones
     * are padded with zeros.
     */
    public boolean setSNCode(String snCode) {
        Log.e("setSNCode", ">>>>>>>>>>>>>>>>>" + "setSNCode>>>>>>>>>" + snCode);
        if (mUnitInterface_ByGuide == null)
            return false;
        if (TextUtils.isEmpty(snCode))
            return false;
        pauseGuideThread();
        try {
            byte[] SNCodeBytes = snCode.getBytes(Charset.forName("UTF-8"));
            byte[] codeBytes_Send = new byte[20];
            if (SNCodeBytes.length > codeBytes_Send.length)
                System.arraycopy(SNCodeBytes, 0, codeBytes_Send, 0, codeBytes_Send.length);
            else
                System.arraycopy(SNCodeBytes, 0, codeBytes_Send, 0, SNCodeBytes.length);
            Log.e("setSNCode", ">>>>>>>>>>>>>>>>>" + "setSNCode 2>>>>>>>>>" + snCode);
            mUnitInterface_ByGuide.setRegister_Common(4, 7, 5, codeBytes_Send);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets a pause deadline 1000 ms ahead on the bridge, then sleeps 500 ms on the calling thread.
     * When a range switch is made from callBack, the frame callback is blocked for that time. Does
     * nothing when the bridge is null.
     */
    private void pauseGuideThread() {
        try {
            if (mDataInterface_ToGuide_Imp != null) {
                mDataInterface_ToGuide_Imp.setPauseTime(System.currentTimeMillis() + 1000);
                Thread.sleep(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * True only when the unit interface exists and reports ready; an exception gives false.
     */
    public boolean isReady() {
        try {
            return mUnitInterface_ByGuide != null && mUnitInterface_ByGuide.isReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
