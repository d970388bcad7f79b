package com.sydalix.meidacore.gles;

import android.view.Surface;

/**
 * An EGL window surface on an Android Surface (a view or an encoder input).
 */
public class WindowSurface extends EglSurfaceBase {
    private Surface mSurface;
    private final boolean mReleaseSurface;

    /** releaseSurface: release() also releases the Surface. */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void release() {
        releaseEglSurface();
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }
}
