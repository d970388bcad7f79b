package com.sydalix.meidacore.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * A surface a GLRenderer draws into: an off-screen buffer of the given size, or a window surface
 * (Surface or SurfaceTexture).
 */
public class GLSurface {
    public final int width;
    public final int height;
    /** null for an off-screen buffer. */
    public final Object nativeWindow;
    EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public GLSurface(int width, int height) {
        this(null, width, height);
    }

    public GLSurface(Object nativeWindow, int width, int height) {
        this.nativeWindow = nativeWindow;
        this.width = width;
        this.height = height;
    }
}
