package com.ralsanix.usblib.armlib.beans.guide;

//功能码 写 0x08  读 0x09
public class OffsetCode_Trans {
    /**
     * 数据包地址
     */
    public static final int CODE_data_address			= 0;
    /**
     * 分帧传输 数据包长度
     */
    public static final int CODE_data_length			= CODE_data_address + 1;
    /**
     * 分帧传输 校验位
     */
    public static final int CODE_frame_crc32			= CODE_data_length + 1;
    /**
     * 分帧传输 数据包长度
     */
    public static final int CODE_frame_length			= CODE_frame_crc32 + 1;
    /**
     * 传输结束
     */
    public static final int CODE_trans_end				= CODE_frame_length + 1;

}
