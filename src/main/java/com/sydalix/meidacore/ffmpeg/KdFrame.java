package com.sydalix.meidacore.ffmpeg;

/**
 * One coded or decoded media frame: its bytes, how many of them are used, its presentation time in
 * microseconds and MediaCodec buffer flags.
 */
public class KdFrame {
    private byte[] mBuffer;
    private int mFrameSize;
    private long mPresentationTime;
    private int mFlags;

    public byte[] getBuffer() {
        return mBuffer;
    }

    public void setBuffer(byte[] buffer) {
        mBuffer = buffer;
    }

    /** Keeps a copy of size bytes of data from offset. */
    public void setBuffer(byte[] data, int offset, int size) {
        mBuffer = new byte[size];
        System.arraycopy(data, offset, mBuffer, 0, size);
    }

    public int getFrameSize() {
        return mFrameSize;
    }

    public void setFrameSize(int frameSize) {
        mFrameSize = frameSize;
    }

    public long getPresentationTime() {
        return mPresentationTime;
    }

    public void setPresentationTime(long presentationTime) {
        mPresentationTime = presentationTime;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }
}
