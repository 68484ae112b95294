package com.mitezo.uti120_mob.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.infisense.iruvc.uvc.UVCCamera;
import com.infisense.iruvc.uvc.UVCTransport;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Stand-in for the UTI260's USB thermal camera itself (test scope). Plugged in, it is a USB video
 * device in the platform's UsbManager (permission granted) and answers the SDK stand-in through
 * UVCCamera's transport: it streams 256 x 384 frames, 25 a second, made from a scene of true
 * temperatures (256 x 192, °C, row-major, x to the right, y down): the upper 192 rows the image
 * (YUYV, luminance stretched from the frame's coldest to hottest reading), the lower 192 rows the
 * temperatures (16-bit little-endian, 1/64 K).
 *
 * It obeys: mirror / flip; gain (high: readings held to -20..150 °C, low: -20..550 °C);
 * emissivity, distance and ambient temperature (the readings are what a grey-body radiometer with
 * those settings infers from the scene, whose surfaces have emissivity 121/128 (0.945) and lie
 * 0.25 m away in 298 K (24.85 °C) air, the settings it holds out of the box: it keeps them in its
 * register steps (emissivity and distance in 1/128, ambient in whole K), so the app's 0.95, 0.25 m
 * and 25 °C reach it as these; with the same settings the readings equal the scene); the shutter
 * (B update: the picture holds for 0.2 s; automatic every 60 s while on); two-point recalibration
 * and the TPD default restore. The lens-cover correction (prepare / start) is accepted and its
 * switch kept, but changes nothing: the scene has no lens cover to correct.
 *
 * Use: {@code UvcThermalCamera cam = UvcThermalCamera.attach(context); cam.fillScene(22f);
 * cam.putSpot(x, y, r, 60f); ... cam.unplug(); cam.plugIn(); ... UvcThermalCamera.detach();}
 */
public class UvcThermalCamera implements UVCTransport {
    public static final int WIDTH = 256;
    public static final int HEIGHT = 384;
    public static final int ROWS = HEIGHT / 2;
    public static final String DEVICE_NAME = "/dev/bus/usb/001/026";
    public static final int VENDOR_ID = 0x1209;
    public static final int PRODUCT_ID = 0x0260;

    private static final float SCENE_EMISSIVITY = 121 / 128f;
    private static final float SCENE_DISTANCE = 0.25f;
    private static final float SCENE_AMBIENT = 298 - 273.15f;
    private static final long SHUTTER_HOLD_MS = 200;
    private static final long AUTO_SHUTTER_MS = 60000;

    private static final Class<?> SERIAL_READER = ReflectionHelpers.loadClass(
            UsbDevice.class.getClassLoader(), "android.hardware.usb.IUsbSerialReader");

    private static UvcThermalCamera current;

    private final Context context;
    private final UsbDevice device;
    private final float[] scene = new float[WIDTH * ROWS];
    private boolean pluggedIn;

    // settings the camera obeys
    private int mirrorFlip;
    private boolean lowGain;
    private float emissivity = SCENE_EMISSIVITY;
    private float distance = SCENE_DISTANCE;
    private float ambient = SCENE_AMBIENT;
    private boolean autoShutter = true;
    private boolean coverCorrection;
    private final float[] k = {1f, 1f};
    private final float[] b = {0f, 0f};
    private float recalTarget1, recalMeasured1;
    private int shutterCount;
    private long shutterUntil;
    private long lastShutter;
    private byte[] lastFrame;

    private Thread streamer;
    private volatile boolean streaming;

    /**
     * Plugs the camera in; later calls in the same test give the same camera (a camera left from
     * an earlier test's application is dropped).
     */
    public static synchronized UvcThermalCamera attach(Context context) {
        if (current != null && current.context != context.getApplicationContext()) {
            current.stopStreaming();
            UVCCamera.detachTransport(DEVICE_NAME);
            current = null;
        }
        if (current == null) {
            current = new UvcThermalCamera(context.getApplicationContext());
            current.plugIn();
        }
        return current;
    }

    /** The camera attached, or null. */
    public static synchronized UvcThermalCamera get() {
        return current;
    }

    /** Unplugs and forgets the camera. */
    public static synchronized void detach() {
        if (current != null) {
            current.unplug();
            current = null;
        }
    }

    private UvcThermalCamera(Context context) {
        this.context = context;
        this.device = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, DEVICE_NAME),
                ClassParameter.from(int.class, VENDOR_ID),
                ClassParameter.from(int.class, PRODUCT_ID),
                ClassParameter.from(int.class, UsbConstants.USB_CLASS_MISC),
                ClassParameter.from(int.class, 2),
                ClassParameter.from(int.class, 1),
                ClassParameter.from(String.class, "Thermal"),
                ClassParameter.from(String.class, "UVC thermal camera"),
                ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[0]),
                ClassParameter.from(SERIAL_READER, Proxy.newProxyInstance(SERIAL_READER.getClassLoader(),
                        new Class<?>[]{SERIAL_READER}, (proxy, method, args) ->
                                method.getReturnType() == String.class ? "UVC260-0001" : null)),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, true));
        defaultScene();
    }

    public UsbDevice getDevice() {
        return device;
    }

    /** Plugs the camera (back) in: the platform reports the USB device attached. */
    public synchronized void plugIn() {
        if (pluggedIn) return;
        pluggedIn = true;
        UVCCamera.attachTransport(DEVICE_NAME, this);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Pulls the cable: streaming stops, the platform reports the USB device detached. */
    public void unplug() {
        synchronized (this) {
            if (!pluggedIn) return;
            pluggedIn = false;
        }
        stopStreaming();
        UVCCamera.detachTransport(DEVICE_NAME);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    // ---- the scene ----

    /** A 22 °C room: a 34 °C figure left of centre, a 60 °C spot upper right, a 5 °C spot lower left. */
    public synchronized void defaultScene() {
        for (int y = 0; y < ROWS; y++) {
            for (int x = 0; x < WIDTH; x++) {
                float t = 21f + 2f * y / ROWS;
                float dx = (x - 100) / 30f, dy = (y - 100) / 70f;
                if (dx * dx + dy * dy <= 1) t = 34f;
                scene[y * WIDTH + x] = t;
            }
        }
        putSpot(200, 40, 10, 60f);
        putSpot(40, 160, 10, 5f);
    }

    /** The whole scene at one temperature. */
    public synchronized void fillScene(float celsius) {
        Arrays.fill(scene, celsius);
    }

    /** A round spot of the given radius (pixels) and temperature centred at (x, y). */
    public synchronized void putSpot(int cx, int cy, int radius, float celsius) {
        for (int y = Math.max(0, cy - radius); y <= Math.min(ROWS - 1, cy + radius); y++) {
            for (int x = Math.max(0, cx - radius); x <= Math.min(WIDTH - 1, cx + radius); x++) {
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius) {
                    scene[y * WIDTH + x] = celsius;
                }
            }
        }
    }

    /** Sets the whole scene: WIDTH x ROWS temperatures in °C, row-major. */
    public synchronized void setScene(float[] celsius) {
        System.arraycopy(celsius, 0, scene, 0, scene.length);
    }

    // ---- what it has been told ----

    public synchronized boolean isFlipped() {
        return (mirrorFlip & 2) != 0;
    }

    public synchronized boolean isLowGain() {
        return lowGain;
    }

    public synchronized float getDistance() {
        return distance;
    }

    public synchronized float getAmbient() {
        return ambient;
    }

    public synchronized boolean isAutoShutter() {
        return autoShutter;
    }

    public synchronized int getShutterCount() {
        return shutterCount;
    }

    // ---- the USB link (UVCTransport) ----

    @Override
    public synchronized boolean startStreaming(int width, int height, FrameSink sink) {
        if (!pluggedIn || width != WIDTH || height != HEIGHT) return false;
        if (streaming) return true;
        streaming = true;
        lastShutter = System.currentTimeMillis();
        streamer = new Thread(() -> {
            while (streaming) {
                byte[] frame = nextFrame();
                sink.onFrame(frame);
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "UvcThermalCamera");
        streamer.start();
        return true;
    }

    @Override
    public void stopStreaming() {
        Thread t;
        synchronized (this) {
            streaming = false;
            t = streamer;
            streamer = null;
        }
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public synchronized int setControl(String name, int value) {
        int gain = lowGain ? 1 : 0;
        switch (name) {
            case "IMAGE_PROP_SEL_MIRROR_FLIP":
                mirrorFlip = value & 3;
                return 0;
            case "SHUTTER_PROP_SWITCH":
                autoShutter = value != 0;
                return 0;
            case "TPD_PROP_EMS":
                emissivity = Math.max(1, Math.min(128, value)) / 128f;
                return 0;
            case "TPD_PROP_DISTANCE":
                distance = Math.max(0, value) / 128f;
                return 0;
            case "TPD_PROP_TU":
                ambient = value - 273.15f;
                return 0;
            case "TPD_PROP_GAIN_SEL":
                lowGain = value == 1;
                return 0;
            case "B_UPDATE":
                shutter();
                return 0;
            case "DEF_CFG_TPD":
                emissivity = SCENE_EMISSIVITY;
                distance = SCENE_DISTANCE;
                ambient = SCENE_AMBIENT;
                k[0] = k[1] = 1f;
                b[0] = b[1] = 0f;
                return 0;
            case "RECAL_2_POINT_FIRST":
                recalTarget1 = value;
                recalMeasured1 = measured(WIDTH / 2, ROWS / 2);
                return 0;
            case "RECAL_2_POINT_END": {
                float m2 = measured(WIDTH / 2, ROWS / 2);
                if (Math.abs(m2 - recalMeasured1) < 0.01f) return -1;
                k[gain] = (value - recalTarget1) / (m2 - recalMeasured1);
                b[gain] = recalTarget1 - k[gain] * recalMeasured1;
                return 0;
            }
            case "RMCOVER_STS_SWITCH":
                coverCorrection = value != 0;
                return 0;
            case "RMCOVER_AUTO_CALC":
                return 0;
            default:
                return -1;
        }
    }

    @Override
    public synchronized int getControl(String name, byte[] out) {
        int v;
        switch (name) {
            case "TPD_PROP_GAIN_SEL":
                v = lowGain ? 1 : 0;
                break;
            case "TPD_PROP_EMS":
                v = Math.round(emissivity * 128);
                break;
            case "TPD_PROP_DISTANCE":
                v = Math.round(distance * 128);
                break;
            case "TPD_PROP_TU":
                v = Math.round(ambient + 273.15f);
                break;
            case "SHUTTER_PROP_SWITCH":
                v = autoShutter ? 1 : 0;
                break;
            case "DEV_INFO_PROJECT_INFO":
                // firmware 01.02.06.00 as the app prints it (bytes 1, 0, 2, 3)
                byte[] info = {2, 1, 6, 0};
                System.arraycopy(info, 0, out, 0, Math.min(out.length, info.length));
                return 0;
            default:
                return -1;
        }
        for (int i = 0; i < Math.min(4, out.length); i++) {
            out[i] = (byte) (v >> (8 * i));
        }
        return 0;
    }

    // ---- making frames ----

    private void shutter() {
        shutterCount++;
        lastShutter = System.currentTimeMillis();
        shutterUntil = lastShutter + SHUTTER_HOLD_MS;
    }

    private static double t4(double celsius) {
        double k = celsius + 273.15;
        return k * k * k * k;
    }

    /** What the camera reads for a true temperature, with its settings, before the gain limits. */
    private float measured(float trueCelsius) {
        double tauScene = Math.exp(-0.02 * SCENE_DISTANCE), tau = Math.exp(-0.02 * distance);
        double w = tauScene * (SCENE_EMISSIVITY * t4(trueCelsius) + (1 - SCENE_EMISSIVITY) * t4(SCENE_AMBIENT))
                + (1 - tauScene) * t4(SCENE_AMBIENT);
        double obj = (w - (1 - tau) * t4(ambient) - tau * (1 - emissivity) * t4(ambient)) / (tau * emissivity);
        return (float) (Math.sqrt(Math.sqrt(Math.max(obj, 0))) - 273.15);
    }

    private float measured(int x, int y) {
        return measured(scene[y * WIDTH + x]);
    }

    private synchronized byte[] nextFrame() {
        long now = System.currentTimeMillis();
        if (autoShutter && now - lastShutter >= AUTO_SHUTTER_MS) {
            shutter();
        }
        if (now < shutterUntil && lastFrame != null) {
            return lastFrame.clone();
        }
        int gain = lowGain ? 1 : 0;
        float max = lowGain ? 550f : 150f;
        float[] reading = new float[WIDTH * ROWS];
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        for (int y = 0; y < ROWS; y++) {
            int sy = (mirrorFlip & 2) != 0 ? ROWS - 1 - y : y;
            for (int x = 0; x < WIDTH; x++) {
                int sx = (mirrorFlip & 1) != 0 ? WIDTH - 1 - x : x;
                float t = k[gain] * measured(sx, sy) + b[gain];
                t = Math.max(-20f, Math.min(max, t));
                reading[y * WIDTH + x] = t;
                lo = Math.min(lo, t);
                hi = Math.max(hi, t);
            }
        }
        byte[] frame = new byte[WIDTH * HEIGHT * 2];
        int half = WIDTH * ROWS * 2;
        float span = hi - lo;
        for (int i = 0; i < reading.length; i++) {
            int luma = span < 1e-3f ? 128 : Math.round(255 * (reading[i] - lo) / span);
            frame[2 * i] = (byte) luma;
            frame[2 * i + 1] = (byte) 128;
            int raw = Math.max(0, Math.min(65535, Math.round((reading[i] + 273.15f) * 64)));
            frame[half + 2 * i] = (byte) raw;
            frame[half + 2 * i + 1] = (byte) (raw >> 8);
        }
        lastFrame = frame;
        return frame.clone();
    }
}
