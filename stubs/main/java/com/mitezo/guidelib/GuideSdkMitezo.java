package com.mitezo.guidelib;

import android.graphics.Bitmap;

/**
 * Stand-in for the sensor vendor's native core (not served by any registry, native code): the
 * members GuideInterface calls, doing the work each names.
 *
 * Raw frame (25600 bytes): 100 lines of 256 bytes. Line 0 holds the parameters (little-endian
 * 16-bit words at the byte offsets GuideInterface reads), lines 1..90 hold the 120 pixels of one
 * sensor row each as little-endian 16-bit words (14-bit ADC values).
 *
 * Parameter package (one per range, big-endian): "GPKG", format 1, mode, the range's sensor
 * settings gain/int/res, three reserved bytes, then int32 responsivity (ADC counts per signal unit
 * x10000), int32 first curve temperature (°C x100), int32 curve step (°C x100), int32 curve
 * length n, n int32 signal values (x100) of the calibration curve signal(temperature), and
 * 120 x 90 uint16 per-pixel gains (x10000, sensor row-major).
 *
 * Y16 = 8192 + (raw - B) / pixelGain, where B is the last frame taken with the shutter closed in
 * the current range; so Y16 rises with temperature and stays positive. Temperature: the apparent
 * signal is signal(shutter temperature at B) + (Y16 - 8192) / responsivity; emissivity, reflected
 * temperature, the atmosphere over the distance and the ambient temperature are taken out of it,
 * and the curve gives the object temperature back.
 */
public class GuideSdkMitezo {

    private static final int SRC_WIDTH = 120;
    private static final int SRC_HEIGHT = 90;
    private static final int LINE_BYTES = 256;
    private static final int Y16_BASE = 8192;
    private static final int ADC_MID = 8192;
    /** Atmospheric extinction per metre used for the distance correction. */
    private static final double ATMOSPHERE_PER_METRE = 0.01;
    /** Pixel changes larger than this (Y16 counts) are taken at once by the temporal filter. */
    private static final int TFF_MOTION = 48;

    /** Calibration of one range, parsed from its package. */
    private static class RangeParam {
        byte gain, intVal, res;
        double responsivity;
        double curveStart, curveStep;
        double[] curve;
        float[] pixelGain;
        /** The offset frame (raw ADC values) and the shutter temperature when it was taken. */
        int[] bFrame;
        float bShutterTemp;
    }

    private final RangeParam[] ranges = new RangeParam[2];
    private int measureMode;

    private float distance = 0.6f;
    private float emissivity = 0.95f;
    private float environmentTemp = 22f;
    private float reflectTemp = Float.NaN;
    private int tff = 1;
    private int bright = 128;
    private int contrast = 256;

    private final int[] raw = new int[SRC_WIDTH * SRC_HEIGHT];
    private float[] filtered;
    /** Y16 and the 8-bit image, both in output orientation. */
    private short[] y16 = new short[SRC_WIDTH * SRC_HEIGHT];
    private byte[] gray = new byte[SRC_WIDTH * SRC_HEIGHT];
    private int outWidth = SRC_WIDTH;
    private int outHeight = SRC_HEIGHT;
    private float lastShutterTemp = 25f;

