package com.sydalix.meidacore.gles;

import android.opengl.EGLContext;
import android.opengl.GLES20;

import com.sydalix.common.util.LogU;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread with its own EGL context that draws its surfaces each time a frame is requested.
 * Subclasses draw in onDrawFrame; onUpdate follows each round of frames.
 */
public abstract class GLRenderer extends Thread {
    private static final String TAG = "GLRenderer";

    private final List<GLSurface> mSurfaces = new ArrayList<>();
    private final Object mLock = new Object();
    private boolean mRenderRequested = false;
    private volatile boolean mRunning = false;
    private EglCore mEglCore;

    public GLRenderer() {
        super(TAG);
    }

    /** Surfaces added before startRender are created on the render thread. */
    public void addSurface(GLSurface surface) {
        synchronized (mLock) {
            mSurfaces.add(surface);
        }
    }

    public void startRender() {
        mRunning = true;
        start();
    }

    public void requestRender() {
        synchronized (mLock) {
            mRenderRequested = true;
            mLock.notifyAll();
        }
    }

    /** Ends the thread after the frame being drawn. */
    public void release() {
        synchronized (mLock) {
            mRunning = false;
            mLock.notifyAll();
        }
    }

    @Override
    public void run() {
        mEglCore = new EglCore();
        List<GLSurface> surfaces;
        synchronized (mLock) {
            surfaces = new ArrayList<>(mSurfaces);
        }
        for (GLSurface surface : surfaces) {
            surface.eglSurface = surface.nativeWindow == null
                    ? mEglCore.createOffscreenSurface(surface.width, surface.height)
                    : mEglCore.createWindowSurface(surface.nativeWindow);
        }
        if (!surfaces.isEmpty()) {
            mEglCore.makeCurrent(surfaces.get(0).eglSurface);
        }
        onSurfaceCreated(mEglCore.getContext());
        while (true) {
            synchronized (mLock) {
                while (mRunning && !mRenderRequested) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        mRunning = false;
                    }
                }
                if (!mRunning) {
                    break;
                }
                mRenderRequested = false;
            }
            for (GLSurface surface : surfaces) {
                mEglCore.makeCurrent(surface.eglSurface);
                GLES20.glViewport(0, 0, surface.width, surface.height);
                onDrawFrame(surface);
                mEglCore.swapBuffers(surface.eglSurface);
            }
            onUpdate();
        }
        onSurfaceDestroy();
        for (GLSurface surface : surfaces) {
            mEglCore.releaseSurface(surface.eglSurface);
        }
        mEglCore.release();
        LogU.d(TAG, "render thread ended");
    }

    /** The thread's context is current; create GL resources here. */
    public abstract void onSurfaceCreated(EGLContext context);

    public abstract void onDrawFrame(GLSurface surface);

    /** After each round of frames. */
    public abstract void onUpdate();

    /** Before the context goes; free GL resources here. */
    public abstract void onSurfaceDestroy();
}
