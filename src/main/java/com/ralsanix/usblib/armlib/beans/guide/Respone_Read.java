/*
 * Parses a read reply laid out as a function byte, a byte count, then four data bytes per
 * register. The constructor fills the public arrays, and the length getters derive sizes from the
 * parsed register count.
 */
package com.ralsanix.usblib.armlib.beans.guide;

import android.util.Log;

public class Respone_Read {

    //返回的功能码
    public byte[] bytes_function = new byte[1];
    //返回的具体值
    public byte[] bytes_regValue;
    //返回的值的个数（寄存器个数）
    public byte[] bytes_regNum = new byte[1];

    //返回的值的个数（字节数）
    public byte[] bytesNum = new byte[1];

    public Respone_Read(byte[] bytes_Responed_Reading) {
        // A null reply or one shorter than 2 bytes leaves bytes_regValue null and the other arrays
        // zeroed.
        if(bytes_Responed_Reading == null || bytes_Responed_Reading.length < getBaseLenght()) {
            return;
        }

        this.bytes_function[0] = bytes_Responed_Reading[0];
        // The count is divided by 4: 8 gives 2 registers and 8 bytes copied from index 2, while 6
        // gives 1 register and 2 bytes left uncopied. The count byte is signed, so 0x80 or above
        // gives a negative array size, which throws.
        this.bytesNum[0]      = bytes_Responed_Reading[1];

        //由返回的字节数计算寄存器个数
        this.bytes_regNum[0] = (byte) (bytesNum[0] / 4);
        Log.d("Respone_Read", "bytes_regNum:" + this.bytes_regNum[0]);
        //初始化返回的寄存器数据的byte数组
        this.bytes_regValue = new byte[getFixLength_Value()];
        //把returned byte array中的有效数据拷贝到寄存器的data区域
        System.arraycopy(bytes_Responed_Reading, getBaseLenght(), bytes_regValue, 0, bytes_regValue.length);
    }

    /**
     * 获取实际返回的uint byte数组的长度
     */
    public int getFixLength_Value() {
        return bytes_regNum[0] * 4;
    }


    /**
     * 获取返回数据的总长度
     */
    public int getFixLength_Total() {
        return getBaseLenght() + bytes_regNum[0] * 4;
    }

    /**
     * Both arrays have length 1, so this is always 2, the index where register data starts.
     */
    private int getBaseLenght() {
        return bytes_function.length + bytes_regNum.length;
    }

}
