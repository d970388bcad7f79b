package com.sydalix.meidacore.composer;

import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.WindowSurface;

/**
 * Holds state associated with a Surface used for MediaCodec encoder input.
 * <p>
 * A WindowSurface is created from the given Surface. We can then use GL functions to draw onto the Surface.
 * <p>
 * Call release() when done.
 */
class EncoderSurface {
    private EglCore mEglCore;
    private WindowSurface mEglSurface;
    private int mFlags = 0;
    private Surface surface;


    /**
     * Associates an Surface with this holder.
     *
     * @param surface The surface to use as encoder input.
     * @param flags   EglCore flags.
     */
    EncoderSurface(Surface surface, int flags) {
        // This throws before any EGL setup, so nothing needs releasing.
        if (surface == null) {
            throw new NullPointerException();
        }
        this.surface = surface;
        this.mFlags = flags;
        eglSetup();
    }

    EncoderSurface(Surface surface) {
        this(surface, 0);
    }

    /**
     * Prepares EGL.
     */
    private void eglSetup() {
        LogU.d("setup flags " + mFlags);
        // No shared context.
        mEglCore = new EglCore(null, mFlags);
        // Set on the core before the window surface below is made from it.
        if ((mFlags & 4) > 0) {
            // EGL_GL_COLORSPACE_BT2020_PQ_EXT
            mEglCore.setColorSpace(13632);
        }
        try {
            mEglSurface = new WindowSurface(mEglCore, surface, false);
        } catch (RuntimeException e) {
            mEglCore.release();
            throw e;
        }
    }

    /**
     * Discard all resources held by this class, notably the EGL context.
     */
    public void release() {
        // The surface is released before its core. The Surface passed in is not released here; the
        // caller keeps it.
        mEglSurface.release();
        mEglCore.release();
    }

    /**
     * Makes our EGL context and surface current.
     */
    void makeCurrent() {
        // Needed on the drawing thread before GL calls target this surface.
        mEglSurface.makeCurrent();
    }

    /**
     * Swaps buffers.  Use this to "publish" the current frame.
     */
    void swapBuffers() {
        mEglSurface.swapBuffers();
    }

    /**
     * Sends the presentation time stamp to EGL.
     *
     * @param nsecs Timestamp, in nanoseconds.
     */
    void setPresentationTime(long nsecs) {
        // Applies to the frame published by the next swapBuffers.
        mEglSurface.setPresentationTime(nsecs);
    }


}
