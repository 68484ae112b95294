/*
 * Deprecated image-capture worker built on the interrupt and bulk connections and endpoints held
 * by BaseUsbWorker. run calls doIt, which first writes the value 2 to register offset 0xF0 through
 * an interrupt order and gives up if the reply check fails. It then loops: each pass sends a
 * one-byte 0x81 command on the interrupt pipe, reads one bulk frame into a fresh 25 KB buffer and
 * logs how long the read took. The loop ends when another thread calls stop, which sets the
 * volatile flag, or once the frame counter passes 100.
 */
package com.ralsanix.usblib.armlib.guide;

import static android.content.ContentValues.TAG;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import com.ralsanix.usblib.armlib.beans.BaseOrder;
import com.ralsanix.usblib.armlib.beans.guide.Order_Read;
import com.ralsanix.usblib.armlib.common.ByteUtil;
import com.ralsanix.usblib.armlib.common.LogUtil;
import com.ralsanix.usblib.armlib.usb.UsbDeviceConnUtil;

/**
 * 图片 采集
 */
@Deprecated
public class UploadThread_Img extends BaseUsbWorker implements Runnable{

    /**
     * Volatile so that a stop call from another thread is seen by the loop in doIt; doIt also sets
     * it itself when the frame counter passes 100.
     */
    private volatile boolean isEnd = false;

    public UploadThread_Img(UsbDeviceConnection mDeviceConnection_Interrupt, UsbDeviceConnection mDeviceConnection_Bulk,
                            UsbEndpoint mEndPoind_Interrupt_In, UsbEndpoint mEndPoind_Interrupt_Out, UsbEndpoint mEndPoind_Bulk_In, UsbEndpoint mEndPoind_Bulk_Out, UsbRequest mUsbRequest) {
        super(mDeviceConnection_Interrupt, mDeviceConnection_Bulk, mEndPoind_Interrupt_In, mEndPoind_Interrupt_Out, mEndPoind_Bulk_In, mEndPoind_Bulk_Out, mUsbRequest);
    }

    @Override
    public void run() {
        doIt();

    }

    public void stop(){
        this.isEnd = true;
    }

    private boolean doIt(){
        if(!sendOrder_Set_UploadStatus()){
            if(LogUtil.logAble)  Log.d(TAG, ">>>>>>>>sendOrder_Set_UploadStatus>>>>>>>>Failed:");

            return false;
        }else{
            if(LogUtil.logAble)  Log.d(TAG, ">>>>>>>>sendOrder_Set_UploadStatus>>>>>>>>OK:");
        }

        int count =0;
        // The counter is tested after each read and incremented afterwards. At count 101 the flag
        // is set, count becomes 102 and the loop exits, so at most 102 frames are read when stop
        // is never called.
        while(!isEnd){
            if(!sendOrder_Set_TRANS_Begin()){
                if(LogUtil.logAble)  Log.d(TAG, ">>>>>>>>sendOrder_Set_TRANS_Begin>>>>>>>>False:");
                // continue skips the read and leaves count unchanged, so a failed begin command
                // does not advance toward the frame limit.
                continue;
            }else{
                if(LogUtil.logAble)  Log.d(TAG, ">>>>>>>>sendOrder_Set_TRANS_Begin>>>>>>>>OK:");
            }

            long beginTime = System.currentTimeMillis();
            if(LogUtil.logAble)   Log.d(TAG, ">>>>>>>>getDataByBulkTransfer_Begin>>>>>>>>while count:"+count+"_beginTime::  "+beginTime);
            // A new 25 * 1024 byte buffer is allocated for every frame and handed to the bulk
            // read; the loop checks the returned array, which may be null.
            byte[] WaitNextFrameData = WaitNextFrameData(new byte[25*1024]);


            long endTime = System.currentTimeMillis();
            long cost = endTime-beginTime;
            if(LogUtil.logAble)   Log.d(TAG, ">>>>>>>>getDataByBulkTransfer_End>>>>>>>>while count:"+count+"_cost::  "+cost+" ms");

            if(WaitNextFrameData!=null){
                int imageLen = WaitNextFrameData.length;
            }

            if(count>100){
                isEnd = true;
            }

            count++;
        }



        return true;
    }


