/*
 * Sends a byte image to the device as a fixed sequence of register writes and bulk transfers, run
 * as a Runnable. A caller must supply the image through setSendbytes_All before run starts; run
 * then makes up to three full attempts and leaves the outcome in success. Each attempt sets the
 * status register to download, writes the start address and total length, sends the image in
 * 4096-byte bulk packets, each followed by a CRC-and-length write, then sends the CRC of the whole
 * image and resets the status register. Any rejected command ends that attempt.
 */
package com.ralsanix.usblib.armlib.guide;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import com.ralsanix.usblib.armlib.beans.BaseOrder;
import com.ralsanix.usblib.armlib.beans.guide.FunctionCode;
import com.ralsanix.usblib.armlib.beans.guide.OffsetCode_SysCmd;
import com.ralsanix.usblib.armlib.beans.guide.OffsetCode_Trans;
import com.ralsanix.usblib.armlib.beans.guide.Order_Read;
import com.ralsanix.usblib.armlib.common.ByteUtil;
import com.ralsanix.usblib.armlib.common.Crc32Util;
import com.ralsanix.usblib.armlib.usb.UsbDeviceConnUtil;

/**
 * Reuses the connections and endpoints held by BaseUsbWorker; each step method builds a new
 * Order_Read and sends it at once.
 */
public class UpdateThread extends BaseUsbWorker implements Runnable {

    /**
     * Image to send. doUpgrade returns false at once while it is null, and
     * sendOrder_Set_TRANS_Begin and sendOrder_Set_TRANS_End read it directly.
     */
    byte[] Sendbytes_All;
//    暂定单次传输的数据量lenth
    int pkgLeng = 1024 * 4;
    /**
     * Size of the reply buffer made for every bulk and interrupt exchange; each buffer is local to
     * one call and is not kept.
     */
    int responeLeng = 64;

    /**
     * True once any attempt in the last run finished every step; false if all three attempts
     * failed.
     */
    public boolean success;

    public UpdateThread(UsbDeviceConnection bulkConnection, UsbDeviceConnection interruptConnection, UsbEndpoint bulkOut, UsbEndpoint bulkIn, UsbEndpoint interruptOut, UsbEndpoint interruptIn, UsbRequest usbRequest) {
        super(bulkConnection, interruptConnection, bulkOut, bulkIn, interruptOut, interruptIn, usbRequest);
    }

    public void setSendbytes_All(byte[] sendbytes_All) {
        Sendbytes_All = sendbytes_All;
    }

    @Override
    public void run() {
        // Each retry restarts from the download-status command, so a partly sent image is sent
        // again from its first byte rather than resumed.
        for(int i = 0; i < 3; i++) {
            success = doUpgrade();
            if(success) {
                break;
            }
        }
    }

