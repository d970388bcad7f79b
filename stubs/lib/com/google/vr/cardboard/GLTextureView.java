/*
 * The GL thread is started by whichever comes second, setRenderer or onSurfaceTextureAvailable,
 * and at most one runs at a time. stopThread clears the field under the lock, sets exit, wakes the
 * thread and joins it unless it is the caller. Rendering state passes between the UI thread and
 * the GL thread only through fields guarded by lock.
 */
package com.google.vr.cardboard;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

/**
 * Stand-in for the VR SDK's GL TextureView (the VR SDK is not served): a TextureView that runs a
 * GLSurfaceView.Renderer on a GL thread of its own, the way GLSurfaceView does. Once the view's
 * SurfaceTexture is available it makes an EGL context on it (client version and config as set),
 * then calls onSurfaceCreated, onSurfaceChanged on each size change and onDrawFrame, continuously
 * (about 60 frames a second) or when requestRender asks, and swaps. The thread ends when the
 * surface goes or the view leaves its window. The renderer gets null for the GL10 and EGL10 config
 * arguments, as the context is made through EGL14; the renderers the code sets use GLES20 only.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView";
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_OPENGL_ES3_BIT_KHR = 0x40;
    /**
     * In continuous mode this wait is added after each draw and swap, so frames come at draw time
     * plus 16 ms, somewhat under 60 a second; requestRender, setRenderMode or a size change ends
     * the wait early through notifyAll.
     */
    private static final long FRAME_INTERVAL_MS = 16;

    private final Object lock = new Object();
    private GLSurfaceView.Renderer renderer;
    private GLThread glThread;
    private int clientVersion = 2;
    private int[] configSizes = {8, 8, 8, 0, 16, 0};
    private int renderMode = RENDERMODE_CONTINUOUSLY;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Unlike GLSurfaceView, which throws if this is called after setRenderer, the value is only
     * stored and read when a GL thread makes its context, so a change affects only the next
     * thread, not a running one.
     */
    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    /**
     * As with the client version, these sizes are read only in makeContext, and a later call does
     * not throw as it would in GLSurfaceView.
     */
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize,
                                    int stencilSize) {
        configSizes = new int[]{redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
    }

    /** Like GLSurfaceView, a view takes one renderer; it starts drawing once its surface exists. */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        synchronized (lock) {
            if (this.renderer != null) {
                throw new IllegalStateException("setRenderer has already been called for this instance.");
            }
            this.renderer = renderer;
            SurfaceTexture texture = getSurfaceTexture();
            if (texture != null && isAvailable()) {
                startThread(texture, getWidth(), getHeight());
            }
        }
    }

    public void setRenderMode(int renderMode) {
        synchronized (lock) {
            this.renderMode = renderMode;
            lock.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (lock) {
            if (glThread != null) {
                glThread.renderRequested = true;
            }
            lock.notifyAll();
        }
    }

    /** Called on the GL thread, with the context still current, just before the thread ends. */
    protected void onGLThreadExit() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (lock) {
            if (renderer != null) {
                startThread(surface, width, height);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (lock) {
            if (glThread != null) {
                glThread.width = width;
                glThread.height = height;
                glThread.sizeChanged = true;
            }
            lock.notifyAll();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopThread();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        stopThread();
        super.onDetachedFromWindow();
    }

    private void startThread(SurfaceTexture texture, int width, int height) {
        if (glThread != null) {
            return;
        }
        glThread = new GLThread(texture, width, height, renderer);
        glThread.start();
    }

    private void stopThread() {
        GLThread thread;
        synchronized (lock) {
            thread = glThread;
            glThread = null;
            if (thread == null) {
                return;
            }
            thread.exit = true;
            lock.notifyAll();
        }
        if (thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private class GLThread extends Thread {
        private final SurfaceTexture texture;
        private final GLSurfaceView.Renderer renderer;
        // Guarded by lock.
        boolean exit;
        boolean sizeChanged = true;
        boolean renderRequested = true;
        int width;
        int height;

        private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        private EGLContext context = EGL14.EGL_NO_CONTEXT;
        private EGLSurface surface = EGL14.EGL_NO_SURFACE;

        GLThread(SurfaceTexture texture, int width, int height, GLSurfaceView.Renderer renderer) {
            super("GLTextureView");
            this.texture = texture;
            this.width = width;
            this.height = height;
            this.renderer = renderer;
        }

        @Override
        public void run() {
            if (!makeContext()) {
                release();
                return;
            }
            renderer.onSurfaceCreated(null, null);
            try {
                while (true) {
                    int w;
                    int h;
                    boolean changed;
                    boolean continuous;
                    synchronized (lock) {
                        while (!exit && !renderRequested && !sizeChanged && renderMode == RENDERMODE_WHEN_DIRTY) {
                            lock.wait();
                        }
                        if (exit) {
                            break;
                        }
                        w = width;
                        h = height;
                        changed = sizeChanged;
                        sizeChanged = false;
                        renderRequested = false;
                        continuous = renderMode == RENDERMODE_CONTINUOUSLY;
                    }
                    if (changed) {
                        renderer.onSurfaceChanged(null, w, h);
                    }
                    renderer.onDrawFrame(null);
                    if (!EGL14.eglSwapBuffers(display, surface)) {
                        Log.w(TAG, "eglSwapBuffers failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
                    }
                    if (continuous) {
                        synchronized (lock) {
                            if (!exit) {
                                lock.wait(FRAME_INTERVAL_MS);
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.i(TAG, "GL thread interrupted");
            } finally {
                onGLThreadExit();
                release();
            }
        }

        private boolean makeContext() {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                Log.e(TAG, "no EGL display: 0x" + Integer.toHexString(EGL14.eglGetError()));
                return false;
            }
            int[] attribs = {
                    EGL14.EGL_RED_SIZE, configSizes[0],
                    EGL14.EGL_GREEN_SIZE, configSizes[1],
                    EGL14.EGL_BLUE_SIZE, configSizes[2],
                    EGL14.EGL_ALPHA_SIZE, configSizes[3],
                    EGL14.EGL_DEPTH_SIZE, configSizes[4],
                    EGL14.EGL_STENCIL_SIZE, configSizes[5],
                    EGL14.EGL_RENDERABLE_TYPE, clientVersion >= 3 ? EGL_OPENGL_ES3_BIT_KHR : EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] < 1) {
                Log.e(TAG, "no EGL config for " + java.util.Arrays.toString(configSizes));
                return false;
            }
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL14.EGL_NONE};
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                Log.e(TAG, "eglCreateContext failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
                return false;
            }
            surface = EGL14.eglCreateWindowSurface(display, configs[0], texture, new int[]{EGL14.EGL_NONE}, 0);
            if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
                Log.e(TAG, "eglCreateWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
                return false;
            }
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                Log.e(TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
                return false;
            }
            return true;
        }

        private void release() {
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                }
                EGL14.eglReleaseThread();
            }
            surface = EGL14.EGL_NO_SURFACE;
            context = EGL14.EGL_NO_CONTEXT;
            display = EGL14.EGL_NO_DISPLAY;
        }
    }
}
