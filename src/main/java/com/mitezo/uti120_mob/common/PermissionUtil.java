/*
 * Wraps Android runtime permission checks for an Activity. Each Check method asks the system for a
 * group of permissions when any permission it checks is not granted. Each IsCan method only
 * reports whether the permissions are granted and shows a short toast when they are not. Before
 * API 23 both kinds do nothing and IsCan returns true, since permissions are granted at install
 * there. Results reach the Activity's onRequestPermissionsResult under request code 1, or
 * MY_PERMISSIONS_REQUEST_camera for the camera request.
 */
package com.mitezo.uti120_mob.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {
    /**
     * 获取权限标志
     */
    public final static int MY_PERMISSIONS_REQUEST_camera = 100;
    public static  int MY_PERMISSIONS_REQUEST_camera2 = 101;


    public static void CheckRequestPermission(Activity instance) {
        // Runtime checks exist only from API 23; below that the method returns without doing
        // anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One missing permission out of the six is enough to request all six together in one
            // prompt.
            if (ActivityCompat.checkSelfPermission(instance, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(instance, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(instance,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                     || ActivityCompat.checkSelfPermission(instance,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                     ||  ActivityCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED
                 )
                   {
                // The order of names in this array decides the order of entries in grantResults
                // passed to the callback.
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA,android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                    return;
                }
        }
    }



    /**
     * Android 定位授权
     * @param instance
     */
    public static void CheckLocationPermission(Activity instance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only coarse location and Wi-Fi state are checked. When either is missing, fine
            // location is requested along with them.
            if (ActivityCompat.checkSelfPermission(instance, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, 1);

                return;
            }

        }
    }


    /**
     * Android 定位授权
     * @param instance
     */
    public static boolean IsCanLocationPermission(Activity instance) {

        // Starts true so that older releases, which skip the check, report the permission as
        // available.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Reports only and never asks the system, so the caller decides whether to call
            // CheckLocationPermission.
            if (ActivityCompat.checkSelfPermission(instance, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                Toast(instance,"请在设置里开通GPS定位权限");
                flag = false;
            }
        }

        return  flag;
    }



    /**
     * Android 照相机授权
     * @param instance
     */
    public static void CheckCameraPermission(Activity instance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses request code 100 rather than 1, so onRequestPermissionsResult must match that
            // value for the camera result.
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_camera);
            }
        }
    }

    /**
     * Android 照相机授权
     * @param instance
     */
    public static boolean IsCanCameraPermission(Activity instance) {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false and shows a toast but starts no request; call CheckCameraPermission to
            // prompt the user.
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast(instance,"请在设置里开通照相机权限");
                flag = false;
            }
        }

        return  flag;
    }


    /**
     * Android 拨打电话授权
     * @param instance
     */
    public static void CheckCallPhonePermission(Activity instance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Prompts only when the calling permission is missing, and the result arrives under
            // code 1.
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        }
    }

    /**
     * Android 拨打电话授权
     * @param instance
     */
    public static boolean IsCanCallPhonePermission(Activity instance) {
        // Checks only CALL_PHONE. A missing grant yields false and a toast, and no request is
        // made.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Toast(instance,"请在设置里开通拨打电话权限");
                flag = false;
            }
        }

        return  flag;
    }
    /**
     * Android 读写授权
     * @param instance
     */
    public static void CheckStoragePermission(Activity instance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Read and write storage are checked and requested as a pair, so a missing one
            // triggers a prompt for both.
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || (ActivityCompat.checkSelfPermission(instance, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    /**
     * Android 读写授权
     * @param instance
     */
    public static Boolean IsCanStoragePermission(Activity instance) {
        // The primitive flag is boxed on return, so callers get a non-null Boolean.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both read and write must be granted for the result to be true.
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || (ActivityCompat.checkSelfPermission(instance, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                Toast(instance,"请在设置里开通读写文件权限");
                flag = false;
            }
        }

        return  flag;
    }




    /**
     * Android 读写Phone授权
     * @param instance
     */
    public static void CheckReadPhonePermission(Activity instance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Results arrive under the shared code 1, so the handler cannot tell this request from
            // the storage or location ones by code.
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
    }

    /**
     * Android 读写Phone授权
     * @param instance
     */
    public static Boolean IsCanReadPhonePermission(Activity instance) {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only READ_PHONE_STATE is checked, and a toast is shown when it is missing.
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Toast(instance,"请在设置里开通读写手机权限");
                flag = false;
            }
        }

        return  flag;
    }



    /**
     * Android 网络授权
     * @param instance
     */
    public static void CheckInternetPermission(Activity instance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checked and requested with the same code 1 as the other single-permission requests.
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.INTERNET}, 1);
            }
        }
    }



    /**
     * Shows a short toast with the given text.
     */
    public static void Toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * resText must be a string resource id, which Toast.makeText looks up.
     */
    public static void Toast(Context context, int resText) {
        Toast.makeText(context, resText, Toast.LENGTH_SHORT).show();
    }
}
