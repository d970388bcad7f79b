/*
 * Draws an input texture through a RectShape with a fixed crop onto the full surface, clearing to
 * transparent white first. Nearly every other interface method is an empty stub or returns null.
 * onSurfaceCreated must run before onSurfaceChanged and release, because both of those dereference
 * the shape without checking it.
 */
package com.sydalix.meidacore.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Size;

import com.sydalix.meidacore.gles.RectShape;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.transform.Posture;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.util.List;

/**
 * 把输入的纹理显示为1：1 的矩形
 */

public class HalfRectRender implements ITransformRender {
    /**
     * Created in onSurfaceCreated; onDrawFrame alone checks it for null.
     */
    RectShape mRectShape = null;
    int mTextureId = -1;

    /**
     * Used by onDrawFrame until the first onSurfaceChanged replaces it with the real surface size.
     */
    Size viewport = new Size(1920,1920);

    public HalfRectRender() {

    }
    @Override
    public void onSurfaceCreated() {
        mRectShape = new RectShape();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mRectShape.onSurfaceChange(width,height);
        // The crop is reapplied after onSurfaceChange on every size change, using fixed values
        // that do not depend on width or height.
        mRectShape.setCropGeomeytry(0.25f,1f,0.75f,0f);
        viewport = new Size(width,height);
    }


    @Override
    public void setPosture(Posture posture) {

    }

    @Override
    public void updateTextureImages() {

    }

    @Override
    public void setPoints(List<TimePoint> points) {

    }

    @Override
    public void setTexture(int textureId, int w) {
        // The second argument is stored as the texture to draw; textureId is not kept.
        mTextureId = w;
    }

    @Override
    public void updateSurfaceTexture() {

    }

    @Override
    public void onDrawFrame(float[] SurfaceMatrix, long timestampNano) {
        // Clear colour is white with zero alpha, set again on every frame.
        GLES20.glClearColor(1.0f,1.0f,1.0f,0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The viewport is restored to the full stored size before each draw.
        GLES20.glViewport(0,0, viewport.getWidth(),viewport.getHeight());
        if (mRectShape != null) {
            mRectShape.draw(mTextureId);
        }
    }

    @Override
    public void setInputListener(IComposerRender.InputListener listener) {

    }

    @Override
    public void setSurfaceMatrix(float[] matrix) {

    }

    @Override
    public void setRenderConfig(RenderConfig config) {

    }

    @Override
    public RenderConfig getRenderConfig() {
        return null;
    }

    @Override
    public void setFrameBlend(float newBlendAlpha, boolean pushNow) {

    }

    @Override
    public void onFrameAvailable() {

    }

    @Override
    public void release() {
        mRectShape.release();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }
}
