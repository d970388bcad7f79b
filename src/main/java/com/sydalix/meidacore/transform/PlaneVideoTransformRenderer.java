/*
 * Adapts a PlaneEffectVideoRender to ITransformRender with the same wiring as the image version,
 * minus any special effect. The InputListener gets the render's own surface. Frame timestamps come
 * from the render's SurfaceTexture. Resize also updates the video size. It is not a GL Renderer
 * itself, so only the no-argument onSurfaceCreated exists. setTexture and the posture, matrix,
 * point, config and blend setters do nothing.
 */
package com.sydalix.meidacore.transform;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.sydalix.meidacore.renderer.PlaneEffectVideoRender;
import com.sydalix.meidacore.renderer.PlaneRender;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.util.List;

public class PlaneVideoTransformRenderer implements ITransformRender {
    private final PlaneEffectVideoRender mPlaneEffectRender;
    private IComposerRender.InputListener mInputListener = null;
    /**
     * Guards creation and resize against each other; onDrawFrame runs without it.
     */
    private final Object mInitMutex = new Object();

    public PlaneVideoTransformRenderer(PlaneEffectVideoRender renderer) {
        mPlaneEffectRender = renderer;
    }

    @Override
    public void onSurfaceCreated() {
        synchronized (mInitMutex) {
            // Registered before the wrapped onSurfaceCreated below, so it is in place by the time
            // that call runs.
            mPlaneEffectRender.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
                @Override
                public void onSurfaceCreated(Surface sfTexture) {
                    if (mInputListener != null) {
                        mInputListener.onInputSurfaceCreated(sfTexture);
                    }
                }

                @Override
                public void onInitialize() {
                    if (mInputListener != null) {
                        mInputListener.onRenderPrepared();
                    }
                }
            });

            // Added to the render's listeners, not set in place of them; the timestamp is read in
            // nanoseconds and skipped while the texture or listener is missing.
            mPlaneEffectRender.addOnVideoFrameAvailableListener(new PlaneRender.OnVideoFrameAvailableListener() {
                @Override
                public void onVideoFrameAvailable() {
                    if (mInputListener != null && mPlaneEffectRender.getSurfaceTexture() != null) {
                        long timeStampNs = mPlaneEffectRender.getSurfaceTexture().getTimestamp();
                        mInputListener.onNewFrame(timeStampNs);
                    }
                }
            });

            mPlaneEffectRender.onSurfaceCreated(null, null);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        synchronized (mInitMutex) {
            mPlaneEffectRender.onSurfaceChanged(null, width, height);
            // The output surface and the video source are given the same size.
            mPlaneEffectRender.onVideoSizeChanged(null, width, height);
        }
    }

    @Override
    public void onDrawFrame(float[] matrix, long renderTimesUs) {
        mPlaneEffectRender.onDrawFrame(null);
    }

    @Override
    public void release() {
        try {
            // Exceptions from destroy are printed and swallowed, so callers can always release.
            mPlaneEffectRender.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mPlaneEffectRender.getSurfaceTexture();
    }

    @Override
    public void updateTextureImages() {
        // Re-reads getSurfaceTexture for the update, and updateTexImage must run on the GL thread
        // that owns the texture.
        if (getSurfaceTexture() != null) {
            getSurfaceTexture().updateTexImage();
        }
    }

    @Override
    public void updateSurfaceTexture() {
        mPlaneEffectRender.updateSurfaceTexture();
    }

    @Override
    public void setInputListener(InputListener inputListener) {
        this.mInputListener = inputListener;
    }

    @Override
    public RenderConfig getRenderConfig() {
        return null;
    }

    @Override
    public void setPoints(List<TimePoint> points) {

    }

    @Override
    public void setRenderConfig(RenderConfig renderConfig) {

    }

    @Override
    public void setPosture(Posture posture) {

    }

    @Override
    public void setTexture(int texture, int textureTarget) {

    }

    @Override
    public void onFrameAvailable() {

    }

    @Override
    public void setSurfaceMatrix(float[] surfaceMatrix) {

    }

    @Override
    public void setFrameBlend(float blendFactor, boolean flash) {

    }
}