    public synchronized void guideCoreParsePackage(int type, byte[] pkg) {
        try {
            if (pkg == null || pkg.length < 28 || pkg[0] != 'G' || pkg[1] != 'P' || pkg[2] != 'K' || pkg[3] != 'G') {
                return;
            }
            RangeParam p = new RangeParam();
            p.gain = pkg[6];
            p.intVal = pkg[7];
            p.res = pkg[8];
            int pos = 12;
            p.responsivity = readInt(pkg, pos) / 10000.0;
            p.curveStart = readInt(pkg, pos + 4) / 100.0;
            p.curveStep = readInt(pkg, pos + 8) / 100.0;
            int n = readInt(pkg, pos + 12);
            pos += 16;
            p.curve = new double[n];
            for (int i = 0; i < n; i++, pos += 4) {
                p.curve[i] = readInt(pkg, pos) / 100.0;
            }
            p.pixelGain = new float[SRC_WIDTH * SRC_HEIGHT];
            for (int i = 0; i < p.pixelGain.length; i++, pos += 2) {
                p.pixelGain[i] = (((pkg[pos] & 0xFF) << 8) | (pkg[pos + 1] & 0xFF)) / 10000f;
            }
            ranges[type == 1 ? 1 : 0] = p;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new stream. The output is drawn at the bitmap's size, which GuideInterface makes
     * 120 x 90 times the scale (swapped for quarter turns).
     */
    public synchronized void guideCoreInit(float scale) {
        filtered = null;
    }

    /**
     * Raw frame to Y16 (offset and gain correction, temporal filter), then AGC and palette into
     * the bitmap, turned (0 none, 1 quarter turn clockwise, 2 half turn, 3 quarter turn
     * anticlockwise), mirrored when flip, and scaled to the bitmap's size.
     */
    public synchronized void guideCoreConvertXToImage(byte[] frame, Bitmap bitmap, int[] palette,
                                                      boolean showIr, boolean flip, int rotate) {
        if (frame == null || frame.length < LINE_BYTES * (SRC_HEIGHT + 1)) {
            return;
        }
        lastShutterTemp = readShort(frame, 18) / 100f;
        readRaw(frame);
        RangeParam p = ranges[measureMode];
        if (filtered == null) {
            filtered = new float[raw.length];
            for (int i = 0; i < raw.length; i++) {
                filtered[i] = Float.NaN;
            }
        }
        boolean quarter = rotate == 1 || rotate == 3;
        outWidth = quarter ? SRC_HEIGHT : SRC_WIDTH;
        outHeight = quarter ? SRC_WIDTH : SRC_HEIGHT;
        for (int sy = 0; sy < SRC_HEIGHT; sy++) {
            for (int sx = 0; sx < SRC_WIDTH; sx++) {
                int i = sy * SRC_WIDTH + sx;
                float pixelGain = p != null ? p.pixelGain[i] : 1f;
                int offset = p != null && p.bFrame != null ? p.bFrame[i] : ADC_MID;
                float value = Y16_BASE + (raw[i] - offset) / pixelGain;
                float prev = filtered[i];
                if (tff > 1 && !Float.isNaN(prev) && Math.abs(value - prev) < TFF_MOTION) {
                    value = prev + (value - prev) / tff;
                }
                filtered[i] = value;
                int dx, dy;
                if (rotate == 1) {
                    dx = SRC_HEIGHT - 1 - sy;
                    dy = sx;
                } else if (rotate == 2) {
                    dx = SRC_WIDTH - 1 - sx;
                    dy = SRC_HEIGHT - 1 - sy;
                } else if (rotate == 3) {
                    dx = sy;
                    dy = SRC_WIDTH - 1 - sx;
                } else {
                    dx = sx;
                    dy = sy;
                }
                if (flip) {
                    dx = outWidth - 1 - dx;
                }
                int v = Math.round(value);
                y16[dy * outWidth + dx] = (short) Math.max(1, Math.min(Short.MAX_VALUE, v));
            }
        }
        agc();
        if (showIr && bitmap != null && palette != null) {
            draw(bitmap, palette);
        }
    }

    public synchronized void guideCoreGetCurrentY16(short[] out) {
        if (out != null) {
            System.arraycopy(y16, 0, out, 0, Math.min(out.length, y16.length));
        }
    }

    /**
     * A frame taken with the shutter closed becomes the offset frame of the current range.
     */
    public synchronized void guideCoreUpdateB(byte[] frame) {
        RangeParam p = ranges[measureMode];
        if (p == null || frame == null || frame.length < LINE_BYTES * (SRC_HEIGHT + 1)) {
            return;
        }
        readRaw(frame);
        p.bFrame = raw.clone();
        p.bShutterTemp = readShort(frame, 18) / 100f;
        filtered = null;
    }

    public synchronized float guideCoreMeasureTempByY16(short value) {
        RangeParam p = ranges[measureMode];
        if (p == null) {
            return Float.NaN;
        }
        float shutterTemp = p.bFrame != null ? p.bShutterTemp : lastShutterTemp;
        double apparent = signal(p, shutterTemp) + (value - Y16_BASE) / p.responsivity;
        double tau = Math.exp(-ATMOSPHERE_PER_METRE * distance);
        double reflected = signal(p, Float.isNaN(reflectTemp) ? environmentTemp : reflectTemp);
        double atmosphere = signal(p, environmentTemp);
        double object = (apparent - (1 - tau) * atmosphere - tau * (1 - emissivity) * reflected) / (tau * emissivity);
        return (float) temperature(p, object);
    }

    /**
     * Recolours the last image with another palette, at the bitmap's size.
     */
    public synchronized void guideCoreGetImage(Bitmap bitmap, int[] palette) {
        if (bitmap != null && palette != null) {
            draw(bitmap, palette);
        }
    }

    public synchronized byte guideCoreGetGain(int level) {
        RangeParam p = ranges[level == 1 ? 1 : 0];
        return p != null ? p.gain : 0;
    }

    public synchronized byte guideCoreGetInt(int level) {
        RangeParam p = ranges[level == 1 ? 1 : 0];
        return p != null ? p.intVal : 0;
    }

    public synchronized byte guideCoreGetRes(int level) {
        RangeParam p = ranges[level == 1 ? 1 : 0];
        return p != null ? p.res : 0;
    }

    /**
     * 0 low range, 1 high range.
     */
    public synchronized void guideCoreSetMeasureMode(int mode) {
        int m = mode == 1 ? 1 : 0;
        if (m != measureMode) {
            measureMode = m;
            filtered = null;
        }
    }

    public synchronized int guideCoreGetMeasureMode() {
        return measureMode;
    }

    public synchronized void guideCoreSetDistance(float distance) {
        this.distance = distance;
    }

    public synchronized float guideCoreGetDistance() {
        return distance;
    }

    public synchronized void guideCoreSetEmissivity(float emissivity) {
        this.emissivity = emissivity;
    }

    public synchronized float guideCoreGetEmissivity() {
        return emissivity;
    }

    /**
     * Until set, the reflected temperature is the environment temperature.
     */
    public synchronized void guideCoreSetReflectTemp(float reflectTemp) {
        this.reflectTemp = reflectTemp;
    }

    public synchronized float guideCoreGetReflectTemp() {
        return Float.isNaN(reflectTemp) ? environmentTemp : reflectTemp;
    }

    public synchronized void guideCoreSetEnvironmentTemp(float environmentTemp) {
        this.environmentTemp = environmentTemp;
    }

    public synchronized float guideCoreGetEnvironmentTemp() {
        return environmentTemp;
    }

    /**
     * Temporal filter strength: each small pixel change is taken 1/tff at a time (1 = off).
     */
    public synchronized void guideCoreSetTffParam(int tff) {
        this.tff = Math.max(1, tff);
    }

    /**
     * 0..256, 128 neutral.
     */
    public synchronized void guideCoreSetBright(int bright) {
        this.bright = bright;
    }

    /**
     * 0..512: the stretched image's slope is 0.5 + contrast / 256.
     */
    public synchronized void guideCoreSetContrast(int contrast) {
        this.contrast = contrast;
    }

    public synchronized void guideCoreDestory() {
        ranges[0] = null;
        ranges[1] = null;
        filtered = null;
    }

    public static void guideCoreMtLogStart(String path, String name) {
    }

    public static void guideCoreMtLogStop() {
    }

    private void readRaw(byte[] frame) {
        for (int sy = 0; sy < SRC_HEIGHT; sy++) {
            int line = (sy + 1) * LINE_BYTES;
            for (int sx = 0; sx < SRC_WIDTH; sx++) {
                int pos = line + sx * 2;
                raw[sy * SRC_WIDTH + sx] = (frame[pos] & 0xFF) | ((frame[pos + 1] & 0xFF) << 8);
            }
        }
    }

    /**
     * Linear stretch between the frame's lowest and highest Y16 (at least 32 counts apart), then
     * contrast and brightness, to 0..255.
     */
    private void agc() {
        int n = outWidth * outHeight;
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            min = Math.min(min, y16[i]);
            max = Math.max(max, y16[i]);
        }
        float span = Math.max(32, max - min);
        float slope = 0.5f + contrast / 256f;
        float offset = (bright - 128) * 0.5f;
        for (int i = 0; i < n; i++) {
            float norm = (y16[i] - min) / span * 255f;
            int g = Math.round(128 + (norm - 127.5f) * slope + offset);
            gray[i] = (byte) Math.max(0, Math.min(255, g));
        }
    }

    private void draw(Bitmap bitmap, int[] palette) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int[] pixels = new int[bw * bh];
        for (int by = 0; by < bh; by++) {
            int sy = Math.min(outHeight - 1, by * outHeight / bh);
            for (int bx = 0; bx < bw; bx++) {
                int sx = Math.min(outWidth - 1, bx * outWidth / bw);
                pixels[by * bw + bx] = palette[gray[sy * outWidth + sx] & 0xFF] | 0xFF000000;
            }
        }
        bitmap.setPixels(pixels, 0, bw, 0, 0, bw, bh);
    }

    /** The calibration curve, interpolated linearly (extended at both ends). */
    private static double signal(RangeParam p, double temp) {
        double pos = (temp - p.curveStart) / p.curveStep;
        int i = (int) Math.floor(pos);
        i = Math.max(0, Math.min(p.curve.length - 2, i));
        double f = pos - i;
        return p.curve[i] + (p.curve[i + 1] - p.curve[i]) * f;
    }

    /** The curve read backwards: the temperature whose signal is the given one. */
    private static double temperature(RangeParam p, double signal) {
        double[] c = p.curve;
        int i = 0;
        while (i < c.length - 2 && signal > c[i + 1]) {
            i++;
        }
        double f = (signal - c[i]) / (c[i + 1] - c[i]);
        return p.curveStart + (i + f) * p.curveStep;
    }

    private static int readInt(byte[] b, int pos) {
        return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
    }

    private static short readShort(byte[] b, int pos) {
        return (short) ((b[pos] & 0xFF) | (b[pos + 1] << 8));
    }
}
