/*
 * Extends MonoRender with a second external OES input. It owns a second SurfaceTexture and a
 * KdSurface that producers draw into, and it passes a new frame to the base renderer only after
 * both inputs have updated. The second input's frame listener and updateTextureImages share frame
 * counters under this object's lock, and destroy takes the same lock.
 */
package com.sydalix.meidacore.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.view.KdSurface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DoubleInputTextureRender extends MonoRender {

    private KdSurface mKdSurface;
    private SurfaceTexture mSurfaceTexture2 = null;
    boolean mOESTexture2Available = false;
    boolean mTexture1Updated = false;
    boolean mTexture2Updated = false;

    int texture2AvailableCounter = 0;
    int texture1AvailableCounter = 0;
    int texture2Counter = 0;

    public DoubleInputTextureRender(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // The second texture id is created before MonoRender's own setup runs. Any earlier surface
        // and SurfaceTexture are released first, so recreating the GL surface does not keep the
        // old ones.
        mOESTexture2Id = genOESTexture();

        if (mKdSurface != null) {
            mKdSurface.release();
        }
        if (mSurfaceTexture2 != null) {
            mSurfaceTexture2.release();
        }
        mSurfaceTexture2 = new SurfaceTexture(mOESTexture2Id);
        mSurfaceTexture2.setDefaultBufferSize(4320, 2160);
        // Runs on the thread that the SurfaceTexture delivers frames on. It counts frames under
        // the lock and calls MonoRender's onFrameAvailable directly, bypassing this class's
        // override.
        mSurfaceTexture2.setOnFrameAvailableListener((st) -> {
            synchronized (DoubleInputTextureRender.this) {
                texture2AvailableCounter++;
                mOESTexture2Available = true;
            }
            LogU.d("onNewFrame onFrameAvailable mSurfaceTexture2 " + texture2AvailableCounter);

            DoubleInputTextureRender.super.onFrameAvailable();
        });
        mKdSurface = new KdSurface(mSurfaceTexture2, GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                                   mOESTexture2Id);
        super.onSurfaceCreated(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onNewFrame() {
        // Only marks the first input as updated; the base onNewFrame runs from updateTextureImages
        // once the second input has updated too.
        mTexture1Updated = true;
    }

    @Override
    protected void onFrameAvailable() {
        // Any call to onFrameAvailable through this object lands here and only counts and logs.
        texture1AvailableCounter++;
        LogU.d("onNewFrame onFrameAvailable mSurfaceTexture1 " + texture1AvailableCounter);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The inputs are latched first so the frame draws from the newest images; drawing then
        // targets framebuffer 0.
        updateTextureImages();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // 计算比例
        updateViewPort();
        // stitching 的时间
        updateTimeFusion();
        // 渲染视频流
        renderFrame();

        notifyRenderFinish();
    }

    public void updateTextureImages() {
        synchronized (DoubleInputTextureRender.this) {
            // Consumes at most one pending frame per call. Example: after three listener calls
            // with the counter at 1, this call updates once and leaves the counter at 2, so one
            // frame stays pending for the next draw.
            if ((texture2Counter < texture2AvailableCounter) && mSurfaceTexture2 != null) {
                mSurfaceTexture2.updateTexImage();
                texture2Counter++;
                mOESTexture2Available = false;
                mTexture2Updated = true;
            }
        }

        updateTexture1();

        // Both flags must be set; if only one input has updated, its flag stays set until the
        // other input catches up.
        if (mTexture1Updated && mTexture2Updated) {
            super.onNewFrame();
            mTexture1Updated = false;
            mTexture2Updated = false;
        }
    }

    public Surface getSurface2() {
        // Null before onSurfaceCreated and after destroy.
        return mKdSurface;
    }

    @Override
    public synchronized void destroy() {
        // Releases the producer surface before the SurfaceTexture it wraps, then the base
        // renderer's resources.
        if (mKdSurface != null) {
            mKdSurface.release();
            mKdSurface = null;
        }
        if (mSurfaceTexture2 != null) {
            mSurfaceTexture2.release();
            mSurfaceTexture2 = null;
        }
        super.destroy();
    }
}
