/*
 * Reads the app's own version name from the package manager.
 */
package com.mitezo.uti120_mob.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own package information.
 */
public class PackageUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package lookup fails, the result is an empty string, so callers need not
            // handle the exception.
            return "";
        }
    }
}
