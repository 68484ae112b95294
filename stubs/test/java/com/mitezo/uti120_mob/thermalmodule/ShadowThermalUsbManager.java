package com.mitezo.uti120_mob.thermalmodule;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Part of the thermal module stand-in (test scope): Robolectric's UsbManager shadow plus the
 * permission dialog (the module's user taps OK)
 * and openDevice as Android does it (SecurityException without permission, null for a device
 * that is gone).
 */
@Implements(UsbManager.class)
public class ShadowThermalUsbManager extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        ThermalModule module = ThermalModule.forDevice(device);
        boolean granted = module != null && module.ownsPermission(device);
        if (granted) {
            grantPermission(device);
        }
        Intent answer = new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
        try {
            pi.send(RuntimeEnvironment.getApplication(), 0, answer);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Implementation
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        if (!hasPermission(device)) {
            throw new SecurityException("User has not given permission to device " + device);
        }
        ThermalModule module = ThermalModule.forDevice(device);
        if (module != null && !module.ownsPermission(device)) {
            return null;
        }
        return super.openDevice(device);
    }
}
