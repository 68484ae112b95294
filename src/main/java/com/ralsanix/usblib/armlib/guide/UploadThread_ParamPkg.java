/*
 * Reads a block of caller-given length from the device packet by packet over the bulk pipe,
 * coordinating each step with interrupt orders. The caller sets the start address and calls
 * set_fileLength, runs the worker, and then reads the result from getSendbytes_All, which is null
 * unless the run succeeded. doIt drains leftover bulk data, writes mode 0 and then mode 3 to
 * register 0xF0, and sends the address and length. For each received packet it sends the packet's
 * CRC32 and length back before copying the packet into the result buffer. It finishes by sending
 * the CRC32 of the whole buffer, restoring mode 0 and comparing the received byte count with the
 * requested length.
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
import com.ralsanix.usblib.armlib.common.Crc32Util;
import com.ralsanix.usblib.armlib.common.LogUtil;
import com.ralsanix.usblib.armlib.usb.UsbDeviceConnUtil;

/**
 *
 * 文件下载线程 文件  log  param  等等
 *
 */
public class UploadThread_ParamPkg extends BaseUsbWorker implements Runnable {

    /**
     * These four bytes go into the first half of the begin-transfer order only when the array is
     * exactly four bytes long; otherwise that half stays zero.
     */
    private byte[] bytes_regValue_address;
    private byte[] bytes_regValue_leng;

    //缓存接收会进行 清理。
    byte[] Receiveytes_clean = new byte[2048];

    /**
     * Size of a full bulk packet, 4096 bytes; in doIt a shorter packet marks the last one.
     */
    static int pkgLeng = 1024*4;
    byte[] Receiveytes_temp = new byte[pkgLeng];
    /**
     * Result buffer, sized by set_fileLength to the requested length; any bytes beyond what
     * arrived stay zero.
     */
    byte[] Sendbytes_All;
    private int fileLeng;
    /**
     * Number of bytes copied into Sendbytes_All so far; doIt compares it with fileLeng at the end.
     */
    private int length_received;

    /**
     * Written by the worker thread in run, so read it only after run has returned, for example
     * after joining the thread.
     */
    boolean success;

    public UploadThread_ParamPkg(UsbDeviceConnection mDeviceConnection_Interrupt, UsbDeviceConnection mDeviceConnection_Bulk,
                                 UsbEndpoint mEndPoind_Interrupt_In, UsbEndpoint mEndPoind_Interrupt_Out, UsbEndpoint mEndPoind_Bulk_In, UsbEndpoint mEndPoind_Bulk_Out, UsbRequest mUsbRequest) {
        super(mDeviceConnection_Interrupt, mDeviceConnection_Bulk, mEndPoind_Interrupt_In, mEndPoind_Interrupt_Out, mEndPoind_Bulk_In, mEndPoind_Bulk_Out, mUsbRequest);
    }

