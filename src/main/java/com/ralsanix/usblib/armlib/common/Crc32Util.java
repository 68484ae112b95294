package com.ralsanix.usblib.armlib.common;

import java.util.zip.CRC32;

/**
 * The CRC sent with each packet and with the whole transfer: CRC-32 (IEEE 802.3, the zip/PNG
 * polynomial), returned as the 32 bits of an int. The module checks its side with the same rule.
 */
public class Crc32Util {

    public static int getCRC32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, 0, data.length);
        return (int) crc32.getValue();
    }
}
