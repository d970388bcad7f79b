/*
 * Wraps a native audio processor identified by the handle from nativeInit, and every method
 * forwards mPtr to a native call. The constructor chooses spatial output for every project except
 * LION and WATERMELON, then sizes a reusable flush buffer from the processing delay.
 */
package com.sydalix.meidacore.audio;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.tag.Kvar;

public class SpatialAudio {

    private long mPtr = 0;
    private byte[] mFlushBuffer = null;
    private int mOutputChannels;

    public SpatialAudio(Kvar.Project p, int outputChannels, int processingMode) {
        mOutputChannels = outputChannels;
        // Spatial output is switched on (1) for any project other than LION and WATERMELON, which
        // get 0.
        boolean spatial = (p != Kvar.Project.LION) && (p != Kvar.Project.WATERMELON);
        mPtr = nativeInit(processingMode, spatial ? 1 : 0);
        int delay = nativeGetProcessingDelay(mPtr);
        // The size is delay × channels × 2 bytes. For example, a delay of 256 with 2 output
        // channels gives a 1024-byte buffer.
        mFlushBuffer = new byte[delay * outputChannels * 2];
    }

    public int getProcessingDelay() {
        return nativeGetProcessingDelay(mPtr);
    }

    public boolean open() {
        return nativeOpen(mPtr);
    }

    public void close() {
        nativeClose(mPtr);
    }

    /**
     * The same array is filled and returned on every call, so a later flush overwrites data that a
     * caller still holds.
     */
    public byte[] flush() {
        nativeFlush(mPtr, mFlushBuffer);
        return mFlushBuffer;
    }

    public void setNoiseReduction(float gainInDb) {
        nativeSetNoiseReduction(mPtr, gainInDb);
    }

    public void setOutputRotation(float yaw, float pitch, float roll) {
        nativeSetOutputRotation(mPtr, yaw, pitch, roll);
    }

    public byte[] process(byte[] audio) {
        // The output buffer gets 2048 bytes of headroom beyond the input length. nativeProcess
        // returns the number of bytes it wrote, or a negative value on failure.
        byte[] result = new byte[audio.length + 2048];
        int n = nativeProcess(mPtr, audio, result);
        if (n < 0) {
            LogU.e("error processing " + n);
            // On failure an empty array is returned instead of throwing.
            return new byte[0];
        }
        // The result is trimmed so the caller gets exactly n bytes and none of the unused
        // headroom.
        byte[] copy = new byte[n];
        System.arraycopy(result, 0, copy, 0, n);
        return copy;
    }

    private native static long nativeInit(int numAmbisonicChannels, int outputSpatialType);

    private native static void nativeFlush(long handle, byte[] buffer);

    private native static int nativeGetProcessingDelay(long handle);

    private native static boolean nativeOpen(long handle);

    private native static void nativeClose(long handle);

    private native static void nativeSetNoiseReduction(long handle, float gain);

    private native static void nativeSetOutputRotation(
            long handle, float yaw, float pitch, float roll);

    private native static int nativeProcess(long handle, byte[] input, byte[] result);
}
