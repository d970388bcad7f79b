package com.sydalix.meidacore.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.util.GLUtil;

/**
 * The plane effect renderer for a photo: the picture comes as a bitmap (setBitmap), through the
 * renderer's input surface, or as a texture (setTexture); screenshot saves what is drawn.
 */
public class PlaneEffectImageRender extends PlaneEffectRender {
    private static final String TAG = "PlaneEffectImageRender";

    private volatile Bitmap mPendingBitmap = null;
    private int mBitmapTexture = -1;
    private volatile String mScreenshotPath = null;
    private volatile CaptureListener mCaptureListener = null;
    private final Object mScreenshotLock = new Object();

    public PlaneEffectImageRender(Context context) {
        super(context);
    }

    /**
     * The bitmap is drawn from the next frame on; null leaves the current picture.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mPendingBitmap = bitmap;
            contentSizeChanged(bitmap.getWidth(), bitmap.getHeight());
            requestRender();
        }
    }

    /**
     * The source picture is width x height; a non-null bitmap is drawn as well.
     */
    public void onBitmapSourceChanged(Bitmap bitmap, int width, int height) {
        contentSizeChanged(width, height);
        if (bitmap != null) {
            mPendingBitmap = bitmap;
        }
        requestRender();
    }

    /**
     * Fits the view to a width x height picture.
     */
    public void calculateCrop(int width, int height) {
        contentSizeChanged(width, height);
    }

    /**
     * Saves the next drawn frame as a JPEG at path; the listener is told on the GL thread.
     */
    public void screenshot(String path, CaptureListener listener) {
        synchronized (mScreenshotLock) {
            mScreenshotPath = path;
            mCaptureListener = listener;
        }
        requestRender();
    }

    @Override
    protected void beforeDraw() {
        Bitmap bitmap = mPendingBitmap;
        if (bitmap != null) {
            mPendingBitmap = null;
            if (mBitmapTexture > 0) {
                GLUtil.updateTexture(mBitmapTexture, bitmap);
            } else {
                mBitmapTexture = GLUtil.loadTexture(mContext, bitmap);
            }
            if (mBitmapTexture > 0) {
                setTexture(mBitmapTexture, GLES20.GL_TEXTURE_2D);
            }
        }
    }

    @Override
    protected void afterDraw() {
        String path;
        CaptureListener listener;
        synchronized (mScreenshotLock) {
            path = mScreenshotPath;
            listener = mCaptureListener;
            if (path == null) {
                return;
            }
            mScreenshotPath = null;
            mCaptureListener = null;
        }
        boolean ok = GLUtil.nativeSaveImage(mShape.getSurfaceWidth(), mShape.getSurfaceHeight(), path, 100);
        LogU.d(TAG, "screenshot " + path + " " + ok);
        if (listener != null) {
            if (ok) {
                listener.onComplete(path);
            } else {
                listener.onError(path, "save failed");
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mBitmapTexture > 0) {
            GLES20.glDeleteTextures(1, new int[]{mBitmapTexture}, 0);
            mBitmapTexture = -1;
        }
    }
}
