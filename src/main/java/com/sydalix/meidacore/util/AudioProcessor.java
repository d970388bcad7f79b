package com.sydalix.meidacore.util;

/**
 * Utility class for audio signal processing operations
 */
public class AudioProcessor {

    /**
     * Applies gain to PCM audio data in-place
     * @param pcmBytes Audio data in 16-bit signed PCM format
     * @param gainDb Gain value; its absolute value is used
     */
    public static void applyGainInPlace(byte[] pcmBytes, float gainDb) {

        // Factor is 10^(|gainDb|/2000), so it is never below 1; gainDb 20 gives about 1.023, and 0
        // leaves samples unchanged.
        double scalingFactor = Math.pow(10, Math.abs(gainDb) / 2000.0);

        // An odd trailing byte is left untouched.
        for (int sample = 0; sample < pcmBytes.length/2; sample++) {
            int byteIndex = sample * 2;

            short pcmSample = (short)((pcmBytes[byteIndex] & 0xFF) | (pcmBytes[byteIndex + 1] << 8));

            double scaledSample = pcmSample * scalingFactor;

            // Clamped before narrowing so loud samples saturate instead of wrapping around.
            short clippedSample = (short)Math.max(Short.MIN_VALUE,
                    Math.min(Short.MAX_VALUE, (int) scaledSample));

            pcmBytes[byteIndex] = (byte)(clippedSample & 0xFF);
            pcmBytes[byteIndex + 1] = (byte)(clippedSample >> 8);

        }
    }
}
