package com.infisense.iruvc.uvc;

import com.infisense.iruvc.usb.USBMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the thermal camera SDK's UVC camera: opens the camera behind a USBMonitor control
 * block, streams its frames to an IFrameCallback and carries the commands IRCMD sends. The USB
 * link itself is a UVCTransport registered under the USB device name (see UVCTransport).
 */
public class UVCCamera {

    private static final Map<String, UVCTransport> TRANSPORTS = new ConcurrentHashMap<>();

    /** The device side: a plugged-in camera makes its link reachable under its device name. */
    public static void attachTransport(String deviceName, UVCTransport transport) {
        TRANSPORTS.put(deviceName, transport);
    }

    public static void detachTransport(String deviceName) {
        TRANSPORTS.remove(deviceName);
    }

    private UVCTransport transport;
    private volatile IFrameCallback frameCallback;
    private int width = 256;
    private int height = 384;
    private boolean previewing;

    /** Returns 0, or -1 when no camera answers behind the control block. */
    public synchronized int open(USBMonitor.UsbControlBlock ctrlBlock) {
        transport = TRANSPORTS.get(ctrlBlock.getDeviceName());
        return transport == null ? -1 : 0;
    }

    public synchronized int setPreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
        return 0;
    }

    public void setFrameCallback(IFrameCallback callback) {
        frameCallback = callback;
    }

    public synchronized int startPreview() {
        if (transport == null) return -1;
        if (previewing) return 0;
        previewing = transport.startStreaming(width, height, frame -> {
            IFrameCallback cb = frameCallback;
            if (cb != null) cb.onFrame(frame);
        });
        return previewing ? 0 : -1;
    }

    public synchronized void stopPreview() {
        if (transport != null && previewing) {
            transport.stopStreaming();
        }
        previewing = false;
    }

    /** Stops the stream and closes the camera. */
    public synchronized void destroy() {
        stopPreview();
        frameCallback = null;
        transport = null;
    }

    public synchronized int setControl(String name, int value) {
        return transport == null ? -1 : transport.setControl(name, value);
    }

    public synchronized int getControl(String name, byte[] out) {
        return transport == null ? -1 : transport.getControl(name, out);
    }
}
