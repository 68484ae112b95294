/*
 * Binds the connection to the ThermalModule of its device and to that module's plug-in generation,
 * read on first use, so calls fail after unplugging, replugging or close().
 */
package com.mitezo.uti120_mob.thermalmodule;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;

/**
 * Part of the thermal module stand-in (test scope): a connection to the module. Transfers go by
 * endpoint address (OUT 0x01/0x02 to the module, IN 0x81 from it; Robolectric's own shadow
 * treats every bulkTransfer as OUT), requestWait completes the queued interrupt-IN request with
 * the module's answer, or returns null at once when none is waiting.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowThermalUsbDeviceConnection {

    @RealObject
    private UsbDeviceConnection realConnection;
    private ThermalModule module;
    private int generation;
    private volatile boolean closed;
    private final ArrayDeque<UsbRequest> queued = new ArrayDeque<>();

    private synchronized ThermalModule module() {
        if (module == null) {
            UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
            module = ThermalModule.forDevice(device);
            if (module != null) {
                generation = module.generation();
            }
        }
        return module;
    }

    private boolean live() {
        ThermalModule m = module();
        return m != null && !closed && m.isLive(generation);
    }

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return live();
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        return live();
    }

    @Implementation
    protected void close() {
        closed = true;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (!live()) {
            return -1;
        }
        return module.transfer(generation, endpoint.getAddress(), buffer, offset, length, timeout);
    }

    @Implementation
    protected UsbRequest requestWait() {
        UsbRequest request;
        synchronized (queued) {
            request = queued.poll();
        }
        if (request == null || !live()) {
            return null;
        }
        byte[] reply = module.takeInterruptReply(generation);
        if (reply == null) {
            return null;
        }
        ShadowThermalUsbRequest shadow = org.robolectric.shadow.api.Shadow.extract(request);
        shadow.complete(reply);
        return request;
    }

    /**
     * Ignores the timeout and returns null at once when no answer waits, whereas Android's version
     * blocks and throws TimeoutException when the time runs out.
     */
    @Implementation
    protected UsbRequest requestWait(long timeout) {
        return requestWait();
    }

    void queue(UsbRequest request) {
        synchronized (queued) {
            queued.remove(request);
            queued.add(request);
        }
    }

    void dequeue(UsbRequest request) {
        synchronized (queued) {
            queued.remove(request);
        }
    }
}
