/*
 * Checks a connected USB module and, when its reported version is older than the one listed in the
 * app's firmware/information.json asset, reads the matching firmware image from the assets and
 * sends it over USB. performUpdate drives the sequence: a connection check, waitForInitStatus,
 * then initModelInfo, which stores vendor and product IDs in the shared app config, then
 * checkNeedUpdate, which reads that product ID and fills versionInfo. versionInfo.name is only
 * usable after checkNeedUpdate has run. Outcomes are reported through the public fields
 * updateStatus, statusMessage and detail rather than through return values.
 */
package firmware.update;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.beans.VersionInfo_Model;
import com.ralsanix.usblib.armlib.common.Crc32Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import usb.sdk.device.core.UsbDevice;
import usb.sdk.device.core.util.ByteUtil;

/**
 * Runnable that flashes the firmware bundled in the app assets onto the USB
 * device: it checks the device is ready, reads the required version from
 * information.json, and streams the firmware image over USB if an update is
 * needed.
 */
public class FirmwareUpdater implements Runnable {
    /**
     * Device that supplies version, IDs and init status and receives the firmware; performUpdate
     * fails with status -1 when it is null.
     */
    public UsbDevice usbDevice;
    /**
     * Parsed information.json; stays null until checkNeedUpdate parses it, and its name field
     * selects the image file under firmware/.
     */
    public VersionInfo_Model versionInfo;
    public int initStatus = -1;
    public String statusMessage = "";
    /**
     * Reason text from checkNeedUpdate when it decides against an update, or the exception message
     * when the check throws.
     */
    public String detail = "";
    /** -1 failed, 0 no update needed, 1 updating, 2 updated (module restart required). */
    public int updateStatus;
    public Context appContext;

    public FirmwareUpdater(Context appContext, UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
        this.appContext = appContext;
        // 0 stays until performUpdate sets another status.
        updateStatus = 0;
    }