    /**
     * doing upgrading
     */
    private boolean doUpgrade() {
        // Download status and the start address and length must be accepted before any data packet
        // goes out; a failure at either step ends the attempt at once.
        if(Sendbytes_All == null) return false;
        if(!sendOrder_Set_DownloadStatus(true)) return false;
        if(!sendOrder_Set_TRANS_Begin(true)) return false;

        // Bytes not yet sent. It drops by a full pkgLeng after each packet sent inside the loop
        // and sets the size of the next buffer.
        int countleft = Sendbytes_All.length;
        byte[] sendbytes_pkg = null;
        // Packets are built one byte at a time: at every multiple of pkgLeng the filled buffer is
        // sent and a new one made. For 10000 bytes: at i=0 a 4096-byte buffer is made; at i=4096
        // packet one goes out and countleft becomes 5904; at i=8192 packet two goes out, countleft
        // becomes 1808, and a 1808-byte buffer is made for the code after the loop to send.
        for(int i = 0; i < Sendbytes_All.length; i++) {
            //整包传输
            if(i % pkgLeng == 0) {
//                符合一包 crc发送下传
                if(sendbytes_pkg != null && sendbytes_pkg.length > 0) {
                    // A packet's CRC32 and length are written only after its bulk transfer returns
                    // a non-null result; a failed transfer or a rejected CRC command ends the
                    // attempt.
                    if(sentData(sendbytes_pkg)) {
                        int Crc = Crc32Util.getCRC32(sendbytes_pkg);
                        Log.e("sentData", ">>>>>>>>>>>sendbytes_Crc>>>>>>>>>>>>:" + Integer.toHexString(Crc)+"_"+sendbytes_pkg.length);
                        if(!sendOrder_Set_TRANS_Crc(ByteUtil.int2bytes(Crc), ByteUtil.int2bytes(sendbytes_pkg.length))) {
                            return false;
                        }
                        countleft = countleft - pkgLeng;
                    }else {
                        Log.e("sentData", ">>>>>>>>>>>!succed>>>>>>>>>>>>:");
                        return false;
                    }
                }
//                设置下一包数据长度
//                不足一包最后一部分
                if(countleft < pkgLeng) {
                    sendbytes_pkg = new byte[countleft];
                    Log.e("sentData", ">>>>>>>>>>>LastCount>>>>>>>>>>>>:" + (countleft));
                }else {
                    sendbytes_pkg = new byte[pkgLeng];
                }

            }
//            向输出包中补充数据
            sendbytes_pkg[i % pkgLeng] = Sendbytes_All[i];
        }
        //发送最后一包（含正好满一包的情况）
        if(sendbytes_pkg != null && sendbytes_pkg.length <= pkgLeng && sendbytes_pkg.length == (countleft)) {
            if(sentData(sendbytes_pkg)) {
                int Crc = Crc32Util.getCRC32(sendbytes_pkg);
                Log.e("sentData", ">>>>>>>>>>>sendbytes_Crc>>>>>>>>>>>>:" + Integer.toHexString(Crc)+"_"+sendbytes_pkg.length);
                if(!sendOrder_Set_TRANS_Crc(ByteUtil.int2bytes(Crc), ByteUtil.int2bytes(sendbytes_pkg.length))) {
                    return false;
                }
            }else {
                Log.e("sentData", ">>>>>>>>>>>!succed>>>>>>>>>>>>:");
                return false;
            }
        }
        // The whole-image CRC goes first, then the status register is set back to idle; the
        // attempt succeeds only when both are accepted.
        if(!sendOrder_Set_TRANS_End(true)) return false;
        if(!sendOrder_Set_NormalStatus(true)) return false;

        return true;
    }

    /**
     * Writes VALUE_Status_DOWNLOAD to the CODE_Status register with CODE_SYS_CMD_W. The frame is
     * 4, 0xF0, 1, then 0, 0, 0, 1, with the value in the last of the four value bytes.
     */
    private boolean sendOrder_Set_DownloadStatus(boolean succed) {
        BaseOrder orderRead = new Order_Read();

        orderRead.bytes_function[0] = FunctionCode.CODE_SYS_CMD_W;
        orderRead.bytes_regOffset[0] = (byte) OffsetCode_SysCmd.CODE_Status;
        orderRead.bytes_regNum[0] = 1;

        orderRead.bytes_regValue = new byte[4];
        orderRead.bytes_regValue[0] = (byte) 0;
        orderRead.bytes_regValue[1] = (byte) 0;
        orderRead.bytes_regValue[2] = (byte) 0;
        orderRead.bytes_regValue[3] = (byte) OffsetCode_SysCmd.VALUE_Status_DOWNLOAD;

        byte[] sendbytes_read = orderRead.genSentByte();
        byte[] responseBytes = new byte[responeLeng];

        // Every register command goes over the interrupt endpoints with the shared UsbRequest, and
        // the returned array is passed to checkRespone_W as the reply.
        byte[] sendDataByInterrupt_Ext = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out,
                mEndPoind_Interrupt_In, mUsbRequest, sendbytes_read, responseBytes,true);

