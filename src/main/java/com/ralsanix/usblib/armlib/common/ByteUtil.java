package com.ralsanix.usblib.armlib.common;

/**
 * Byte order helpers of the armlib. Register values travel big-endian on the wire:
 * int2bytes_Big and bytes2int are the big-endian pair. int2bytes is little-endian; UpdateThread
 * copies its bytes in reverse index order, which puts them on the wire big-endian as well.
 */
public class ByteUtil {

    /**
     * Upper-case hex, two digits per byte, for logs. An empty array gives "".
     */
    public static String Bytes2HexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            String hex = Integer.toHexString(x & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Big-endian: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] int2bytes_Big(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) ((value >> 24) & 0xFF);
        b[1] = (byte) ((value >> 16) & 0xFF);
        b[2] = (byte) ((value >> 8) & 0xFF);
        b[3] = (byte) (value & 0xFF);
        return b;
    }

    /**
     * Little-endian: 0x01020304 gives {4, 3, 2, 1}.
     */
    public static byte[] int2bytes(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xFF);
        b[1] = (byte) ((value >> 8) & 0xFF);
        b[2] = (byte) ((value >> 16) & 0xFF);
        b[3] = (byte) ((value >> 24) & 0xFF);
        return b;
    }

    /**
     * Reads the first four bytes big-endian: {1, 2, 3, 4} gives 0x01020304. A null or shorter
     * array throws, which the callers' retry loops and failure values rely on.
     */
    public static int bytes2int(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }
}
