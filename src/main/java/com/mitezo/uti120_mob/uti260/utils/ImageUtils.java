package com.mitezo.uti120_mob.uti260.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.infisense.iruvc.sdkisp.LibIRTemp;

import java.util.Locale;

/**
 * Temperature readouts drawn onto a frame for the video: the frame's maximum (red), minimum (blue)
 * and centre (white) temperatures, each marked where it is.
 */
public class ImageUtils {

    private static BodyTempTrans bodyTempTrans;

    /** The person-mode tables, parsed once. */
    private static synchronized BodyTempTrans bodyTempTrans() {
        if (bodyTempTrans == null) {
            bodyTempTrans = new BodyTempTrans();
        }
        return bodyTempTrans;
    }

    /**
     * A copy of bitmap with the readouts of temperature (width x height samples of 2 bytes, in
     * 1/electricVal K) drawn in °C, or °F when unit is true.
     */
    public static Bitmap displayTemperature(Bitmap bitmap, byte[] temperature, int width, int height,
                                            int electricVal, boolean unit) {
        return display(bitmap, temperature, width, height, electricVal, unit, null, 0, 0, 0);
    }

    /**
     * As displayTemperature, with each value corrected to body temperature for the ambient
     * temperature envtmp (°C), as the person measurement mode does.
     */
    public static Bitmap displayPerson(Bitmap bitmap, byte[] temperature, int width, int height,
                                       int electricVal, boolean unit, float distance, float envtmp, float ems) {
        return display(bitmap, temperature, width, height, electricVal, unit, bodyTempTrans(),
                distance, envtmp, ems);
    }

    private static Bitmap display(Bitmap bitmap, byte[] temperature, int width, int height, int electricVal,
                                  boolean unit, BodyTempTrans person, float distance, float envtmp, float ems) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        LibIRTemp irTemp = new LibIRTemp(width, height);
        irTemp.setTempData(temperature);
        LibIRTemp.TemperatureSampleResult frame = irTemp.getTemperatureOfCurrentFrame();
        Point centre = new Point(width / 2, height / 2);
        // the samples are in 1/electricVal K; LibIRTemp reads them as 1/64 K
        float scale = 64f / electricVal;
        float shift = 273.15f * (scale - 1);
        float max = frame.maxTemperature * scale + shift;
        float min = frame.minTemperature * scale + shift;
        float mid = irTemp.getTemperatureOfPoint(centre).maxTemperature * scale + shift;
        if (person != null) {
            max = person.transform(max, (int) envtmp, true, false, distance, ems, 0, null, null);
            min = person.transform(min, (int) envtmp, true, false, distance, ems, 0, null, null);
            mid = person.transform(mid, (int) envtmp, true, false, distance, ems, 0, null, null);
        }
        Canvas canvas = new Canvas(result);
        float sx = result.getWidth() / (float) width, sy = result.getHeight() / (float) height;
        float textSize = Math.max(10f, result.getWidth() / 16f);
        mark(canvas, frame.maxTemperaturePixel, sx, sy, text(max, unit), Color.RED, textSize);
        mark(canvas, frame.minTemperaturePixel, sx, sy, text(min, unit), Color.BLUE, textSize);
        mark(canvas, centre, sx, sy, text(mid, unit), Color.WHITE, textSize);
        return result;
    }

    private static String text(float celsius, boolean unit) {
        return unit ? String.format(Locale.ENGLISH, "%.1f℉", MyUtils.c2f(celsius))
                : String.format(Locale.ENGLISH, "%.1f℃", celsius);
    }

    private static void mark(Canvas canvas, Point p, float sx, float sy, String text, int color, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(Math.max(1f, textSize / 8));
        paint.setTextSize(textSize);
        float x = (p.x + 0.5f) * sx, y = (p.y + 0.5f) * sy, r = textSize / 2;
        canvas.drawLine(x - r, y, x + r, y, paint);
        canvas.drawLine(x, y - r, x, y + r, paint);
        float tx = Math.min(x + r, canvas.getWidth() - paint.measureText(text));
        float ty = y - r < textSize ? y + r + textSize : y - r;
        canvas.drawText(text, Math.max(0, tx), ty, paint);
    }
}
