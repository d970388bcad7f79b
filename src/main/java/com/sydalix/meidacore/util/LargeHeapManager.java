package com.sydalix.meidacore.util;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Keeps one large direct buffer for full-size captures, so that each capture does not allocate
 * width x height x 4 bytes again. The buffer grows when a larger capture asks for it; callers get
 * a weak reference and never keep the buffer themselves.
 */
public class LargeHeapManager {
    private static volatile LargeHeapManager sInstance;

    private ByteBuffer mCaptureBuffer;

    public static LargeHeapManager getInstance() {
        if (sInstance == null) {
            synchronized (LargeHeapManager.class) {
                if (sInstance == null) {
                    sInstance = new LargeHeapManager();
                }
            }
        }
        return sInstance;
    }

    /** An RGBA buffer of at least width x height pixels. */
    public synchronized WeakReference<ByteBuffer> getCaptureBuffer(int width, int height) {
        int size = width * height * 4;
        if (mCaptureBuffer == null || mCaptureBuffer.capacity() < size) {
            mCaptureBuffer = null;
            mCaptureBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        mCaptureBuffer.clear();
        mCaptureBuffer.limit(size);
        return new WeakReference<>(mCaptureBuffer);
    }

    /** Frees the buffer, e.g. when the app runs low on memory. */
    public synchronized void release() {
        mCaptureBuffer = null;
    }
}
