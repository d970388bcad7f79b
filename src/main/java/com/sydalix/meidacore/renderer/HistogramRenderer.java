package com.sydalix.meidacore.renderer;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.sydalix.meidacore.util.NativeLibraries;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A thin wrapper that keeps a native histogram context and runs drawing through it on the GL
 * thread.
 */
public class HistogramRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "HistogramRenderer";

    static {
        // The native methods below need the media core libraries loaded before any instance calls
        // them.
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    /**
     * 0 means there is no native context. Every native call checks for this.
     */
    private long nativeContext = 0;

    private native long nativeInit();

    private native void nativeUpdateData(long nativeContext, int x, int y, int width, int height);

    private native void nativeDraw(long nativeContext);

    private native void nativeRelease(long nativeContext);

    public HistogramRenderer() {
    }

    public void init() {
        // Called from onSurfaceCreated, so the native context is created with a current GL
        // context.
        release();
        nativeContext = nativeInit();
    }

    /**
     * @param x      x of the rect to draw in OpenGL coordinates
     * @param y      y of the rect to draw in OpenGL coordinates
     * @param width  width of the rect to draw in OpenGL coordinates
     * @param height height of the rect to draw in OpenGL coordinates
     */
    public void updateData(int x, int y, int width, int height) {
        if (nativeContext != 0) {
            nativeUpdateData(nativeContext, x, y, width, height);
        }
    }

    public void draw() {
        if (nativeContext != 0) {
            nativeDraw(nativeContext);
        }
    }

    public void release() {
        if (nativeContext != 0) {
            nativeRelease(nativeContext);
            // Reset to 0 so that later draw, updateData or release calls become no-ops.
            nativeContext = 0;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Clears on every resize, so nothing stale shows before the first frame.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        draw();
    }
}
