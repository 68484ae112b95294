package com.serenegiant.utils;

import android.util.Log;

/**
 * Stand-in for the USB-camera library's log helper: info messages to the platform log.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
