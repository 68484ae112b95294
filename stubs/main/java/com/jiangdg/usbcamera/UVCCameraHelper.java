package com.jiangdg.usbcamera;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the USB-camera library's UVCCameraHelper (libusbcamera, not served by any
 * registry): only ROOT_PATH, the external storage root with a trailing separator, which
 * com.serenegiant.usb.common.FileUtil puts its log folder under.
 */
public class UVCCameraHelper {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
}
