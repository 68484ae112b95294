/*
 * Declares the operations a caller uses to drive the USB device: a lifecycle pair, unitCoreInit
 * and unitCoreDestroy, plus queries that return byte arrays and setters or actions that return a
 * boolean. Because queries return byte arrays rather than typed values, each caller must know the
 * layout of the reply it asked for. Nearly every method declares a checked Exception, so calls
 * must be wrapped in try/catch. UnitArmInterface_Base implements the lifecycle and connection
 * handling and leaves the device commands, including isReady, to subclasses.
 */
package com.ralsanix.usblib.armlib;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public interface UnitArmInterface {

    /**
     * 初始化
     * @param mContext
     * @param mArmConnectListioner
     */
    void unitCoreInit(Context mContext, ArmConnectListioner mArmConnectListioner , UsbDevice mUsbDevice) throws Exception;

    /**销毁
     * @param context
     */
    void unitCoreDestroy(Context context) throws Exception;

    /**
     * <p>
     * 获取SENSOR id
     * @return
     * @throws Exception
     */
    byte[] getSensorId() throws Exception;

    /**
     * <p>
     * 设置运行状态
     * @param status
     * @return
     * @throws Exception
     */
    boolean  setRunStatus(int status) throws  Exception;

    /**
     * 获得运行状态
     * @return
     */
    byte[] getRunStatus() throws Exception;

    byte[] getProductId() throws Exception;

    byte[] getVersion_Hard() throws  Exception;

    boolean updateSoft(byte[] data) throws  Exception;

    byte[] getVersion_Soft() throws  Exception;

    boolean setInitStatus(int mode) throws Exception;

    byte[] getInitStatus() throws Exception;

    byte[] getFactoryId() throws Exception;

    byte[] getTubeTemperature_real() throws Exception;

    byte[] getShutterTemperature_real() throws Exception;

    byte[] getFocalPlaneTemper_real() throws Exception;

    byte[] getShutterTemperature_begin() throws Exception;

    byte[] getOneFrameData() throws Exception;

    byte[] getResolution() throws  Exception;

    byte[] getShutterStatus() throws  Exception;

    boolean shutterOpen() throws  Exception;

    boolean shutterClose() throws  Exception;

    boolean shutterNow(int mode) throws  Exception;

    byte[] getGuiderPackage(int num) throws  Exception;

    byte[] getReflectRate() throws  Exception;

    byte[] getReflectDistant() throws  Exception;

    byte[] getReflectTemp() throws  Exception;

    boolean setReflectDistant(int num) throws  Exception;

    boolean setReflectRate(int num) throws  Exception;

    boolean setReflectTemp(int num) throws  Exception;

    boolean nuc() throws  Exception;

    boolean reboot() throws  Exception;

    boolean isReady() throws Exception;

    /**
     * Unlike the other operations, readRegisterValue_Common and setRegister_Common declare no
     * checked exception, so a caller cannot count on a thrown Exception to learn that one of them
     * failed.
     */
    byte[] readRegisterValue_Common(int addr_H, int addr_L, int valueLength , byte[] sended);

    boolean setRegister_Common(int addr_H, int addr_L, int valueLength , byte[] sended);

    boolean setMeasureRange(byte[] range) throws Exception;
}
