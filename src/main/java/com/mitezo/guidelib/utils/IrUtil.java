package com.mitezo.guidelib.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Palette loading for the sensor glue.
 */
public class IrUtil {

    /**
     * Reads a raw palette resource: 256 colours of 4 bytes each, stored B, G, R, A. Returns 256
     * opaque ARGB colours; null if the resource cannot be read.
     */
    public static int[] palette2Array(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            byte[] bytes = bos.toByteArray();
            int[] colors = new int[256];
            for (int i = 0; i < colors.length; i++) {
                int b = bytes[i * 4] & 0xFF;
                int g = bytes[i * 4 + 1] & 0xFF;
                int r = bytes[i * 4 + 2] & 0xFF;
                colors[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
            return colors;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
