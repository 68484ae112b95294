/*
 * Static helpers that read 16-bit unsigned little-endian header fields from a raw frame at fixed
 * byte offsets: 0 for the header check, 2 for the frame id, 16-22 for four temperatures, 24 for
 * shutter status and 26 for NUC status. Each getter first checks the frame length and returns -1
 * on a wrong length or an exception. -1 cannot clash with a real value, because valid values run
 * from 0 to 65535.
 */
package com.mitezo.uti120_mob.camera;

public class FrameParamReader {

    /**
     * Public and not final. Changing it changes which frames both these readers and
     * DataInterface_ToGuide_Imp accept.
     */
    public static int  Length_TOTO = 25600;
    //获取头校验----AA 55
    public static int getAA55(byte[] frame) {
        try {
            if (!checkFrameLength(frame)) {
                return -1;
            }
            byte[] data = new byte[2];
            // Because the read is little-endian, bytes AA 55 come back as 0x55AA = 21930.
            System.arraycopy(frame, 0, data, 0, data.length);
            return byte2ToUnsignedShort(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 以下是快门温度数据
    public static int getshutterTemp_Init(byte[] frame) {//获取温度数据
        try {
            if (!checkFrameLength(frame)) {
                return -1;
            }
            byte[] data = new byte[2];

            // Each field takes two bytes, so these offsets step by 2: 16, 18, 20 and 22 for
            // shutter-initial, shutter-real, tube and focal-plane temperatures.
            System.arraycopy(frame, 16, data, 0, data.length);

            return byte2ToUnsignedShort(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int getshutterTemp_Real(byte[] frame) {
        try {
            if (!checkFrameLength(frame)) {
                return -1;
            }
            byte[] data = new byte[2];

            System.arraycopy(frame, 18, data, 0, data.length);

            return byte2ToUnsignedShort(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //返回真实管的温度
    public static int getTubeTempera(byte[] frame) {
        try {
            if (!checkFrameLength(frame)) {
                return -1;
            }
            byte[] data = new byte[2];

            System.arraycopy(frame, 20, data, 0, data.length);

            return byte2ToUnsignedShort(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;

    }

    //返回焦平面温度
    public static int getFocalPlaneTemp(byte[] frame) {
        try {
            if (!checkFrameLength(frame)) {
                return -1;
            }

            byte[] data = new byte[2];
            System.arraycopy(frame, 22, data, 0, data.length);

            return byte2ToUnsignedShort(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int getFrameId(byte[] frame) {
        try {

            if (!checkFrameLength(frame)) {
                return -1;
            }
            byte[] data = new byte[2];
            // Unsigned 16-bit, so the id wraps from 65535 back to 0.
            System.arraycopy(frame, 2, data, 0, data.length);

            return byte2ToUnsignedShort(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //0表示快门打开
    public static int getShuterStatus(byte[] frame) {
        try {
            if (!checkFrameLength(frame)) {
                return -1;
            }

            byte[] data = new byte[2];

            System.arraycopy(frame, 24, data, 0, data.length);

            return byte2ToUnsignedShort(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int getNucStatus(byte[] frame) {

        try {
            if (!checkFrameLength(frame)) {
                return -1;
            }
            byte[] data = new byte[2];

            // Offset 26 is the last header field read here, so each reader touches only bytes 0-27
            // of the frame.
            System.arraycopy(frame, 26, data, 0, data.length);

            return byte2ToUnsignedShort(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;

    }


    /**
     * Null input returns false rather than throwing, so each getter can call it before copying
     * bytes.
     */
    public static boolean checkFrameLength(byte[] frame) {

        try {
            if (frame != null && frame.length == Length_TOTO) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    // byte 与 int 的相互转换（低字节在前）
    private static int byte2ToUnsignedShort(byte[] data) {
        int a = 0;
        try {
            a = ((data[1] << 8) & 0xff00) | (data[0] & 0xff);
            return a;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    //byte 与 int 的相互转换
    private static byte[] unsignedShortToByte2(int s) {
        try {
            byte[] targets = new byte[2];
            // Writes the high byte into index 0.
            targets[0] = (byte) ((s >> 8) & 0xFF);
            targets[1] = (byte) (s & 0xFF);
            return targets;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

}
