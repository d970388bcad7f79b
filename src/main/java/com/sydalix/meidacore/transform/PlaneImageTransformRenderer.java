/*
 * Adapts a PlaneEffectImageRender to ITransformRender. Lifecycle and draw calls go to the wrapped
 * render with null GL arguments. Its surface events are passed on to the InputListener. When the
 * render has a special effect at index 0, that effect's Surface and SurfaceTexture stand in for
 * the render's own, both for the input side and for frame timestamps. The posture, matrix, point,
 * config and blend setters do nothing.
 */
package com.sydalix.meidacore.transform;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.sydalix.meidacore.renderer.PlaneEffectImageRender;
import com.sydalix.meidacore.renderer.PlaneRender;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;
import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlaneImageTransformRenderer extends Renderer
        implements ITransformRender {

    private final PlaneEffectImageRender mPlaneEffectRender;
    private InputListener mInputListener = null;
    /**
     * Serializes surface creation and resize; drawing does not take it.
     */
    private final Object mInitMutex = new Object();
    private final SpecialEffectRenderer mSpecialEffectRenderer;

    public PlaneImageTransformRenderer(PlaneEffectImageRender renderer) {
        mPlaneEffectRender = renderer;
        // Fixed at construction and may be null; this one choice decides which surface and texture
        // every later method uses.
        mSpecialEffectRenderer = mPlaneEffectRender.getSpecialEffect(0);
    }

    /**
     * GL-thread entry point: the base setup runs first, then the same wiring as the no-argument
     * version.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        onSurfaceCreated();
    }

    @Override
    public void onSurfaceCreated() {
        synchronized (mInitMutex) {
            // Listeners are installed before the wrapped render's onSurfaceCreated call below, so
            // they are in place while it runs.
            mPlaneEffectRender.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
                @Override
                public void onSurfaceCreated(Surface sfTexture) {
                    // With a special effect, it is initialised here and its own Surface is handed
                    // out in place of sfTexture.
                    if (mSpecialEffectRenderer != null) {
                        mSpecialEffectRenderer.init();
                        if (mInputListener != null) {
                            mInputListener.onInputSurfaceCreated(mSpecialEffectRenderer.getSurface());
                        }
                    } else if (mInputListener != null) {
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

            if (mSpecialEffectRenderer != null) {
                mSpecialEffectRenderer.setOnVideoFrameAvailableListener(new PlaneRender.OnVideoFrameAvailableListener() {
                    @Override
                    public void onVideoFrameAvailable() {
                        // The SurfaceTexture timestamp is in nanoseconds, matching onNewFrame;
                        // nothing is sent if no listener is set or no texture exists yet.
                        if (mInputListener != null && mSpecialEffectRenderer.getSurfaceTexture() != null) {
                            long timeStampNs = mSpecialEffectRenderer.getSurfaceTexture().getTimestamp();
                            mInputListener.onNewFrame(timeStampNs);
                        }
                    }
                });

            }

            mPlaneEffectRender.onSurfaceCreated(null, null);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        synchronized (mInitMutex) {
            mPlaneEffectRender.onSurfaceChanged(null, width, height);
            // The surface and the bitmap source get the same size.
            mPlaneEffectRender.onBitmapSourceChanged(null, width, height);
        }
    }

    @Override
    public void onDrawFrame(float[] matrix, long renderTimesUs) {
        // The matrix and time are ignored; the wrapped render draws from its own state.
        mPlaneEffectRender.onDrawFrame(null);
    }

    @Override
    public void release() {
        // Errors from destroy are printed and swallowed, so release never throws.
        try {
            mPlaneEffectRender.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        if (mSpecialEffectRenderer != null) {
            return mSpecialEffectRenderer.getSurfaceTexture();
        }
        return mPlaneEffectRender.getSurfaceTexture();
    }

    @Override
    public void updateTextureImages() {
        // updateTexImage latches the newest frame and must run on the thread whose GL context owns
        // the texture.
        if (getSurfaceTexture() != null) {
            getSurfaceTexture().updateTexImage();
        }
    }

    @Override
    public void updateSurfaceTexture() {
        mPlaneEffectRender.updateSurfaceTexture();
    }

    @Override
    public void setTexture(int texture, int textureTarget) {
        mPlaneEffectRender.setTexture(texture, textureTarget);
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
    public void onFrameAvailable() {

    }

    @Override
    public void setSurfaceMatrix(float[] surfaceMatrix) {

    }

    @Override
    public void setFrameBlend(float blendFactor, boolean flash) {

    }
}
