/*
 * Records camera frames to an MP4 file by running an H.264 encoder thread, plus an AAC encoder
 * thread when voice is enabled, each attached to one shared Mp4MediaMuxer. handleStartPusher
 * builds the muxer from RecordParams and starts the encoders. Frames pushed through setRawYuv or
 * setNV12 go to the video encoder, and a change of frame size stops and restarts the whole
 * recording at the new size. handleStopPusher releases the muxer, joins both encoder threads and
 * reports the file path to the listener. Encoded chunks are also forwarded to the listener, tagged
 * 1 for video and 0 for audio.
 */
package com.serenegiant.usb.encoder.biz;

import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.encoder.RecordParams;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MP4RecordMgr {

    /**
     * A copy-on-write set, so the notifier loops can remove a failing callback while they iterate
     * over it.
     */
    private final Set<AbstractUVCCameraHandler.CameraCallback> mCallbacks = new CopyOnWriteArraySet<>();
    private AACEncodeConsumer mAacConsumer;
    private H264EncodeConsumer mH264Consumer;
    private Mp4MediaMuxer mMuxer;
    /**
     * A static executor shared by every instance: one worker thread and a queue bounded to 20
     * tasks.
     */
    private static ThreadPoolExecutor singleThreadPoolExecutor = new ThreadPoolExecutor(
            1,
            1,
            0,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(20));
    /**
     * The field is static, so constructing a second manager replaces the listener for every
     * existing instance as well.
     */
    private static AbstractUVCCameraHandler.OnEncodeResultListener mListener;
    private RecordParams mRecordParams;
    private String videoPath;
    private int width;
    private int height;

    /**
     * Constructor of MP4RecordMgr
     *
     * @param width  width
     * @param height height
     */
    public MP4RecordMgr(int width, int height, AbstractUVCCameraHandler.OnEncodeResultListener listener) {
        this.width = width;
        this.height = height;
        mListener = listener;
    }

    public void handleStartPusher(RecordParams recordParams) {

        // A live video encoder means a recording is active, so a second start is ignored until
        // handleStopPusher clears it.
        if (mH264Consumer != null) {
            return;
        }

        // With null params, the earlier mRecordParams, path and muxer fields are left unchanged
        // and audio is not started.
        if (recordParams != null) {
            mRecordParams = recordParams;
            videoPath = recordParams.getRecordPath();
            // The duration is given in minutes and passed on in milliseconds; for example, 5
            // becomes 5 * 60 * 1000 = 300000.
            mMuxer = new Mp4MediaMuxer(recordParams.getRecordPath(), recordParams.getRecordDuration() * 60 * 1000, recordParams.isVoiceClose());
        }
        startVideoRecord();
        if (recordParams != null && !recordParams.isVoiceClose()) {
            startAudioRecord();
        }

        callOnStartRecording();
    }

    public void handleStopPusher() {
        // Stop order is muxer, then audio, then video; the reported path is the recording path
        // plus ".mp4", so "clip" gives "clip.mp4".
        if (mMuxer != null) {
            mMuxer.release();
            mMuxer = null;
        }
        stopAudioRecord();
        stopVideoRecord();
        callOnStopRecording();
        if (mListener != null) {
            mListener.onRecordResult(videoPath + ".mp4");
        }
    }

    public void setRawYuv(byte[] data, int w, int h) {
        // A frame of a new size restarts recording with the stored params. For example, going from
        // 640x480 to 1280x720 stops the encoders, updates width and height, and starts a new H.264
        // encoder at 1280x720 writing through a new muxer to the same recording path.
        if (width != w || height != h) {
            handleStopPusher();
            width = w;
            height = h;
            handleStartPusher(mRecordParams);
        }
        if (mH264Consumer != null) {
            mH264Consumer.setRawYuv(data, width, height);
        }
    }

    /**
     * Follows the same restart rule as setRawYuv, but the bytes go straight to feedMediaCodecData,
     * and any exception is printed instead of reaching the caller.
     */
    public void setNV12(byte[] data, int w, int h) {
        try {
            if (width != w || height != h) {
                handleStopPusher();
                width = w;
                height = h;
                handleStartPusher(mRecordParams);
            }
            if (mH264Consumer != null) {
                mH264Consumer.feedMediaCodecData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录制视频
     */
    private void startVideoRecord() {
        // The encoder is built at the current width and height, which setRawYuv and setNV12 update
        // before a restart.
        mH264Consumer = new H264EncodeConsumer(width, height);
        mH264Consumer.setOnH264EncodeResultListener(new H264EncodeConsumer.OnH264EncodeResultListener() {
            @Override
            public void onEncodeResult(byte[] data, int offset, int length, long timestamp) {
                if (mListener != null) {
                    mListener.onEncodeResult(data, offset, length, timestamp, 1);
                }
            }
        });
        mH264Consumer.start();
        // No muxer is attached when handleStartPusher received null params on a fresh manager.
        if (mMuxer != null && mH264Consumer != null)
            mH264Consumer.setTmpuMuxer(mMuxer);
    }

    private void startAudioRecord() {
        mAacConsumer = new AACEncodeConsumer();
        mAacConsumer.setOnAACEncodeResultListener(new AACEncodeConsumer.OnAACEncodeResultListener() {
            @Override
            public void onEncodeResult(byte[] data, int offset, int length, long timestamp) {
                if (mListener != null) {
                    mListener.onEncodeResult(data, offset, length, timestamp, 0);
                }
            }
        });
        mAacConsumer.start();
        if (mMuxer != null && mAacConsumer != null)
            mAacConsumer.setTmpuMuxer(mMuxer);
    }

    /**
     * exit, detaching the muxer, interrupt and join run in that order. The field is set to null
     * before the join, so a start call sees no active recording from then on, while join blocks
     * the caller until the encoder thread ends.
     */
    private void stopVideoRecord() {
        if (mH264Consumer != null) {
            mH264Consumer.exit();
            mH264Consumer.setTmpuMuxer(null);
            try {
                final Thread threadC = mH264Consumer;
                mH264Consumer = null;
                if (threadC != null) {
                    threadC.interrupt();
                    threadC.join();
                }
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors stopVideoRecord for the AAC thread; when voice is closed mAacConsumer is null and
     * nothing happens.
     */
    private void stopAudioRecord() {
        if (mAacConsumer != null) {
            mAacConsumer.exit();
            mAacConsumer.setTmpuMuxer(null);
            try {
                final Thread threadC = mAacConsumer;
                mAacConsumer = null;
                if (threadC != null) {
                    threadC.interrupt();
                    threadC.join();
                }
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A callback that throws is removed from the set and is never notified again; the loop runs
     * over a snapshot, so removing during iteration is allowed.
     */
    private void callOnStartRecording() {
        for (final AbstractUVCCameraHandler.CameraCallback callback : mCallbacks) {
            try {
                callback.onStartRecording();
            } catch (final Exception e) {
                mCallbacks.remove(callback);
            }
        }
    }

    private void callOnStopRecording() {
        for (final AbstractUVCCameraHandler.CameraCallback callback : mCallbacks) {
            try {
                callback.onStopRecording();
            } catch (final Exception e) {
                mCallbacks.remove(callback);
            }
        }

    }
}
