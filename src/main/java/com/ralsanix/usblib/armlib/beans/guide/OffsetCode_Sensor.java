/*
 * Register offsets numbered one after another from 0x0 to 0x9. The first three names and values
 * match OffsetCode_Config. Each constant fits in the one-byte offset field of a BaseOrder.
 */
package com.ralsanix.usblib.armlib.beans.guide;

public class OffsetCode_Sensor {
    public static final int CODE_reflectRate	= 0x0;
    //发射率
    public static final int CODE_reflectTemp	= 0x1;
    //	反射温度
    public static final int CODE_distant		= 0x2;
    //距离
    public static final int CODE_shutter	= 0x3;
    //快门
    public static final int CODE_nuc	= 0x4;
    //均匀性校正
    public static final int CODE_getShutterTemperature_real	= 0x5;
    //获得快门实时温度
    public static final int CODE_TubeTemperature_real	= 0x6;
    //获得镜筒实时温度
    public static final int CODE_FocalPlaneTemper_real	= 0x7;
    //获得焦平面实时温度
    public static final int CODE_ShutterTemperature_begin	= 0x8;
    //启动获得快门温度
    public static final int CODE_MeasureRange	= 0x9;
    //获得测温范围
}
