/*
 * Implements the transform-render interface by drawing one rectangle textured with the id last
 * given to setTexture. Most callbacks are empty, and getRenderConfig and getSurfaceTexture return
 * null. onSurfaceCreated must run first, because onSurfaceChanged and release use the shape
 * without a null check.
 */
package com.sydalix.meidacore.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.sydalix.meidacore.gles.RectShape;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.transform.Posture;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.util.List;

/**
 * 矩形的render
 */
public class RectRender implements ITransformRender {

    RectShape mRectShape = null;
    /**
     * Stays -1 until setTexture; the index argument there is ignored, so any index replaces this
     * id.
     */
    int mTextureId = -1;

    @Override
    public void setPosture(Posture posture) {

    }

    @Override
    public void setRenderConfig(RenderConfig rc) {

    }

    @Override
    public RenderConfig getRenderConfig() {
        return null;
    }


    @Override
    public void setFrameBlend(float blend, boolean isCustom) {

    }

    @Override
    public void setPoints(List<TimePoint> pointList) {


    }

    @Override
    public void setInputListener(IComposerRender.InputListener inputListener) {

    }

    @Override
    public void onSurfaceCreated() {
        mRectShape = new RectShape();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mRectShape.onSurfaceChange(width,height);
        // The video resolution is set to the surface size, so the texture is laid out as if it
        // matched the surface.
        mRectShape.setVideoResolution(width,height);


    }

    @Override
    public void onFrameAvailable() {

    }

    @Override
    public void onDrawFrame(float[] droneMatrix, long renderTimePointUs) {
        // Each frame first clears color and depth to white with zero alpha, then draws only if the
        // shape exists.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);
        if (mRectShape != null){
            mRectShape.draw(mTextureId);
        }
    }

    @Override
    public void setSurfaceMatrix(float[] surfaceMatrix) {

    }

    @Override
    public void updateSurfaceTexture() {

    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    public void setTexture(int index, int textureId) {
        mTextureId = textureId;
    }

    @Override
    public void updateTextureImages() {

    }

    @Override
    public void release() {
        mRectShape.release();
    }
}
