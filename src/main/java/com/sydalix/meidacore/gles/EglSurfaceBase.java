/*
 * Wraps one EGL surface made through the EglCore passed in, keeping its handle and, for an
 * off-screen surface, the size given at creation. A surface can be created once until
 * releaseEglSurface resets the handle to EGL_NO_SURFACE. makeCurrent, swapBuffers and
 * setPresentationTime pass the handle to EglCore.
 */
package com.sydalix.meidacore.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * One EGL surface of an EglCore, window or off-screen.
 */
public class EglSurfaceBase {
    protected EglCore mEglCore;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    /**
     * -1 means no size is stored: a window surface keeps -1, so getWidth and getHeight ask EGL on
     * each call, while an off-screen surface returns the size it was created with.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    protected EglSurfaceBase(EglCore eglCore) {
        mEglCore = eglCore;
    }

    public void createWindowSurface(Object surface) {
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        mEGLSurface = mEglCore.createWindowSurface(surface);
    }

    public void createOffscreenSurface(int width, int height) {
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        mEGLSurface = mEglCore.createOffscreenSurface(width, height);
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth < 0 ? mEglCore.querySurface(mEGLSurface, EGL14.EGL_WIDTH) : mWidth;
    }

    public int getHeight() {
        return mHeight < 0 ? mEglCore.querySurface(mEGLSurface, EGL14.EGL_HEIGHT) : mHeight;
    }

    public void releaseEglSurface() {
        mEglCore.releaseSurface(mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        // After this reset the object can be given a new surface by either create method, and the
        // sizes are queried again.
        mWidth = mHeight = -1;
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEGLSurface, nsecs);
    }

    public EGLSurface getEGLSurface() {
        return mEGLSurface;
    }
}
