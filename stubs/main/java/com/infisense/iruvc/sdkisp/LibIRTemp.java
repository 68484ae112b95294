package com.infisense.iruvc.sdkisp;

import android.graphics.Point;
import android.graphics.Rect;

import com.infisense.iruvc.utils.Line;

/**
 * Stand-in for the thermal camera SDK's temperature statistics: maximum, minimum and average in
 * °C, with the pixels of the maximum and minimum, over the frame, a rectangle (edges included), a
 * point or a line, read from 16-bit little-endian samples in 1/64 K (raw / 64 - 273.15 °C). The
 * data array is read as it is at each call, not copied.
 */
public class LibIRTemp {

    public static class TemperatureSampleResult {
        public float maxTemperature;
        public float minTemperature;
        public float averageTemperature;
        public Point maxTemperaturePixel = new Point();
        public Point minTemperaturePixel = new Point();
    }

    private final int width;
    private final int height;
    private byte[] data;

    public LibIRTemp(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTempData(byte[] data) {
        this.data = data;
    }

    private float at(int x, int y) {
        int i = 2 * (y * width + x);
        return ((data[i] & 0xFF) | (data[i + 1] & 0xFF) << 8) / 64.0f - 273.15f;
    }

    private static int clamp(int v, int max) {
        return v < 0 ? 0 : Math.min(v, max - 1);
    }

    private static class Acc {
        final TemperatureSampleResult r = new TemperatureSampleResult();
        double sum;
        int n;

        void add(float t, int x, int y) {
            if (n == 0 || t > r.maxTemperature) {
                r.maxTemperature = t;
                r.maxTemperaturePixel.set(x, y);
            }
            if (n == 0 || t < r.minTemperature) {
                r.minTemperature = t;
                r.minTemperaturePixel.set(x, y);
            }
            sum += t;
            n++;
        }

        TemperatureSampleResult result() {
            r.averageTemperature = n == 0 ? 0 : (float) (sum / n);
            return r;
        }
    }

    public TemperatureSampleResult getTemperatureOfCurrentFrame() {
        return getTemperatureOfRect(new Rect(0, 0, width - 1, height - 1));
    }

    public TemperatureSampleResult getTemperatureOfRect(Rect rect) {
        int l = clamp(Math.min(rect.left, rect.right), width), r = clamp(Math.max(rect.left, rect.right), width);
        int t = clamp(Math.min(rect.top, rect.bottom), height), b = clamp(Math.max(rect.top, rect.bottom), height);
        Acc acc = new Acc();
        for (int y = t; y <= b; y++) {
            for (int x = l; x <= r; x++) {
                acc.add(at(x, y), x, y);
            }
        }
        return acc.result();
    }

    public TemperatureSampleResult getTemperatureOfPoint(Point point) {
        int x = clamp(point.x, width), y = clamp(point.y, height);
        Acc acc = new Acc();
        acc.add(at(x, y), x, y);
        return acc.result();
    }

    /** The pixels of the line from start to end (Bresenham), both ends included. */
    public TemperatureSampleResult getTemperatureOfLine(Line line) {
        int x0 = clamp(line.start.x, width), y0 = clamp(line.start.y, height);
        int x1 = clamp(line.end.x, width), y1 = clamp(line.end.y, height);
        int dx = Math.abs(x1 - x0), dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        Acc acc = new Acc();
        while (true) {
            acc.add(at(x0, y0), x0, y0);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x0 += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y0 += sy;
            }
        }
        return acc.result();
    }
}