    /**
     * Reads the module version as "b2.b1.b0.b3"; a nearly empty version is
     * reported as a very high one so that no update is attempted.
     */
    public final String getModelVersion() {
        String str1 = "";
        try {
            int mInt = ByteUtil.toInt(usbDevice.readVersion());

            int v4 = (mInt & 0xff000000) >>> 24;
            int v3 = (mInt & 0x00ff0000) >> 16;
            int v2 = (mInt & 0x0000ff00) >> 8;
            int v1 = (mInt & 0x000000ff) >> 0;
            str1 = v3 + "." + v2 + "." + v1 + "." + v4;
            Log.d("getModelVersion", ">>>>>>>>getModelVersion>>>>>>>>>" + str1);
            // A raw value of 0 or 1 falls in this case, and the large placeholder then outranks
            // any realistic target in checkNeedUpdate.
            if (v1 + v2 + v3 + v4 <= 1)
                str1 = "10000.1000.1000.100";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns "" when the read throws; checkNeedUpdate then fails to parse the first component
        // and answers false.
        return str1;
    }

    /**
     * Reads an asset as text, joining its lines with no separators between them, and returns "" if
     * opening or reading fails.
     */
    public static String readAssetText(Context context, String filePath) {
        StringBuffer sb = new StringBuffer();
        String str = null;
        BufferedReader reader;
        InputStream ins = null;
        try {
            ins = context.getAssets().open(filePath);
            reader = new BufferedReader(new InputStreamReader(ins));
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            Log.d("getAssetsContent", ">>>>>>>>>>>getAssetsContent>" + sb.toString());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public final boolean initModelInfo() {
        try {

            // These IDs are written into the app-wide config bean, where checkNeedUpdate reads the
            // product ID back.
            MyApp.getInstance().getmConfigBean().mModelInfoBean.mVendorId = ByteUtil.toInt(usbDevice.readVendorId());
            MyApp.getInstance().getmConfigBean().mModelInfoBean.mProductId = ByteUtil.toInt(usbDevice.readProductId());
            Log.e("initModelInfo", ">>>>>>>>initModelInfo>>>>>>>>>" + MyApp.getInstance().getmConfigBean().mModelInfoBean.mVendorId + "_" + MyApp.getInstance().getmConfigBean().mModelInfoBean.mProductId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean waitForInitStatus() {
        byte[] byDataBuf = null;

        // Polls at most five times and sleeps 500 ms after each read that is not ready, so it
        // waits about 2.5 s in total. A read that throws skips the sleep but still uses up one
        // attempt.
        for (int timeOutCount = 0; timeOutCount < 5; timeOutCount++) {
            try {
                byDataBuf = usbDevice.readInitStatus();
                // Only a status of exactly 1 counts as ready; the last value read stays in
                // initStatus for the failure message.
                initStatus = ByteUtil.toInt(byDataBuf);
                Log.d("getInitStatus", ">>>>>>>>getInitStatus>>>>>>>>>" + ByteUtil.toInt(byDataBuf) + "_" + ByteUtil.toHexString(byDataBuf));
                if (initStatus == 1) return true;

                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean performUpdate() {
        InputStream open = null;
        try {
            // The checks run in a fixed order and each one stops the flow with status -1, because
            // each later step depends on the previous one succeeding.
            boolean connected = usbDevice != null && usbDevice.isConnected();
            if (!connected) {
                updateStatus = -1;
                statusMessage = "USB 未连接！";
                return false;
            }
            if (!waitForInitStatus()) {
                updateStatus = -1;
                statusMessage = "硬件 未初始化！ initStatus:" + initStatus;
                return false;
            }
            // 0. 根据softwareversion 判断是否需要更新
            if (!initModelInfo()) {
                updateStatus = -1;
                statusMessage = "读取型号失败！";
                return false;
            }
            if (!checkNeedUpdate(appContext)) {
                updateStatus = 0;
                statusMessage = "无需更新！";
                return true;
            } else {
                updateStatus = 1;
                statusMessage = "更新中....";
            }
            // This relies on versionInfo, which checkNeedUpdate set just above.
            open = appContext.getAssets().open("firmware/" + versionInfo.name);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int bytes_read;
            // The whole image is buffered in memory so that it can be checksummed and then handed
            // to sendFirmware as a single array.
            while (-1 != (bytes_read = open.read(buf))) {
                bos.write(buf, 0, bytes_read);
            }
            byte[] firmwareBytes = bos.toByteArray();
            // Logs the CRC32 of the image in hex before sending, so it can be compared with what
            // the device receives.
            Log.d("sentData", ">>>>>>>>>>>sendbytes_Crc_Total>>>>>before>>>>>>>:" + Integer.toHexString(Crc32Util.getCRC32(firmwareBytes)) + "_");
            boolean sent = usbDevice.sendFirmware(firmwareBytes);
            updateStatus = sent ? 2 : -1;
            statusMessage = sent ? "更新完成。需重启模组。" : "更新失败！";
            Log.d("sentData", "updateSoft result:" + sent);
            // The return value only means the flow reached this point; whether the send worked is
            // recorded in updateStatus (2 or -1).
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            updateStatus = -1;
            statusMessage = "更新失败！";
        } finally {
            if (open != null) {
                try {
                    open.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public final boolean checkNeedUpdate(Context context) {
        try {
            int mCuPid = MyApp.getInstance().getmConfigBean().mModelInfoBean.mProductId;
            // Any non-zero product ID skips the version check entirely, and no update is done.
            if (mCuPid != 0) {
                detail = ">>>>>>>>mModelInfoBean.mProductId!=0>>>>>>>>>" + mCuPid;
                Log.d("needUpdata_Model", detail);
                return false;
            }
            String currentVersion = getModelVersion();
            String jsonStr = readAssetText(context, "firmware/" + "information.json");
            Gson gson = new Gson();
            versionInfo = gson.fromJson(jsonStr, VersionInfo_Model.class);
            String updataSystemVersion = versionInfo.sw_version;
            String[] version = currentVersion.split("\\.");

            String[] updatatag = updataSystemVersion.split("\\.");

            if (Integer.valueOf(version[0]) < Integer.valueOf(updatatag[0])) {
                String s = Integer.valueOf(version[0]) + "?=" + Integer.valueOf(updatatag[0]);
                Log.d("needUpdata_Model", ">>>>>>>>check Updata_Model 0>>>>>>>>>" + s);
                return true;
            } else if (Integer.valueOf(version[0]) > Integer.valueOf(updatatag[0])) {
                detail = ">>>>>>>>Index[0]>>>>>>>>>" + Integer.valueOf(version[0]) + ">" + Integer.valueOf(updatatag[0]);
                return false;
            }
            if (Integer.valueOf(version[1]) < Integer.valueOf(updatatag[1])) {
                String s = Integer.valueOf(version[1]) + "?=" + Integer.valueOf(updatatag[1]);
                Log.d("needUpdata_Model", ">>>>>>>>check Updata_Model 1>>>>>>>>>" + s);
                return true;
            } else if (Integer.valueOf(version[1]) > Integer.valueOf(updatatag[1])) {
                detail = ">>>>>>>>Index[1]>>>>>>>>>" + Integer.valueOf(version[1]) + ">" + Integer.valueOf(updatatag[1]);
                return false;
            }
            if (Integer.valueOf(version[2]) < Integer.valueOf(updatatag[2])) {
                String s = Integer.valueOf(version[2]) + "?=" + Integer.valueOf(updatatag[2]);
                Log.d("needUpdata_Model", ">>>>>>>>check Updata_Model 2>>>>>>>>>" + s);
                return true;
            } else if (Integer.valueOf(version[2]) > Integer.valueOf(updatatag[2])) {
                detail = ">>>>>>>>Index[2]>>>>>>>>>" + Integer.valueOf(version[2]) + ">" + Integer.valueOf(updatatag[2]);
                return false;
            }
            // The fourth component is compared only when both strings have four parts; if all
            // compared components are equal, no update is done.
            if (version.length == 4 && updatatag.length == 4) {
                if (Integer.valueOf(version[3]) < Integer.valueOf(updatatag[3])) {
                    String s = Integer.valueOf(version[3]) + "?=" + Integer.valueOf(updatatag[3]);
                    Log.d("needUpdata_Model", ">>>>>>>>check Updata_Model 3>>>>>>>>>" + s);
                    return true;
                } else {
                    detail = ">>>>>>>>Index[3]>>>>>>>>>" + Integer.valueOf(version[3]) + ">" + Integer.valueOf(updatatag[3]);
                }
            }
            updataSystemVersion.trim().equals(currentVersion.trim());
        } catch (Exception e) {
            e.printStackTrace();
            detail = ">>>>>>>>Exception>>>>>>>>>" + e.getMessage();
        }
        return false;
    }

    @Override
    public void run() {
        performUpdate();
    }

}
