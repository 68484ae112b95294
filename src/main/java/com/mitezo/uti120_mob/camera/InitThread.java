/*
 * Runs a device start-up sequence over a UnitArmInterface as a Runnable and reports the result
 * through Callback.finish. doInit calls its steps in a fixed order and stops at the first one that
 * returns false. The order is init status, software version, product ids, optionally the high and
 * low gain packages saved to files, the calibration coefficients, and then calibration point data
 * when the shared config's isCalibrationMode is set. Each step stores what it reads in the
 * application-wide config bean from MyApp, and later code reads it from there. Several steps retry
 * with short sleeps, and the steps catch their own exceptions and report them as false.
 */
package com.mitezo.uti120_mob.camera;

import android.text.TextUtils;
import android.util.Log;

import com.ralsanix.usblib.armlib.UnitArmInterface;
import com.ralsanix.usblib.armlib.common.ByteUtil;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.common.FileUtil_App;

import java.util.ArrayList;
import java.util.List;

public class InitThread implements Runnable {
    /**
     * Defaults to true; when it is set false before run, doInit skips the directory creation and
     * both gain package fetches.
     */
    private boolean needPackage_download=true;
    /**
     * Stays false unless doInit returns true; isSuccess reads it after run.
     */
    private boolean success;
    private UnitArmInterface mUnitArmInterface;
    Callback mCallback;

    public void setNeedPackage_download(boolean needPackage_download_) {
        this.needPackage_download = needPackage_download_;
    }

    /**
     * A null interface is accepted here, but it makes doInit return false at once.
     */
    public InitThread(UnitArmInterface unitArmInterface, InitThread.Callback callback) {
        this.mUnitArmInterface = unitArmInterface;
        this.mCallback = callback;
    }

