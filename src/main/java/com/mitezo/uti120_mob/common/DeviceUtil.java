/*
 * Converts between dp and pixels using the display density, and reports the screen size in pixels,
 * all read from the context's current display metrics.
 */
package com.mitezo.uti120_mob.common;

import android.content.Context;

/**
 * Screen metrics.
 */
public class DeviceUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeigh(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
