package com.serenegiant.usb.common;

/**
 * Stand-in for the USB-camera library's camera handler: only the callback interfaces the
 * recorder (MP4RecordMgr) reports through.
 */
public abstract class AbstractUVCCameraHandler {

    public interface CameraCallback {
        void onStartRecording();

        void onStopRecording();
    }

    public interface OnEncodeResultListener {
        /** An encoded piece: type 1 video (H.264), 0 audio (AAC); timestamp in microseconds. */
        void onEncodeResult(byte[] data, int offset, int length, long timestamp, int type);

        /** The finished file. */
        void onRecordResult(String videoPath);
    }
}
