package com.mitezo.uti120_mob.beans;

import android.graphics.Color;

import java.io.Serializable;

/**
 * An image as its ARGB pixels, saved with a photo; rongheRate is the fusion scale of a visible
 * picture.
 */
public class BmpInfo implements Serializable {
    public int width;
    public int height;
    public int[] pixes_rgb;
    public int rongheRate;

    /** The grey level (0..255) of each pixel, derived from pixes_rgb; null without pixels. */
    public int[] getDataY() {
        if (pixes_rgb == null) {
            return null;
        }
        int[] y = new int[pixes_rgb.length];
        for (int i = 0; i < pixes_rgb.length; i++) {
            int c = pixes_rgb[i];
            y[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        }
        return y;
    }
}
