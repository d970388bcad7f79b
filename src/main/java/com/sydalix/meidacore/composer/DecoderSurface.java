package com.sydalix.meidacore.composer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.renderer.Renderer;

/**
 * The decoder's output for a renderer-based export: the decoder draws into the renderer's input
 * surface, and each frame is drawn by the renderer into the current (encoder) EGL surface.
 */
class DecoderSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final int TIMEOUT_MS = 10000;

    private final Object frameSyncObject = new Object();
    private boolean frameAvailable;
    private final Renderer mRenderer;
    private Size mOutputSize;

    /** Creates the renderer's GL resources on the current context. */
    DecoderSurface(Renderer renderer) {
        mRenderer = renderer;
        mRenderer.onSurfaceCreated(null, null);
        mRenderer.setOnFrameAvailableListener(this);
    }

    void setOutputResolution(Size outputSize) {
        mOutputSize = outputSize;
        mRenderer.onSurfaceChanged(null, outputSize.getWidth(), outputSize.getHeight());
    }

    /** The surface the decoder renders into. */
    Surface getSurface() {
        return mRenderer.getTextureSurface();
    }

    /** Waits (up to 10 s) for the frame the decoder just released. */
    void awaitNewImage() {
        synchronized (frameSyncObject) {
            while (!frameAvailable) {
                try {
                    frameSyncObject.wait(TIMEOUT_MS);
                    if (!frameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
            frameAvailable = false;
        }
    }

    /** Draws the latest frame through the renderer. */
    void drawImage() {
        if (mOutputSize != null) {
            GLES20.glViewport(0, 0, mOutputSize.getWidth(), mOutputSize.getHeight());
        }
        mRenderer.onDrawFrame(null);
    }

    void release() {
        mRenderer.destroy();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameSyncObject) {
            if (frameAvailable) {
                LogU.d("frameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameSyncObject.notifyAll();
        }
    }
}
