/*
 * Wraps a thermal camera data source and a native imaging object (GuideSdkMitezo) into a capture
 * pipeline. guideCoreInit builds the native object, palette, Y16 buffer, output bitmap and a
 * ShutterHandler, then feeds the device's two packages to the native side. startGetImage submits
 * GetImageTask to a single-thread executor; each pass pulls one raw frame, reads five 16-bit
 * header values, converts the frame into the shared bitmap and Y16 array, and hands both to the
 * ImageCallBack only while the shutter status is 0 and the first NUC or shutter pass has finished.
 * The ShutterHandler drives shutter and NUC through the data interface, its callbacks set volatile
 * flags the loop reads, and the loop feeds it temperatures every 25 frames. Call order is
 * guideCoreInit, startGetImage, stopGetImage, guideCoreDestory; setters that forward to the native
 * object skip the call, or return false, when it is null.
 */
package com.mitezo.guidelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.guide.guidecore.utils.ShutterHandler;
import com.mitezo.extendsdk.ConnectListioner_Extend;
import com.mitezo.extendsdk.guide.DataInterface_ToGuide;
import com.mitezo.extendsdk.guide.ImageCallBack;
import com.mitezo.guidelib.utils.IrUtil;
import com.mitezo.guidelib.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GuideInterface {
    private static final String TAG = "guidecore";
    /**
     * Used by getParam as byte offsets into the raw frame; each value occupies that byte (low) and
     * the next one (high), which is why the offsets step by two.
     */
    private static final int PARAM_LINE_STARTUP_SHUTTER_TEMP_INDEX = 16;  // start up shutter temperature
    private static final int PARAM_LINE_REALTIME_SHUTTER_TEMP_INDEX = 18; // realtime shutter temperature
    private static final int PARAM_LINE_LENS_TEMP_INDEX = 20;             // lens temperature
    private static final int PARAM_LINE_FOCAL_PLANE_TEMP_INDEX = 22;      // focal plane temperature
    private static final int PARAM_LINE_SHUTTER_STATUS_INDEX = 24;        // shutter status, 1: shutter on

    /**
     * Unscaled output size 120 by 90; guideCoreInit multiplies both by SRC_SCALE and swaps them
     * for rotate types 1 and 3.
     */
    private static final int SRC_HIGHT = 90;
    private static final int SRC_WIDTH = 120;
    /**
     * Static, so every instance shares the last scale set by guideCoreInit, which clamps it to the
     * range 1 to 3.
     */
    private static float SRC_SCALE = 1;

    private GuideSdkMitezo mGuideSdkMitezo;

    // 定时快门设置
    private static long autoShutterDelayFromUser = 60000;
    /**
     * Static auto-shutter settings shared by all instances; setAutoShutter writes them, and the
     * capture loop passes period and delay to ShutterHandler.start once per run, and the on/off
     * flag again on every 25-frame update.
     */
    private static long autoShutterPeriodFromUser = 30000;
    private static boolean autoShutterFromUser = true;

    private int mPaletteIndex = 2;                         // 本地默认色板
    /**
     * 256 colours loaded by changePalette; the array is passed to the converter on every frame, so
     * replacing it takes effect from the next frame.
     */
    private int[] mPaletteArray;

    /**
     * Written by isShowIrImage on the caller's thread and read by the capture loop on the executor
     * thread, hence volatile; it goes straight to the converter each frame.
     */
    private volatile boolean isShowIrImage = true;         // 是否显示图像

    /**
     * Types 1 and 3 swap bitmap width and height in guideCoreInit; only the four-argument
     * guideCoreInit sets it, before the bitmap is built.
     */
    private int mRotateType = 1;                           // 旋转方式

    private boolean isFilp = false;                        // 是否镜像

    /**
     * Milliseconds the capture loop sleeps after every iteration, set through setFrameRate; with
     * the default 0 the sleep is zero-length.
     */
    private long mDelayTime = 0;                           // 延迟时间

    /**
     * Kept on the 0 to 100 user scale; setBright converts it before sending it to the native side.
     */
    private int mBright = 43;                              // 默认的亮度

    private int mContrast = 19;                            // 默认的对比度

    /**
     * mShutterDelta and mNucDelta reach the shutter handler only through updateKeyParam2Control on
     * the 25-frame updates, so a change lands within 25 valid frames once auto shutter has
     * started.
     */
    private int mShutterDelta = 20;                        // 默认的温漂幅度

    private int mNucDelta = 50;                            // 默认的NUC触发条件

    /**
     * Changed only by setConnected and setDisConnected; the connect listener installed in
     * guideCoreInit just logs. While false the loop reads no frames but keeps sleeping mDelayTime.
     */
    boolean isConnected = true;                            // 默认连接

    /**
     * 120 * 90 = 10800 Y16 values of the current frame, refreshed after every conversion and
     * handed to the callback by reference.
     */
    private short[] mY16Array;                             // y16 数据
    private Bitmap mBitmap;                                // 图像

    /**
     * Five header values read from every valid frame; the temperatures are sent to the shutter
     * handler divided by 100, so a raw 2534 becomes 25.34.
     */
    private short mStartUpShutterTemp;                     // 开机时小开温度
    private short mRealtimeShutterTemp;                    // 实时的小开温度
    private short mLensTemp;                               // lens 温度
    private short mFocalPlaneTemp;                         // 焦平面温度
    private short mShutterStatus;
    /**
     * Status of the previous frame; a 1 here followed by 0 in the current frame marks the end of a
     * shutter period.
     */
    private short mPreShutterStatus = 0;

    /**
     * Updated only on frames delivered to the callback, so it keeps its last value while the
     * shutter status is 1.
     */
    private float mCenterTemp;                             // 中心点温度

    /**
     * Index into mY16Array of the centre pixel, chosen by guideCoreInit for the bitmap
     * orientation.
     */
    private int mCenterIndex;                              // 中心点索引位置

    /**
     * Result of the running GetImageTask; get() is used to wait for the loop to return before a
     * new task starts or the pool shuts down.
     */
    private Future<Integer> mFuture;

    ImageCallBack mImageCallBack;

    DataInterface_ToGuide mDataInterface_ToGuide;

    /**
     * mReflectRate and mReflectDistance are only stored and returned; nothing in this class sends
     * them to the native object.
     */
    private int mReflectRate;                              // 反射率

    private int mReflectDistance;                          // 反射距离

    /**
     * Single-thread executor, so at most one GetImageTask runs at a time; created lazily in
     * startGetImage and shut down in stopGetImage.
     */
    private ExecutorService mPool;

    private GetImageTask mGetImageTask;

    /**
     * Set by the ShutterHandler callback once the first NUC or shutter pass completes; until then
     * frames are converted but not delivered, and the handler is not started.
     */
    private volatile boolean isFirstNucOrShutterFinish = false;

    /**
     * Set by the shutterBegin callback and cleared by the shutter status falling edge, by the
     * recovery counter, or by startGetImage and stopGetImage.
     */
    private volatile boolean isShutter = false;            // 当前状态是否为快门
    private volatile boolean preIsShutter = false;
    /**
     * Recovery counts consecutive frames with isShutter still true; when the count reaches
     * mShutterRecoverFrameCount it forces the shutter state off even if no falling edge arrived.
     */
    private volatile int isShutterCount = 0;               // 快门补偿方式采用帧计数方式
    private volatile int mShutterRecoverFrameCount = 150;  // 快门补偿帧数
    private volatile boolean isShutterRecoverOn = false;   //是否启动快门补偿方式
    private int mFrameCount = 0;
    /**
     * Consumed by the first valid frame after startGetImage, so the first NUC or shutter request
     * uses real header temperatures.
     */
    private volatile boolean isStreamResume = false;       // 数据流恢复时需要触发第一次快门和NUC

    private ShutterHandler mShutterHandler;

    /**
     * Guards ShutterHandler.start so it runs once per startGetImage; later 25-frame ticks send
     * updateKeyParam2Control instead.
     */
    private volatile boolean isInitShutter = false;

    Context mContext;

    /**
     * The context is used only to load palette resources; a guideCoreInit overload must run before
     * the capture and shutter methods, which use the objects it creates.
     */
    public GuideInterface(Context cxt) {
        mContext = cxt;
    }

    /**
     * Capture loop run on mPool; isRunning is checked once per iteration, so a stop waits for at
     * most the current frame plus one mDelayTime sleep.
     */
    class GetImageTask implements Callable<Integer> {

        private volatile boolean isRunning = true;

        /**
         * Only requests the stop; callers wait on mFuture for call() to return.
         */
        public void exit() {
            isRunning = false;
        }

        @Override
        public Integer call() {
            while (isRunning) {
                try {
                    // While disconnected or without a data interface the loop skips straight to
                    // the mDelayTime sleep below.
                    if (isConnected && mDataInterface_ToGuide != null) {

                        byte[] in = mDataInterface_ToGuide.getOneFrameData_X16();
                        // Only frames of exactly 256 * 100 = 25600 bytes are used; anything else,
                        // null included, is skipped after a 10 ms pause, and continue bypasses the
                        // mDelayTime sleep.
                        if (in == null || in.length != 256 * 100) {
                            Logger.d(TAG, "frame data error, continue");
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        // The header must be read before conversion because the shutter status
                        // decides below whether the frame is delivered or passed to
                        // guideCoreUpdateB.
                        mStartUpShutterTemp = getParam(in, PARAM_LINE_STARTUP_SHUTTER_TEMP_INDEX);
                        mRealtimeShutterTemp = getParam(in, PARAM_LINE_REALTIME_SHUTTER_TEMP_INDEX);
                        mLensTemp = getParam(in, PARAM_LINE_LENS_TEMP_INDEX);
                        mFocalPlaneTemp = getParam(in, PARAM_LINE_FOCAL_PLANE_TEMP_INDEX);
                        mShutterStatus = getParam(in, PARAM_LINE_SHUTTER_STATUS_INDEX);

                        Logger.d(TAG, "updateMeasureParam java:"
                                + "mStartUpShutterTemp =  " + mStartUpShutterTemp + ", "
                                + "mRealtimeShutterTemp = " + mRealtimeShutterTemp + ", "
                                + "mLensTemp = " + mLensTemp + ", "
                                + "mFocalPlaneTemp = " + mFocalPlaneTemp + ", "
                                + "mShutterStatus = " + mShutterStatus);


                        // Converts into the shared mBitmap with the current palette, show flag,
                        // flip and rotation, then copies the frame's Y16 values into mY16Array.
                        mGuideSdkMitezo.guideCoreConvertXToImage(in, mBitmap, mPaletteArray,
                                isShowIrImage, isFilp, mRotateType);
                        mGuideSdkMitezo.guideCoreGetCurrentY16(mY16Array);

                        // Delivers only frames with status 0 after the first NUC or shutter pass;
                        // the same Bitmap and array are reused, so the callback sees them
                        // overwritten on the next frame. The centre temperature comes from the Y16
                        // value at mCenterIndex.
                        if (mShutterStatus == 0 && isFirstNucOrShutterFinish) {
                            CallbackImg(mBitmap, mY16Array);

                            mCenterTemp = mGuideSdkMitezo.guideCoreMeasureTempByY16(mY16Array[mCenterIndex]);
                            Logger.d(TAG, "mCenterTemp " + mCenterTemp);
                        }

                        // 通知sdk更新B
                        if (mShutterStatus == 1) {
                            Logger.d(TAG, "shutterStatus =  1,  guideCoreUpdateB");
                            mGuideSdkMitezo.guideCoreUpdateB(in);
                        }

                        // Falling edge of the shutter status (1 then 0): the shutter period is
                        // over, so the local flag and the handler's shuttering state are cleared.
                        if (mShutterStatus == 0 && mPreShutterStatus == 1) {
                            isShutter = false;
                            mShutterHandler.setIsShuttering(false);
                        }

                        mPreShutterStatus = mShutterStatus;
                        mFrameCount++;

                        //如果启动了快门自动补偿，连续快门的帧数达到补偿帧数时重置快门状态
                        if (isShutterRecoverOn()) {
                            // Example with the default 150: the first frame that sees isShutter
                            // only sets preIsShutter, frames 2 to 151 raise the count to 150, and
                            // on that frame the state is reset.
                            if (preIsShutter && isShutter) {
                                isShutterCount++;
                                Logger.d(TAG, "shutterRecover: isShutterCount = " + isShutterCount);

                                if (isShutterCount == getShutterRecoverFrameCount()) {
                                    Logger.d(TAG, "shutterRecover: Count reached! Reset ");
                                    isShutterCount = 0;
                                    preIsShutter = false;
                                    isShutter = false;
                                    mShutterHandler.setIsShuttering(false);
                                }
                            }

                            // Any frame with isShutter false restarts the count, so only an
                            // unbroken run of shutter frames triggers the reset.
                            if (!isShutter) {
                                isShutterCount = 0;
                                preIsShutter = false;
                            }
                            preIsShutter = isShutter;
                        }

                        // Happens once per startGetImage, with the first valid frame's focal plane
                        // temperature scaled by 1/100.
                        if (isStreamResume) {                         // 数据流恢复时需要触发第一次快门和NUC
                            mShutterHandler.firstNucOrShutter(mFocalPlaneTemp / 100f);
                            isStreamResume = false;
                        }

                        // mFrameCount is reset to 0 here, so this fires on every 25th valid frame;
                        // skipped frames do not count.
                        if (mFrameCount % 25 == 0) {                  // 每隔25帧更新一次参数到shutterHandler
                            mFrameCount = 0;

                            if (isFirstNucOrShutterFinish) {          // 首次NUC或者小开完成
                                if (!isInitShutter) {                  // 这个判断意味着autoshutter在首次nuc/shutter之后开始运作
                                    isInitShutter = true;
                                    // First tick after the first NUC or shutter pass starts the
                                    // handler with the user auto-shutter settings; period and
                                    // delay are read only here.
                                    mShutterHandler.start(autoShutterFromUser, autoShutterPeriodFromUser, autoShutterDelayFromUser, mFocalPlaneTemp / 100f);
                                    Logger.d(TAG, "mShutterHandler start");
                                } else {

                                    // Later ticks send the current auto-shutter flag, both
                                    // thresholds and three temperatures, each raw temperature
                                    // divided by 100.
                                    mShutterHandler.updateKeyParam2Control(
                                            autoShutterFromUser,
                                            getNucDelta(),
                                            getShutterDelta(),
                                            mFocalPlaneTemp / 100f,
                                            mLensTemp / 100f,
                                            mRealtimeShutterTemp / 100f);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception is logged and the loop carries on with the next iteration, so
                    // one bad frame does not end capture.
                    Logger.d(TAG, "GetImageTask Exception " + e.getMessage());
                    e.printStackTrace();
                }

                try {
                    Thread.sleep(mDelayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.d(TAG, "GetImageTask return");
            return 0;
        }
    }

    /**
     * Builds the handler whose control callbacks issue shutter close, shutter open and NUC on the
     * current data interface (nothing once it is null) and whose status callbacks set flags read
     * by the capture loop; its thread starts right away.
     */
    private void initShutterHandler() {
        mShutterHandler = new ShutterHandler(new ShutterHandler.ShutterControl() {
            //快门关实现方法
            @Override
            public void shutterOff() {
                if (mDataInterface_ToGuide != null) {
                    mDataInterface_ToGuide.shutterClose();
                }
            }

            //快门开实现方法
            @Override
            public void shutterOn() {
                if (mDataInterface_ToGuide != null) {
                    mDataInterface_ToGuide.shutterOpen();
                }
            }

            //NUC方法
            @Override
            public void nuc() {
                if (mDataInterface_ToGuide != null) {
                    mDataInterface_ToGuide.nuc();
                }
            }

            //NUC和快门结束后触发的回调方法
            @Override
            public void firstNucOrShutterFinish(boolean done) {
                // Only a true result enables frame delivery; false leaves the flag untouched.
                if (done) {
                    Logger.d(TAG, "firstNucOrShutterFinish done");
                    isFirstNucOrShutterFinish = true;
                }
            }

            @Override
            public void shutterBegin() {
                // Marks a shutter in progress; the capture loop clears it on the status falling
                // edge or through recovery.
                isShutter = true;
            }

            // 以下暂未用到,请忽略
            @Override
            public void shutterEnd() {
            }

            @Override
            public void preFpaNucShutter() {
            }

            @Override
            public void shutterStop() {
            }
        });
        mShutterHandler.startShutterThread();
    }

    /**
     * Stores the rotation before delegating, because the bitmap dimensions chosen later depend on
     * it.
     */
    public void guideCoreInit(DataInterface_ToGuide dataInterface, int paletteIndex, float scale, int rotateType) {
        mRotateType = rotateType;
        guideCoreInit(dataInterface, paletteIndex, scale);
    }

    public void guideCoreInit(DataInterface_ToGuide dataInterface, int paletteIndex, float scale) {
        // Clamps the scale to 1 to 3: 0.5 becomes 1, 2.5 stays, 4 becomes 3; the result goes into
        // the static SRC_SCALE.
        if (scale <= 1) {
            SRC_SCALE = 1;
        } else if (scale >= 3) {
            SRC_SCALE = 3;
        } else {
            SRC_SCALE = scale;
        }

        guideCoreInit(dataInterface, paletteIndex);
    }

    public void guideCoreInit(DataInterface_ToGuide dataInterface, int paletteIndex) {
        Log.d(TAG, "guideCoreInit() called");
        mGuideSdkMitezo = new GuideSdkMitezo();

        mPaletteArray = new int[256];
        // The data interface must be set before changePalette, which asks it for palettes with
        // indexes above 9.
        mDataInterface_ToGuide = dataInterface;
        changePalette(paletteIndex);

        // 120 * 90 values, the unscaled frame size, whatever the scale.
        mY16Array = new short[10800];

        // 图像宽高保持不变
        if (mRotateType != 1 && mRotateType != 3) {
            // Rotate types other than 1 and 3 keep 120 by 90 times the scale, e.g. 300 by 225 at
            // 2.5; 120 * 45 + 60 = 5460 is row 45, column 60 when rows are 120 wide.
            mBitmap = Bitmap.createBitmap((int) (SRC_WIDTH * SRC_SCALE), (int) (SRC_HIGHT * SRC_SCALE),
                    Bitmap.Config.ARGB_8888);
            mCenterIndex = 120 * 45 + 60;
        } else { // 宽高需要调换过来
            // Types 1 and 3 swap to 90 by 120; 90 * 60 + 45 = 5445 is row 60, column 45 when rows
            // are 90 wide.
            mBitmap = Bitmap.createBitmap((int) (SRC_HIGHT * SRC_SCALE), (int) (SRC_WIDTH * SRC_SCALE),
                    Bitmap.Config.ARGB_8888);
            mCenterIndex = 90 * 60 + 45;
        }

        mDataInterface_ToGuide = dataInterface;

        try {
            // A failure to install the listener is only printed; initialisation carries on.
            mDataInterface_ToGuide.setConnectListioner(new ConnectListioner_Extend() {
                @Override
                public void onConnected() {
                    Logger.d(TAG, "onConnected called");
                }

                @Override
                public void onDisConnected() {
                    Logger.d(TAG, "onDisConnected called");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created after the data interface is set, since its control callbacks call into it.
        initShutterHandler();

        Logger.d(TAG, "guideCoreParsePackage parse low");
        // Packages 0 (logged as low) and 1 (logged as high) are both parsed into the native object
        // before it is initialised with the clamped scale.
        byte[] lowPck = mDataInterface_ToGuide.getGuiderPackage(0);
        mGuideSdkMitezo.guideCoreParsePackage(0, lowPck);

        Logger.d(TAG, "guideCoreParsePackage parse high");
        byte[] highPck = mDataInterface_ToGuide.getGuiderPackage(1);
        mGuideSdkMitezo.guideCoreParsePackage(1, highPck);

        mGuideSdkMitezo.guideCoreInit(SRC_SCALE);
    }


    /**
     * Stops the shutter thread, releases the native object and drops all buffers and references;
     * the capture loop itself is ended by stopGetImage, not here.
     */
    public void guideCoreDestory() {
        Logger.d(TAG, "guideCoreDestory() called");
        mShutterHandler.setNucTimeReset();
        if (mShutterHandler != null) {
            mShutterHandler.stopShutterThread();
        }

        mGuideSdkMitezo.guideCoreDestory();

        mImageCallBack = null;
        mDataInterface_ToGuide = null;
        mGuideSdkMitezo = null;
        mPaletteArray = null;
        mBitmap = null;
        mY16Array = null;
    }

    /**
     * Resets all shutter state and requests a first NUC or shutter even when a task is already
     * running, in which case it returns before replacing the callback; needs the mShutterHandler
     * created by guideCoreInit.
     */
    public void startGetImage(ImageCallBack callBack) {
        Logger.d(TAG, "startGetImage() called");

        isInitShutter = false;
        isShutter = false;
        preIsShutter = false;
        isFirstNucOrShutterFinish = false;
        isStreamResume = true;
        mShutterHandler.setIsShuttering(false);

        if (mImageCallBack != null) { //已经开启了获取图片的任务
            return;
        }
        mImageCallBack = callBack;

        if (mPool == null) {
            mPool = Executors.newSingleThreadExecutor();
        }

        // If a task is still recorded, it is stopped and awaited so only one loop ever runs on the
        // executor.
        if (mGetImageTask != null) {
            mGetImageTask.exit();
            try {
                mFuture.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mGetImageTask = null;
            mFuture = null;
        }

        mGetImageTask = new GetImageTask();
        mFuture = mPool.submit(mGetImageTask);
    }

    /**
     * Stops the shutter handler, detaches the callback so no more frames are delivered, then ends
     * the loop and waits for it; the pool is shut down only when a task was recorded.
     */
    public void stopGetImage() {
        Logger.d(TAG, "stopGetImage() called");

        isShutter = false;
        if (mShutterHandler.getIsRunning()) {
            mShutterHandler.stop();
        }
        mImageCallBack = null;

        if (mGetImageTask != null) {

            Logger.d(TAG, "stop GetImageTask");
            mGetImageTask.exit();
            try {
                int rst = mFuture.get();
                Logger.d(TAG, "stop GetImageTask result = " + rst);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d(TAG, "stop GetImageTask Exception = " + e.getMessage());
            }

            mGetImageTask = null;
            mFuture = null;
            if (mPool != null) {
                mPool.shutdown();
                mPool = null;
            }
        }
    }

    public void setConnected() {
        isConnected = true;
    }

    public void setDisConnected() {
        isConnected = false;
    }

    /**
     * Reads the callback once into a local so stopGetImage clearing the field between the check
     * and the call cannot lead to a null dereference.
     */
    private void CallbackImg(Bitmap bitmap, short[] cy16) {
        ImageCallBack callBack = mImageCallBack;
        if (callBack != null) {
            callBack.callBackOneFrameBitmap(bitmap, cy16);
        }
    }

    /**
     * Always starts by resetting to palette 2. A negative index keeps palette 2 and returns; above
     * 9 it hands mPaletteArray to the data interface's getPalette and, on false, reloads palette 2
     * with index 2; 0 to 9 loads the matching raw resource. Example: 12 with a failing getPalette
     * leaves getPalette() returning 2.
     */
    public void changePalette(int paletteIndex) {

        mPaletteIndex = 2;
        mPaletteArray = IrUtil.palette2Array(mContext,R.raw.palette_256_2);
        int paletteId = R.raw.palette_256_2;


        int i = paletteIndex;
        if (i < 0) {
            Logger.d(TAG, "changePalette " + i + " < 0 ");
            return;
        } else if (i > getPaletteCount() - 1) {
            Logger.d(TAG, "changePalette " + i + " > " + (getPaletteCount() - 1));
            if (!mDataInterface_ToGuide.getPalette(i, mPaletteArray)) {
                mPaletteIndex = 2;
                mPaletteArray = IrUtil.palette2Array(mContext,R.raw.palette_256_2);
            } else {
                mPaletteIndex = i;
            }
            return;
        } else {
            Logger.d(TAG, "changePalette " + i);
            mPaletteIndex = i;
        }
        // The switch covers exactly the 0 to 9 range allowed by getPaletteCount, so paletteId is
        // reassigned for every index that reaches it.
        switch (i) {
            case 0:
                paletteId = R.raw.palette_256_0;
                break;
            case 1:
                paletteId = R.raw.palette_256_1;
                break;
            case 2:
                paletteId = R.raw.palette_256_2;
                break;
            case 3:
                paletteId = R.raw.palette_256_3;
                break;
            case 4:
                paletteId = R.raw.palette_256_4;
                break;
            case 5:
                paletteId = R.raw.palette_256_5;
                break;
            case 6:
                paletteId = R.raw.palette_256_6;
                break;
            case 7:
                paletteId = R.raw.palette_256_7;
                break;
            case 8:
                paletteId = R.raw.palette_256_8;
                break;
            case 9:
                paletteId = R.raw.palette_256_9;
                break;
        }

        mPaletteArray = IrUtil.palette2Array(mContext,paletteId);
    }

    public int getPalette() {
        return mPaletteIndex;
    }

    public float getCenterTemp() {
        return mCenterTemp;
    }

    /**
     * Converts one Y16 value through the native object; unlike the setters it has no null check,
     * so guideCoreInit must run first.
     */
    public float measureTemByY16(short y16) {
        return mGuideSdkMitezo.guideCoreMeasureTempByY16(y16);
    }

    public void setDistance(float distance) {
        if (mGuideSdkMitezo != null) {
            mGuideSdkMitezo.guideCoreSetDistance(distance);
        }
    }

    public float getDistance() {
        if (mGuideSdkMitezo != null) {
            return mGuideSdkMitezo.guideCoreGetDistance();
        }
        return 0;
    }

    // 是否显示图像
    public void isShowIrImage(boolean showIrImage) {
        isShowIrImage = showIrImage;
    }

    public void setReflectRate(int rate) {
        mReflectRate = rate;
    }

    public int getReflectRate() {
        return mReflectRate;
    }

    /**
     * Accepts only values from 0.9 to 1 inclusive: 0.95 is sent, 0.85 or 1.2 return false with no
     * change.
     */
    public boolean setEmissivity(float emissivity) {
        if (emissivity > 1) {
            return false;
        } else if(emissivity < 0.9f){
            return false;
        } else {
            if (mGuideSdkMitezo == null) {
                return false;
            }
            mGuideSdkMitezo.guideCoreSetEmissivity(emissivity);
            return true;
        }
    }

    public float getEmissivity() {
        if (mGuideSdkMitezo != null) {
            return mGuideSdkMitezo.guideCoreGetEmissivity();
        }
        return 0;
    }

    public void setReflectTemp(float reflectTemp) {
        if (mGuideSdkMitezo != null) {
            mGuideSdkMitezo.guideCoreSetReflectTemp(reflectTemp);
        }
    }

    public float getReflectTemp() {
        if (mGuideSdkMitezo != null) {
            return mGuideSdkMitezo.guideCoreGetReflectTemp();
        }
        return 0;
    }

    public void setReflectDistance(int distance) {
        mReflectDistance = distance;
    }

    public int getReflectDistance() {
        return mReflectDistance;
    }

    /**
     * Accepts 1 to 200 inclusive; returns false for other values or before initialisation.
     */
    public boolean setTffParam(int tff) {
        if (tff < 1 || tff > 200) {
            return false;
        } else {
            if (mGuideSdkMitezo == null) {
                return false;
            }
            mGuideSdkMitezo.guideCoreSetTffParam(tff);
            return true;
        }

    }

    /**
     * Maps 0 to 100 onto 0 to 256 by rounding bright * 2.56: 43 gives 110.58, truncated to 110;
     * 100 gives 256. Out-of-range values are ignored, and mBright changes only when the native
     * call was made.
     */
    public void setBright(int bright) {
        if (bright >= 0 && bright <= 100) {
            int tempBright = (int) (bright * 2.56 + 0 + 0.5);
            if (mGuideSdkMitezo != null) {
                mGuideSdkMitezo.guideCoreSetBright(tempBright);
                mBright = bright;
            }
        }
    }

    public int getBright() {
        return mBright;
    }

    /**
     * Maps 0 to 100 onto 0 to 512 by rounding contrast * 5.12: 19 gives 97.78, truncated to 97;
     * 100 gives 512.
     */
    public void setContrast(int constrast) {
        if (constrast >= 0 && constrast <= 100) {
            int tempContrast = (int) ((constrast * 5.12) + 0 + 0.5);

            if (mGuideSdkMitezo != null) {
                mGuideSdkMitezo.guideCoreSetContrast(tempContrast);
                mContrast = constrast;
            }
        }

    }

    public int getContrast() {
        return mContrast;
    }

    public boolean setTempLevel(int tempLevel) {
        if (mGuideSdkMitezo == null) {
            return false;
        }
        mGuideSdkMitezo.guideCoreSetMeasureMode(tempLevel);
        return true;
    }

    /**
     * getGain, getInt and getRes call the native object without a null check.
     */
    public byte getGain(int mode) {
        return mGuideSdkMitezo.guideCoreGetGain(mode);
    }

    public byte getInt(int tempLevel) {
        return mGuideSdkMitezo.guideCoreGetInt(tempLevel);
    }

    public byte getRes(int tempLevel) {
        return mGuideSdkMitezo.guideCoreGetRes(tempLevel);
    }

    public int getTempLevel() {
        if (mGuideSdkMitezo == null) {
            return 0;
        }
        return mGuideSdkMitezo.guideCoreGetMeasureMode();
    }

    /**
     * The value is used as the capture loop's sleep in milliseconds after each iteration; it
     * always returns true.
     */
    public boolean setFrameRate(long frameRate) {
        mDelayTime = frameRate;
        return true;
    }

    public long getFrameRate() {
        return mDelayTime;
    }

    /**
     * Read by the converter on each frame, so a change applies from the next frame.
     */
    public void setFilp(boolean filp) {
        isFilp = filp;
    }

    public boolean getFlip() {
        return isFilp;
    }

    public boolean setEnvironmentTemp(float environmentTemp) {
        if (mGuideSdkMitezo != null) {
            mGuideSdkMitezo.guideCoreSetEnvironmentTemp(environmentTemp);
            return true;
        }
        return false;
    }

    public float getEnvironmentTemp() {
        if (mGuideSdkMitezo != null) {
            return mGuideSdkMitezo.guideCoreGetEnvironmentTemp();
        }
        return 0;
    }

    /**
     * Number of built-in palette resources (indexes 0 to 9); higher indexes are requested from the
     * data interface.
     */
    public int getPaletteCount() {
        return 10;
    }

    public int getRotateType() {
        return mRotateType;
    }

    /**
     * 通过外部设置是否使用定时快门,多长时间自动开始快门，两次快门间隔多长
     * 备注：如果不设置以下api，默认使能定时快门，每隔30秒快门一次
     *
     * @param autoShutter 是否使能定时快门
     * @param period      两次快门间隔
     * @param delay       多长时间自动开始快门
     */
    public void setAutoShutter(boolean autoShutter, long period, long delay) {
        // Period and delay are read only when the handler starts after a run's first NUC or
        // shutter pass, so new values take effect at the next startGetImage; the on/off flag is
        // also sent on each 25-frame update.
        autoShutterFromUser = autoShutter;
        autoShutterPeriodFromUser = period;
        autoShutterDelayFromUser = delay;
    }

    /**
     * 通过外部获取目前设备的图片
     *
     * @param bitmap       将目前获图的图像写入这个画布
     * @param paletteIndex 使用的色板索引
     */
    public void getImage(Bitmap bitmap, int paletteIndex) {
        // Builds a palette like changePalette but into a local array, leaving mPaletteIndex and
        // mPaletteArray alone; a negative index falls back to palette 2, and nothing is drawn
        // before initialisation.
        if (bitmap == null) {
            return;
        }
        int cpaletteIndex = paletteIndex;

        int paletteIdx = R.raw.palette_256_2;
        int[] apalettearray = IrUtil.palette2Array(mContext,paletteIdx);

        int i = cpaletteIndex;
        if (i < 0) {
            Logger.d(TAG, "getImage " + i + " < 0 ");
        } else if (i > getPaletteCount() - 1) {
            Logger.d(TAG, "getImage " + i + " > " + (getPaletteCount() - 1));
            // Above 9 the device palette is tried into the local array; on false palette 2 is
            // reloaded.
            if (!mDataInterface_ToGuide.getPalette(i, apalettearray)) {
                apalettearray = IrUtil.palette2Array(mContext,R.raw.palette_256_2);
            }
        } else {
            switch (i) {
                case 0:
                    paletteIdx = R.raw.palette_256_0;
                    break;
                case 1:
                    paletteIdx = R.raw.palette_256_1;
                    break;
                case 2:
                    paletteIdx = R.raw.palette_256_2;
                    break;
                case 3:
                    paletteIdx = R.raw.palette_256_3;
                    break;
                case 4:
                    paletteIdx = R.raw.palette_256_4;
                    break;
                case 5:
                    paletteIdx = R.raw.palette_256_5;
                    break;
                case 6:
                    paletteIdx = R.raw.palette_256_6;
                    break;
                case 7:
                    paletteIdx = R.raw.palette_256_7;
                    break;
                case 8:
                    paletteIdx = R.raw.palette_256_8;
                    break;
                case 9:
                    paletteIdx = R.raw.palette_256_9;
                    break;
            }

            apalettearray = IrUtil.palette2Array(mContext,paletteIdx);
        }

        if (mGuideSdkMitezo != null) {
            mGuideSdkMitezo.guideCoreGetImage(bitmap, apalettearray);
        }
    }

    /**
     * 通知SDK把需要debug的日志记录到文件
     *
     * @param path01  日志存放路径
     * @param logName 日志名称
     */

    public void startSDKDebug(String path01, String logName) {
        // The log calls are static but are made only once a native object exists.
        if (mGuideSdkMitezo != null) {
            GuideSdkMitezo.guideCoreMtLogStart(path01, logName);
        }
    }

    public void stopSDKDebug() {
        if (mGuideSdkMitezo != null) {
            GuideSdkMitezo.guideCoreMtLogStop();
        }
    }

    /**
     * 调用该接口，不会开启NUC，直接触发快门。
     */
    public void shutter() {
        // Delegates a shutter without NUC to the handler; does nothing before guideCoreInit.
        if (mShutterHandler != null) {
            mShutterHandler.manualShutterWithoutNuc("");
        }
    }

    public void nuc() {   //注意：请在必要的时候才去触发NUC，容易打断SDK内部的逻辑。
        if (mShutterHandler != null) {
            // Passes the latest focal plane temperature from the frame header scaled by 1/100;
            // before any frame it is 0.
            mShutterHandler.nucTest(mFocalPlaneTemp / 100f);
        }
    }

    /**
     * Returns false only before guideCoreInit has created the handler.
     */
    public boolean setShutterDelayTime(long shutterDelay) {
        if (mShutterHandler != null) {
            mShutterHandler.setShutterDelayTime(shutterDelay);
            return true;
        }
        return false;
    }

    public long getShutterDelayTime() {
        if (mShutterHandler != null) {
            return mShutterHandler.getShutterDelayTime();
        }
        return 0;
    }

    // 设置快门补偿帧数
    public void setShutterRecoverFrameCount(int shutterRecoverFrameCount) {
        // Read by the capture loop on every frame while recovery is on, so a new value applies to
        // the run in progress.
        this.mShutterRecoverFrameCount = shutterRecoverFrameCount;
    }

    // 获得快门补偿帧数
    public int getShutterRecoverFrameCount() {
        return mShutterRecoverFrameCount;
    }

    // 开启快门补偿
    public void switchShutterRecover(boolean dataRecoverOn) {
        // Off by default; while off, isShutter is cleared only by the status falling edge or by
        // startGetImage and stopGetImage.
        this.isShutterRecoverOn = dataRecoverOn;
    }

    // 是否开启快门补偿
    public boolean isShutterRecoverOn() {
        return isShutterRecoverOn;
    }

    public void setShutterDelta(int shutterDelta) {
        mShutterDelta = shutterDelta;
    }

    public int getShutterDelta() {
        return mShutterDelta;
    }

    public void setNucDelta(int nucDelta) {
        mNucDelta = nucDelta;
    }

    public int getNucDelta() {
        return mNucDelta;
    }

    /**
     * 处理每行参数（非图像）
     *
     * @param frame，原始图像帧（字节形式）
     * @param line，参数所在的字节位置
     * @return 该位置的参数值（小端16位）
     */
    private short getParam(byte[] frame, int line) {
        // Uses frame[line] as the low byte and frame[line + 1] as the high byte: bytes 0x34, 0x12
        // give 0x1234 = 4660. The short cast drops the high byte's sign extension and keeps a
        // signed 16-bit value, so 0x34, 0xFF gives -204.
        short param;
        int b0 = frame[line + 1] << 8;
        int b1 = frame[line] & 0xFF;
        param = (short) (b0 | b1);
        return param;
    }
}
