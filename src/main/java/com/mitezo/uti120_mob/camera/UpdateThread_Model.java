package com.mitezo.uti120_mob.camera;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.beans.VersionInfo_Model;
import com.mitezo.uti120_mob.common.FileUtil_App;
import com.ralsanix.usblib.armlib.UnitArmInterface_ByGuide;
import com.ralsanix.usblib.armlib.common.ByteUtil;

/**
 * The firmware check run on every connection, before InitThread: the module must report init
 * status 1, its ids are read, and a UTi120 (product id 0) whose software is older than the
 * firmware in assets/firmware/information.json gets that image flashed. Status 0 lets the
 * connection go on.
 */
public class UpdateThread_Model {

    public static final String FIRMWARE_DIR = "firmware/";

    private final Context mContext;
    private final UnitArmInterface_ByGuide mUnitInterface;
    public VersionInfo_Model versionInfo;
    /**
     * Stays -1 until waitForInitStatus reads the module; 1 means ready.
     */
    public int initStatus = -1;
    /**
     * -1 failed, 0 no update needed, 1 updating, 2 updated (module restart required).
     */
    private int status;
    public String detail = "";

    public UpdateThread_Model(Context context, UnitArmInterface_ByGuide unitInterface) {
        mContext = context;
        mUnitInterface = unitInterface;
        status = 0;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Runs the whole check, and the flash when one is needed, on the calling thread.
     */
    public boolean updateSoft() {
        try {
            if (mUnitInterface == null || !mUnitInterface.isReady()) {
                status = -1;
                detail = "USB 未连接！";
                return false;
            }
            if (!waitForInitStatus()) {
                status = -1;
                detail = "硬件 未初始化！ initStatus:" + initStatus;
                return false;
            }
            if (!initModelInfo()) {
                status = -1;
                detail = "产品信息读取失败！";
                return false;
            }
            if (!checkNeedUpdate()) {
                status = 0;
                detail = "无需更新！" + detail;
                return true;
            }
            status = 1;
            detail = "更新中....";
            byte[] firmwareBytes = FileUtil_App.readAssetsFileToBytes(mContext, FIRMWARE_DIR + versionInfo.name);
            if (firmwareBytes == null) {
                status = -1;
                detail = "固件文件缺失！" + versionInfo.name;
                return false;
            }
            boolean sent = mUnitInterface.updateSoft(firmwareBytes);
            status = sent ? 2 : -1;
            detail = sent ? "更新完成。需重启模组。" : "更新失败！";
            Log.d("updateSoft", "updateSoft result:" + sent);
            return sent;
        } catch (Exception e) {
            e.printStackTrace();
            status = -1;
            detail = ">>>>>>>>Exception>>>>>>>>>" + e.getMessage();
        }
        return false;
    }

    /**
     * The module's software version as "b2.b1.b0.b3"; a nearly empty version counts as a very
     * high one, so that nothing is flashed.
     */
    private String getModelVersion() {
        String version = "";
        try {
            int value = ByteUtil.bytes2int(mUnitInterface.getVersion_Soft());
            int v4 = (value & 0xff000000) >>> 24;
            int v3 = (value & 0x00ff0000) >> 16;
            int v2 = (value & 0x0000ff00) >> 8;
            int v1 = value & 0x000000ff;
            version = v3 + "." + v2 + "." + v1 + "." + v4;
            if (v1 + v2 + v3 + v4 <= 1)
                version = "10000.1000.1000.100";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private boolean initModelInfo() {
        try {
            MyApp.getInstance().getmConfigBean().mModelInfoBean.setmVendorId(ByteUtil.bytes2int(mUnitInterface.getFactoryId()));
            MyApp.getInstance().getmConfigBean().mModelInfoBean.setmProductId(ByteUtil.bytes2int(mUnitInterface.getProductId()));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * At most 5 polls, 500 ms apart.
     */
    private boolean waitForInitStatus() {
        for (int i = 0; i < 5; i++) {
            try {
                initStatus = ByteUtil.bytes2int(mUnitInterface.getInitStatus());
                if (initStatus == 1) {
                    return true;
                }
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only a UTi120 (product id 0) is updated, and only when a part of its version, compared
     * from the left, is lower than the shipped one; the fourth part counts when both have four.
     */
    private boolean checkNeedUpdate() {
        try {
            int productId = MyApp.getInstance().getmConfigBean().mModelInfoBean.mProductId;
            if (productId != 0) {
                detail = " productId:" + productId;
                return false;
            }
            String currentVersion = getModelVersion();
            String json = FileUtil_App.getAssetsContent(mContext, FIRMWARE_DIR + "information.json");
            versionInfo = new Gson().fromJson(json, VersionInfo_Model.class);
            String[] version = currentVersion.split("\\.");
            String[] shipped = versionInfo.sw_version.split("\\.");
            int parts = version.length == 4 && shipped.length == 4 ? 4 : 3;
            for (int i = 0; i < parts; i++) {
                int have = Integer.parseInt(version[i]);
                int ship = Integer.parseInt(shipped[i]);
                if (have < ship) {
                    return true;
                } else if (have > ship) {
                    break;
                }
            }
            detail = " " + currentVersion + " >= " + versionInfo.sw_version;
        } catch (Exception e) {
            e.printStackTrace();
            detail = ">>>>>>>>Exception>>>>>>>>>" + e.getMessage();
        }
        return false;
    }
}
