package com.mitezo.uti120_mob.uti260.utils.video;

import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;
import com.serenegiant.usb.encoder.RecordParams;

/**
 * The UTI260 screen's recorder: the USB-camera library's MP4RecordMgr (H.264 + AAC into an .mp4)
 * under the calls the screen makes. One recording runs at a time; getRecording() gives it to the
 * view that feeds frames. Sizes are taken down to even numbers, as H.264 needs.
 */
public class MP4RecordMgr {

    private static volatile MP4RecordMgr current;

    public volatile boolean recording = false;
    private final int width;
    private final int height;
    private final com.serenegiant.usb.encoder.biz.MP4RecordMgr recorder;

    public MP4RecordMgr(int width, int height) {
        this.width = width & ~1;
        this.height = height & ~1;
        recorder = new com.serenegiant.usb.encoder.biz.MP4RecordMgr(this.width, this.height, null);
    }

    /** The recording in progress, or null. */
    public static MP4RecordMgr getRecording() {
        return current;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Starts writing path + ".mp4", with sound while the video-sound switch ("voice_set") is on. */
    public synchronized void handleStartPusher(String path) {
        if (recording) return;
        RecordParams params = new RecordParams();
        params.setRecordPath(path);
        params.setRecordDuration(0);
        params.setVoiceClose(!MyMMKV.getBooleanPreferences("voice_set", false));
        recorder.handleStartPusher(params);
        recording = true;
        current = this;
    }

    public synchronized void handleStopPusher() {
        if (!recording) return;
        recording = false;
        if (current == this) current = null;
        recorder.handleStopPusher();
    }

    /** An NV12 frame of the recorder's size. */
    public void setNV12(byte[] nv12, int width, int height) {
        if (recording) {
            recorder.setNV12(nv12, width, height);
        }
    }
}
