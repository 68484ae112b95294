/*
 * Base for register commands: a subclass sets a one-byte function code, register offset and
 * register count plus a value array, and genSentByte joins them in that order, so a one-register
 * write comes out as 3 + 4 = 7 bytes.
 */
package com.ralsanix.usblib.armlib.beans;

public abstract class BaseOrder {
    /**
     * 功能码
     */
    public byte[] bytes_function = new byte[1];
    //寄存器偏移
    public byte[] bytes_regOffset = new byte[1];
    //寄存器个数
    public byte[] bytes_regNum = new byte[1];

    //寄存器的值
    public byte[] bytes_regValue;

    /**
     * 生成待发送的byte数组
     */
    public byte[] genSentByte() {
        // bytes_regValue must be set before this call, because getLenth_Total reads its length and
        // throws NullPointerException when it is null.
        byte[] sendbytes = new byte[getLenth_Total()];

        int count = 0;

        sendbytes[count ++] = bytes_function[0];
        sendbytes[count ++] = bytes_regOffset[0];
        sendbytes[count ++] = bytes_regNum[0];

        for(byte b : bytes_regValue) {
            sendbytes[count ++] = b;
        }

        for(byte b : sendbytes) {
        }

        return sendbytes;
    }

    private int getLenth_Total() {
        return bytes_function.length + bytes_regOffset.length + bytes_regNum.length + bytes_regValue.length;
    }
}
