/*
 * Holds one public mutable static flag, logAble, initially true.
 */
package com.ralsanix.usblib.armlib.common;

public class LogUtil {

    //指示log是否可以打印
    public static boolean logAble = true;

}
