package com.infisense.iruvc.utils;

/**
 * Stand-in for the thermal camera SDK's frame hand-over object: dataLock guards the image and
 * temperature buffers the camera fills, viewLock guards the bitmap the view draws; valid says a
 * converted frame waits to be drawn, start that the camera has sent a frame, type the sensor
 * (0 = TINY1C, YUV422 image; 1 = TINY1B, Y14 image).
 */
public class SynchronizedBitmap {
    public final Object dataLock = new Object();
    public final Object viewLock = new Object();
    public volatile boolean valid = false;
    public volatile boolean start = false;
    public volatile int type = 0;
}