        if (checkRespone_W(orderRead, sendDataByInterrupt_Ext)) {
//             有返回
        }else {
            return false;
        }
        return true;
    }

    /**
     * Opens the transfer by writing two registers starting at CODE_data_address. The first gets
     * the four bytes of int2bytes_Big(0x08090000) in the order given; the second gets the image
     * length from int2bytes copied in reverse, index 3 first, as with every CRC and length field
     * here. It relies on doUpgrade having already rejected a null image.
     */
    private boolean sendOrder_Set_TRANS_Begin(boolean succed) {
        BaseOrder orderRead = new Order_Read();
        //功能码（写）
        orderRead.bytes_function[0] = FunctionCode.CODE_SYS_TRANS_BD_W;
        //寄存器地址偏移
        orderRead.bytes_regOffset[0] = OffsetCode_Trans.CODE_data_address;
        //寄存器的数量
        orderRead.bytes_regNum[0] = 2;
        orderRead.bytes_regValue = new byte[8];

        byte[] rayNumBytes = ByteUtil.int2bytes_Big( 0x08090000);
        orderRead.bytes_regValue[0] = rayNumBytes[0];
        orderRead.bytes_regValue[1] = rayNumBytes[1];
        orderRead.bytes_regValue[2] = rayNumBytes[2];
        orderRead.bytes_regValue[3] = rayNumBytes[3];

        byte[] rayNumBytes_Lenth = ByteUtil.int2bytes(Sendbytes_All.length);
        orderRead.bytes_regValue[4] = rayNumBytes_Lenth[3];
        orderRead.bytes_regValue[5] = rayNumBytes_Lenth[2];
        orderRead.bytes_regValue[6] = rayNumBytes_Lenth[1];
        orderRead.bytes_regValue[7] = rayNumBytes_Lenth[0];

        //生成待发送的byte数组
        byte[] sendbytes_read = orderRead.genSentByte();

        byte[] responseBytes = new byte[responeLeng];

        byte[] sendDataByInterrupt_Ext = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out,
                mEndPoind_Interrupt_In, mUsbRequest, sendbytes_read, responseBytes,true);

        if (checkRespone_W(orderRead, sendDataByInterrupt_Ext)) {
//             有返回
        }else {
            return false;
        }
        return true;
    }

    /**
     * Sends one packet over the bulk endpoints with a responeLeng-byte reply buffer. False when
     * the packet is not written whole.
     */
    private boolean sentData(byte[]sendbytes_pkg) {
        byte[] responseBytes = new byte[responeLeng];
        Log.e("sentData", ">>>>>>>>>>>>>>>>>>>>>>>:");

        // Only a non-null result from sendDataByBulkTransfer counts as success; the reply bytes
        // are not read here. The last argument is false, while the interrupt commands pass true.
        return UsbDeviceConnUtil.sendDataByBulkTransfer(mDeviceConnection_Bulk, mEndPoind_Bulk_Out,
                mEndPoind_Bulk_In, sendbytes_pkg, responseBytes,false) != null;
    }

    /**
     * Reports one packet after its bulk transfer: register CODE_frame_crc32 gets the packet's
     * CRC32 and the next register its length, each as four bytes reversed from int2bytes. For the
     * last packet of a 10000-byte image the length field holds 1808, not pkgLeng.
     */
    private boolean sendOrder_Set_TRANS_Crc(byte[] crc32Bytes, byte[] pkgSescLengBytes) {
        BaseOrder orderRead = new Order_Read();

        orderRead.bytes_function[0] = FunctionCode.CODE_SYS_TRANS_BD_W;
        orderRead.bytes_regOffset[0] = OffsetCode_Trans.CODE_frame_crc32;
        orderRead.bytes_regNum[0] = 2;

        orderRead.bytes_regValue = new byte[8];

        orderRead.bytes_regValue[0] = crc32Bytes[3];
        orderRead.bytes_regValue[1] = crc32Bytes[2];
        orderRead.bytes_regValue[2] = crc32Bytes[1];
        orderRead.bytes_regValue[3] = crc32Bytes[0];

        orderRead.bytes_regValue[4] = pkgSescLengBytes[3];
        orderRead.bytes_regValue[5] = pkgSescLengBytes[2];
        orderRead.bytes_regValue[6] = pkgSescLengBytes[1];
        orderRead.bytes_regValue[7] = pkgSescLengBytes[0];

        byte[] sendbytes_read = orderRead.genSentByte();
        byte[] responseBytes = new byte[responeLeng];

        byte[] sendDataByInterrupt_Ext = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out,
                mEndPoind_Interrupt_In, mUsbRequest, sendbytes_read, responseBytes, true);

        if (checkRespone_W(orderRead, sendDataByInterrupt_Ext)) {
//             有返回
        }else {
            return false;
        }
        return true;

    }
    /**
     * Writes one register at CODE_trans_end holding the CRC32 of the whole image, worked out here
     * over all of Sendbytes_All rather than built from the packet CRCs, with its bytes reversed as
     * well.
     */
    private boolean sendOrder_Set_TRANS_End(boolean succed) {
        BaseOrder orderRead = new Order_Read();

        orderRead.bytes_function[0] = FunctionCode.CODE_SYS_TRANS_BD_W;
        orderRead.bytes_regOffset[0] = OffsetCode_Trans.CODE_trans_end;
        orderRead.bytes_regNum[0] = 1;

        orderRead.bytes_regValue = new byte[4];

        int crc32 = Crc32Util.getCRC32(Sendbytes_All);
        Log.e("sentData", ">>>>>>>>>>>sendbytes_Crc_Total>>>>>>>>>>>>:" + Integer.toHexString(crc32)+"_");
        byte[] crc32Bytes = ByteUtil.int2bytes(crc32);

        orderRead.bytes_regValue[0] = crc32Bytes[3];
        orderRead.bytes_regValue[1] = crc32Bytes[2];
        orderRead.bytes_regValue[2] = crc32Bytes[1];
        orderRead.bytes_regValue[3] = crc32Bytes[0];

        byte[] sendbytes_read = orderRead.genSentByte();
        byte[] responseBytes = new byte[responeLeng];

        byte[] sendDataByInterrupt_Ext = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out,
                mEndPoind_Interrupt_In, mUsbRequest, sendbytes_read, responseBytes, true);

        if (checkRespone_W(orderRead, sendDataByInterrupt_Ext)) {
//             有返回
        }else {
            return false;
        }
        return true;
    }

    /**
     * Same frame as the download-status command but with VALUE_Status_NULL, so the last value byte
     * is 0; it is sent only after the end command was accepted.
     */
    private boolean sendOrder_Set_NormalStatus(boolean succed) {
        BaseOrder orderRead = new Order_Read();

        orderRead.bytes_function[0] = FunctionCode.CODE_SYS_CMD_W;
        orderRead.bytes_regOffset[0] = (byte) OffsetCode_SysCmd.CODE_Status;
        orderRead.bytes_regNum[0] = 1;

        orderRead.bytes_regValue = new byte[4];
        orderRead.bytes_regValue[0] = (byte) 0;
        orderRead.bytes_regValue[1] = (byte) 0;
        orderRead.bytes_regValue[2] = (byte) 0;
        orderRead.bytes_regValue[3] = (byte) OffsetCode_SysCmd.VALUE_Status_NULL;

        byte[] sendbytes_read = orderRead.genSentByte();
        byte[] responseBytes = new byte[responeLeng];

        byte[] sendDataByInterrupt_Ext = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out,
                mEndPoind_Interrupt_In, mUsbRequest, sendbytes_read, responseBytes,true);

        if (checkRespone_W(orderRead, sendDataByInterrupt_Ext)) {
//             有返回
        }else {
            return false;
        }
        return true;
    }
}
