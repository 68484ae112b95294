/*
 * Implements the device commands of UnitArmInterface_Base over USB, using the connection and
 * endpoint fields inherited from that base class. Nearly every register command follows one path:
 * fill an Order_Read with a function code, a register offset and a register count, serialise it
 * with genSentByte, and exchange it over the interrupt endpoints through
 * UsbDeviceConnUtil.sendDataByInterrupt_Ext. A reading command then parses the reply with
 * Respone_Read and returns the register bytes, while a writing command passes the reply to
 * checkRespone_W to decide success. Frame capture uses the bulk endpoint: getOneFrameData drains
 * stale bulk data, sends the single byte 0x81 on the interrupt endpoint, then reads the frame into
 * a buffer shared by all calls. Firmware updates and parameter package reads hand the same
 * connections to UpdateThread or UploadThread_ParamPkg and run them on the calling thread. Most
 * commands catch every exception and report it as null or false instead of throwing.
 */
package com.ralsanix.usblib.armlib;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.ralsanix.usblib.armlib.beans.BaseOrder;
import com.ralsanix.usblib.armlib.beans.guide.Order_Read;
import com.ralsanix.usblib.armlib.beans.guide.Respone_Read;
import com.ralsanix.usblib.armlib.common.ByteUtil;
import com.ralsanix.usblib.armlib.common.LogUtil;
import com.ralsanix.usblib.armlib.guide.UpdateThread;
import com.ralsanix.usblib.armlib.guide.UploadThread_ParamPkg;
import com.ralsanix.usblib.armlib.usb.UsbDeviceConnUtil;

public class UnitArmInterface_ByGuide extends UnitArmInterface_Base {

    /**
     * Byte length of one complete frame; getOneFrameData accepts a bulk read only when it returned
     * exactly this many bytes. Field initialisers run in textual order, so this value is already
     * set when Receiveytes is sized below, and changing it later does not resize that buffer.
     */
    int size = 25600;

    /**
     * Single frame buffer that every getOneFrameData call fills and returns by reference, so a
     * later capture overwrites the bytes a caller got earlier; a caller that needs to keep a frame
     * must copy it before asking for the next one.
     */
    byte[] Receiveytes = new byte[size];
    //清空缓存区
    byte[] Receiveytes_clean = new byte[2048];

    /**
     * Adds nothing to the base setup; all connection, endpoint and request fields used below come
     * from the base class.
     */
    @Override
    public void unitCoreInit(Context mContext, ArmConnectListioner mArmConnectListioner, UsbDevice mUsbDevice) {
        super.unitCoreInit(mContext, mArmConnectListioner, mUsbDevice);
    }

    @Override
    public void unitCoreDestroy(Context mContext) {
        super.unitCoreDestroy(mContext);
    }

