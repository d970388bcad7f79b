/*
 * Composes up to two video inputs on screen, each handled by an InnerRender that filters its own
 * external surface texture into a shared offscreen framebuffer texture and then draws that texture
 * with a RectShape2 onto the default framebuffer at a given alpha. The outer class owns the canvas
 * size, the screen viewport rect, the output framebuffer and the cross-fade weight: render1 is
 * drawn at mAlpha and render2 at 1 - mAlpha on top of it. A second input is added with addRender2,
 * gets its GL objects built lazily inside onDrawFrame, and is promoted to render1 by
 * releaseRender2, which takes effect at the start of a later draw. onSurfaceCreated and
 * onSurfaceChanged must run before onDrawFrame, because mCanvasSize, mRectViewport and the
 * framebuffer are only set up there.
 */
package com.sydalix.meidacore.renderer;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.RectShape2;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.transform.Posture;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.util.GLUtil;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoRender implements ITransformRender {

    Size mVideoRes;
    /**
     * Surface size from onSurfaceChanged; both this class and the inner renders use it for
     * full-canvas viewports.
     */
    Size mCanvasSize;
    IComposerRender.InputListener mInputListener = null;

    /**
     * render1 exists until release; render2 stays null except between addRender2 and the swap in
     * onDrawFrame.
     */
    InnerRender mInnerRender1 = new InnerRender("render1");
    InnerRender mInnerRender2 = null;

    /**
     * Cross-fade weight read at each onDrawFrame: 0.25 draws render1 at a quarter opacity and
     * render2 at 0.75.
     */
    float mAlpha = 1;

    class InnerRender extends Renderer {
        boolean mShakeEnable = false;
        /**
         * Shadows the outer mAlpha; the outer draw copies its value in through setAlpha before
         * each inner draw, and setShakeFrame also writes it.
         */
        float mAlpha = 1;
        RectShape2 mRectShape = null;
        boolean mInited = false;
        /**
         * Set on each available frame and cleared only by notifyNewFrame once both renders have a
         * frame.
         */
        boolean mHasNewFrame = false;

        /**
         * Kept so that a RectShape2 created later in onSurfaceCreated still receives a conversion
         * set earlier.
         */
        int mColorConversion = 0;
        Size mVideoRes;

        NativeFilter mNativeFilter = null;

        String name = "";

        public InnerRender(String name) {
            this.name = name;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);

            // The filter samples this render's external OES texture; mContext is the outer class's
            // context.
            mRectShape = new RectShape2();
            mRectShape.setColorConversion(mColorConversion);
            mNativeFilter = new NativeFilter(mContext);
            mNativeFilter.setTextureId(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    getTextureId());
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);
            mRectShape.onSurfaceChange(width, height);
            // The outer onDrawFrame reads this flag to choose between initializing render2 and
            // drawing it, and the pending swap waits for it.
            mInited = true;
        }

        public void setVideoResolution(int width, int height) {
            // Writes this render's own mVideoRes, so each inner render keeps its own resolution.
            mVideoRes = new Size(width, height);
        }

        public void setColorConversion(int type) {
            mColorConversion = type;
            if (mRectShape != null) {
                mRectShape.setColorConversion(mColorConversion);
            }
        }

        @Override
        protected void onFrameAvailable() {
            super.onFrameAvailable();
            mHasNewFrame = true;

            // The outer notifyNewFrame decides whether the listener is told now or waits for the
            // other render.
            notifyNewFrame(this);
        }

        @Override
        protected void onNewFrame() {
            // Requires onSurfaceCreated to have run, since mRectShape is used without a null check
            // when a resolution is set.
            super.onNewFrame();
            if (mInputListener != null) {
                mInputListener.onNewFrame(mSurfaceTextureTimeStamp);
            }

            // The resolution is pushed into the shape on every new frame, so a change set from
            // another call shows up on the next frame.
            if (mVideoRes != null) {
                mRectShape.setVideoResolution(mVideoRes.getWidth(),
                        mVideoRes.getHeight());
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);

            // First pass: the filter renders the input texture into the shared output framebuffer
            // at full canvas size. Both inner renders use this one target, which works because
            // each render finishes its screen draw before the next one overwrites it.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                    mOutputFrameBufferId);
            GLES20.glDisable(GLES20.GL_BLEND);
            // 清屏（清空颜色、深度和模型）
            GLES20.glClearColor(0.0f, 0, 0f, 1.0f); // 背景色
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                    | GLES20.GL_DEPTH_BUFFER_BIT);

            // Set the view port to the entire view
            GLES20.glViewport(0, 0, mCanvasSize.getWidth(),
                    mCanvasSize.getHeight());
            mNativeFilter.setFilterType(mFilterType);
            float[] matrix = new float[16];
            // Without a surface texture the filter keeps whatever texture matrix it had before.
            if (getSurfaceTexture() != null) {
                getSurfaceTexture().getTransformMatrix(matrix);
                mNativeFilter.setTextureMatrix(matrix);
            }
            mNativeFilter.onDrawFilter();
            mRectShape.setTextureId(GLES20.GL_TEXTURE_2D, mOutputFrameTextureId);

            // Second pass: the filtered texture is placed in mRectViewport on the default
            // framebuffer.
            GLES20.glViewport(mRectViewport.left, mRectViewport.top,
                    mRectViewport.width(), mRectViewport.height());

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // In shake mode no frame is drawn; glClear ignores the viewport, so the whole default
            // framebuffer is filled with white at mAlpha.
            if (mShakeEnable) {
                GLES20.glClearColor(1.0f, 1.0f, 1.0f, mAlpha);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                        | GLES20.GL_DEPTH_BUFFER_BIT);
            } else {
                // Source-alpha blending fades this frame over what is already on screen, which is
                // how render2 cross-fades over render1.
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
                        GLES20.GL_ONE_MINUS_SRC_ALPHA);
                mRectShape.setAlpha(mAlpha);
                mRectShape.draw();
            }
        }

        public void setShakeFrame(float alpha, boolean clear) {
            LogU.d(" setShakeFrame alpha " + alpha + " clear " + clear);
            mAlpha = alpha;
            mShakeEnable = clear;
        }

        /**
         * Roll becomes rotation, zOffset becomes scale and xOffset becomes X translation; the
         * posture is dropped, not stored, if the surface is not created yet.
         */
        public void setPosture(Posture posture) {
            if (mRectShape != null) {
                mRectShape.setRotateRollAngle(posture.roll);
                mRectShape.setScale(posture.zOffset);
                mRectShape.setTranslateX(posture.xOffset);
            }
        }

        public boolean isInited() {
            return mInited;
        }

        public boolean hasNewFrame() {
            return mHasNewFrame;
        }

        public void setNewFrame(boolean hasNewFrame) {
            mHasNewFrame = hasNewFrame;
        }

        public void setAlpha(float alpha) {
            mAlpha = alpha;
        }

        @Override
        public void destroy() {
            super.destroy();
            if (mNativeFilter != null) {
                mNativeFilter.release();
            }
            // Nulled so that a second destroy skips the release.
            mNativeFilter = null;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    boolean mNeedUpdateSurfaceTexture = false;
    /**
     * Pending request from releaseRender2, consumed at the start of onDrawFrame.
     */
    boolean mReleaseRender2 = false;

    /**
     * Null until onSurfaceChanged; setViewport writes into this Rect, so it must not be called
     * earlier.
     */
    private Rect mRectViewport = null;

    /**
     * -1 means no object; deleteFrameBuffer only deletes ids >= 0. The inner renders use these as
     * their shared intermediate target.
     */
    private int mOutputFrameBufferId = -1;
    private int mOutputFrameTextureId = -1;
    private int mOutputRenderBufferId = -1;

    private Context mContext = null;
    private int mFilterType = 0;

    public PanoRender(Context context) {
        mContext = context;
    }

    @Override
    public void onSurfaceCreated() {
        LogU.d("onSurfaceCreated");
        mInnerRender1.onSurfaceCreated(null, null);
        // The listener gets render1's input surface to feed frames into.
        if (mInputListener != null) {
            mInputListener.onInputSurfaceCreated(mInnerRender1
                    .getTextureSurface());
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        LogU.d("onSurfaceChanged");
        mCanvasSize = new Size(width, height);
        mRectViewport = new Rect(0, 0, width, height);
        mInnerRender1.onSurfaceChanged(null, width, height);

        // The old framebuffer is deleted before one is made at the new size.
        deleteFrameBuffer();
        genOutputFBO(width, height);
        // Leaves the default framebuffer bound after the new framebuffer is set up.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void setVideoResolution(int width, int height) {
        mInnerRender1.setVideoResolution(width, height);
    }

    /**
     * Ignored when no render2 exists, so it must follow addRender2.
     */
    public void setVideo2Resolution(int width, int height) {
        LogU.d(" setVideo2Resolution width " + width + " height " + height);

        if (mInnerRender2 != null) {
            mInnerRender2.setVideoResolution(width, height);
        }
    }

    public void setColorTransfer(int transfer) {
        LogU.d("color transfer 1 = " + transfer);
        int saturationType = getColorConversion(transfer);
        mInnerRender1.setColorConversion(saturationType);
    }

    // 设置Video2 颜色转换
    public void setColorTransfer2(int transfer) {
        LogU.d("color transfer 2 = " + transfer);
        int saturationType = getColorConversion(transfer);
        if (mInnerRender2 != null) {
            mInnerRender2.setColorConversion(saturationType);
        }
    }

    public void setViewport(Rect rect) {
        mRectViewport.set(rect);
    }

    @Override
    public void onFrameAvailable() {
        // Only render1 gets onNewFrame from here.
        mInnerRender1.onNewFrame();
    }

    @Override
    public void onDrawFrame(float[] matrix, long timestamp) {
        // A pending releaseRender2 is applied here, between frames, once render2 is initialized:
        // render2 takes render1's slot and the old render1 is destroyed. Without a render2, only
        // the alpha is reset.
        if (mReleaseRender2 && (mInnerRender2 == null || mInnerRender2.isInited())) {
            if (mInnerRender2 != null) {
                mInnerRender1.destroy();
                mInnerRender1 = mInnerRender2;
                mInnerRender2 = null;
            }
            mAlpha = 1;
            mReleaseRender2 = false;
        }

        // The screen is cleared black once per frame here, before the inner renders draw on top of
        // it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Set the view port to the entire view
        GLES20.glViewport(0, 0, mCanvasSize.getWidth(), mCanvasSize.getHeight());

        // 清屏（清空颜色、深度和模型）
        GLES20.glClearColor(0.0f, 0, 0f, 1.0f); // 背景色
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);

        mInnerRender1.setAlpha(mAlpha);
        mInnerRender1.onDrawFrame(null);

        if (mInnerRender2 != null) {
            LogU.d(" onDrawFrame has inited " + mInnerRender2.isInited());

            // render2 is set up on the first draw after addRender2 and is not drawn that frame.
            // mInputListener is used without a null check here, so it must be set while render2
            // exists.
            if (!mInnerRender2.isInited()) {
                mInnerRender2.onSurfaceCreated(null, null);
                mInnerRender2.onSurfaceChanged(null, mCanvasSize.getWidth(),
                        mCanvasSize.getHeight());
                mInputListener.onRenderPrepared();
            } else {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
                        GLES20.GL_ONE_MINUS_SRC_ALPHA);
                // Complementary weight: with mAlpha 0.3, render1 is drawn at 0.3 and render2 at
                // 0.7 over it.
                mInnerRender2.setAlpha(1 - mAlpha);
                mInnerRender2.onDrawFrame(null);
            }
        }

    }

    @Override
    public void release() {
        if (mInnerRender1 != null) {
            mInnerRender1.destroy();
            mInnerRender1 = null;
        }

        if (mInnerRender2 != null) {
            mInnerRender2.destroy();
            mInnerRender2 = null;
        }

        deleteFrameBuffer();
    }

    @Override
    public void setPosture(Posture posture) {
        if (mInnerRender1 != null) {
            mInnerRender1.setPosture(posture);
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // While render2 exists, callers get its surface texture, that is, the newest input.
        if (mInnerRender2 != null) {
            return mInnerRender2.getSurfaceTexture();
        } else {
            return mInnerRender1.getSurfaceTexture();
        }

    }

    @Override
    public void updateSurfaceTexture() {
        mNeedUpdateSurfaceTexture = true;
    }

    @Override
    public void updateTextureImages() {

    }

    @Override
    public void setSurfaceMatrix(float[] matrix) {
    }

    @Override
    public void setTexture(int textureTarget, int textureName) {

    }

    private RenderConfig mRenderConfig = new RenderConfig();

    @Override
    public void setPoints(List<TimePoint> points) {

    }

    @Override
    public void setRenderConfig(RenderConfig config) {
        mRenderConfig = config;
    }

    @Override
    public RenderConfig getRenderConfig() {
        return mRenderConfig;
    }

    /**
     * Takes effect at the next onDrawFrame, through render1's alpha and render2's complement.
     */
    public void setFrameAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public void setFrameBlend(float alpha, boolean clear) {
    }

    public void setShakeFrame(float alpha, boolean clear) {
        // Only render1 is affected; render2 has no shake setting here.
        mInnerRender1.setShakeFrame(alpha, clear);
    }

    public void addRender2() {
        LogU.d(" addRender2 ");
        // Only the object is created here; its GL setup waits for onDrawFrame on the render
        // thread.
        mInnerRender2 = new InnerRender("render2");
    }

    public void releaseRender2() {
        LogU.d("releaseRender2 ");
        // Deferred so the swap happens between frames, once render2 is initialized.
        mReleaseRender2 = true;
    }

    /**
     * 切换回默认状态的单目（摇摄、切换）
     */
    public void resetRender() {
        // Restores full opacity, turns off shake, applies a neutral posture to render1 and
        // schedules render2's promotion.
        setFrameAlpha(1);
        setShakeFrame(1, false);
        setPosture(new Posture(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f));
        releaseRender2();
    }

    // While a second render is active, notify only once both renders have a new frame.
    private void notifyNewFrame(InnerRender render) {
        boolean has = false;
        if (mInnerRender2 != null && mInnerRender2.isInited()) {
            // Both flags are reset together, so the next notification waits for a fresh frame from
            // each render.
            if (mInnerRender2.hasNewFrame() && mInnerRender1.hasNewFrame()) {
                has = true;
                mInnerRender1.setNewFrame(false);
                mInnerRender2.setNewFrame(false);
            }
        } else {
            // Without an initialized render2, every frame is reported at once.
            has = true;
        }
        if (mInputListener != null && has) {
            mInputListener.onNewFrameAvailable();
        }
    }

    @Override
    public void setInputListener(IComposerRender.InputListener listener) {
        mInputListener = listener;
    }

    public void setFilterType(int type) {
        mFilterType = type;
    }

    public int getFilterType() {

        return mFilterType;
    }

    /**
     * Maps the transfer to a conversion type: 2 gives 3, 1 gives 1, and any other value gives 0.
     */
    public static int getColorConversion(int transfer) {
        int saturationType = 0;
        if (transfer == 2) {
            saturationType = 3;
        } else if (transfer == 1) {
            saturationType = 1;
        }
        return saturationType;
    }

    private void genOutputFBO(int surfaceWidth, int surfaceHeight) {
        int fboIds[] = new int[1];
        int resboIds[] = new int[1];
        int textureIds[] = new int[1];
        // This overload also returns a renderbuffer id, which deleteFrameBuffer deletes too.
        GLUtil.genFrameBuffer(fboIds, resboIds, textureIds, surfaceWidth,
                surfaceHeight, GLES20.GL_RGBA, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE);

        mOutputFrameBufferId = fboIds[0];
        mOutputFrameTextureId = textureIds[0];
        mOutputRenderBufferId = resboIds[0];
        LogU.d("mOutputFrameBufferId " + mOutputFrameBufferId
                + " mOutputFrameTextureId " + mOutputFrameTextureId
                + " mOutputRenderBufferId " + mOutputRenderBufferId);

        mOutputFrameBufferId = fboIds[0];
        mOutputFrameTextureId = textureIds[0];
        mOutputRenderBufferId = resboIds[0];

    }

    /**
     * Deletes each object whose id is >= 0; the initial -1 marks none.
     */
    private void deleteFrameBuffer() {

        if (mOutputFrameBufferId >= 0) {
            int[] buffers = new int[1];
            buffers[0] = mOutputFrameBufferId;

            GLES20.glDeleteFramebuffers(1, buffers, 0);

        }
        if (mOutputRenderBufferId >= 0) {
            int[] buffers = new int[1];
            buffers[0] = mOutputRenderBufferId;
            GLES20.glDeleteRenderbuffers(1, buffers, 0);
        }
        if (mOutputFrameTextureId >= 0) {
            int[] buffers = new int[1];
            buffers[0] = mOutputFrameTextureId;
            GLES20.glDeleteTextures(1, buffers, 0);
        }

    }

}
