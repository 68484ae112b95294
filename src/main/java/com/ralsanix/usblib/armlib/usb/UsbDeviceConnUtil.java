/*
 * Wraps Android USB host transfers: writing a command and optionally reading a reply, either by
 * bulk transfer or by a queued UsbRequest, and reading whole frames through repeated bulk reads.
 * Every method is static and works on the open UsbDeviceConnection and endpoints the caller passes
 * in, and the class keeps no state of its own. Each method logs only when LogUtil.logAble is set,
 * so turning it off drops the hex dumps without changing any transfer. The two request-based
 * senders are synchronized on the class, so calls through them never overlap.
 */
package com.ralsanix.usblib.armlib.usb;

import static android.content.ContentValues.TAG;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import com.ralsanix.usblib.armlib.common.ByteUtil;
import com.ralsanix.usblib.armlib.common.LogUtil;

import java.nio.ByteBuffer;

public class UsbDeviceConnUtil {
    /**
     * Fills responeData in place and returns that same array, or null when the packet is not
     * written whole or the read fails.
     */
    public static byte[] sendDataByBulkTransfer(UsbDeviceConnection connection, UsbEndpoint outEndPoint,UsbEndpoint intEndPoint, byte[] sendData,byte[] responeData,boolean isSendSuccessful) {
        try {
            if (!LogUtil.logAble) {

            } else {
                Log.d(TAG, "sendDataByBulkTransfer" + ByteUtil.Bytes2HexString(sendData));
            }

            // The write has a 50 ms timeout.
            int Rs = connection.bulkTransfer(outEndPoint, sendData, sendData.length,50);
            if (!LogUtil.logAble){

            } else {
                Log.d(TAG, "sendDataByBulkTransfer 已经发送!"+Rs);
            }
            // A short write or a failed one (negative count) ends the call before any read is
            // tried.
            if (Rs != sendData.length) {
                return null;
            }
            // When false, no read is done and responeData comes back as it was passed in.
            if(isSendSuccessful) {
                // The reply has only 1 ms to arrive. A zero count is not treated as failure, so
                // responeData is then returned holding whatever it held before.
                Rs = connection.bulkTransfer(intEndPoint, responeData, responeData.length,1);//接受返回值
                if (!LogUtil.logAble){

                } else {
                    Log.d(TAG, "sendDataByBulkTransfer 接收返回值:"+String.valueOf(Rs)+"_"+ByteUtil.Bytes2HexString(responeData));
                }
                if (Rs < 0) {
                    return null;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null array or connection, turns into a null
            // result.
            e.printStackTrace();
            return null;
        }
        return responeData;
    }

    /**
     * Writes sendData, then reads the reply through a new UsbRequest that this call initializes,
     * queues and closes. It returns an empty array unless that request completes. Otherwise it
     * returns the whole buffer, untrimmed: the buffer is responeData.length long when responeData
     * is given, else the in endpoint's max packet size.
     */
    public synchronized static byte[] sendDataByInterrupt(UsbDeviceConnection connection, UsbEndpoint outEndPoint,UsbEndpoint inEndPoint,byte[] sendData,byte[] responeData,boolean isSendSuccessful) {
        byte[] result = new byte[0];
        int Rs=0;
        UsbRequest ubr = new UsbRequest();
        try {
            if (!LogUtil.logAble) {

            } else {
                Log.d(TAG, "sendDataByInterrupt>>>>>>>>SendData:" + ByteUtil.Bytes2HexString(sendData));
            }
            // The written count is only logged, and the reply is requested whatever it was.
            Rs = connection.bulkTransfer(outEndPoint, sendData, sendData.length,50);
            if (!LogUtil.logAble) {

            } else {
                Log.d(TAG, "已经发送!"+Rs);
            }

            if (isSendSuccessful) {

                int maxpacket = outEndPoint.getMaxPacketSize();
                maxpacket = inEndPoint.getMaxPacketSize();
                if (responeData != null){
                    maxpacket = responeData.length;
                }
                ByteBuffer inbuffer = ByteBuffer.allocate(maxpacket);
                ubr.initialize(connection, inEndPoint);
                ubr.queue(inbuffer, maxpacket);
                // requestWait returns whichever queued request on the connection finishes first.
                // If that is not this one, result stays empty.
                if (connection.requestWait() == ubr) {
                    result = inbuffer.array();
                    if (LogUtil.logAble) {
                        Log.d(TAG, "sendDataByInterrupt>>>>>>Respone:" + ByteUtil.Bytes2HexString(result));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the request on every path, including after an exception.
            try {
                ubr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  result;
    }

    /**
     * Does the same exchange as sendDataByInterrupt, but uses a UsbRequest that the caller has
     * already initialized on inEndPoint. The request is neither initialized nor closed here, so it
     * can be reused across calls. A null ubr or a false isSendSuccessful makes the call write only
     * and return an empty array.
     */
    public synchronized static byte[] sendDataByInterrupt_Ext(UsbDeviceConnection connection, UsbEndpoint outEndPoint,UsbEndpoint inEndPoint,UsbRequest ubr,byte[] sendData,byte[] responeData,boolean isSendSuccessful) {
        byte[] result = new byte[0];
        int Rs=0;
        try {
            if (!LogUtil.logAble) {

            } else {
                Log.d(TAG, "sendDataByInterrupt>>>>>>>>SendData:" + ByteUtil.Bytes2HexString(sendData));
            }
            Rs = connection.bulkTransfer(outEndPoint, sendData, sendData.length,50);

            if (!LogUtil.logAble) {

            } else {
                Log.d(TAG, "已经发送!"+Rs);
            }

            if (isSendSuccessful&&ubr!=null) {

                int maxpacket = outEndPoint.getMaxPacketSize();
                maxpacket = inEndPoint.getMaxPacketSize();
                if (responeData != null){
                    maxpacket = responeData.length;
                }
                ByteBuffer inbuffer = ByteBuffer.allocate(maxpacket);
                ubr.queue(inbuffer, maxpacket);
                if (connection.requestWait() == ubr) {
                    result = inbuffer.array();
                    if (LogUtil.logAble) {
                        Log.d(TAG, "sendDataByInterrupt>>>>>>Respone:" + ByteUtil.Bytes2HexString(result));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * Reads one packet with up to three 1000 ms bulk reads, pausing 10 ms after each empty or
     * failed read; the first positive read ends the loop. It returns a new array holding exactly
     * the bytes received. Example: with a 64-byte rs, a read returning 20 gives a 20-byte copy of
     * rs[0..19].
     */
    public static byte[] getDataByBulkTransfer(UsbDeviceConnection connection,UsbEndpoint usbInEndpoint,byte[] rs){
        int ret=0;
        if (!LogUtil.logAble){

        }else {
            Log.d(TAG, ">>>>>>>>getDataByBulkTransfer AAAAA>>>>>>>>马上接受一帧数据:");
        }
        int retryCount=0;
        int MAX_RetryCount=3;
        while (retryCount<MAX_RetryCount){
            ret = connection.bulkTransfer(usbInEndpoint, rs, rs.length,1000);
            if (!LogUtil.logAble){

            }else {
                Log.d(TAG, ">>>>>>>>getDataByBulkTransfer AAAAA>>>>>>>>retryCount:"+retryCount+"_"+ret);
            }
            if (ret<=0) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retryCount++;
            }else {
                break;
            }
        }
        // all retries failed: nothing received
        if (retryCount>=MAX_RetryCount){
            // Forcing zero here keeps a negative error code from becoming the array size below, so
            // total failure yields an empty array.
            ret=0;
        }
        if (!LogUtil.logAble){

        }else {
            Log.d(TAG, ">>>>>>>>>>>>>getDataByBulkTransfer AAAA 实际接收返数据长度:" + String.valueOf(ret)+ "_");
        }
        byte[] data = new byte[ret];
        for (int i=0;i<data.length;i++)
        {
            data[i]=rs[i];
        }
        if (!LogUtil.logAble){

        }else {
            Log.d(TAG, "getDataByBulkTransfer 接收返回值:"+String.valueOf(ret)+"_"+ByteUtil.Bytes2HexString(data));
        }
        return  data;
    }

    /**
     * Receives one frame in up to 5 bulk reads and returns the bytes received.
     * @param connection
     * @param usbInEndpoint
     * @param rs  read buffer, its length is the frame size
     * @return
     */
    public static byte[] getDataByBulkTransfer_Ext(UsbDeviceConnection connection,UsbEndpoint usbInEndpoint,byte[] rs){
        if (!LogUtil.logAble){

        }else {
            Log.d(TAG, ">>>>>>>>getDataByBulkTransfer>>>>>>>>Receive Frame begin:");
        }
        byte[] frameData=new byte[rs.length];
        int ret=0;
        int retryCount=0;
        int ll=0;
        // Every read, whether it succeeds or not, uses one of the 5 attempts, so the frame can
        // come back short. The loop also ends as soon as frameData is full.
        while (ll<frameData.length&retryCount<5){
            // rs is reused as the read buffer each time, so one read stores at most rs.length
            // bytes, which is also the frame size.
            ret = connection.bulkTransfer(usbInEndpoint, rs, rs.length,500);
            if (!LogUtil.logAble){

            }else {
                Log.d(TAG, ">>>>>>>>getDataByBulkTransfer>>>>>>>>retryCount:"+retryCount+"_"+ret);
            }
            if (ret<=0) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Clamps a read to the space left in the frame. Example: in a 64-byte frame with
                // 40 bytes already stored, a 40-byte read keeps only 24, and ll reaches 64.
                ret=Math.min(ret,frameData.length-ll);
                byte[] tmp = new byte[ret];
                for (int i=0;i<tmp.length;i++)
                {
                    tmp[i]=rs[i];
                }
                System.arraycopy(rs,0,frameData,ll,ret);
                ll+=ret;
            }
            retryCount++;
        }
        // Only the ll bytes gathered are copied, so a short frame gives a shorter array and no
        // data gives an empty one.
        byte[] data = new byte[ll];
        for (int i=0;i<data.length;i++)
        {
            data[i]=frameData[i];
        }
        if (!LogUtil.logAble){

        }else {
           Log.d(TAG, "getDataByBulkTransfer Frame Data Total:"+String.valueOf(ll)+"_:"+ByteUtil.Bytes2HexString(data));
        }
        return  data;
    }

    /**
     * Receives one frame block by block into frameData.
     * @param connection
     * @param usbInEndpoint
     * @param frameData  这里不生成新的数组, 数据直接写入该数组
     * @param BlockSize  每块数据的大小
     * @param TimeOutMs  单次读取超时, 小于等于0时使用13
     * @return total Frame Len
     */
    public static int getDataByBulkTransfer_Ext_Block(UsbDeviceConnection connection,UsbEndpoint usbInEndpoint,byte[] frameData,int BlockSize,int TimeOutMs){
        int FrameSize=0;
        int FrameBlock=0;
        int ll=0;
        int retryCount=0;
        int ret=0;
        boolean keepReading=true;
        // A null frameData, or one smaller than a block, returns 0 without reading. BlockSize must
        // be above zero for the division below.
        if (frameData==null||frameData.length< BlockSize)  return  FrameSize;
        if (TimeOutMs<=0){
            TimeOutMs=13;
        }
        // The read limit is one attempt per block plus two spare. Example: frameData of 1000 bytes
        // and BlockSize 512 give 1000/512 + 2 = 3 reads at most.
        FrameBlock=frameData.length/ BlockSize+1;
        FrameBlock++;//加1个缓冲区
        if (!LogUtil.logAble){

        }else {
            Log.d(TAG, ">>>>>>>>getDataByBulkTransfer_Ext_Block>>>>>>>>Receive Frame begin:");
        }
        byte[] block=new byte[BlockSize];

        // The loop ends on a full frame, when the attempts run out, or after an empty first read.
        while (keepReading&&ll<frameData.length&&retryCount<FrameBlock){
            ret = connection.bulkTransfer(usbInEndpoint, block, block.length, TimeOutMs);
            if (!LogUtil.logAble){

            }else {
                Log.d(TAG, ">>>>>>>>getDataByBulkTransfer_Ext_Block>>>>>>>>retryCount:"+retryCount+"_"+ret);
            }
            // stop if the very first read returns nothing
            if (retryCount==0){
                if (ret<=0) keepReading=false;
            }
            // Later empty reads still use up an attempt, after a 1 ms pause, so gaps inside a
            // frame are tolerated up to the attempt limit.
            if (ret<=0) {
                try {
                    Thread.sleep(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // A read that would run past the end of frameData is logged and cut to the space
                // left. Example: with ll at 900 in a 1000-byte frame, a 512-byte read keeps only
                // 100 bytes.
                if (ll+ret<= frameData.length){

                }else {
                    Log.e(TAG,"getDataByBulkTransfer_Ext_Block Error length:"+ frameData.length+"！="+(ll+ret));
                    ret= frameData.length-ll;
                }
                if (ret>0){
                    System.arraycopy(block,0,frameData,ll,ret);
                    ll+=ret;
                }
            }
            retryCount++;
        }
        if (!LogUtil.logAble){

        }else {
          Log.d(TAG, "getDataByBulkTransfer_Ext_Block Frame Data Total:"+String.valueOf(ll)+"_:"+ByteUtil.Bytes2HexString(frameData));
        }
        // Returns the count of bytes written into frameData; the rest of frameData keeps its
        // earlier contents.
        return  ll;
    }

    /**
     * Returns false for a null connection and logs it at error level, whatever LogUtil.logAble
     * says.
     */
    private static boolean checkConnection(UsbDeviceConnection connection) {
        if (connection == null) {
            Log.e(TAG, ">>>>>>>>checkConnection>>>>>>>>failed NULL！！");
            return false;
        }
        return true;
    }

    /**
     * Returns false for a null endpoint. Unlike checkConnection, it logs the message only when
     * LogUtil.logAble is set.
     */
    private static boolean checkEndPoint(UsbEndpoint endPoint) {
        if (endPoint == null) {
            if (!LogUtil.logAble){

            }else {
                Log.d(TAG, ">>>>>>>>checkEndPoint>>>>>>>>failed NULL！！");
            }
            return false;
        }
        return true;
    }
}