    /**
     * Reads five registers starting at offset 0x07 with function 0x05, so the reply buffer is 2 +
     * 5 * 4 = 22 bytes. Unlike the other getters it returns the whole reply, header bytes
     * included, rather than res.bytes_regValue; res is only used for the log line. Returns null on
     * any exception.
     */
    @Override
    public byte[] getSensorId() throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x05;
            order.bytes_regOffset[0] = 0x07;
            order.bytes_regNum[0] = 0x05;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            // Reply size is two header bytes plus four bytes per requested register, taken from
            // the count already placed in the order.
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            // The array returned by the transfer is assigned to the local variable; the
            // preallocated array is only the buffer passed in.
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            Respone_Read res = new Respone_Read(respone);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getSensorId >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone) + "\n_" + new String(res.bytes_regValue));
            }
            return respone;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the string one character at a time, so {'4','2'} gives "42" and an empty array gives
     * "". A null array throws inside the try, and the catch then lets the method return "".
     */
    public static String chars2String(char[] value) {
        String str = "";
        try {
            for (int i = 0; i < value.length; i++) {
                str += value[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Function 0x05 with one register reads an identity value: offset 0x00 here, 0x01 in
     * getProductId, 0x02 in getVersion_Hard and 0x03 in getVersion_Soft. Each reply is 2 + 1 * 4 =
     * 6 bytes, and only the parsed register bytes are returned. Any failure while building,
     * sending or parsing gives null.
     */
    @Override
    public byte[] getFactoryId() throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x05;
            order.bytes_regOffset[0] = 0x00;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            Respone_Read res = new Respone_Read(respone);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getFactoryId >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            // Returns only the register payload that Respone_Read extracted, not the header bytes
            // that were logged above.
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getProductId() throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x05;
            order.bytes_regOffset[0] = 0x01;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getProductId >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getVersion_Hard() throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x05;
            order.bytes_regOffset[0] = 0x02;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getVersion_Hard >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same exchange as getVersion_Hard at offset 0x03, but without logging and without a throws
     * clause; exceptions still end in null.
     */
    @Override
    public byte[] getVersion_Soft() {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x05;
            order.bytes_regOffset[0] = 0x03;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes a fixed constant to offset 0x03 with function 0x04, the write counterpart of the read
     * in getVersion_Soft. The reply is received but never checked, so true means only that no
     * exception was thrown.
     */
    private boolean setVer_soft() {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x04;
            order.bytes_regOffset[0] = 0x03;
            order.bytes_regNum[0] = 0x01;
            // The encoding is copied byte by byte into a fresh four-byte array, so exactly four
            // bytes are sent whatever int2bytes_Big returns beyond them.
            order.bytes_regValue = new byte[4];
            byte[] bytes_regValue = ByteUtil.int2bytes_Big(0x040A05);
            order.bytes_regValue[0] = bytes_regValue[0];
            order.bytes_regValue[1] = bytes_regValue[1];
            order.bytes_regValue[2] = bytes_regValue[2];
            order.bytes_regValue[3] = bytes_regValue[3];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean updateSoft(byte[] update) {
        try {
            UpdateThread mUpdateThread = new UpdateThread(mDeviceConnection_Bulk, mDeviceConnection_Interrupt, mEndPoind_Bulk_Out, mEndPoind_Bulk_In, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest);
            // The image is handed over before run() is called, because run() starts the transfer
            // straight away.
            mUpdateThread.setSendbytes_All(update);
            // run() is called directly, so the update runs on the calling thread and this method
            // blocks until it ends; true only when one of its attempts succeeded.
            mUpdateThread.run();
            return mUpdateThread.success;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes status to register 0xF0 with function 0x04; getRunStatus reads the same offset with
     * function 0x05. The four-byte array allocated first is replaced by the int2bytes_Big
     * encoding, so the bytes sent are that encoding as it stands. Returns false on a mismatched
     * reply or on any exception.
     */
    @Override
    public boolean setRunStatus(int status) throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x04;
            order.bytes_regOffset[0] = (byte) 0xF0;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[4];
            byte[] bytes_regValue = ByteUtil.int2bytes_Big(status);
            order.bytes_regValue = bytes_regValue;
            byte[] cmd = order.genSentByte();
            // Only three bytes are read back: the echoed function, offset and count that
            // checkRespone_W compares, for example 04 F0 01 after a successful write.
            byte[] respone = new byte[3];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (checkRespone_W(order, respone)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads register 0xF0 with function 0x05 and returns its four bytes from a six-byte reply, or
     * null on failure.
     */
    @Override
    public byte[] getRunStatus() throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x05;
            order.bytes_regOffset[0] = (byte) 0xF0;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getRunStatus >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same write sequence as setRunStatus but on register 0xF2, which getInitStatus reads back;
     * success needs the echo 04 F2 01.
     */
    @Override
    public boolean setInitStatus(int status) throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x04;
            order.bytes_regOffset[0] = (byte) 0xF2;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[4];
            byte[] bytes_regValue = ByteUtil.int2bytes_Big(status);
            order.bytes_regValue = bytes_regValue;
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[3];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (checkRespone_W(order, respone)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads register 0xF2 with function 0x05 and returns its four register bytes, or null on
     * failure.
     */
    @Override
    public byte[] getInitStatus() throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x05;
            order.bytes_regOffset[0] = (byte) 0xF2;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getRunStatus >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The listener is notified before the command is sent, so onShutterClose fires even when the
     * write then fails. An exception thrown by the listener is caught here as well and gives
     * false. Closing writes the value 1 through shutterNow.
     */
    @Override
    public boolean shutterClose() {
        try {
            if (mArmConnectListioner != null) {
                mArmConnectListioner.onShutterClose();
            }
            return shutterNow(1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mirrors shutterClose: onShutterOpen fires first, then the value 0 is written through
     * shutterNow.
     */
    @Override
    public boolean shutterOpen() {
        try {
            if (mArmConnectListioner != null) {
                mArmConnectListioner.onShutterOpen();
            }
            return shutterNow(0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes shuttervalue to register 0x03 with function 0x0a; getShutterStatus reads the same
     * offset with function 0x0b. Unlike the other register commands, it passes false as the last
     * argument of sendDataByInterrupt_Ext. It returns true only when the reply starts with 0A 03
     * 01.
     */
    @Override
    public boolean shutterNow(int shuttervalue) throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0a;
            order.bytes_regOffset[0] = 0x03;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[order.bytes_regNum[0] * 4];
            byte[] bytes_regValue = ByteUtil.int2bytes_Big(shuttervalue);
            order.bytes_regValue = bytes_regValue;
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];

            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, false);

            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>shutterNow >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            if (checkRespone_W(order, respone)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes to register 0x09 with function 0x0a. A null range sends the four zero bytes allocated
     * first. Otherwise the caller's array is sent exactly as given, whatever its length, while the
     * header still declares one register.
     */
    @Override
    public boolean setMeasureRange(byte[] range) throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0a;
            order.bytes_regOffset[0] = 0x09;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[order.bytes_regNum[0] * 4];
            if (range != null) {
                order.bytes_regValue = range;
            }
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];

            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);

            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>setMeasureRange >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }

            if (checkRespone_W(order, respone)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Function 0x0a at offsets 0x00, 0x01 and 0x02 writes the values that getReflectRate,
     * getReflectTemp and getReflectDistant read back with function 0x0b at the same offsets. The
     * int is sent as its int2bytes_Big encoding, and success needs the echo 0A 00 01.
     */
    @Override
    public boolean setReflectRate(int value) throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0a;
            order.bytes_regOffset[0] = 0x00;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[order.bytes_regNum[0] * 4];
            byte[] bytes_regValue = ByteUtil.int2bytes_Big(value);
            order.bytes_regValue = bytes_regValue;

            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];

            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);

            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>setReflectRate >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }

            if (checkRespone_W(order, respone)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same write as setReflectRate but at offset 0x01; success needs the echo 0A 01 01.
     */
    @Override
    public boolean setReflectTemp(int value) throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0a;
            order.bytes_regOffset[0] = 0x01;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[order.bytes_regNum[0] * 4];
            byte[] bytes_regValue = ByteUtil.int2bytes_Big(value);
            order.bytes_regValue = bytes_regValue;

            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];

            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);

            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>setReflectTemp >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }

            if (checkRespone_W(order, respone)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same write as setReflectRate but at offset 0x02; success needs the echo 0A 02 01.
     */
    @Override
    public boolean setReflectDistant(int value) throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0a;
            order.bytes_regOffset[0] = 0x02;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[order.bytes_regNum[0] * 4];
            byte[] bytes_regValue = ByteUtil.int2bytes_Big(value);
            order.bytes_regValue = bytes_regValue;

            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];

            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);

            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>setReflectDistant >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            if (checkRespone_W(order, respone)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads offset 0x00 with function 0x0b, the read counterpart of setReflectRate, and returns
     * the four register bytes or null.
     */
    @Override
    public byte[] getReflectRate() throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0b;
            order.bytes_regOffset[0] = 0x00;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getReflectRate >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getReflectTemp() throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0b;
            order.bytes_regOffset[0] = 0x01;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getReflectTemp >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getReflectDistant() throws Exception {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0b;
            order.bytes_regOffset[0] = 0x02;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getReflectDistant >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the constant 1 to register 0x04 with function 0x0a; it takes no argument and reports
     * true only when the reply starts with 0A 04 01.
     */
    @Override
    public boolean nuc() {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0a;
            order.bytes_regOffset[0] = 0x04;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[order.bytes_regNum[0] * 4];
            byte[] bytes_regValue = ByteUtil.int2bytes_Big(0x01);
            order.bytes_regValue = bytes_regValue;

            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];

            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>nuc >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            if (checkRespone_W(order, respone)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes 1 to register 0xE0 with function 0x04. The result depends only on the echoed header,
     * so false is returned whenever no reply starting with 04 E0 01 comes back.
     */
    @Override
    public boolean reboot() {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x04;
            order.bytes_regOffset[0] = (byte) 0xE0;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[order.bytes_regNum[0] * 4];
            byte[] bytes_regValue = ByteUtil.int2bytes_Big(0x01);
            order.bytes_regValue = bytes_regValue;

            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];

            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>reboot >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            if (checkRespone_W(order, respone)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends no command and only reports the base class's checkConnection result; an exception
     * during that check also gives false.
     */
    @Override
    public boolean isReady() {
        try {
            boolean isReady = checkConnection();
            if (!isReady) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads offset 0x03 with function 0x0b, the same register shutterNow writes, and returns its
     * four bytes or null.
     */
    @Override
    public byte[] getShutterStatus() {
        try {

            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0b;
            order.bytes_regOffset[0] = 0x03;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getShutterStatus >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a parameter package from the device; mode 1 selects the package at 0x100000, any other value the one at 0x132000.
     */
    @Override
    public byte[] getGuiderPackage(int mode) {
        try {
            UploadThread_ParamPkg mUploadThread_ParamPkg = new UploadThread_ParamPkg(mDeviceConnection_Bulk, mDeviceConnection_Interrupt, mEndPoind_Bulk_Out,
                    mEndPoind_Bulk_In,
                    mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest);
            byte[] add;
            byte[] leng;
            int _fileLength;

            // Only exactly 1 selects the first package; 0, 2 and negative values all select the
            // second. Each address is a multiple of 4096: 0x100 * 4096 = 1048576 and 0x132 * 4096
            // = 1253376. The package length is read from the device first, from register 0x0C or
            // 0x0D, before the transfer is configured.
            boolean isReadParam = (mode == 1);
            if (isReadParam) {
                add = ByteUtil.int2bytes_Big(0x100 * 4096);
                _fileLength = ByteUtil.bytes2int(getPkgLeng(0x0C));
                leng = ByteUtil.int2bytes_Big(_fileLength);
            } else {
                add = ByteUtil.int2bytes_Big(0x132 * 4096);
                _fileLength = ByteUtil.bytes2int(getPkgLeng(0x0D));
                leng = ByteUtil.int2bytes_Big(_fileLength);
            }

            mUploadThread_ParamPkg.setBytes_regValue_address(add);
            mUploadThread_ParamPkg.set_fileLength(_fileLength);
            mUploadThread_ParamPkg.setBytes_regValue_leng(leng);
            // run() is called directly, so the whole transfer blocks the caller. The result is
            // whatever the thread has gathered in getSendbytes_All when run() returns.
            mUploadThread_ParamPkg.run();
            return mUploadThread_ParamPkg.getSendbytes_All();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Captures a frame in three ordered steps: drain pending bulk data, request a frame with 0x81,
     * then read it from the bulk endpoint. Returns null if the request throws, or if the read
     * length is not exactly 25600; a failed read (0) or a 4096-byte read both give null.
     */
    @Override
    public byte[] getOneFrameData() {
        try {
            // Draining first keeps bytes left on the bulk endpoint from an earlier transfer from
            // being read into this frame.
            cleanBulkTransfer(Receiveytes_clean);
            boolean resarg = sendOrder_Set_requestNextImg();
            if (!resarg) {
                if (LogUtil.logAble) {
                    Log.d("ContentValues", ">>>>>>>>sendOrder_Set_requestNextImg>>>>>>>>False:");
                }
                return null;
            }
            // The start time is only logged; no timeout is computed from it.
            long _beginTime = System.currentTimeMillis();
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>getOneFrameData_Begin>>>>>>>>_beginTime::  " + _beginTime);
            }
            int length = WaitNextFrameData(Receiveytes);
            // Short reads are rejected outright. Whatever partial data they wrote stays in
            // Receiveytes but is never returned.
            if (length != Receiveytes.length) {
                Log.d("getOneFrameData_X16", ">>>>>>>>>>>getOneFrameData_X16 return Null！ >>>>>>>>>> length:" + length);
                return null;
            }
            return Receiveytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Function 0x0b reads temperatures at several offsets: 0x08 here, 0x05 in
     * getShutterTemperature_real, 0x06 in getTubeTemperature_real and 0x07 in
     * getFocalPlaneTemper_real. Each returns four register bytes from a six-byte reply, or null on
     * failure.
     */
    @Override
    public byte[] getShutterTemperature_begin() {
        try {

            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0b;
            order.bytes_regOffset[0] = 0x08;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getShutterTemperature_begin >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads offset 0x05 with function 0x0b and returns its four register bytes, or null on
     * failure.
     */
    @Override
    public byte[] getShutterTemperature_real() {
        try {

            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0b;
            order.bytes_regOffset[0] = 0x05;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getShutterTemperature_real >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads offset 0x06 with function 0x0b and returns its four register bytes, or null on
     * failure.
     */
    @Override
    public byte[] getTubeTemperature_real() {
        try {

            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0b;
            order.bytes_regOffset[0] = 0x06;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getTubeTemperature_real >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads offset 0x07 with function 0x0b and returns its four register bytes, or null on
     * failure.
     */
    @Override
    public byte[] getFocalPlaneTemper_real() {
        try {

            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x0b;
            order.bytes_regOffset[0] = 0x07;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getFocalPlaneTemper_real >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            Respone_Read res = new Respone_Read(respone);
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a five-register write with function 0x04 at offset 0x07, the range getSensorId reads,
     * and fills 16 of the 20 value bytes from an ASCII string, leaving the last four zero. It logs
     * the command and the state of the bulk connection, then sends the command and discards the
     * reply. Nothing here is wrapped in try, so any exception reaches the caller.
     */
    @SuppressWarnings("static-access")
    public void Test() {
        BaseOrder order = new Order_Read();

        order.bytes_function[0] = 0x04;
        order.bytes_regOffset[0] = 0x07;
        order.bytes_regNum[0] = 0x05;
        order.bytes_regValue = new byte[20];
        byte[] regValue = "1234567890aaaaaa".getBytes();
        for (int i = 0; i < regValue.length; i++) {
            order.bytes_regValue[i] = regValue[i];
        }

        byte[] cmd = order.genSentByte();

        byte[] response = new byte[64];
        String mCmd = ByteUtil.Bytes2HexString(cmd);

        Log.e("ContentValues", ">>>>>>>>>>>>>sendData_test>>>>>>>>>>>" + ByteUtil.Bytes2HexString(cmd));
        Log.e("ContentValues", ">>>>>>>>>>>>>sendData_test  string>>>>>>>>>>>" + mCmd);

        // These numbers exist only for the log line below and are not sent to the device.
        int major = 1;
        int minor = 2;
        int bug = 3;

        Log.e("ContentValues", ">>>>>>>>>>>>>version:  V" + major + "." + minor + "." + bug);

        if (mDeviceConnection_Bulk == null) {
            Log.e("Connect", ">>>>>NULL NULL");
        } else {
            Log.e("Connect", ">>>>>OK");
        }

        response = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                response, true);
    }

    /**
     * Generic register exchange in which every int is narrowed by a byte cast, so offset 0x1F0 is
     * sent as 0xF0. A count above 127 turns negative, for example 200 becomes -56; new byte[-224]
     * then throws, and the catch returns null. With a null SentBytes_RegValue, num * 4 zero bytes
     * are sent; the reply buffer is 2 + num * 4, which is 14 for num = 3.
     */
    @Override
    public byte[] readRegisterValue_Common(int function, int OffSet, int num, byte[] SentBytes_RegValue) {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = (byte) function;
            order.bytes_regOffset[0] = (byte) OffSet;
            order.bytes_regNum[0] = (byte) num;
            order.bytes_regValue = new byte[order.bytes_regNum[0] * 4];
            if (SentBytes_RegValue != null) {
                order.bytes_regValue = SentBytes_RegValue;
            }
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            Respone_Read res = new Respone_Read(respone);

            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>readRegisterValue_Common >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone) + "\n_" + new String(res.bytes_regValue));
            }
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike readRegisterValue_Common, the zero array is replaced at once by
     * ByteUtil.int2bytes_Big(1), so a null SentBytes_RegValue sends the encoding of 1 rather than
     * zeros. Narrowing a count above 127 makes the first allocation negative and gives false.
     * Otherwise success needs the echoed function, offset and count.
     */
    @Override
    public boolean setRegister_Common(int function, int OffSet, int num, byte[] SentBytes_RegValue) {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = (byte) function;
            order.bytes_regOffset[0] = (byte) OffSet;
            order.bytes_regNum[0] = (byte) num;
            order.bytes_regValue = new byte[order.bytes_regNum[0] * 4];
            order.bytes_regValue = ByteUtil.int2bytes_Big(1);
            if (SentBytes_RegValue != null) {
                order.bytes_regValue = SentBytes_RegValue;
            }
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>setRegister_Common >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone));
            }
            if (checkRespone_W(order, respone)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads one register at offset num with function 0x05; getGuiderPackage uses it with 0x0C and
     * 0x0D to learn a package length. Returns the four register bytes, or null on failure.
     */
    private byte[] getPkgLeng(int num) {
        try {
            BaseOrder order = new Order_Read();
            order.bytes_function[0] = 0x05;
            order.bytes_regOffset[0] = (byte) num;
            order.bytes_regNum[0] = 0x01;
            order.bytes_regValue = new byte[0];
            byte[] cmd = order.genSentByte();
            byte[] respone = new byte[2 + order.bytes_regNum[0] * 4];
            respone = UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, cmd,
                    respone, true);
            Respone_Read res = new Respone_Read(respone);
            if (LogUtil.logAble) {
                Log.d("ContentValues", ">>>>>>>>>>>>>getPkgLeng >>>>>>>>>>>::" + ByteUtil.Bytes2HexString(respone) + "\n_" + new String(res.bytes_regValue));
            }
            return res.bytes_regValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //发送数据到从机，请求从机返回一张热图，重要（0x81）
    private boolean sendOrder_Set_requestNextImg() {
        // The bare byte 0x81 is sent without an Order_Read header. The reply goes into a local
        // 64-byte buffer and is discarded, so true means only that no exception was thrown.
        try {
            byte[] orders = {(byte) 0x81};
            byte[] response = new byte[64];
            UsbDeviceConnUtil.sendDataByInterrupt_Ext(mDeviceConnection_Interrupt, mEndPoind_Interrupt_Out, mEndPoind_Interrupt_In, mUsbRequest, orders, response, false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Reads the next block from the bulk endpoint into frame and returns the received length
    private int WaitNextFrameData(byte[] frame) {
        // Pauses for 1 ms before each read. An interrupted sleep or any read exception becomes 0,
        // which both callers treat as no data.
        try {
            Thread.sleep(1);
            return UsbDeviceConnUtil.getDataByBulkTransfer_Ext_Block(mDeviceConnection_Bulk, mEndPoind_Bulk_In, frame, 4096, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Throw the danger data.
     *
     * @param frame
     */
    public void cleanBulkTransfer(byte[] frame) {
        // Repeats bulk reads until one returns 0 or less. Each non-empty read is copied into an
        // array of exactly that length, so the log shows only the bytes received. The loop runs
        // for as long as the device keeps delivering data.
        try {
            int length = WaitNextFrameData(frame);
            while (length > 0) {

                try {
                    byte[] bad_data = new byte[length];
                    System.arraycopy(frame, 0, bad_data, 0, length);
                    Log.e("ContentValues", ">>>>>>>>>>>frame has bad data>>>>>>>>>>>>:" + ByteUtil.Bytes2HexString(bad_data) + "_");
                    Log.e("ContentValues", ">>>>>>>>>>>frame  has bad data length:>>>>>>>>>>>>:" + length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                length = WaitNextFrameData(frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that the reply begins with the command's function, offset and count, for example
     * 0A 04 01 for nuc; 0A 04 00 fails, and bytes after the third are ignored. A null argument or
     * a reply shorter than three bytes gives false. Masking with 0xFF compares both sides as
     * values 0 to 255.
     */
    public static boolean checkRespone_W(BaseOrder cmd, byte[] respone) {
        try {
            if (cmd == null || respone == null) {
                Log.e("checkRespone_W", "checkRespone_W>>>>>>>>>>>>>>>null");
                return false;
            }
            if (respone.length < 3) {
                return false;
            }
            if ((cmd.bytes_function[0] & 0xFF) != (respone[0] & 0xFF)) {
                return false;
            }
            if ((cmd.bytes_regOffset[0] & 0xFF) != (respone[1] & 0xFF)) {
                return false;
            }
            if ((cmd.bytes_regNum[0] & 0xFF) != (respone[2] & 0xFF)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Performs the same three header checks as checkRespone_W, so the same inputs give the same
     * result.
     */
    public static boolean checkRespone_R(BaseOrder cmd, byte[] respone) {
        try {
            if (cmd == null || respone == null) {
                Log.e("checkRespone_W", "checkRespone_W>>>>>>>>>>>>>>>null");
                return false;
            }
            if (respone.length < 3) {
                return false;
            }
            if ((cmd.bytes_function[0] & 0xFF) != (respone[0] & 0xFF)) {
                return false;
            }
            if ((cmd.bytes_regOffset[0] & 0xFF) != (respone[1] & 0xFF)) {
                return false;
            }
            if ((cmd.bytes_regNum[0] & 0xFF) != (respone[2] & 0xFF)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns an empty array without any device exchange.
     */
    @Override
    public byte[] getResolution() {
        return new byte[0];
    }

}