    @Override
    public void run() {
        try {
            success = doIt();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public void setBytes_regValue_address(byte[] bytes_regValue_address) {
        this.bytes_regValue_address = bytes_regValue_address;
    }
    /**
     * Stores the expected length and its big-endian form for the begin order, and allocates the
     * result buffer. It must be called before run, because doIt dereferences Sendbytes_All.
     */
    public void set_fileLength(int fileLeng){
        this.fileLeng = fileLeng;
        this.bytes_regValue_leng=ByteUtil.int2bytes_Big(fileLeng);
        Sendbytes_All = new byte[this.fileLeng];
    }
    /**
     * Replaces only the length bytes sent in the begin order; fileLeng, the buffer size and the
     * final check stay as they were.
     */
    public void setBytes_regValue_leng(byte[] bytes_regValue_leng) {
        this.bytes_regValue_leng = bytes_regValue_leng;
    }



    public byte[] getSendbytes_All() {
        if(!success){
            return null;
        }
        return Sendbytes_All;
    }

    /**
     * Keeps reading the bulk-in endpoint with the blocking variant until a read yields zero or
     * less, and logs each leftover chunk in hex. This keeps stale data from being taken as the
     * first packet.
     */
    public void cleanBulkTransfer(byte[] Receivebytes_temp){
        try{
            while(true){
                int length = WaitNextFrameData(true,Receivebytes_temp);
                if(length<=0){
                    return;
                }

                try{
                    byte[] recumeBytes = new byte[length];
                    System.arraycopy(Receivebytes_temp,0,recumeBytes,0,length);
                    Log.e(TAG,">>>>>>>>>>>frame has bad data>>>>>>>>>>>>:"+ByteUtil.Bytes2HexString(recumeBytes)+"_");
                    Log.e(TAG,">>>>>>>>>>>frame  has bad data length:>>>>>>>>>>>>:"+length);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private boolean doIt(){

        // Any exception in the sequence ends in the catch below and returns false, including the
        // one raised when Sendbytes_All is null because set_fileLength was never called.
        try{
        //缓存接收会进行 清理。
        cleanBulkTransfer(Receiveytes_clean);



        //设置机器模式
        if(!sendOrder_Set_NormalStatus()){
            // Mode 0 is written first and mode 3 second; a failure at either step returns false
            // before any transfer starts.
            Log.e(TAG, ">>>>>>>>>>>  sendOrder_Set_NormalStatus first>>>>>>>failed>>>>>:");
            return false;
        }

        //通知机械臂 的 状态， 设置 状态为： 上传 状态。
        if(!sendOrder_Set_UploadStatus()){
            Log.e(TAG, ">>>>>>>>sendOrder_Set_UploadStatus>>>>>>>>False:");
            return false;
        }else{
            Log.d(TAG, ">>>>>>>>sendOrder_Set_UploadStatus>>>>>>>>OK:");
        }


        //通知 开始传输
        if(!sendOrder_Set_TRANS_Begin()){
            Log.e(TAG, ">>>>>>>>sendOrder_Set_TRANS_Begin>>>>>>>>False:");
            return false;
        }else{
            Log.d(TAG, ">>>>>>>>sendOrder_Set_TRANS_Begin>>>>>>>>OK:");
        }

        boolean isEnd = false;

        int count =0;
        while(!isEnd){
            if(LogUtil.logAble)  Log.d(TAG, ">>>>>>>>doIt>>>>>>>>while count:"+count);
            // A read of zero or less ends the loop. This is how the transfer stops when the last
            // packet is exactly 4096 bytes, since no short packet arrives in that case.
            int length = WaitNextFrameData(false,Receiveytes_temp);
            if(length<=0){
                Log.d(TAG, ">>>>>>>>doIt>>>>>>>>break at count:"+count);
                break;
            }

           // Example: a 10000-byte request arrives as packets of 4096, 4096 and 1808 bytes, and
           // the 1808-byte packet sets isEnd after it has been processed.
           if(length<pkgLeng){
               Log.d(TAG, ">>>>>>>>doIt>>>>>>>>Receiveytes.length<pkgLeng at count:"+count);
                isEnd = true;
            }

           if(count==0) Log.e(TAG,">>>>>>>>>>>sendbytes_Crc>>>>>第一帧数据:>>>>>>>:"+ByteUtil.Bytes2HexString(Receiveytes_temp)+"_"+length);
            byte[] recumeBytes = new byte[length];
            System.arraycopy(Receiveytes_temp,0,recumeBytes,0,length);

            // The CRC covers the whole packet as received, even when only part of it is copied
            // below.
            int uploadCrc = Crc32Util.getCRC32(recumeBytes);
            Log.e(TAG,">>>>>>>>>>>sendbytes_Crc>>>>>准备发送校验码。>>>>>>>count&length:"+count+"_"+length);
            // Each packet is acknowledged with its CRC32 and length before the next read. A
            // rejected acknowledgement returns false at once, without sending the end order or
            // restoring mode 0.
            if(!sendOrder_Set_TRANS_Crc(ByteUtil.int2bytes_Big(uploadCrc),ByteUtil.int2bytes_Big(length))){
                Log.e(TAG,">>>>>>>>>>>sendbytes_Crc>>>>>发送校验码失败:>>>>>>>:"+count+"_"+Integer.toHexString(uploadCrc)+"_"+length);
                return false;
            }

            int copyLength = length;
            // Caps the copy at the buffer size. With a 5000-byte request and two 4096-byte
            // packets, the second copy is 5000 - 4096 = 904 bytes, which leaves length_received at
            // 5000.
            if(length+length_received>Sendbytes_All.length){
                //防止超过  指定大小
                copyLength = Sendbytes_All.length-length_received;
            }

            if(copyLength>0){
                System.arraycopy(Receiveytes_temp,0,Sendbytes_All,length_received,copyLength);

                length_received+=copyLength;
            }

            count++;

        }

        //发送 结束代码。
        if(!sendOrder_Set_TRANS_End()){
            Log.e(TAG,">>>>>>>>>>>  sendOrder_Set_TRANS_End>>>>>>>failed>>>>>:");
            return false;
        }

        //设置机器模式
        if(!sendOrder_Set_NormalStatus()){
            Log.e(TAG,">>>>>>>>>>>  sendOrder_Set_NormalStatus>>>>>>>failed>>>>>:");
            return false;
        }


        // The end order and the mode reset are sent even when the loop stopped on an empty read.
        // Only after both does the byte count decide the result, so a short transfer returns false
        // with the device already back in mode 0.
        if(fileLeng!=length_received){
            Log.e(TAG,">>>>>>>>>>>failed  文件接受校验失败>>>>>>>>>>>>:"+fileLeng+"!="+length_received);
            return false;
        }
            Log.d(TAG,">>>>>>>>>>>Successed 文件接受成功！!!>>>>>>>>>>>>size:"+length_received);
        return true;

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }




    /**
     * 通知机械臂 的 状态， 设置 状态为： 上传 状态。
     */
    private boolean sendOrder_Set_UploadStatus() {
        // Writes 3 to register offset 0xF0 (function 0x04, one register) and returns whether
        // checkRespone_W accepts the three-byte reply; any exception gives false.
        try {
            BaseOrder order = new Order_Read();

            //设置					功能号				偏移地址		数量
            //byte 功能						偏移地址			数量
            order.bytes_function[0] = 0x04;
            order.bytes_regOffset[0] = (byte)0xF0;
            order.bytes_regNum[0] = 0x01;

            order.bytes_regValue = new byte[4];
            order.bytes_regValue[0] = 0;
            order.bytes_regValue[1] = 0;
            order.bytes_regValue[2] = 0;
            order.bytes_regValue[3] = 3;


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
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置 开始 传输 文件数据 字段标志位
     */
    private boolean sendOrder_Set_TRANS_Begin(){
        // Function 0x09, offset 0x00, two registers: the eight value bytes hold the start address
        // and then the length, and each is copied only when its source array is exactly four bytes
        // long.
        try {
        //设备
        BaseOrder order = new Order_Read();
        order.bytes_function[0] = 0x09;
        order.bytes_regOffset[0] = (byte)0x00;
        order.bytes_regNum[0] = 0x02;
            byte[] sendBytes = null;
        order.bytes_regValue = new byte[4*2];

            //地址
        if(bytes_regValue_address!=null&&bytes_regValue_address.length==4){
            order.bytes_regValue[0] = bytes_regValue_address[0];
            order.bytes_regValue[1] = bytes_regValue_address[1];
            order.bytes_regValue[2] = bytes_regValue_address[2];
            order.bytes_regValue[3] = bytes_regValue_address[3];
        }

        if(bytes_regValue_leng!=null&&bytes_regValue_leng.length==4){
            //长度
            order.bytes_regValue[4] = bytes_regValue_leng[0];
            order.bytes_regValue[5] = bytes_regValue_leng[1];
            order.bytes_regValue[6] = bytes_regValue_leng[2];
            order.bytes_regValue[7] = bytes_regValue_leng[3];
        }

        //生成 字节流。
        sendBytes = order.genSentByte();

        //接收数据缓存
        byte[] receiveBytes = new byte[64];
        byte[] Receivebytes = UsbDeviceConnUtil.sendDataByInterrupt_Ext( mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, sendBytes, receiveBytes,true);

        boolean result=checkRespone_W(order,Receivebytes);

        if(result){
            return true;
        }else{
            return false;
        }

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sleeps 10 ms first and ignores interruption. With cleanBulk true it returns the count from
     * the blocking read. Otherwise it returns the length of the array read, or 0 when none
     * arrives. Any exception also gives 0.
     */
    private int WaitNextFrameData(boolean cleanBulk, byte[] Receivebytes_temp){
        try{
            Thread.sleep(10);
        }catch (Exception e){
        }
        try {
            byte[] Receiveytes;
            if (cleanBulk) {
               return UsbDeviceConnUtil.getDataByBulkTransfer_Ext_Block(mDeviceConnection_Bulk, mEndPoind_Bulk_In, Receivebytes_temp, 1024, 100);
            } else {
                Receiveytes = UsbDeviceConnUtil.getDataByBulkTransfer(mDeviceConnection_Bulk, mEndPoind_Bulk_In, Receivebytes_temp);

            }
            //没有数据时返回 0
            if (Receiveytes != null) {
                return Receiveytes.length;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    //校验的信息包**********************
    private boolean sendOrder_Set_TRANS_Crc(byte[] bytes_regValue_Crc,byte[] bytes_regValue_Length){


        // Function 0x09, offset 0x02, two registers: the CRC and then the packet length, four
        // bytes each. Shorter arrays throw, and the method then returns false.
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x09;
            order.bytes_regOffset[0] = (byte)0x02;
            order.bytes_regNum[0] = 0x02;
            order.bytes_regValue = new byte[4*2];

            order.bytes_regValue[0] = bytes_regValue_Crc[0];
            order.bytes_regValue[1] = bytes_regValue_Crc[1];
            order.bytes_regValue[2] = bytes_regValue_Crc[2];
            order.bytes_regValue[3] = bytes_regValue_Crc[3];
            order.bytes_regValue[4] = bytes_regValue_Length[0];
            order.bytes_regValue[5] = bytes_regValue_Length[1];
            order.bytes_regValue[6] = bytes_regValue_Length[2];
            order.bytes_regValue[7] = bytes_regValue_Length[3];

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

        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    //发送整包校验码。
    private boolean sendOrder_Set_TRANS_End(){
        // A missing or empty result buffer fails at once, so a requested length of 0 can never
        // complete. Otherwise the method sends function 0x09, offset 0x04 and one register
        // carrying the CRC32 of all of Sendbytes_All, including any zero tail left when fewer
        // bytes arrived.
        try {
            if(Sendbytes_All==null||Sendbytes_All.length==0){
                Log.e("sentData", ">>>>>>>>>>>>>>error length Sendbytes_All>>>>>>>>>:");
                return false;
            }

            //计算校验码
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x09;
            order.bytes_regOffset[0] = (byte)0x04;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[4];

            int uploadCrc = Crc32Util.getCRC32(Sendbytes_All);
            // Replaces the four-byte array allocated above with the big-endian CRC.
            order.bytes_regValue = ByteUtil.int2bytes_Big(uploadCrc);

            Log.e("sentData", ">>>>>>>>>>>sendbytes_Crc>>>total>>>>>>>>>:"+Integer.toHexString(uploadCrc)+"_"+Sendbytes_All.length);

            byte[] sendBytes = order.genSentByte();

            //接收数据缓存
            byte[] receiveBytes = new byte[64];

            byte[] Receivebytes = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, sendBytes, receiveBytes, true);
            Log.e("sentData", ">>>>>>>>>>>sendOrder_Set_TRANS_End>>>>>>>>>");
            boolean result = checkRespone_W(order, Receivebytes);
            if (result) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Writes 0 to register offset 0xF0. doIt calls it before entering upload mode and again after
     * the end order.
     */
    private boolean sendOrder_Set_NormalStatus() {

        try {
            BaseOrder order = new Order_Read();

            //设置					功能号				偏移地址		数量
            //byte 功能						偏移地址			数量
            order.bytes_function[0] = 0x04;
            order.bytes_regOffset[0] = (byte)0xF0;
            order.bytes_regNum[0] = 0x01;

            order.bytes_regValue = new byte[4];
            order.bytes_regValue[0] = 0;
            order.bytes_regValue[1] = 0;
            order.bytes_regValue[2] = 0;
            order.bytes_regValue[3] = 0;


            byte[] sendBytes = order.genSentByte();

            //接收数据缓存
            byte[] receiveBytes = new byte[64];
            byte[] Receivebytes = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, sendBytes, receiveBytes, true);

            boolean result = checkRespone_W(order, Receivebytes);

            if (result) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
}
