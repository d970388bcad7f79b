/*
 * A Surface that also carries the texture it feeds and per-frame timestamps. Frames arrive either
 * through the SurfaceTexture, whose callback marks a texture update, or through
 * notifyFrameAvailable, which marks a notice-only frame. The consumer then calls updateTexImage,
 * which latches the SurfaceTexture and reads its timestamp only for texture updates. loadTexture
 * draws a bitmap into the surface for external OES targets and otherwise uploads it with GLUtil.
 * DTS, start time and the reset flag are only stored for callers.
 */
package com.sydalix.meidacore.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.util.BitmapUtil;
import com.sydalix.meidacore.util.GLUtil;

public class KdSurface extends Surface {
    /**
     * Tells updateTexImage whether the pending frame lives in the SurfaceTexture or was written
     * directly into the texture.
     */
    private final static int UPDATE_TYPE_TEXTURE = 1;
    private final static int UPDATE_TYPE_NOTICE = 2;

    private int mTextureId = 0;
    private int mTextureTarget = GLES20.GL_TEXTURE_2D;
    /**
     * -1 until a frame or caller sets them.
     */
    private long frameDTS = -1;
    private long framePTS = -1;
    private long mActualStartTimeUs = 0;
    /**
     * Largest bitmap side drawn on the OES path; larger bitmaps are resized first.
     */
    private int mMaxTextureSize = 8192;
    private SurfaceTexture mSurfaceTexture = null;
    private int mUpdateType = UPDATE_TYPE_TEXTURE;
    private boolean mResetPts = false;

    private OnFrameAvailableListener mOnFrameAvailableListener = null;

    public KdSurface(SurfaceTexture s, int textureTarget, int textureId) {
        super(s);
        mSurfaceTexture = s;
        mTextureTarget = textureTarget;
        mTextureId = textureId;
    }

    /**
     * Leaves mSurfaceTexture null and the target GL_TEXTURE_2D, so no SurfaceTexture callback is
     * registered and loadTexture takes the GLUtil path.
     */
    public KdSurface(SurfaceTexture s) {
        super(s);
    }

    public void setMaxTextureSize(int maxSize) {
        mMaxTextureSize = maxSize;
    }

    public int getMaxTextureSize() {
        return mMaxTextureSize;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getTextureTarget() {
        return mTextureTarget;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public long getFrameDTS() {
        return frameDTS;
    }

    public void setFrameDTS(long frameDTS) {
        this.frameDTS = frameDTS;
    }

    public long getFramePTS() {
        return framePTS;
    }

    public void setFramePTS(long framePTS) {
        this.framePTS = framePTS;
    }

    public long getActualStartTimeUs() {
        return mActualStartTimeUs;
    }

    public void setActualStartTimeUs(long actualStartTimeUs) {
        mActualStartTimeUs = actualStartTimeUs;
    }

    public void resetPts(boolean resetPts) {
        mResetPts = resetPts;
    }

    public boolean getIsResetPts() {
        return mResetPts;
    }

    public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
        mOnFrameAvailableListener = listener;
        // The callback reads the listener field when it fires, so a later non-null listener takes
        // effect without registering again.
        if (listener != null && mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(
                    (surfaceTexture) -> {
                        mUpdateType = UPDATE_TYPE_TEXTURE;
                        if (mOnFrameAvailableListener != null) {
                            mOnFrameAvailableListener.onFrameAvailable();
                        }

                    });
        }
    }

    /**
     * One-shot flag set by loadTexture when it receives a positive pts.
     */
    private boolean mIgnoreSurfaceTexturePts = false;

    /**
     * Update the texture
     */
    public void updateTexImage() {
        // For notice updates nothing is latched, and framePTS keeps the value given to
        // notifyFrameAvailable.
        if (mUpdateType == UPDATE_TYPE_TEXTURE) {
            mSurfaceTexture.updateTexImage();
            //SurfaceTexture目前没办法设置pts，渲染上去后pts默认不准确了。此处给framePts赋值。
            if (!mIgnoreSurfaceTexturePts) {
                framePTS = mSurfaceTexture.getTimestamp();
            } else {
                mIgnoreSurfaceTexturePts = false;//只在当前帧有效
            }

        }
    }

    /**
     * Marks a new frame as available with the given pts, without updating the SurfaceTexture.
     */
    public void notifyFrameAvailable(long pts) {
        LogU.d("xdf notify pts " + pts);
        // The type is set before notifying, so the consumer's next updateTexImage skips the
        // SurfaceTexture; the next SurfaceTexture callback switches back.
        mUpdateType = UPDATE_TYPE_NOTICE;
        setFramePTS(pts);
        if (mOnFrameAvailableListener != null) {
            mOnFrameAvailableListener.onFrameAvailable();
        }
    }

    /**
     * Load texture
     */
    public boolean loadTexture(final Bitmap bitmap) {
        return loadTexture(bitmap, 0);
    }

    /**
     * Load texture
     */
    public boolean loadTexture(final Bitmap bitmap, long framePTS) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            LogU.w("empty bitmap");
            return false;
        }
        // The drawn bitmap returns as a normal SurfaceTexture frame; a positive pts replaces that
        // frame's timestamp once.
        if (mTextureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            if (framePTS > 0) {
                mIgnoreSurfaceTexturePts = true;
                this.framePTS = framePTS;
            }
            // Example: a 10000x5000 bitmap exceeds the 8192 default and goes through
            // BitmapUtil.resize before drawing.
            int maxDimension = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
            Bitmap workingBitmap = bitmap;
            if (maxDimension > mMaxTextureSize) {
                workingBitmap = BitmapUtil.resize(workingBitmap, mMaxTextureSize);
            }
            // The buffer takes the drawn bitmap's size before locking, so the canvas and the
            // source rect match.
            mSurfaceTexture.setDefaultBufferSize(workingBitmap.getWidth(), workingBitmap.getHeight());
            Rect rect = new Rect(0, 0, workingBitmap.getWidth(), workingBitmap.getHeight());
            Canvas canvas = lockCanvas(rect);
            if (canvas == null) {
                LogU.w("Cannot lock canvas");
                return false;
            }
            canvas.drawBitmap(workingBitmap, rect, rect, null);
            unlockCanvasAndPost(canvas);

        } else {
            // The upload fills the texture directly, so the frame is announced as a notice with
            // pts 0.
            GLUtil.updateTexture(mTextureId, bitmap, true);
            notifyFrameAvailable(0);
        }

        return true;
    }

    public interface OnFrameAvailableListener {
        void onFrameAvailable();
    }
}
