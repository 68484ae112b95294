package com.jiangdg.usbcamera.utils;

/**
 * Stand-in for the USB-camera library's raw-stream file helper. The recorder stand-ins write the
 * video through Mp4MediaMuxer only and keep no raw H.264 file, so releaseFile has nothing to
 * close.
 */
public class VideoFileUtils {

    public static void releaseFile() {
    }
}