    @Override
    public void run() {
        try {
            success = doInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish is called after doInit whatever the outcome, on the thread that executes run.
        if (mCallback != null) {
            mCallback.finish(success);
        }
    }

    private boolean doInit()
    {
        try {

            if (mUnitArmInterface == null) {
                return false;
            }

            if(waitInitStatus()==false){//获取【初始化】状态
                return false;
            }
            if(initModelVersion()==false){//获取【软件版本】
                return false;
            }
            if(initModelInfo()==false){//获取【产品信息】
                return false;
            }
            if(needPackage_download){
                // The project directory is created only on this path, just before the two package
                // fetches that write files.
                FileUtil_App.createDir(FileUtil_App.projectDir);
                if(waitGetGuiderPackage_Height()==false){//获取【高温】增益文件
                    return false;
                }
                if(waitGetGuiderPackage_Low()==false){//获取【低温】增益文件
                    return false;
                }
            }
            if(waitInitCalibrationInfo()==false){//获取【校准系数】
                return false;
            }
            // Point data is read only in calibration mode; otherwise datas_Calibration keeps
            // whatever value it already had.
            if(MyApp.getInstance().getmConfigBean().isCalibrationMode){
                if(waitInitCalibrationDatas()==false){//获取【校准点数据】
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private boolean waitInitStatus()//获取【初始化】状态
    {
        // Polls up to 10 times with a 500 ms sleep after each miss, so it gives up after about 5
        // seconds; only a status of 1 ends the wait with true, and an exception skips that
        // attempt's sleep.
        for(int i=0; i<10; i++) {
            try {
                byte[] initStaus = mUnitArmInterface.getInitStatus();
                int _int = ByteUtil.bytes2int(initStaus);
                String initStaus_str = ">>>>>>>>getInitStatus>>>>>>>>>" + ByteUtil.bytes2int(initStaus) + "_" + ByteUtil.Bytes2HexString(initStaus);
                Log.d("getInitStatus", initStaus_str);
                if(_int ==1){
                    return true;
                }
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    private boolean initModelInfo() {//获取【产品信息】
        try {
            // The vendor id is stored before the product id is fetched, so if the second getter
            // throws, the step fails with the vendor id already stored.
            MyApp.getInstance().getmConfigBean().mModelInfoBean.setmVendorId(ByteUtil.bytes2int(mUnitArmInterface.getFactoryId()));
            MyApp.getInstance().getmConfigBean().mModelInfoBean.setmProductId(ByteUtil.bytes2int(mUnitArmInterface.getProductId()));

            String initModelInfo_info =">>>>>>>>initModelInfo>>>>>>>>>"+ MyApp.getInstance().getmConfigBean().mModelInfoBean.mVendorId+"_"+MyApp.getInstance().getmConfigBean().mModelInfoBean.mProductId;
            Log.e("initModelInfo", initModelInfo_info);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean initModelVersion() {
        try {
            // getModelVersion returns an empty string on error; that value is still stored in
            // mVersionName before the step fails.
            String modelVersion = getModelVersion();
            MyApp.getInstance().getmConfigBean().mModelInfoBean.mVersionName = modelVersion;
            if (!TextUtils.isEmpty(modelVersion)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean waitGetGuiderPackage_Height() {//获取【高温】增益文件
        boolean hasPack = false;
        try {
            // The check comes before the sleep and the counter runs from 5 down to 0, so there are
            // up to 6 attempts 100 ms apart; an interrupt during the sleep ends the retries and
            // returns false.
            for (int i = 5; ; i--) {
                hasPack = getGuiderPackage_Height();
                if (hasPack || i <= 0) {
                    return hasPack;
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPack;
    }
    private boolean waitGetGuiderPackage_Low() {//获取【低温】增益文件
        boolean hasPack = false;
        try {
            // Same 6-attempt loop as the high package.
            for (int i = 5; ; i--) {
                hasPack = getGuiderPackage_Low();
                if (hasPack || i <= 0) {
                    return hasPack;
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPack;
    }

    private boolean waitInitCalibrationInfo() {//获取【校准系数】
        boolean suc = false;
        try {
            // Counting down from 3 gives up to 4 attempts.
            for (int i = 3; ; i--) {
                suc = initCalibrationInfo(mUnitArmInterface);
                if (suc || i <= 0) {
                    return suc;
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;
    }

    private boolean getGuiderPackage_Height() {//获取【高温】增益文件
        boolean suc = false;
        try {
            // Gain 1 fetches the package that is saved to the high file, which the static
            // getGuiderPackage(1) reads back; a null reply fails the step without creating the
            // file.
            byte[] datas = mUnitArmInterface.getGuiderPackage(1);
            if (datas == null) {
                return false;
            }
            String filePath =FileUtil_App.filePath_pkg_height;
            FileUtil_App.createFile(filePath);
            FileUtil_App.writeBytesToFileClassic(datas, filePath);
            suc = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;
    }
    private boolean getGuiderPackage_Low() {//获取【低温】增益文件
        boolean suc = false;
        try {
            // Gain 0 fetches the package that is saved to the low file.
            byte[] datas = mUnitArmInterface.getGuiderPackage(0);
            if (datas == null) {
                return false;
            }
            String filePath =FileUtil_App.filePath_pkg_low;
            FileUtil_App.createFile(filePath);
            FileUtil_App.writeBytesToFileClassic(datas, filePath);
            suc = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;
    }

    private String getModelVersion() {
        try {
            byte[] _byte =mUnitArmInterface.getVersion_Soft();
            int _int = ByteUtil.bytes2int(_byte);
            // Splits the 32-bit value into four bytes, formatted as V<B>.<C>.<D>.b<A>: 0x02010305
            // gives V1.3.5.b2. Because >> is a signed shift, a top byte of 0x80 or more comes out
            // negative.
            int intA = (_int & 0xFF000000) >> 24;
            int intB = (_int & 0xFF0000) >> 16;
            int intC = (_int & 0xFF00) >> 8;
            int intD = (_int & 0xFF);
            String ver = "V" + intB + "." + intC + "." + intD + ".b" + intA;
            Log.d("getModelVersion", ">>>>>>>>getModelVersion>>>>>>>>>" + ver);
            return ver;//VB.C.D.bA
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //获取【校准系数1-8】
    public static boolean initCalibrationInfo(UnitArmInterface uai) {
        try {
            List<Integer> dataList = new ArrayList<>();
            int index = 0;
            String dataStr = "校准系数:";
            // Reads registers 49 to 56 in order as k then b for each of the four coefficient sets.
            // Each value is fixed-point scaled by 10000, so 12500 becomes 1.25. Nothing is
            // assigned until all eight reads succeed.
            for (int index_ = 49; index_ <= 56; index_++) {
                index = index_;
                byte[] _byte = uai.readRegisterValue_Common(5, index, 1, new byte[0]);
                int _int = ByteUtil.bytes2int(_byte);
                dataList.add(_int);
                dataStr = dataStr + "&" + _int;
            }
            MyApp.getInstance().getmConfigBean().coefficient_1.coe_k = dataList.get(0) / 10000f;
            MyApp.getInstance().getmConfigBean().coefficient_1.coe_b = dataList.get(1) / 10000f;
            MyApp.getInstance().getmConfigBean().coefficient_2.coe_k = dataList.get(2) / 10000f;
            MyApp.getInstance().getmConfigBean().coefficient_2.coe_b = dataList.get(3) / 10000f;
            MyApp.getInstance().getmConfigBean().coefficient_3.coe_k = dataList.get(4) / 10000f;
            MyApp.getInstance().getmConfigBean().coefficient_3.coe_b = dataList.get(5) / 10000f;
            MyApp.getInstance().getmConfigBean().coefficient_4.coe_k = dataList.get(6) / 10000f;
            MyApp.getInstance().getmConfigBean().coefficient_4.coe_b = dataList.get(7) / 10000f;

            String dataStr_total = ">>>>>>>>initCalibrationInfo>>>>>>>>>" + dataStr;
            Log.d("initCalibrationInfo", dataStr_total);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean waitInitCalibrationDatas() {//获取【校准点数据】
        boolean suc = false;
        try {
            // Counting down from 3 gives up to 4 attempts; each attempt clears and re-reads the
            // list.
            for (int i = 3; ; i--) {
                suc = initCalibrationDatas();
                if (suc || i <= 0) {
                    return suc;
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;
    }

    /**
     * Reports true only when getCalPointDatas returns all 10 groups. That method catches its own
     * exceptions, so a failed register read yields a short list, which is not stored and is retried.
     */
    private boolean initCalibrationDatas() {
        //初始化校准点数据(datas_Calibration)
        try {
            // Cleared first, so a failed attempt leaves null rather than an older list.
            MyApp.getInstance().getmConfigBean().datas_Calibration = null;
            List<CalibrationBean> datas = getCalPointDatas(mUnitArmInterface);
            if (datas == null || datas.size() < 10) {
                return false;
            }
            MyApp.getInstance().getmConfigBean().datas_Calibration = datas;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<CalibrationBean> getCalPointDatas(UnitArmInterface tempUnitAmrInterface_calibrating) {
        //校准点温度，每组两个值【未校准温度,真实温度】
        List<CalibrationBean> results = new ArrayList<>();
        try {
            List<Integer> dataList_ = new ArrayList<>();
            int index = 0;
            String dataStr_ = "校准温度:";
            // All twenty registers, 17 to 36, are read before any pairing, so a failed read
            // returns an empty list.
            for (int index_ = 17; index_ <= 36; index_++) {
                index = index_;
                byte[] _byte = tempUnitAmrInterface_calibrating.readRegisterValue_Common(5, index, 1, new byte[0]);
                int _int = ByteUtil.bytes2int(_byte);
                dataList_.add(_int);
                dataStr_ = dataStr_ + "&" + _int;
            }
            String dataStr_total = ">>>>>>>>initCalibrationDatas>>>>>>>>>" + dataStr_;
            Log.d("initCalibrationDatas", dataStr_total);

            int group_index_ = 0;
            // Only even indices start a group, pairing i with i+1 and dividing both by 10000, and
            // ids and names run from 0 to 9. For example, registers 17 and 18 holding 253000 and
            // 250000 become group 0 with value_base 25.3 and value_real 25.0.
            for (int i = 0; i < dataList_.size(); i++) {
                if (i % 2 == 0) {
                    int value_base = dataList_.get(i);
                    int value_real = dataList_.get(i+1);
                    CalibrationBean calibrationBean = new CalibrationBean();
                    calibrationBean.id = group_index_;
                    calibrationBean.name = (group_index_) + "";
                    calibrationBean.value_base = value_base / 10000f;
                    calibrationBean.value_real = value_real / 10000f;
                    results.add(calibrationBean);
                    group_index_++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }



    /**
     * Returns false until a run has finished with doInit succeeding.
     */
    public boolean isSuccess() {
        return success;
    }

    public interface Callback {

        /**
         * Receives the same value that isSuccess returns afterwards.
         */
        void finish(boolean suc);
    }

    public static boolean checkPackage_OK(){
        try {
            byte[] bytes_hei = getGuiderPackage(1);
            byte[] bytes_low = getGuiderPackage(0);
            // Passes only when both saved package files read back as at least 100 bytes; a null or
            // shorter read from either one fails the check.
            if(bytes_hei!=null && bytes_hei.length>=100 && bytes_low!=null && bytes_low.length>=100){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static byte[] getGuiderPackage(int gain) {
        // Any gain other than 1 reads the low package file; these reads use only the saved files
        // and do not contact the device.
        if(gain ==1 ){
            return FileUtil_App.readFileToBytes(FileUtil_App.filePath_pkg_height);
        }else {
            return FileUtil_App.readFileToBytes(FileUtil_App.filePath_pkg_low);
        }
    }
}
