package com.infisense.iruvc.sdkisp;

/**
 * Stand-in for the thermal camera SDK's image parser: YUV422 (YUYV, 2 bytes a pixel, the
 * luminance in the even bytes) to grey ARGB, and 14-bit raw (Y14) to YUV422. ARGB buffers hold 4
 * bytes a pixel in the order Bitmap.copyPixelsFromBuffer reads for ARGB_8888 (R, G, B, A).
 */
public class LibIRParse {

    public static int converyArrayYuv422ToARGB(byte[] src, int pixNum, byte[] argb) {
        for (int i = 0; i < pixNum; i++) {
            byte y = src[2 * i];
            argb[4 * i] = y;
            argb[4 * i + 1] = y;
            argb[4 * i + 2] = y;
            argb[4 * i + 3] = (byte) 0xFF;
        }
        return 0;
    }

    /**
     * Linear automatic gain: the frame's lowest 14-bit value becomes luminance 0, its highest 255;
     * chroma is neutral (128).
     */
    public static int convertArrayY14ToYuv422(byte[] src, int pixNum, byte[] dst) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int i = 0; i < pixNum; i++) {
            int v = ((src[2 * i] & 0xFF) | (src[2 * i + 1] & 0xFF) << 8) & 0x3FFF;
            if (v < min) min = v;
            if (v > max) max = v;
        }
        int span = Math.max(1, max - min);
        for (int i = 0; i < pixNum; i++) {
            int v = ((src[2 * i] & 0xFF) | (src[2 * i + 1] & 0xFF) << 8) & 0x3FFF;
            dst[2 * i] = (byte) ((v - min) * 255 / span);
            dst[2 * i + 1] = (byte) 128;
        }
        return 0;
    }
}
