/*
 * Register offsets and register values for system commands. UpdateThread writes CODE_Status with
 * function code CODE_SYS_CMD_W, setting VALUE_Status_DOWNLOAD before an image transfer and
 * VALUE_Status_NULL after it. Offsets above 127, such as 240, 242 and 224, keep only their low 8
 * bits when cast into the one-byte offset field, so 240 goes out as 0xF0.
 */
package com.ralsanix.usblib.armlib.beans.guide;

public class OffsetCode_SysCmd {
    /**
     * 固件编号
     */
    public static final int CODE_FactoryId			= 0;

    /**
     * 产品编号
     */
    public static final int CODE_ProductId			= 1;

    /**
     * 硬件版本
     */
    public static final int CODE_Ver_Hard			= 2;
    /**
     * 软件版本
     */
    public static final int CODE_Ver_Soft			= 3;

    /**
     * 单片机刷机
     */
    public static final int CODE_Mark_Update		= 4;

    /**
     * 高温检测
     */
    public static final int CODE_Hot_Check			= 5;

    /**
     * 传感器信号
     */
    public static final int CODE_SensorId			= 7;

    /**
     * 重start单片机
     */
    public static final int CODE_reboot			= 224;

    /**
     * Eight calibration registers at 0x31 to 0x38, with k and b entries alternating: k1 at 0x31,
     * b1 at 0x32, and so on up to b4 at 0x38.
     */
    public static final int CODE_calibration_k1		= 0x31;
    public static final int CODE_calibration_b1		= 0x32;
    public static final int CODE_calibration_k2		= 0x33;
    public static final int CODE_calibration_b2		= 0x34;
    public static final int CODE_calibration_k3		= 0x35;
    public static final int CODE_calibration_b3		= 0x36;
    public static final int CODE_calibration_k4		= 0x37;
    public static final int CODE_calibration_b4		= 0x38;


    /**包长度(高位)*/
    public static final int CODE_PkgLeng_Height		= 12;
    /**包长度(低位)*/
    public static final int CODE_PkgLeng_Low			= CODE_PkgLeng_Height + 1;

    //initComm Status code
    /**初始化状态*/
    public static final int CODE_Status_Init			= 242;
    /**
     * Values for the CODE_Status_Init register, counted up from VALUE_Status_Init_NULL = 0.
     */
    public static final int VALUE_Status_Init_NULL	= 0;
    public static final int VALUE_Status_Init_OK		= VALUE_Status_Init_NULL + 1;
    public static final int VALUE_Status_Init_Fail	= VALUE_Status_Init_NULL + 1;

    /**测试 使能 读取状态？*/
    public static final int CODE_Test_EF			= 239;



    /**工作状态*/
    public static final int CODE_Status				= 240;
    //工作状态码
    //0：空, 1:下载中、 2：出图状态、3：上传状态
    public static final int VALUE_Status_NULL		= 0;
    /** 正在下载*/
    public static final int VALUE_Status_DOWNLOAD	= VALUE_Status_NULL + 1;
    /** 正在出图*/
    public static final int VALUE_Status_NORMAL		= VALUE_Status_NULL + 2;
    /** 正在上传*/
    public static final int VALUE_Status_UPLOAD		= VALUE_Status_NULL + 3;

}
