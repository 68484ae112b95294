package com.jiangdg.usbcamera;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the USB-camera library's helper: only ROOT_PATH, the external storage root (with a
 * trailing separator) under which the library keeps its files.
 */
public class UVCCameraHelper {
    public static final String ROOT_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
}
