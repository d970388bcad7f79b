package com.sydalix.meidacore.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the media core's PCM natives (built for Android only): AudioJNIUtils' audioMix,
 * byteMerger and amplifyPCMData (the ones the app calls) done in Java on 16-bit little-endian samples, as the
 * decoders hand them. A sum or a scaled sample is clipped to 16 bits.
 */
@Implements(AudioJNIUtils.class)
public class ShadowAudioJNIUtils {

    /**
     * The two streams at their volumes, summed into the third, which is also returned; where a
     * stream is shorter than the third it adds nothing.
     */
    @Implementation
    protected static byte[] audioMix(byte[] input_1, byte[] input_2, byte[] input_0, float r1, float r2) {
        for (int i = 0; i + 1 < input_0.length; i += 2) {
            put(input_0, i, sample(input_1, i) * r1 + sample(input_2, i) * r2);
        }
        return input_0;
    }

    /** Mono widened to two channels: each sample of the first array twice (left, right) into the second. */
    @Implementation
    protected static void byteMerger(byte[] bt1, byte[] bt2) {
        for (int i = 0; i + 1 < bt1.length && 2 * i + 3 < bt2.length; i += 2) {
            bt2[2 * i] = bt2[2 * i + 2] = bt1[i];
            bt2[2 * i + 1] = bt2[2 * i + 3] = bt1[i + 1];
        }
    }

    /** The first array's samples scaled by r into the second. */
    @Implementation
    protected static void amplifyPCMData(byte[] audiodata, byte[] inaudiodata, float r) {
        for (int i = 0; i + 1 < audiodata.length && i + 1 < inaudiodata.length; i += 2) {
            put(inaudiodata, i, sample(audiodata, i) * r);
        }
    }

    private static int sample(byte[] pcm, int i) {
        return i + 1 < pcm.length ? (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8) : 0;
    }

    private static void put(byte[] pcm, int i, float value) {
        int s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
        pcm[i] = (byte) s;
        pcm[i + 1] = (byte) (s >> 8);
    }
}
