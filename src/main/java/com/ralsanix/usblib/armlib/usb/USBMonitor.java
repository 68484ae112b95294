package com.ralsanix.usblib.armlib.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches USB attach/detach and the permission answer, and asks the user for permission.
 * Between register() and unregister() the listener hears: onAttach for a plugged device,
 * onConnect once permission is held (asked through requestPermission), onCancel when it is
 * refused, onDisconnect and onDettach when a device is unplugged.
 */
public final class USBMonitor {

    private static final String TAG = "USBMonitor";
    public static final String ACTION_USB_PERMISSION = "com.ralsanix.usblib.armlib.USB_PERMISSION";

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mOnDeviceConnectListener;
    private PendingIntent mPermissionIntent;
    /**
     * Devices reported through onConnect and not yet disconnected, by device name.
     */
    private final Map<String, UsbControlBlock> mCtrlBlocks = new HashMap<>();
    private volatile boolean destroyed;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mOnDeviceConnectListener = listener;
    }

    /**
     * Starts listening. Devices that are already attached but may not be opened yet are reported
     * through onAttach, so the permission flow starts for them; devices this app may already open
     * are left to the caller.
     */
    public synchronized void register() {
        if (destroyed || mPermissionIntent != null) {
            return;
        }
        Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, permission, flags);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mUsbReceiver, filter);
        }
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (!mUsbManager.hasPermission(device)) {
                mOnDeviceConnectListener.onAttach(device);
            }
        }
    }

    public synchronized void unregister() {
        if (mPermissionIntent != null) {
            mPermissionIntent = null;
            try {
                mContext.unregisterReceiver(mUsbReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops listening for good; no listener call follows.
     */
    public synchronized void destroy() {
        unregister();
        destroyed = true;
        mCtrlBlocks.clear();
    }

    /**
     * With permission held, the device is reported through onConnect at once; otherwise the user
     * is asked and the answer arrives through the permission broadcast.
     */
    public synchronized void requestPermission(UsbDevice device) {
        if (device == null || destroyed) {
            return;
        }
        if (mUsbManager.hasPermission(device)) {
            processConnect(device);
        } else if (mPermissionIntent != null) {
            mUsbManager.requestPermission(device, mPermissionIntent);
        } else {
            mOnDeviceConnectListener.onCancel(device);
        }
    }

    private void processConnect(UsbDevice device) {
        UsbControlBlock ctrlBlock;
        boolean createNew;
        synchronized (mCtrlBlocks) {
            ctrlBlock = mCtrlBlocks.get(device.getDeviceName());
            createNew = ctrlBlock == null;
            if (createNew) {
                ctrlBlock = new UsbControlBlock(device);
                mCtrlBlocks.put(device.getDeviceName(), ctrlBlock);
            }
        }
        mOnDeviceConnectListener.onConnect(device, ctrlBlock, createNew);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroyed) {
                return;
            }
            String action = intent.getAction();
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            Log.d(TAG, action + " " + device.getDeviceName());
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    processConnect(device);
                } else {
                    mOnDeviceConnectListener.onCancel(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                mOnDeviceConnectListener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbControlBlock ctrlBlock;
                synchronized (mCtrlBlocks) {
                    ctrlBlock = mCtrlBlocks.remove(device.getDeviceName());
                }
                if (ctrlBlock != null) {
                    mOnDeviceConnectListener.onDisconnect(device, ctrlBlock);
                }
                // the listener may have destroyed this monitor in onDisconnect
                if (!destroyed) {
                    mOnDeviceConnectListener.onDettach(device);
                }
            }
        }
    };

    /**
     * Stands for one connected device until it is disconnected.
     */
    public static final class UsbControlBlock {
        private final UsbDevice mDevice;

        private UsbControlBlock(UsbDevice device) {
            mDevice = device;
        }
    }
}
