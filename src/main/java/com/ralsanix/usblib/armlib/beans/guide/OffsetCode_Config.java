/*
 * Register offsets 0x0 to 0x2, with the same names and values as the first three in
 * OffsetCode_Sensor.
 */
package com.ralsanix.usblib.armlib.beans.guide;

public class OffsetCode_Config {
    public static final int CODE_reflectRate	= 0x0;
    //发射率
    public static final int CODE_reflectTemp	= 0x1;
    //	反射温度
    public static final int CODE_distant		= 0x2;
    //距离
}
