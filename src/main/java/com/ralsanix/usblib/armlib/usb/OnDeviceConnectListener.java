package com.ralsanix.usblib.armlib.usb;

import android.hardware.usb.UsbDevice;

/**
 * USB events reported by USBMonitor, on the main thread.
 */
public interface OnDeviceConnectListener {

    /**
     * A device was plugged in (or was found attached, without permission, at register()).
     */
    void onAttach(UsbDevice device);

    /**
     * Permission is held for the device. createNew is false when the device had already been
     * reported connected since the last disconnect.
     */
    void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew);

    /**
     * A device reported through onConnect went away.
     */
    void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock);

    /**
     * A device was unplugged.
     */
    void onDettach(UsbDevice device);

    /**
     * The user refused permission for the device.
     */
    void onCancel(UsbDevice device);
}
