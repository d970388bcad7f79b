package com.icatch.wificam.customer.type;

/**
 * Stand-in for the camera SDK's frame buffer (the SDK of the XEME camera is not served): a byte
 * array and the number of valid bytes in it. The SDK fills it; here nothing does, so it stays
 * empty.
 */
public class ICatchFrameBuffer {
    private final byte[] buffer;
    private int frameSize;

    public ICatchFrameBuffer(int capacity) {
        buffer = new byte[capacity];
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getFrameSize() {
        return frameSize;
    }
}
