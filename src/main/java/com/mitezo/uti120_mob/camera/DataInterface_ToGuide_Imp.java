/*
 * Adapts a UnitArmInterface_ByGuide device handle to the DataInterface_ToGuide contract. Nearly
 * every method first calls isReady, then forwards to the handle and turns exceptions into null,
 * false, -1 or an empty array. getOneFrameData_X16 is the frame path: it checks each frame's
 * length against FrameParamReader.Length_TOTO, slows down after repeated bad frames, and copies
 * header temperatures, shutter status and NUC status into fields. nuc() opens a NUC_TIME window
 * that checkNuc and needShutter read. Open-shutter frames raise shuter_openCount, so
 * checkFrameData_display allows display only once the window has passed and at least two
 * consecutive open-shutter frames have arrived.
 */
package com.mitezo.uti120_mob.camera;

import android.content.Context;
import android.util.Log;

import com.ralsanix.usblib.armlib.UnitArmInterface_ByGuide;
import com.ralsanix.usblib.armlib.common.ByteUtil;
import com.mitezo.extendsdk.ConnectListioner_Extend;
import com.mitezo.extendsdk.guide.DataInterface_ToGuide;
import com.mitezo.uti120_mob.common.ColorBoard_rgba;

public class DataInterface_ToGuide_Imp implements DataInterface_ToGuide {


    /**
     * Counts consecutive frames rejected by getOneFrameData_X16. Any valid frame resets it to 0,
     * and its value decides how long the reader sleeps.
     */
    private int count_frame_error;
    private UnitArmInterface_ByGuide mUnitInterface_4Guide;
    private Context mContext;
    /**
     * Set by nuc() and cleared lazily by checkNuc once NUC_TIME has passed; needShutter reads it
     * but never clears it.
     */
    private boolean isNUC = false;
    private long nuc_actionTime;
    /**
     * Milliseconds after nuc() during which display is held back and needShutter reports true.
     */
    private static final long NUC_TIME = 3000;
    /**
     * checkFrameData_display requires shuter_openCount to be strictly greater than this, so at
     * least two consecutive open-shutter frames are needed.
     */
    private static final int OpenCount_OK = 1;

    private boolean shuter_isOpened = false;
    /**
     * Counts consecutive valid frames whose shutter status is 0. Any other status resets it to 0.
     */
    private int shuter_openCount;
    private long shuter_lastOpenTime;
    /**
     * Frame counter taken from header bytes 2-3 of the last valid frame.
     */
    private long frame_Id = 0;


    /**
     * The header temperatures are raw unsigned values divided by biggerRate_param, e.g. raw 2534 /
     * 100 = 25.34. They are refreshed only by getOneFrameData_X16.
     */
    public float shutterTemp_Init;

    public float shutterTemp_real;


    public float tubeTempera;

    public float focalPlaneTemp;

    /**
     * getPalette subtracts this from the requested index before choosing a ColorBoard_rgba
     * palette.
     */
    int paletterCount_guide;

    private int shuterStatus;
    private int nucStatus;

    int count_log = 0; //用于限制日志输出次数
    /**
     * Divisor that turns raw header temperature values into the float fields.
     */
    float biggerRate_param = 100f;



    /**
     * The stored context is replaced by any later unitCoreInit call.
     */
    public DataInterface_ToGuide_Imp(Context act, UnitArmInterface_ByGuide arm) {
        mContext = act;
        mUnitInterface_4Guide = arm;

    }

    public void setmUnitInterface_4Guide(UnitArmInterface_ByGuide unitArmInterface_4Guide) {
        mUnitInterface_4Guide = unitArmInterface_4Guide;
    }

    /**
     * isReady returns false for 1000 ms after this timestamp, e.g. if set at t it returns true
     * again from t+1000.
     */
    public void setPauseTime(long pauseTime_start) {
        this.pauseTime_start = pauseTime_start;
    }

    /**
     * Defaults to 0, so until setPauseTime is called the elapsed-time check in isReady always
     * passes.
     */
    private long pauseTime_start;

    /**
     * Reports whether the latest frames may be shown. checkNuc runs first and may clear isNUC as a
     * side effect, which also changes later needShutter results.
     */
    public boolean checkFrameData_display() {
        if (checkNuc()
                && checkFrameId()
                && shuter_openCount > OpenCount_OK) {
            return true;

        }
        return false;

    }

    private boolean checkFrameId() {
        if (frame_Id > 100) {
            return true;
        }
        return true;
    }

    /**
     * Once NUC_TIME has passed it clears isNUC, so the next calls skip the time check entirely.
     */
    private boolean checkNuc() {
        if (!isNUC) {
            return true;
        } else {
            if (System.currentTimeMillis() - nuc_actionTime >= NUC_TIME) {
                isNUC = false;
                return true;
            }
            return false;
        }
    }

