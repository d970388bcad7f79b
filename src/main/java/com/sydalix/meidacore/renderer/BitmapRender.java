/*
 * Shows a still picture. onBitmapSourceChanged stores the bitmap under the object lock, resizes
 * the shape and asks for a render, and the GL-thread draw then uploads it: a new texture the first
 * time, an update of the same texture afterwards. The read-back path draws that texture with
 * fit-XY forced on, so the picture fills the content-sized framebuffer, and then restores the
 * previous mode.
 */
package com.sydalix.meidacore.renderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.sydalix.meidacore.gles.PlaneShape;
import com.sydalix.meidacore.util.GLUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a still side-by-side picture (a bitmap source) through a plane shape; the picture is
 * uploaded to a 2D texture on the next draw.
 */
public class BitmapRender extends AbstractPlaneShapeRender<PlaneShape> {
    private final float[] mIdentity = new float[16];
    /**
     * Passed from the caller's thread to the GL thread under the object lock; uploadPending takes
     * and clears it, so each bitmap is uploaded at most once.
     */
    private Bitmap mPendingBitmap;
    /**
     * 0 means no texture yet; until the first upload, onDraw only clears to black.
     */
    private int mBitmapTexture = 0;

    public BitmapRender() {
        super(new PlaneShape(false));
        Matrix.setIdentityM(mIdentity, 0);
    }

    /** A new picture of width x height; the render takes it on its next draw. */
    public void onBitmapSourceChanged(Bitmap bitmap, int width, int height) {
        synchronized (this) {
            mPendingBitmap = bitmap;
        }
        mShape.contentSizeChanged(width, height);
        mShape.setupParallelEyeRatio(width, height);
        mShape.updateProjection();
        if (getSurfaceView() != null) {
            getSurfaceView().requestRender();
        }
    }

    @Override
    protected void onDraw(GL10 gl) {
        uploadPending();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, mShape.getSurfaceWidth(), mShape.getSurfaceHeight());
        if (mBitmapTexture != 0) {
            mShape.drawFrame(mBitmapTexture, mIdentity);
        }
    }

    @Override
    protected void onDrawSourceBitmap() {
        uploadPending();
        if (mBitmapTexture != 0) {
            // Fit-XY fills the whole content-sized buffer with the picture; the saved value is put
            // back so the on-screen view stays as it was.
            boolean fitXY = mShape.isFitXY();
            mShape.setFitXY(true);
            mShape.drawFrame(mBitmapTexture, mIdentity);
            mShape.setFitXY(fitXY);
        }
    }

    private void uploadPending() {
        Bitmap bitmap;
        synchronized (this) {
            bitmap = mPendingBitmap;
            mPendingBitmap = null;
        }
        // A null or recycled bitmap is skipped and the previous texture stays on screen.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (mBitmapTexture == 0) {
            mBitmapTexture = GLUtil.loadTexture(null, bitmap);
        } else {
            GLUtil.updateTexture(mBitmapTexture, bitmap);
        }
    }

    @Override
    public void destroy() {
        // Deleted while the GL context is still current, before super.destroy releases the shape.
        if (mBitmapTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mBitmapTexture}, 0);
            mBitmapTexture = 0;
        }
        super.destroy();
    }
}
