package com.mitezo.extendsdk.guide;

import android.graphics.Bitmap;

/**
 * Receives each displayed frame: the palette image and its Y16 values, in the same orientation.
 */
public interface ImageCallBack {

    void callBackOneFrameBitmap(Bitmap bitmap, short[] y16);
}
