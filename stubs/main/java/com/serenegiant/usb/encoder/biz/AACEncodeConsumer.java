package com.serenegiant.usb.encoder.biz;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Stand-in for the USB-camera library's sound encoder thread: records the microphone
 * (AudioRecord, 44.1 kHz mono 16-bit) and encodes it with the platform's AAC encoder
 * ("audio/mp4a-latm"); each encoded piece goes to the listener and to the muxer. If the
 * microphone or the encoder cannot start, the muxer is told to write the video alone.
 */
public class AACEncodeConsumer extends Thread {
    private static final String TAG = "AACEncodeConsumer";
    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;

    public interface OnAACEncodeResultListener {
        void onEncodeResult(byte[] data, int offset, int length, long timestamp);
    }

    private volatile boolean isExit;
    private OnAACEncodeResultListener listener;
    private WeakReference<Mp4MediaMuxer> muxerRef;
    private MediaFormat outputFormat;
    private boolean failed;

    public void setOnAACEncodeResultListener(OnAACEncodeResultListener listener) {
        this.listener = listener;
    }

    public synchronized void setTmpuMuxer(Mp4MediaMuxer muxer) {
        muxerRef = muxer == null ? null : new WeakReference<>(muxer);
        if (muxer != null) {
            if (outputFormat != null) {
                muxer.addTrack(outputFormat, false);
            } else if (failed) {
                muxer.noAudio();
            }
        }
    }

    private synchronized Mp4MediaMuxer muxer() {
        return muxerRef == null ? null : muxerRef.get();
    }

    public void exit() {
        isExit = true;
    }

    private synchronized void fail(String why, Exception e) {
        Log.w(TAG, why, e);
        failed = true;
        Mp4MediaMuxer muxer = muxer();
        if (muxer != null) {
            muxer.noAudio();
        }
    }

    @Override
    public void run() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minBuffer, 4096);
        AudioRecord record;
        MediaCodec codec;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                fail("no microphone", null);
                return;
            }
        } catch (RuntimeException e) {
            fail("no microphone", e);
            return;
        }
        try {
            codec = MediaCodec.createEncoderByType(MIME);
            MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            record.startRecording();
        } catch (Exception e) {
            record.release();
            fail("no AAC encoder", e);
            return;
        }
        long startNanos = System.nanoTime();
        long samples = 0;
        byte[] pcm = new byte[bufferSize];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (!isExit) {
                int read = record.read(pcm, 0, pcm.length);
                if (read <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                long pts = samples * 1000000L / SAMPLE_RATE;
                samples += read / 2;
                int offset = 0;
                while (offset < read && !isExit) {
                    int index = codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        ByteBuffer input = codec.getInputBuffer(index);
                        input.clear();
                        int n = Math.min(input.remaining(), read - offset);
                        input.put(pcm, offset, n);
                        codec.queueInputBuffer(index, 0, n, pts, 0);
                        offset += n;
                    }
                    drain(codec, info);
                }
                // the microphone sets the pace; keep pts near the wall clock if reads run ahead
                long ahead = pts / 1000 - (System.nanoTime() - startNanos) / 1000000;
                if (ahead > 0) Thread.sleep(Math.min(ahead, 100));
            }
        } catch (InterruptedException e) {
            // exit() then interrupt()
        } catch (RuntimeException e) {
            Log.w(TAG, "sound encoding stopped", e);
        }
        try {
            record.stop();
            codec.stop();
        } catch (RuntimeException e) {
            Log.w(TAG, "stop", e);
        }
        record.release();
        codec.release();
    }

    private void drain(MediaCodec codec, MediaCodec.BufferInfo info) {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return;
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
                    muxer.pumpStream(output, info, false);
                }
            }
            codec.releaseOutputBuffer(index, false);
        }
    }

    private synchronized void formatKnown(MediaFormat format) {
        outputFormat = format;
        Mp4MediaMuxer muxer = muxer();
        if (muxer != null) {
            muxer.addTrack(format, false);
        }
    }
}