    /**
     * 快门是否需要响应
     */
    public boolean needShutter() {
        // Returns true only while a NUC started by nuc() is less than NUC_TIME old.
        if (isNUC) {
            if (System.currentTimeMillis() - nuc_actionTime > NUC_TIME) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Value from the last valid frame header, unlike getShutterStatus, which queries the device.
     */
    public int getShutterStatus_frame() {
        return shuterStatus;
    }

    public UnitArmInterface_ByGuide getmUnitInterface_ByGuide() {
        return mUnitInterface_4Guide;
    }

    public int getNucStatus() {
        return nucStatus;
    }

    @Override
    public void unitCoreInit(Context context) throws Exception {
        mContext = context;

    }

    @Override
    public void unitCoreDestroy(Context context) throws Exception {

    }

    @Override
    public ConnectListioner_Extend getConnectListioner() {
        return null;
    }

    @Override
    public void setConnectListioner(ConnectListioner_Extend connectListioner_extend) {
    }


    /**
     * Once count_frame_error passes this, each bad frame adds a further one-second sleep.
     */
    private int MAX_count_frame_error = 50;

    @Override
    public String getResolution() {
        // The result is fixed and does not depend on the device beyond the readiness check.
        if (!isReady()) {
            return null;
        }

        return "120_" + "90";
    }

    @Override
    public boolean isReady() {

        // An exception thrown by the handle's own isReady is treated as not ready.
        try {
            if (mUnitInterface_4Guide == null || !mUnitInterface_4Guide.isReady()) {
                return false;
            }
            if (System.currentTimeMillis() - pauseTime_start < 1000) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public byte[] getSensorId() {
        if (!isReady()) {
            return null;
        }
        try {
            return mUnitInterface_4Guide.getSensorId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getFactoryId() {
        if (!isReady()) {
            return null;
        }
        try {
            return mUnitInterface_4Guide.getFactoryId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getProductId() {
        if (!isReady()) {
            return null;
        }
        try {
            return mUnitInterface_4Guide.getProductId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getVersion_Hard() {
        if (!isReady()) {
            return null;
        }
        try {
            return mUnitInterface_4Guide.getVersion_Hard();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getVersion_Soft() {
        if (!isReady()) {
            return null;
        }
        try {
            return mUnitInterface_4Guide.getVersion_Soft();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean reboot() {
        if (!isReady()) {
            return false;
        }
        try {
            return mUnitInterface_4Guide.reboot();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getShutterStatus() {
        if (!isReady()) {
            return -1;
        }
        try {
            // The status bytes are converted with ByteUtil.bytes2int. Callers get -1 when the
            // device is not ready or the call fails.
            return ByteUtil.bytes2int(mUnitInterface_4Guide.getShutterStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public boolean shutterClose() {
        if (!isReady()) {
            return false;
        }
        // Returns true whenever the handle call does not throw; no device result is passed on.
        try {
            mUnitInterface_4Guide.shutterClose();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean shutterOpen() {
        if (!isReady()) {
            return false;
        }
        try {
            mUnitInterface_4Guide.shutterOpen();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean shutterNow(int status) {
        if (!isReady()) {
            return false;
        }
        try {
            return mUnitInterface_4Guide.shutterNow(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setMeasureRange(byte[] range) {
        if (!isReady()) {
            return false;
        }
        try {
            return mUnitInterface_4Guide.setMeasureRange(range);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setReflectRate(int value) {
        if (!isReady()) {
            return false;
        }
        try {
            return mUnitInterface_4Guide.setReflectRate(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setReflectTemp(int value) {
        if (!isReady()) {
            return false;
        }
        try {
            return mUnitInterface_4Guide.setReflectTemp(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setReflectDistant(int value) {
        if (!isReady()) {
            return false;
        }
        try {
            return mUnitInterface_4Guide.setReflectDistant(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public byte[] getReflectRate() {
        // These byte-array getters return an empty array, not null, on failure, unlike getSensorId
        // and the other id getters.
        if (!isReady()) {
            return new byte[0];
        }
        try {
            return mUnitInterface_4Guide.getReflectRate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public byte[] getReflectTemp() {
        if (!isReady()) {
            return new byte[0];
        }
        try {
            return mUnitInterface_4Guide.getReflectTemp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public byte[] getReflectDistant() {
        if (!isReady()) {
            return new byte[0];
        }
        try {
            return mUnitInterface_4Guide.getReflectDistant();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public boolean nuc() {

        if (!isReady()) {
            return false;
        }
        try {
            // The NUC window starts whenever the handle call does not throw, even if it returns
            // false.
            boolean bl = mUnitInterface_4Guide.nuc();
            nuc_actionTime = System.currentTimeMillis();
            isNUC = true;

            return bl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取数据包
     */
    @Override
    public byte[] getGuiderPackage(int commandHead) {
        if (!isReady()) {
            return null;
        }
        try {
            // The package comes from InitThread, not from the handle; the handle is used only for
            // the readiness check.
            return InitThread.getGuiderPackage(commandHead);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getGuiderPackage", ">>>>>>>>>>>>>>getGuiderPackage Failed!! pkgType" + commandHead);
        }
        return null;
    }

    /**
     * 返回整帧图像数据
     */
    @Override
    public byte[] getOneFrameData_X16() {
        if (!isReady()) {
            return null;
        }

        try {
            long _sys_start = System.currentTimeMillis();
            byte[] one_frame = mUnitInterface_4Guide.getOneFrameData();

            int frameLength_byte = one_frame != null ? one_frame.length : 0;

            // A frame is rejected when it is null or its length differs from
            // FrameParamReader.Length_TOTO.
            if (one_frame == null || one_frame.length != FrameParamReader.Length_TOTO) { //错帧处理
                Log.d("getOneFrameData_X16", ">>>>>>>>>>>getOneFrameData_X16 return Null！ >>>>>>>>>>" + count_frame_error + "_" + frameLength_byte);


                // Throttling example: errors 1-5 return at once, errors 6-50 sleep 100 ms, and
                // from the 51st both sleeps apply, so 1100 ms. The sleeps block the calling
                // thread.
                count_frame_error++;

                //连续错帧时暂停读取
                if (count_frame_error > 5) {
                    Thread.sleep(100);
                }
                if (count_frame_error > MAX_count_frame_error) {
                    Thread.sleep(1000);
                }
                return null;
            }

            // A valid frame ends the error run, so throttling stops right away.
            count_frame_error = 0;
            frame_Id = FrameParamReader.getFrameId(one_frame);


            //丢弃前N帧数据
            if (!checkFrameId()) {
                Log.d("FrameParamReader", ">>>>>>>>>>>丢弃前N帧数据>>>frame_Id>>>>>>>" + frame_Id
                        + "_receivedData.length_" + frameLength_byte);
                return null;
            }

            //AA 55check
            int checkResult_AA55 = FrameParamReader.getAA55(one_frame);

            // Fields are updated only after the length check, so a rejected frame leaves the
            // previous values in place.
            shutterTemp_Init = FrameParamReader.getshutterTemp_Init(one_frame) / biggerRate_param;
            shutterTemp_real = FrameParamReader.getshutterTemp_Real(one_frame) / biggerRate_param;
            tubeTempera = FrameParamReader.getTubeTempera(one_frame) / biggerRate_param;
            focalPlaneTemp = FrameParamReader.getFocalPlaneTemp(one_frame) / biggerRate_param;

            shuterStatus = FrameParamReader.getShuterStatus(one_frame);//0表示快门打开
            nucStatus = FrameParamReader.getNucStatus(one_frame);

            // Status 0 means open. Any other value resets the run, so after the shutter closes
            // display waits for a new run of open frames.
            if (shuterStatus == 0) {
                shuter_lastOpenTime = System.currentTimeMillis();
                shuter_isOpened = true;
                shuter_openCount++;
            } else {
                shuter_isOpened = false;
                shuter_openCount = 0;
            }
            // Limits the success log to the first 50 valid frames for the lifetime of this object,
            // because count_log is never reset.
            if (count_log < 50) {
                Log.d("getOneFrameData_X16", ">>>>>>>>>>>getOneFrameData_X16 返回正确帧数据>>>count：" + count_log + "_frame_Id：" + frame_Id
                        + "_frame.length：" + frameLength_byte);
                count_log++;
            }

            return one_frame;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public byte[] getShutterTemperature_begin() {
        if (!isReady()) {
            return new byte[0];
        }
        try {
            // Reads the value from the device directly; this is separate from shutterTemp_Init,
            // which is taken from frame headers.
            return mUnitInterface_4Guide.getShutterTemperature_begin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public byte[] getShutterTemperature_real() {
        if (!isReady()) {
            return new byte[0];
        }
        try {
            return mUnitInterface_4Guide.getShutterTemperature_real();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public byte[] getTubeTemperature_real() {
        if (!isReady()) {
            return new byte[0];
        }
        try {
            return mUnitInterface_4Guide.getTubeTemperature_real();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public byte[] getFocalPlaneTemper_real() {
        if (!isReady()) {
            return new byte[0];
        }
        try {
            return mUnitInterface_4Guide.getFocalPlaneTemper_real();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public void setPaletterCount_guide(int paletterCount_guide) {
        this.paletterCount_guide = paletterCount_guide;
    }

    @Override
    public boolean getPalette(int index, int[] colors) {
        if (!isReady()) {
            return false;
        }
        try {
            // Example: with paletterCount_guide 3, index 5 gives palette 2 and index 12 gives 9,
            // which is out of 0..6 and falls back to palette 0.
            int new_index = index - paletterCount_guide;
            int[] new_colors = null;
            if (new_index < 0 || new_index >= 7) {
                new_colors = ColorBoard_rgba.getColors_rgb888(0);
            } else {
                new_colors = ColorBoard_rgba.getColors_rgb888(new_index);
            }
            // Copies only when the lengths match; otherwise it returns false and leaves colors
            // unchanged.
            if (colors != null && new_colors != null && colors.length == new_colors.length) {
                System.arraycopy(new_colors, 0, colors, 0, colors.length);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
