package com.mitezo.uti120_mob.uti260.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the UTI260 screens: temperature text, bitmap merging and turning, dates, unit
 * and dp conversion.
 */
public class MyUtils {

    /**
     * One decimal and the unit chosen in the settings ("temperature_unit": false °C, true °F); the
     * value is taken as already in that unit. 36.54f gives "36.5℃".
     */
    public static String getTemperature(float temperature) {
        String unit = MyMMKV.getBooleanPreferences("temperature_unit", false) ? "℉" : "℃";
        return String.format(Locale.ENGLISH, "%.1f", temperature) + unit;
    }

    /**
     * A copy of bg with fg drawn over it, fg's top left corner at (left, top).
     */
    public static Bitmap mergeBitmap(Bitmap bg, Bitmap fg, int left, int top) {
        Bitmap result = bg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(fg, left, top, null);
        return result;
    }

    /**
     * A copy of bg with fg1 and then fg2 drawn over it at (left, top).
     */
    public static Bitmap mergeBitmap(Bitmap bg, Bitmap fg1, Bitmap fg2, int left, int top) {
        Bitmap result = bg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(fg1, left, top, null);
        canvas.drawBitmap(fg2, left, top, null);
        return result;
    }

    /**
     * A copy of bg with fg1 and fg2 (either may be null) stretched over the whole of it.
     */
    public static Bitmap combineBitmapDelay(Bitmap bg, Bitmap fg1, Bitmap fg2) {
        Bitmap result = bg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Rect dst = new Rect(0, 0, result.getWidth(), result.getHeight());
        if (fg1 != null) {
            canvas.drawBitmap(fg1, null, dst, null);
        }
        if (fg2 != null) {
            canvas.drawBitmap(fg2, null, dst, null);
        }
        return result;
    }

    /** bitmap turned clockwise by degree. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String getDateToString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milliseconds));
    }

    public static float c2f(float c) {
        return c * 1.8f + 32;
    }

    public static float f2c(float f) {
        return (f - 32) / 1.8f;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
