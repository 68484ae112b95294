/*
 * Keeps the buffer and length given to queue() until the connection's requestWait() hands the
 * module's answer to complete(), which copies no more than that length.
 */
package com.mitezo.uti120_mob.thermalmodule;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;

/**
 * Part of the thermal module stand-in (test scope): an asynchronous IN request on a module
 * connection; queue() hands it to the connection, requestWait() fills its buffer.
 */
@Implements(UsbRequest.class)
public class ShadowThermalUsbRequest {

    @RealObject
    private UsbRequest realRequest;
    private UsbDeviceConnection connection;
    private UsbEndpoint endpoint;
    private ByteBuffer buffer;
    private int length;

    @Implementation
    protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.connection = connection;
        this.endpoint = endpoint;
        return true;
    }

    @Implementation
    protected UsbEndpoint getEndpoint() {
        return endpoint;
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer, int length) {
        if (connection == null) {
            return false;
        }
        this.buffer = buffer;
        this.length = length;
        ShadowThermalUsbDeviceConnection shadow = Shadow.extract(connection);
        shadow.queue(realRequest);
        return true;
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer) {
        return queue(buffer, buffer.remaining());
    }

    /**
     * Always true, where Android reports whether the cancel succeeded.
     */
    @Implementation
    protected boolean cancel() {
        if (connection != null) {
            ShadowThermalUsbDeviceConnection shadow = Shadow.extract(connection);
            shadow.dequeue(realRequest);
        }
        return true;
    }

    @Implementation
    protected void close() {
        cancel();
        connection = null;
    }

    /** The module's answer arrives; it is cut to the queued length. */
    void complete(byte[] reply) {
        ByteBuffer b = buffer;
        if (b != null) {
            b.put(reply, 0, Math.min(Math.min(reply.length, length), b.remaining()));
        }
        buffer = null;
    }
}
