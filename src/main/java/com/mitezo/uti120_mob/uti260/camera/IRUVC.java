package com.mitezo.uti120_mob.uti260.camera;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

import com.infisense.iruvc.ircmd.IRCMD;
import com.infisense.iruvc.usb.USBMonitor;
import com.infisense.iruvc.utils.CommonParams;
import com.infisense.iruvc.utils.SynchronizedBitmap;
import com.infisense.iruvc.uvc.IFrameCallback;
import com.infisense.iruvc.uvc.UVCCamera;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;

/**
 * The UVC thermal camera: watches USB for it, opens it when plugged in and splits each frame
 * (cameraWidth x cameraHeight pixels of 2 bytes: the upper half the image, the lower half the
 * temperatures) into the image and temperature buffers under syncimage.dataLock. With rotate set,
 * the temperatures are turned a quarter clockwise, as the image thread turns the image, so both
 * are upright. The handler gets CONNECTED (2) when the camera streams and DISCONNECTED (3) when it
 * is unplugged.
 */
public class IRUVC {
    private static final String TAG = "IRUVC";
    public static final int CONNECTED = 2;
    public static final int DISCONNECTED = 3;

    public UVCCamera uvcCamera;
    private IRCMD ircmd;
    private final USBMonitor mUSBMonitor;
    private final int cameraHeight;
    private final int cameraWidth;
    private final SynchronizedBitmap syncimage;
    private byte[] image;
    private byte[] temperature;
    private volatile boolean rotate;
    private boolean ifDeveloper;
    private boolean ifPersonMode;
    private Handler handler;
    private String deviceName;

    /**
     * @param cameraHeight frame height (image and temperature halves together, 384)
     * @param cameraWidth  frame width (256)
     */
    public IRUVC(int cameraHeight, int cameraWidth, Context context, SynchronizedBitmap syncimage) {
        this.cameraHeight = cameraHeight;
        this.cameraWidth = cameraWidth;
        this.syncimage = syncimage;
        mUSBMonitor = new USBMonitor(context, new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onAttach(UsbDevice device) {
                if (uvcCamera == null && isThermalCamera(device)) {
                    mUSBMonitor.requestPermission(device);
                }
            }

            @Override
            public void onDettach(UsbDevice device) {
            }

            @Override
            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                if (uvcCamera == null && isThermalCamera(device)) {
                    openUVCCamera(ctrlBlock);
                }
            }

            @Override
            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                if (device.getDeviceName().equals(deviceName)) {
                    stop();
                    send(DISCONNECTED);
                }
            }

            @Override
            public void onCancel(UsbDevice device) {
                Log.w(TAG, "USB permission refused for " + device.getDeviceName());
            }
        });
    }

    /** A UVC camera: USB video class, or the miscellaneous class UVC devices announce. */
    private static boolean isThermalCamera(UsbDevice device) {
        return device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO
                || device.getDeviceClass() == UsbConstants.USB_CLASS_MISC;
    }

    private final IFrameCallback frameCallback = new IFrameCallback() {
        @Override
        public void onFrame(byte[] frame) {
            int half = cameraWidth * (cameraHeight / 2) * 2;
            if (frame == null || frame.length < 2 * half || image == null || temperature == null) {
                return;
            }
            synchronized (syncimage.dataLock) {
                System.arraycopy(frame, 0, image, 0, half);
                if (rotate) {
                    // source: cameraWidth columns x cameraHeight / 2 rows; pixel (x, y) goes to
                    // column rows - 1 - y of row x
                    int w = cameraWidth, h = cameraHeight / 2;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int src = half + (y * w + x) * 2;
                            int dst = (x * h + (h - 1 - y)) * 2;
                            temperature[dst] = frame[src];
                            temperature[dst + 1] = frame[src + 1];
                        }
                    }
                } else {
                    System.arraycopy(frame, half, temperature, 0, half);
                }
                syncimage.start = true;
            }
        }
    };

    private void openUVCCamera(USBMonitor.UsbControlBlock ctrlBlock) {
        UVCCamera camera = new UVCCamera();
        if (camera.open(ctrlBlock) != 0) {
            Log.w(TAG, "cannot open " + ctrlBlock.getDeviceName());
            camera.destroy();
            return;
        }
        camera.setPreviewSize(cameraWidth, cameraHeight);
        camera.setFrameCallback(frameCallback);
        if (camera.startPreview() != 0) {
            Log.w(TAG, "cannot stream from " + ctrlBlock.getDeviceName());
            camera.destroy();
            return;
        }
        deviceName = ctrlBlock.getDeviceName();
        ircmd = new IRCMD(camera);
        uvcCamera = camera;
        send(CONNECTED);
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setTemperature(byte[] temperature) {
        this.temperature = temperature;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setIfDeveloper(boolean ifDeveloper) {
        this.ifDeveloper = ifDeveloper;
    }

    public void setIfPersonMode(boolean ifPersonMode) {
        this.ifPersonMode = ifPersonMode;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The command object of the open camera; null while none is open. */
    public IRCMD getIrcmd() {
        return ircmd;
    }

    /**
     * Sends the stored emissivity, distance and ambient temperature to the open camera, each
     * rounded to the nearest step of its picker: emissivity in 0.01 steps times 1.28 (1.28..128
     * for 0.01..1.00), distance in 0.05 m steps times 6.4 (6.4..640 for 0.05..5.00 m, so 128 a
     * metre), ambient in K.
     */
    public void sendMeasureParams() {
        if (ircmd == null) return;
        int ems = Math.round(MyMMKV.getFloatPreferences("emissivity", 0.95f) / 0.01f);
        ircmd.setPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_EMS,
                new CommonParams.PropTPDParamsValue.NumberType(String.valueOf(ems * 1.28)));
        int distance = Math.round(MyMMKV.getFloatPreferences("distance", 0.25f) / 0.05f);
        ircmd.setPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_DISTANCE,
                new CommonParams.PropTPDParamsValue.NumberType(String.valueOf(distance * 6.4)));
        int kelvin = (int) (MyMMKV.getFloatPreferences("environment_temp", 25f) + 273.15);
        ircmd.setPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_TU,
                new CommonParams.PropTPDParamsValue.NumberType(String.valueOf(kelvin)));
    }

    /** Watches USB: a thermal camera plugged in (now or later) is opened. */
    public void registerUSB() {
        mUSBMonitor.register();
    }

    public void unregisterUSB() {
        mUSBMonitor.unregister();
    }

    /** True while a camera is open and streaming. */
    public boolean isStart() {
        return uvcCamera != null;
    }

    /** Closes the camera; USB stays watched, so plugging it in again reopens it. */
    public void stop() {
        UVCCamera camera = uvcCamera;
        uvcCamera = null;
        ircmd = null;
        deviceName = null;
        if (camera != null) {
            camera.setFrameCallback(null);
            camera.destroy();
        }
        synchronized (syncimage.dataLock) {
            syncimage.start = false;
        }
    }
}
