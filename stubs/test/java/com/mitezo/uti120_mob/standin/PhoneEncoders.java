package com.mitezo.uti120_mob.standin;

import android.media.MediaFormat;

import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stand-in for the phone's hardware media encoders (test scope). Robolectric's MediaCodec passes
 * the input through in 512-byte buffers; install() gives the H.264 and AAC encoders buffers that
 * hold a whole frame (up to 4 MB, 2560 x 1080 NV12) or a whole sound block, still passing the
 * bytes through (no compression), so each sample the muxer writes is one whole frame. Install
 * again in each test: Robolectric clears its codecs between tests.
 */
public class PhoneEncoders {

    public static void install() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(16 << 10, 16 << 10, (in, out) -> out.put(in)));
    }
}
