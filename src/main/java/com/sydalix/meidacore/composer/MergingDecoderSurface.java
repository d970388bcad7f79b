/*
 * Connects a compositing renderer to a frame-wait handshake. The renderer's new-frame callback
 * sets a flag under a lock and wakes waiters. awaitNewImage() blocks until that flag is set and
 * then clears it. drawImage() then has the renderer draw into whatever EGL surface is current,
 * using the full output viewport and an identity transform. The intended order per frame is
 * signal, then awaitNewImage(), then drawImage(). setOutputResolution() passes the output size to
 * the renderer before any drawing.
 */
package com.sydalix.meidacore.composer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.transform.IComposerRender;

public class MergingDecoderSurface {

    private static final boolean VERBOSE = false;
    private final Object frameSyncObject = new Object(); // guards frameAvailable
    private boolean frameAvailable;
    private final IComposerRender mRenderer;

    // Identity matrix passed to the renderer.
    private final float[] mTransform = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    /**
     * Creates a MergingDecoderSurface that is signalled by the given renderer
     * whenever a new frame is available.
     */
    MergingDecoderSurface(IComposerRender transformRender) {
        super();
        this.mRenderer = transformRender;
        if (mRenderer!=null) {
            mRenderer.onSurfaceCreated();

            // Only onNewFrameAvailable is forwarded; the other callbacks are ignored.
            mRenderer.setInputListener(new IComposerRender.InputListener() {
                @Override
                public void onNewFrameAvailable() {
                    // onFrameAvailable does not use its SurfaceTexture argument, so null is
                    // passed.
                    MergingDecoderSurface.this.onFrameAvailable(null);
                }

                @Override
                public void onRenderPrepared() {

                }

                @Override
                public void onInputSurfaceCreated(Surface surface) {

                }

                @Override
                public void onNewFrame(long presentationTimeStampUs) {

                }
            });
        }
    }

    /**
     * Discard resources.
     */
    void release() {
        if (mRenderer!=null) {
            mRenderer.release();
        }
    }


    /**
     * Waits until the renderer reports a new frame, then clears the flag.
     */
    void awaitNewImage() {
        final int TIMEOUT_MS = 10000;

        synchronized (frameSyncObject) {
            while (!frameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    frameSyncObject.wait(TIMEOUT_MS);
                    // A wait that ends with the flag still unset is treated as a lost frame. The
                    // caller gets an exception instead of blocking forever.
                    if (!frameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    // shouldn't happen
                    throw new RuntimeException(ie);
                }
            }
            // Clearing the flag makes the next awaitNewImage() wait for a fresh signal rather than
            // reuse this one.
            frameAvailable = false;
        }
    }

    /**
     * Draws the current frame through the renderer into the current EGLSurface.
     */
    void drawImage(long offsetUs, Size outputSize) {
        if (mRenderer !=null) {
            // The viewport covers the whole output size, so the renderer's output fills the
            // encoder frame.
            GLES20.glViewport(0, 0, outputSize.getWidth(), outputSize.getHeight());

            mRenderer.onDrawFrame(mTransform, offsetUs);
        }
    }

    void setRenderEnabled(boolean enabled) {
        if (mRenderer != null) {
            mRenderer.setRenderEnabled(enabled);
        }
    }

    void setFrameBlend(float alpha, boolean isFirst) {
        mRenderer.setFrameBlend(alpha, isFirst);
    }


    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameSyncObject) {
            // A second signal before the first is consumed is only logged. The two signals
            // collapse into one, so awaitNewImage() returns once for both.
            if (frameAvailable) {
                LogU.d("frameAvailable already set, frame could be dropped");
                return;
            }
            frameAvailable = true;
            frameSyncObject.notifyAll();
        }
    }

    /**
     * setup() calls this right after construction, so the renderer learns the output size before
     * its first draw.
     */
    void setOutputResolution(Size dstSize) {
        if (mRenderer !=null) {
            mRenderer.onSurfaceChanged(dstSize.getWidth(), dstSize.getHeight());
        }
    }
}
