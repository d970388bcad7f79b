/*
 * Per-frame record carrying a timestamp, a presentation time, a 4x4 float transform that defaults
 * to identity, optional data bytes and a flag, where FLAG_EOF is -1.
 */
package com.sydalix.meidacore.encoder;

public class KdEncodeFrameInfo {
    public KdEncodeFrameInfo() {
        transform = new float[]{
                1.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F
        };
        clear = true;

    }

    /**
     * Copies exactly 16 values from transform into its own array, so later changes to the caller's
     * array do not reach this object. A shorter array makes arraycopy throw.
     */
    public KdEncodeFrameInfo(long encodeTs, float[] transform, long presentationTimeNs) {
        this.transform = new float[]{
                1.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F
        };
        clear = true;

        this.decodeTimestamp = encodeTs;
        System.arraycopy(transform, 0, this.transform, 0, 16);
        this.presentationTime = presentationTimeNs;
    }

    private long decodeTimestamp;
    private float[] transform;
    public boolean clear;
    public byte[] data;
    public int flag;
    private long presentationTime;
    public static final int FLAG_EOF = -1;

    public long getDecodeTimestamp() {
        return decodeTimestamp;
    }

    /**
     * Returns the internal array itself, so edits by the caller change this frame.
     */
    public float[] getTransform() {
        return transform;
    }


    public long getPresentationTime() {
        return presentationTime;
    }

    public void setDecodeTimestamp(long timestamp) {
        decodeTimestamp = timestamp;
    }

    public void setPresentationTime(long presentationTime) {
        this.presentationTime = presentationTime;
    }
}
