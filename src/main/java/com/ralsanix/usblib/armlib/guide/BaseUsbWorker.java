/*
 * Base for workers that talk to the device over USB. It keeps a bulk connection and an interrupt
 * connection, an in and out endpoint for each, and one UsbRequest, all given once through the
 * constructor and held in protected fields for subclasses. UpdateThread sends raw packet data over
 * the bulk pair and register commands over the interrupt pair. Replies to write commands are
 * judged by checkRespone_W, which hands the order as sent and the raw reply to
 * UnitArmInterface_ByGuide.
 */
package com.ralsanix.usblib.armlib.guide;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import com.ralsanix.usblib.armlib.UnitArmInterface_ByGuide;
import com.ralsanix.usblib.armlib.beans.BaseOrder;

public class BaseUsbWorker {

    /**
     * bulk连接
     */
    protected UsbDeviceConnection mDeviceConnection_Bulk;
    /**
     * interrupt连接
     */
    protected UsbDeviceConnection mDeviceConnection_Interrupt;
    /**
     * endpoint bulk out
     */
    protected UsbEndpoint mEndPoind_Bulk_Out;
    /**
     * endpoint bulk in
     */
    protected UsbEndpoint mEndPoind_Bulk_In;
    /**
     * endpoint bulk_interrupt out
     */
    protected UsbEndpoint mEndPoind_Interrupt_Out;
    /**
     * endpoint bulk_interrupt in
     */
    protected UsbEndpoint mEndPoind_Interrupt_In;
    /**
     * usb请求对象
     */
    protected UsbRequest mUsbRequest;

    /**
     * Only stores the references; no argument is checked for null and nothing is opened or claimed
     * here.
     */
    public BaseUsbWorker(UsbDeviceConnection bulkConnection, UsbDeviceConnection interruptConnection,
                         UsbEndpoint bulkEndpoint_out, UsbEndpoint bulkEndpoint_in,
                         UsbEndpoint interruptEndpoint_out, UsbEndpoint interruptEndpoint_in,
                         UsbRequest usbRequest) {
        mDeviceConnection_Bulk = bulkConnection;
        mDeviceConnection_Interrupt = interruptConnection;

        mEndPoind_Bulk_Out = bulkEndpoint_out;
        mEndPoind_Bulk_In = bulkEndpoint_in;
        mEndPoind_Interrupt_Out = interruptEndpoint_out;
        mEndPoind_Interrupt_In = interruptEndpoint_in;

        mUsbRequest = usbRequest;
    }

    /**
     * 检查写操作的返回值
     * @param sendOrder 发送的指令
     * @param responseMsg_R 返回的数据
     */
    protected boolean checkRespone_W(BaseOrder sendOrder, byte[] responseMsg_R) {
        // Adds no logic of its own; UpdateThread treats a false result as a failed step and ends
        // the current attempt.
        return UnitArmInterface_ByGuide.checkRespone_W(sendOrder, responseMsg_R);
    }

}