    /**
     * 通知机械臂 的 状态， 设置 状态为： 上传 状态。
     */
    private boolean sendOrder_Set_UploadStatus() {

        // Builds an order with function byte 0x04, register offset 0xF0 and one register, sends it
        // on the interrupt pipe with a three-byte reply buffer, and returns whether checkRespone_W
        // accepts the reply for that same order.
        BaseOrder order = new Order_Read();

        //设置					功能号				偏移地址		数量
        //byte 功能						偏移地址			数量
        order.bytes_function[0] = 0x04;
        order.bytes_regOffset[0] = (byte)0xF0;
        order.bytes_regNum[0] = 0x01;

        order.bytes_regValue = new byte[4];
        // Replaces the four-byte array allocated above with ByteUtil's big-endian encoding of 2.
        order.bytes_regValue = ByteUtil.int2bytes_Big(2);


        byte[] sendBytes = order.genSentByte();

        //接收数据缓存
        byte[] receiveBytes = new byte[3];
        byte[] Receivebytes = UsbDeviceConnUtil.sendDataByInterrupt_Ext( mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, sendBytes, receiveBytes,true);

        boolean result=checkRespone_W(order,Receivebytes);

        if(result){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Sends the single command byte 0x81 on the interrupt pipe with a 64-byte reply buffer. The
     * reply is not inspected, and the method returns true whenever the send call returns without
     * throwing.
     */
    private boolean sendOrder_Set_TRANS_Begin(){
        byte[] sendBytes = new byte[1];
        //功能号
        sendBytes[0] = (byte)0x81;


        //接收数据缓存
        byte[] receiveBytes = new byte[64];
        byte[] Receivebytes = UsbDeviceConnUtil.sendDataByInterrupt_Ext( mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, sendBytes, receiveBytes,false);

        return true;
    }

    private boolean sendOrder_Set_requestNextImg(){
        byte[] sendBytes = new byte[1];
        //功能号
        sendBytes[0] = (byte)0x81;


        //接收数据缓存
        byte[] receiveBytes = new byte[64];
        byte[] Receivebytes = UsbDeviceConnUtil.sendDataByInterrupt_Ext( mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, sendBytes, receiveBytes,false);

        return true;
    }

    /**
     * Sleeps 10 ms before the bulk read and ignores any exception from the sleep, so an interrupt
     * does not cancel the read. Returns whatever getDataByBulkTransfer_Ext gives for the bulk-in
     * endpoint.
     */
    private byte[] WaitNextFrameData(byte[] Receivebytes_temp){
        try{
            Thread.sleep(10);
        }catch (Exception e){
        }

        byte[] Receiveytes = UsbDeviceConnUtil.getDataByBulkTransfer_Ext(mDeviceConnection_Bulk, mEndPoind_Bulk_In,Receivebytes_temp);

        return Receiveytes;
    }



    /**
     * Uses the same order layout as the upload-status write, but with a register value of four
     * zero bytes and a 64-byte reply buffer.
     */
    private boolean sendOrder_Set_NormalStatus() {


        BaseOrder order = new Order_Read();

        //设置					功能号				偏移地址		数量
        //byte 功能						偏移地址			数量
        order.bytes_function[0] = 0x04;
        order.bytes_regOffset[0] = (byte)0xF0;
        order.bytes_regNum[0] = 0x01;

        order.bytes_regValue = new byte[4];
        order.bytes_regValue[0] =0x00;
        order.bytes_regValue[1] =0x00;
        order.bytes_regValue[2] =0x00;
        order.bytes_regValue[3] =0x00;


        byte[] sendBytes = order.genSentByte();

        //接收数据缓存
        byte[] receiveBytes = new byte[64];
        byte[] Receivebytes = UsbDeviceConnUtil.sendDataByInterrupt_Ext( mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, sendBytes, receiveBytes,true);

        boolean result=checkRespone_W(order,Receivebytes);

        if(result){
            return true;
        }else{
            return false;
        }
    }
}
