package com.serenegiant.usb.encoder.biz;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the USB-camera library's H.264 encoder thread, over the platform's MediaCodec
 * ("video/avc", NV12 input): frames handed in are encoded in order (at most 8 wait; more are
 * dropped), each encoded piece goes to the listener and to the muxer. exit() finishes the frames
 * already handed in, then ends the stream.
 */
public class H264EncodeConsumer extends Thread {
    private static final String TAG = "H264EncodeConsumer";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 25;

    public interface OnH264EncodeResultListener {
        void onEncodeResult(byte[] data, int offset, int length, long timestamp);
    }

    private final int width;
    private final int height;
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>(8);
    private volatile boolean isExit;
    private OnH264EncodeResultListener listener;
    private WeakReference<Mp4MediaMuxer> muxerRef;
    private MediaFormat outputFormat;
    private long startNanos;

    public H264EncodeConsumer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOnH264EncodeResultListener(OnH264EncodeResultListener listener) {
        this.listener = listener;
    }

    public synchronized void setTmpuMuxer(Mp4MediaMuxer muxer) {
        muxerRef = muxer == null ? null : new WeakReference<>(muxer);
        if (muxer != null && outputFormat != null) {
            muxer.addTrack(outputFormat, true);
        }
    }

    private synchronized Mp4MediaMuxer muxer() {
        return muxerRef == null ? null : muxerRef.get();
    }

    /** A YUY2 (YUYV) frame from the camera, converted to NV12 and encoded. */
    public void setRawYuv(byte[] yuy2, int w, int h) {
        if (w != width || h != height) return;
        byte[] nv12 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                nv12[y * w + x] = yuy2[(y * w + x) * 2];
            }
        }
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w / 2; x++) {
                int src = ((2 * y) * w + 2 * x) * 2;
                nv12[w * h + y * w + 2 * x] = yuy2[src + 1];
                nv12[w * h + y * w + 2 * x + 1] = yuy2[src + 3];
            }
        }
        feedMediaCodecData(nv12);
    }

    /** An NV12 frame of width x height. */
    public void feedMediaCodecData(byte[] nv12) {
        if (!isExit) {
            frames.offer(nv12);
        }
    }

    public void exit() {
        isExit = true;
    }

    @Override
    public void run() {
        MediaCodec codec;
        try {
            codec = MediaCodec.createEncoderByType(MIME);
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(1, width * height * 4));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "no H.264 encoder", e);
            return;
        }
        startNanos = System.nanoTime();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (true) {
                byte[] frame = frames.poll(10, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    encode(codec, frame, info);
                } else if (isExit) {
                    break;
                }
                drain(codec, info, false);
            }
        } catch (InterruptedException e) {
            // exit() then interrupt(): end the stream with what has been encoded
        }
        try {
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, timeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            drain(codec, info, true);
            codec.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "end of stream", e);
        }
        codec.release();
    }

    private long timeUs() {
        return (System.nanoTime() - startNanos) / 1000;
    }

    /** Hands the frame to the encoder, in as many input buffers as it takes. */
    private void encode(MediaCodec codec, byte[] frame, MediaCodec.BufferInfo info) {
        long pts = timeUs();
        int offset = 0;
        int tries = 0;
        while (offset < frame.length) {
            int index = codec.dequeueInputBuffer(10000);
            if (index < 0) {
                drain(codec, info, false);
                // an encoder that takes no input for a second, or a stop: the rest of the frame is dropped
                if (++tries >= 100 || isInterrupted()) return;
                continue;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int n = Math.min(input.remaining(), frame.length - offset);
            input.put(frame, offset, n);
            codec.queueInputBuffer(index, 0, n, pts, 0);
            offset += n;
            drain(codec, info, false);
        }
    }

    private void drain(MediaCodec codec, MediaCodec.BufferInfo info, boolean untilEnd) {
        int waits = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, untilEnd ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // at the end, wait up to a second for the end-of-stream buffer
                if (untilEnd && ++waits < 100) continue;
                return;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                formatKnown(codec.getOutputFormat());
                continue;
            }
            if (index < 0) continue;
            if (outputFormat == null) {
                formatKnown(codec.getOutputFormat());
            }
            ByteBuffer output = codec.getOutputBuffer(index);
            if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                byte[] data = new byte[info.size];
                output.position(info.offset);
                output.get(data);
                if (listener != null) {
                    listener.onEncodeResult(data, 0, info.size, info.presentationTimeUs);
                }
                Mp4MediaMuxer muxer = muxer();
                if (muxer != null) {
                    muxer.pumpStream(output, info, true);
                }
            }
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    private synchronized void formatKnown(MediaFormat format) {
        outputFormat = format;
        Mp4MediaMuxer muxer = muxer();
        if (muxer != null) {
            muxer.addTrack(format, true);
        }
    }
}
