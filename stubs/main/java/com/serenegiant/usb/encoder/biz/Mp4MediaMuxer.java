package com.serenegiant.usb.encoder.biz;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the USB-camera library's MP4 writer, over the platform's MediaMuxer: path + ".mp4"
 * gets the H.264 track and, unless sound is left out, the AAC track. Writing starts once every
 * expected track is known; a file that has reached durationMillis (0: no limit) takes no more
 * samples.
 */
public class Mp4MediaMuxer {
    private static final String TAG = "Mp4MediaMuxer";

    private final String filePath;
    private final long durationMillis;
    private boolean waitAudio;
    private MediaMuxer muxer;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean started;
    private long firstTimeUs = -1;

    public Mp4MediaMuxer(String path, long durationMillis, boolean voiceClose) {
        this.filePath = path + ".mp4";
        this.durationMillis = durationMillis;
        this.waitAudio = !voiceClose;
        try {
            muxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            Log.e(TAG, "cannot create " + filePath, e);
        }
    }

    synchronized void addTrack(MediaFormat format, boolean isVideo) {
        if (muxer == null || started) return;
        if (isVideo && videoTrack < 0) {
            videoTrack = muxer.addTrack(format);
        } else if (!isVideo && audioTrack < 0) {
            audioTrack = muxer.addTrack(format);
        }
        startIfReady();
    }

    /** The sound could not be recorded: the file holds the video alone. */
    synchronized void noAudio() {
        waitAudio = false;
        startIfReady();
    }

    private void startIfReady() {
        if (!started && videoTrack >= 0 && (!waitAudio || audioTrack >= 0)) {
            muxer.start();
            started = true;
        }
    }

    synchronized void pumpStream(ByteBuffer data, MediaCodec.BufferInfo info, boolean isVideo) {
        if (!started || info.size <= 0 || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) return;
        int track = isVideo ? videoTrack : audioTrack;
        if (track < 0) return;
        if (firstTimeUs < 0) firstTimeUs = info.presentationTimeUs;
        if (durationMillis > 0 && info.presentationTimeUs - firstTimeUs > durationMillis * 1000) return;
        data.position(info.offset);
        data.limit(info.offset + info.size);
        muxer.writeSampleData(track, data, info);
    }

    public synchronized void release() {
        if (muxer == null) return;
        try {
            if (started) muxer.stop();
            muxer.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "release " + filePath, e);
        }
        muxer = null;
        started = false;
    }
}
