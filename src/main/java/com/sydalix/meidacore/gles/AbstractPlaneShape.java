package com.sydalix.meidacore.gles;

import android.graphics.Rect;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A flat quad showing a side-by-side (left | right eye) video: either the right eye alone or both
 * eyes, letterboxed into the surface at the content's aspect ratio (or stretched with fitXY).
 * Subclasses supply the shader in drawFrameImp.
 */
public abstract class AbstractPlaneShape implements IShape {
    /** Two triangles covering the quad, x y z. */
    private static final float[] VERTICES = {
            -1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f};

    private final FloatBuffer mVertexBuffer = floatBuffer(VERTICES);
    private final FloatBuffer mRightTexCoords = floatBuffer(texCoords(0.5f, 1f));
    private final FloatBuffer mBothTexCoords = floatBuffer(texCoords(0f, 1f));
    private final float[] mFinalMatrix = new float[16];
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mContentWidth;
    private int mContentHeight;
    private boolean mShowBoth = false;
    private float mContentRatio = 0f;
    private float mEyeRatio = 0f;
    private boolean mFitXY = false;
    private final Rect mVideoRect = new Rect();

    protected AbstractPlaneShape() {
        Matrix.setIdentityM(mFinalMatrix, 0);
    }

    @Override
    public void init() {
        updateProjection();
    }

    @Override
    public void surfaceChanged(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        updateProjection();
    }

    @Override
    public void contentSizeChanged(int width, int height) {
        mContentWidth = width;
        mContentHeight = height;
    }

    /** The aspect of one eye of a side-by-side frame of width x height. */
    public void setupParallelEyeRatio(int width, int height) {
        mEyeRatio = height > 0 ? (width / 2f) / height : 0f;
    }

    /** Shows the right eye only (plain 2D). */
    public void showRight() {
        mShowBoth = false;
        updateProjection();
    }

    /** Shows both eyes side by side. */
    public void showLeftAndRight() {
        mShowBoth = true;
        updateProjection();
    }

    /** The aspect the content is shown at; 0 takes it from the video. */
    public void setContentRatio(float ratio) {
        mContentRatio = ratio;
        updateProjection();
    }

    public boolean isFitXY() {
        return mFitXY;
    }

    public void setFitXY(boolean fitXY) {
        mFitXY = fitXY;
        updateProjection();
    }

    /** Recomputes the scale that letterboxes the content into the surface. */
    public void updateProjection() {
        Matrix.setIdentityM(mFinalMatrix, 0);
        mVideoRect.set(0, 0, mSurfaceWidth, mSurfaceHeight);
        float ratio = contentRatio();
        if (mFitXY || ratio <= 0 || mSurfaceWidth <= 0 || mSurfaceHeight <= 0) {
            return;
        }
        float surfaceRatio = mSurfaceWidth / (float) mSurfaceHeight;
        if (ratio > surfaceRatio) {
            float scaleY = surfaceRatio / ratio;
            Matrix.scaleM(mFinalMatrix, 0, 1f, scaleY, 1f);
            int h = Math.round(mSurfaceHeight * scaleY);
            int top = (mSurfaceHeight - h) / 2;
            mVideoRect.set(0, top, mSurfaceWidth, top + h);
        } else {
            float scaleX = ratio / surfaceRatio;
            Matrix.scaleM(mFinalMatrix, 0, scaleX, 1f, 1f);
            int w = Math.round(mSurfaceWidth * scaleX);
            int left = (mSurfaceWidth - w) / 2;
            mVideoRect.set(left, 0, left + w, mSurfaceHeight);
        }
    }

    private float contentRatio() {
        if (mContentRatio > 0) {
            return mContentRatio;
        }
        float eye = mEyeRatio > 0 ? mEyeRatio
                : (mContentHeight > 0 ? (mContentWidth / 2f) / mContentHeight : 0f);
        return mShowBoth ? eye * 2 : eye;
    }

    /** Where the content is drawn in the surface, in pixels. */
    public Rect getVideoRect() {
        return new Rect(mVideoRect);
    }

    /** Draws the shown eye(s) of the texture. */
    public void drawFrame(int textureId, float[] texMatrix) {
        drawFrameImp(textureId, texMatrix, mVertexBuffer, mShowBoth ? mBothTexCoords : mRightTexCoords);
    }

    /** Draws the whole side-by-side frame. */
    public void drawFrameSideBySide(int textureId, float[] texMatrix) {
        drawFrameImp(textureId, texMatrix, mVertexBuffer, mBothTexCoords);
    }

    protected abstract void drawFrameImp(int textureId, float[] texcoordinateMatrix, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer);

    @Override
    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    @Override
    public int getContentWidth() {
        return mContentWidth;
    }

    @Override
    public int getContentHeight() {
        return mContentHeight;
    }

    @Override
    public float[] getFinalMatrix() {
        return mFinalMatrix;
    }

    @Override
    public void release() {
    }

    /** u from uStart to uEnd, v from bottom (0) to top (1), matching VERTICES. */
    private static float[] texCoords(float uStart, float uEnd) {
        return new float[]{
                uStart, 0f, uEnd, 0f, uStart, 1f,
                uStart, 1f, uEnd, 0f, uEnd, 1f};
    }

    private static FloatBuffer floatBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }
}
