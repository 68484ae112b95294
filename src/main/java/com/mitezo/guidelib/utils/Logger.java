package com.mitezo.guidelib.utils;

import android.util.Log;

/**
 * Debug log of the sensor glue.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
