package com.mitezo.uti120_mob.camera;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Frames for the video encoder: the colour format to feed it and ARGB bitmaps turned into NV12
 * (Y plane, then interleaved U and V at half resolution), the format the recorder's H.264 encoder
 * is configured for.
 */
public class Mp4Utils {

    /**
     * The colour format the phone's H.264 encoder takes for NV12 frames:
     * COLOR_FormatYUV420SemiPlanar when an encoder lists it (or lists nothing), else the first
     * format the first H.264 encoder lists.
     */
    public static int getColorFormat() {
        int fallback = -1;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) continue;
                int[] formats = info.getCapabilitiesForType(type).colorFormats;
                for (int f : formats) {
                    if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        return f;
                    }
                }
                if (fallback < 0 && formats.length > 0) {
                    fallback = formats[0];
                }
            }
        }
        return fallback >= 0 ? fallback : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    /**
     * The top-left width x height pixels of bitmap as NV12 (BT.601 limited range), width * height
     * * 3 / 2 bytes; each chroma pair is taken from the top-left pixel of its 2x2 block.
     */
    public static byte[] getNV12(int width, int height, Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv12 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv12[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                if ((j & 1) == 0 && (i & 1) == 0 && uv + 1 < nv12.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    nv12[uv++] = (byte) Math.max(0, Math.min(255, u));
                    nv12[uv++] = (byte) Math.max(0, Math.min(255, v));
                }
            }
        }
        return nv12;
    }
}
