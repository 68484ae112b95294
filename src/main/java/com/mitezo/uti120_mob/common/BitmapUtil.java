package com.mitezo.uti120_mob.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.mitezo.uti120_mob.beans.Bmp_ExtInf;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Bitmaps of the UTI120 line: reading the saved photos and the data block appended to them,
 * grey levels and palettes, drawing views and layering two pictures.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Decodes the image file; the data block after the JPEG does not disturb the decoder. Null
     * when the file is missing or is no image.
     */
    public static Bitmap getBitmapByPath(String path) {
        try {
            if (path == null || !new File(path).isFile()) {
                return null;
            }
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads back the capture data that was appended after the image: the JSON between the last
     * Bmp_ExtInf_Start line and the End line after it. A file without such a block (or with a
     * block that does not parse) gives an empty Bmp_ExtInf, that is a plain photo without
     * temperature or visible-light data.
     */
    public static Bmp_ExtInf getBmp_ExtInfo(String path) {
        try {
            byte[] data = readFile(path);
            if (data != null) {
                byte[] start = Bmp_ExtInf.Bmp_ExtInf_Start.getBytes(StandardCharsets.US_ASCII);
                byte[] end = Bmp_ExtInf.Bmp_ExtInf_End.getBytes(StandardCharsets.US_ASCII);
                int s = lastIndexOf(data, start);
                if (s >= 0) {
                    int from = s + start.length;
                    int e = indexOf(data, end, from);
                    if (e > from) {
                        String json = new String(data, from, e - from, StandardCharsets.UTF_8).trim();
                        Bmp_ExtInf info = new Gson().fromJson(json, Bmp_ExtInf.class);
                        if (info != null) {
                            return info;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "no Bmp_ExtInf block in " + path);
        return new Bmp_ExtInf();
    }

    private static byte[] readFile(String path) throws Exception {
        if (path == null) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
        }
        return data;
    }

    private static int indexOf(byte[] data, byte[] key, int from) {
        for (int i = Math.max(0, from); i <= data.length - key.length; i++) {
            if (matches(data, key, i)) return i;
        }
        return -1;
    }

    private static int lastIndexOf(byte[] data, byte[] key) {
        for (int i = data.length - key.length; i >= 0; i--) {
            if (matches(data, key, i)) return i;
        }
        return -1;
    }

    private static boolean matches(byte[] data, byte[] key, int at) {
        for (int j = 0; j < key.length; j++) {
            if (data[at + j] != key[j]) return false;
        }
        return true;
    }

    /**
     * The grey level 0..255 of every pixel, row by row (0.299 R + 0.587 G + 0.114 B).
     */
    public static int[] getGray(Bitmap bitmap) {
        int[] pixels = getBitmapData(bitmap);
        if (pixels == null) return null;
        int[] gray = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            gray[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        }
        return gray;
    }

    /**
     * Colours the grey levels with a 256-entry palette: pixel i gets colors[gray[i]], opaque.
     */
    public static Bitmap convertGrayToBitmap_RGB888(int width, int height, int[] gray, int[] colors) {
        if (gray == null || colors == null || colors.length == 0) return null;
        int[] pixels = new int[width * height];
        int n = Math.min(pixels.length, gray.length);
        for (int i = 0; i < n; i++) {
            int g = gray[i];
            if (g < 0) g = 0;
            if (g >= colors.length) g = colors.length - 1;
            pixels[i] = colors[g] | 0xFF000000;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The view as it is drawn now (background, children), at its laid-out size; null before layout.
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The overlay view (markers, labels) as a bitmap; same as getBitmapFromView. */
    public static Bitmap getViewBitmap(View view) {
        return getBitmapFromView(view);
    }

    /**
     * Draws the foreground over a copy of the background. Both are screen-sized layers that start
     * at the same top-left corner, so the foreground is scaled to the background's width (its
     * height by the same factor). Returns the background alone when there is no foreground.
     */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground, WindowManager windowManager) {
        if (background == null) return foreground;
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        if (foreground == null) return result;
        Canvas canvas = new Canvas(result);
        float scale = (float) result.getWidth() / foreground.getWidth();
        Rect src = new Rect(0, 0, foreground.getWidth(), foreground.getHeight());
        Rect dst = new Rect(0, 0, result.getWidth(), Math.round(foreground.getHeight() * scale));
        canvas.drawBitmap(foreground, src, dst, null);
        return result;
    }

    /**
     * Blends two pictures of the same size per channel: rate percent of the second (visible)
     * over 100 - rate percent of the first (infrared), into out.
     */
    public static void rongheRGB(int[] infrared, int[] visible, int[] out, int rate) {
        if (infrared == null || visible == null || out == null) return;
        if (rate < 0) rate = 0;
        if (rate > 100) rate = 100;
        int n = Math.min(out.length, Math.min(infrared.length, visible.length));
        for (int i = 0; i < n; i++) {
            int a = infrared[i];
            int b = visible[i];
            int r = (Color.red(a) * (100 - rate) + Color.red(b) * rate) / 100;
            int g = (Color.green(a) * (100 - rate) + Color.green(b) * rate) / 100;
            int bl = (Color.blue(a) * (100 - rate) + Color.blue(b) * rate) / 100;
            out[i] = Color.rgb(r, g, bl);
        }
    }

    /** The bitmap stretched to width x height; null without a bitmap or a size. */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) return null;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The ARGB pixels of the bitmap, row by row. */
    public static int[] getBitmapData(Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }
}
