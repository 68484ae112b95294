/*
 * Stores USB identity data for the connected device and derives display names from the numeric
 * ids. setmProductId and setmVendorId each store the id and then pick a name by comparing it with
 * the static codes. clean resets ids to -1 and strings to empty.
 */
package com.mitezo.uti120_mob.beans;

public class ModelInfoBean {

    public static int VID_UTi120 = 0;
    public static int PID_UTi120 = 0;

    public static int PID_UTi120_OEM = 2;
    public static int PID_UTi120_OEM_LUT = 3;


    public static int VID_TI220 = 1;
    public static int PID_TI220 = 1;


    public int mProductId_Usb;
    public String mProductName_Usb;
    public String mDeviceName_Usb;

    public int mVendorId;
    public int mProductId;
    public String mManufacturerName;
    public String mProductName;
    public String mSerialNumber;
    public String mVendorName;
    public String mVersionName;
    public String mVersionCode;

    /**
     * Checks run in order, so the first matching code wins. PID_UTi120 is 0 and PID_TI220 is 1. An
     * unknown id such as 7 becomes "Thermal7".
     */
    public void setmProductId(int mProductId) {
        this.mProductId = mProductId;

        if (this.mProductId == PID_UTi120) {
            mProductName = "UTi120M";
        } else if (this.mProductId == PID_TI220) {
            mProductName = "TI220";
        } else if (this.mProductId == PID_UTi120_OEM) {
            mProductName = "Thermal";
        } else if (this.mProductId == PID_UTi120_OEM_LUT) {
            mProductName = "LUTi120M";
        }else {
            mProductName = "Thermal" + this.mProductId;
        }
    }

    /**
     * Vendor ids 0 and 1 get fixed names. Any other id, for example 5, becomes "OEM-5".
     */
    public void setmVendorId(int mVendorId) {
        this.mVendorId = mVendorId;
        if (this.mVendorId == VID_UTi120) {
            mVendorName = "UNI-T";
        } else if (this.mVendorId == VID_TI220) {
            mVendorName = "KT";
        } else  {
            mVendorName = "OEM-"+this.mVendorId;
        }
    }

    public void clean(){
        mProductId_Usb=-1;
        mProductName_Usb="";
        mDeviceName_Usb="";

        mProductId=-1;
        mProductName="";
        mManufacturerName="";
        mSerialNumber="";
        mVendorId=-1;

        mVersionName="";
        mVersionCode="";
    }
}
