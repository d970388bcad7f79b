/*
 * Renders stitched frames to the screen, manages a viewport that zooms and pans onto a crop
 * region, and captures frames either as output-resolution screenshots or as screen-sized picks.
 * The GL thread drives onSurfaceCreated, onSurfaceChanged and onDrawFrame, while other callers
 * only set flags, rects and bitmaps (mSaving, mIsPickCurFrame, mViewPortRect, time-fusion bitmaps)
 * that the next onDrawFrame consumes. updateCropRect maps a normalized rect to surface pixels and
 * either jumps the viewport to a size that fits the crop to the surface, or starts a 25 ms timer
 * that interpolates toward it. Screenshots redirect one draw into an offscreen framebuffer, read
 * it back and encode it on a worker thread. Crop and screenshot math depend on mSurfaceSize, which
 * stays 0x0 until onSurfaceChanged runs.
 */
package com.sydalix.meidacore.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Size;

import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.RectShape;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Actual stitching and drawing happen in StitchRenderer.onDrawFrame; this subclass decides which
 * framebuffer and viewport that draw lands in and what happens to the pixels afterward.
 */
public class MonoRender extends StitchRenderer {

    private final String TAG = "MonoRender";

    /**
     * Used three ways: as the constructor's threshold for the output cap, as the default cap, and
     * as the side of the initial square mOutputSize.
     */
    private final static int DEFALUT_MAX_WIDTH = 2160;
    private Size mSurfaceSize = new Size(0, 0);
    private double mRatio = 1.0;

    /**
     * Pending GL viewport in GL pixel coordinates; updateViewPort applies it on the next normal
     * draw and then empties it, so an empty rect means no change is pending.
     */
    private Rect mViewPortRect = new Rect();
    /**
     * When false, updateViewportRect returns early, so only setViewPortRect can change the pending
     * viewport.
     */
    private boolean mViewportChangeAuto = true;

    /**
     * Crop in surface pixels with Android's y-down axis, while mCropCenter holds the GL y-up
     * center and mCropSize the current, possibly mid-animation, size; mTargetViewportSize is the
     * size the animation ends at.
     */
    private Rect mCropRect = new Rect();
    private Point mCropCenter = new Point();
    private Size mCropSize = new Size(0, 0);
    private Size mTargetViewportSize = new Size(0, 0);


    /**
     * Start time and length in milliseconds of the crop animation, read by calculateViewPort on
     * the timer thread.
     */
    private long mStartTime = 0;
    private double duration = 0;
    private Timer mViewportAnimateTask = null;
    private boolean mCropAnimationEnable = false;

    /**
     * Zoom and pan applied on top of the crop center and size in updateViewportRect; both are
     * reset by updateCropRect.
     */
    private float mViewportScale = 1.0f;
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    private ISurfaceChangeListener mISurfaceChangeListener = null;

    private boolean mIsFirst = true;

    private IFrameRenderListener mIFrameRenderListener = null;
    /**
     * Set by onNewFrame and cleared once the listener is told, so onFrameRenderFinish fires at
     * most once per new frame.
     */
    private boolean mNewFrame;
    private RectShape mRectLogo = null;
    private int mLogoTextureId = -1;
    private Context mContext = null;
    private RenderConfig mRenderConfig = new RenderConfig();
    private FBOTextureListener mPlaneLiveListener = null;

    int mPlaneLiveTextureId;

    /**
     * Length of the longer side of mOutputSize, the resolution non-panorama screenshots are mapped
     * into.
     */
    private int mMaxOutputWidth = DEFALUT_MAX_WIDTH;

    /**
     * mPictureResolution set here may still be shrunk in onSurfaceCreated before the output
     * framebuffer is sized from it.
     */
    public MonoRender(Context context, int pictureWidth, int pictureHeight) {
        super(context, pictureWidth, pictureHeight);
        //If the smaller picture dimension is below 2160, cap the output width at 1920.
        if (Math.min(pictureWidth, pictureHeight) < DEFALUT_MAX_WIDTH) {
            this.mMaxOutputWidth = 1920;
        }
        mContext = context;
        mPictureResolution = new Size(pictureWidth, pictureHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        // Clamps to a 2:1 size at the texture limit, e.g. a limit of 4096 gives 4096x2048; this
        // must precede genOutputFBO, which sizes the framebuffer from this resolution.
        if (mPictureResolution.getWidth() > getMaxTextureWidth()) {
            mPictureResolution = new Size(getMaxTextureWidth(), getMaxTextureWidth() / 2);
        }
        genOutputFBO();
        setColorCorrectionEnable(mRenderConfig.colorCorrection);

        // The FBO texture is registered with the parent and then handed to the listener, so a
        // listener set after this call never receives this id.
        mPlaneLiveTextureId = GLUtil.initFBOTexture();
        setPlaneLiveTexture(mPlaneLiveTextureId);

        if (mPlaneLiveListener != null) {
            mPlaneLiveListener.onFBOTextureAvailable(mPlaneLiveTextureId);
        }

    }

    //Listener for picking the current frame.
    private ICurFramePickCallback mICurFramePickCallback;

    public interface ICurFramePickCallback {
        void onFramePicked(Bitmap bitmap);
    }

    /**
     * Crop, viewport and output size are rebuilt only when the size really changes; the listener
     * and pick-buffer dimensions are updated on every call.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        if (mSurfaceSize.getWidth() != width || mSurfaceSize.getHeight() != height) {
            mSurfaceSize = new Size(width, height);
            mViewPortRect = new Rect(0, 0, width, height);   //恢复原始全景图大小
            setRatio(mRatio);
            mCropRect.set(mViewPortRect);
            // The crop center is kept in GL coordinates, so its y is measured up from the bottom
            // of the surface.
            mCropCenter.set(mCropRect.centerX(), mSurfaceSize.getHeight() - mCropRect.centerY());
            mCropSize = new Size(mCropRect.width(), mCropRect.height());
            // Output keeps the surface aspect with the long side at mMaxOutputWidth, e.g. a
            // 1080x720 surface with a 1920 cap gives 1920x1280.
            if (width > height) {
                mOutputSize = new Size(mMaxOutputWidth, (int) (mMaxOutputWidth / (float) width * height));
            } else {
                mOutputSize = new Size((int) (mMaxOutputWidth / (float) height * width), mMaxOutputWidth);
            }
        }
        if (mISurfaceChangeListener != null) {
            mISurfaceChangeListener.onSurfaceChange(width, height);
        }
        //Init the params for get current frame.
        mPickCurFrameBufferW = width;
        mPickCurFrameBufferH = height;
    }

    public void resizeSurface() {
        mIsFirst = true;
    }

    /**
     * The config is read in onSurfaceCreated, setQooCamStitcherPtr and the saving path of
     * onDrawFrame, so it should be set before those run.
     */
    public void setRenderConfig(RenderConfig config) {
        mRenderConfig = config;
    }

    @Override
    public void onNewFrame() {
        super.onNewFrame();
        mNewFrame = true;
    }

    /**
     * Only raises a flag; the read-back happens on the GL thread at the end of the next
     * onDrawFrame, inside updateTimeFusion.
     */
    public void requirePickCurFrame() {
        mIsPickCurFrame = true;
    }

    public void setICurFramePickCallback(ICurFramePickCallback callback) {
        mICurFramePickCallback = callback;
    }


    /**
     * Reads whatever framebuffer is bound after drawing, then hands the buffer and bitmap to a
     * worker thread by nulling the fields, so the next pick allocates fresh ones. The worker
     * recycles the bitmap right after the callback returns, so a callback that needs the image
     * later must copy it.
     */
    private void pickCurFrame() {
        if (mPickCurFrameBuffer == null || mPickCurFrameBitmap == null || mPickCurFrameBitmap.isRecycled()) {
            LogU.d("hhq>","pickCurFrame Init");
            initPickCurFrameBufferTask.run();
        }
        mPickCurFrameBuffer.rewind();
        GLES20.glReadPixels(0, 0, mPickCurFrameBufferW, mPickCurFrameBufferH, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPickCurFrameBuffer);
        final ByteBuffer pickBuffer = mPickCurFrameBuffer;
        final Bitmap pickBitmap = mPickCurFrameBitmap;
        mPickCurFrameBuffer = null;
        mPickCurFrameBitmap = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                pickBuffer.rewind();
                pickBitmap.copyPixelsFromBuffer(pickBuffer);
                if (mICurFramePickCallback != null) {
                    LogU.d("hhq>", "onFramePicked");
                    mICurFramePickCallback.onFramePicked(pickBitmap);
                }
                //Dispose for bitmap
                if (pickBitmap != null && !pickBitmap.isRecycled()) {
                    pickBitmap.recycle();
                }

                pickBuffer.clear();
            }
        }).start();
    }

    private Bitmap mTimeFusionBmp;
    private Bitmap mTimeFusionSecondBmp;
    private boolean mIsNewTimeFusion;
    private boolean mIsPickCurFrame;
    private ByteBuffer mPickCurFrameBuffer;
    private int mPickCurFrameBufferW;
    private int mPickCurFrameBufferH;
    private Bitmap mPickCurFrameBitmap;
    /**
     * Four bytes per RGBA pixel, e.g. a 1080x1920 surface needs 8,294,400 bytes; the bitmap's
     * ARGB_8888 layout matches that size for copyPixelsFromBuffer.
     */
    private final Runnable initPickCurFrameBufferTask = new Runnable() {
        @Override
        public void run() {
            mPickCurFrameBuffer = ByteBuffer.allocate(mPickCurFrameBufferW * mPickCurFrameBufferH * 4);
            mPickCurFrameBitmap = Bitmap.createBitmap(mPickCurFrameBufferW, mPickCurFrameBufferH, Bitmap.Config.ARGB_8888);
        }
    };

    /**
     * Two paths. While saving, one frame is drawn into the offscreen framebuffer at output
     * resolution and read back. Otherwise it draws to the default framebuffer with any pending
     * viewport applied. Time fusion and frame picks are handled after either path.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (mSaving) {
            // Sized at four bytes per pixel for the output viewport; native byte order and
            // position 0 prepare it for glReadPixels.
            ByteBuffer buffer = ByteBuffer.allocate(mOutputViewPort.width() * mOutputViewPort.height() * 4);
            buffer.order(ByteOrder.nativeOrder());
            buffer.position(0);
            int[] originalViewport = new int[4];
            // The current viewport is saved so it can be restored after drawing into the output
            // framebuffer.
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, originalViewport, 0);
            LogU.d(TAG, "onDrawFrame saving viewport " + originalViewport[0] + " " + originalViewport[1] + " " + originalViewport[2] + " " + originalViewport[3]);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOutputFrameBufferId);
            GLES20.glViewport(mOutputViewPort.left, mOutputViewPort.top, mOutputViewPort.width(), mOutputViewPort.height());
            LogU.d(TAG, "onDrawFrame saving mOutputViewPort " + mOutputViewPort);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

            // Surface size is captured before the parent is resized to the output size, so the
            // same size can be restored after the read-back.
            Size originalSize = mSurfaceSize;
            resize(mOutputViewPort.width(), mOutputViewPort.height());
            super.onDrawFrame(gl);
            if (mRenderConfig.planeWatermark) {
                draw2DWatermark();
            }
            GLES20.glReadPixels(mOutputViewPort.left, mOutputViewPort.top, mOutputViewPort.width(), mOutputViewPort.height(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            this.saveImage(buffer);
            // Cleared right after the read-back so each screenshot call saves exactly one frame.
            mSaving = false;

            resize(originalSize.getWidth(), originalSize.getHeight());
            GLES20.glViewport(originalViewport[0], originalViewport[1], originalViewport[2], originalViewport[3]);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
            // Must follow the clear and precede the parent draw so a newly set viewport affects
            // this frame.
            updateViewPort();
            super.onDrawFrame(gl);
        }
        updateTimeFusion();
        notifyRenderFinish();
    }

    /**
     * Bitmaps are uploaded here because texture calls need the GL context; each field is nulled
     * after upload so a bitmap is used once. Callers must set the bitmaps before calling
     * setIsNewTimeFusion(true), or they wait for the next flag.
     */
    protected void updateTimeFusion() {
        if (mIsNewTimeFusion){
            if (null != mTimeFusionBmp){
                setTimeFusionTextureId(mTimeFusionBmp);
                mTimeFusionBmp = null;
            }

            if (null != mTimeFusionSecondBmp){
                setTimeFusionSecondTextureId(mTimeFusionSecondBmp);
                mTimeFusionSecondBmp = null;
            }

            mIsNewTimeFusion = false;
        }

        if (mIsPickCurFrame){
            mIsPickCurFrame = false;
            pickCurFrame();
        }
    }

    protected void updateViewPort() {
        // A local reference is used because other threads may replace mViewPortRect with a new
        // Rect between the check and the glViewport call.
        Rect viewport = mViewPortRect;
        if (!viewport.isEmpty()) {  //exchange in gl thread
            LogU.d("onDrawFrame viewport " + viewport);
            GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height());
            viewport.setEmpty();
        }
    }

    @Override
    protected void updateTexImageCompleted() {
        if (mIFrameRenderListener != null) {
            mIFrameRenderListener.onUpdateTexImageCompleted();
        }
    }

    protected void notifyRenderFinish() {
        if (mNewFrame && mIFrameRenderListener != null) {
            mIFrameRenderListener.onFrameRenderFinish();
            mNewFrame = false;
        }
    }

    /**
     * GL objects owned here are released before the parent's destroy; every id is reset to -1 so a
     * second destroy deletes nothing twice.
     */
    @Override
    public void destroy() {
        LogU.d(" destroy ");
        deleteFrameBuffer();
        if (mLogoTextureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{mLogoTextureId}, 0);
            mLogoTextureId = -1;
        }
        if (mRectLogo != null) {
            mRectLogo.release();
            mRectLogo = null;
        }
        if (mPlaneLiveTextureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{mPlaneLiveTextureId}, 0);
            mPlaneLiveTextureId = -1;
        }
        super.destroy();
    }

    /**
     * Shape and texture are created lazily on the first watermarked save. Alpha blending lets the
     * logo's transparent areas show the frame. The viewport is offset 34 px into the output and
     * width/5 wide, e.g. 1920 gives 384x119.
     */
    private void draw2DWatermark() {
        if (mRectLogo == null) {
            mRectLogo = new RectShape();
        }
        if (mLogoTextureId < 0) {
            mLogoTextureId = GLUtil.loadTexture(mContext, mRenderConfig.waterMarkLogo);
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glViewport(mOutputViewPort.left + 34, mOutputViewPort.top + 34, mOutputViewPort.width() / 5, (int) (mOutputViewPort.width() / 5 / 3.22));
        mRectLogo.draw(mLogoTextureId);
    }

    public interface ISurfaceChangeListener {
        void onSurfaceChange(int width, int height);
    }


    @Override
    public void setFrameRenderListener(IFrameRenderListener listener) {
        mIFrameRenderListener = listener;
    }

    /**
     * The stabilization flag comes from the current config, so setRenderConfig must run before
     * this to take effect.
     */
    @Override
    public void setQooCamStitcherPtr(QooCamStitcher stitcher) {
        super.setQooCamStitcherPtr(stitcher);
        if (stitcher != null) {
            LogU.d("xdf stab enabled: " + mRenderConfig.stablization);
            stitcher.setStablizationEnable(mRenderConfig.stablization);
        }
    }

    /**
     * Resets the full-image rect to the whole surface; screenshot later maps this rect into output
     * coordinates.
     */
    public void setRatio(double ratio) {
        mRatio = 1.0;
        if (mSurfaceSize != null) {
            mFullImageViewPortRect = new Rect(0, 0, mSurfaceSize.getWidth(), mSurfaceSize.getHeight());
        }
    }

    public float getViewportScale() {
        return mViewportScale;
    }

    /**
     * Scale multiplies the crop size around the crop center, e.g. 2.0 doubles the viewport's width
     * and height.
     */
    public void setViewportScale(float scale) {
        LogU.d("setViewportScale " + mViewportScale + " Scale " + scale);
        mViewportScale = scale;
        updateViewportRect();
    }

    public void setViewPortRect(Rect viewport) {
        LogU.d("setViewport " + viewport);
        mViewPortRect = new Rect();
        mViewPortRect.set(viewport);
    }

    public void setViewportChangeAutoEnable(boolean enable) {
        mViewportChangeAuto = enable;
    }

    /**
     * Offsets accumulate across calls and are clamped to half the crop center coordinate times the
     * scale, e.g. a center x of 540 at scale 1 limits |mOffsetX| to 270.
     */
    public void setOffsetXY(int offsetX, int offsetY) {
        mOffsetX += offsetX;
        mOffsetY += offsetY;
        int disX = (int) ((mCropCenter.x / 2) * mViewportScale);
        int disY = (int) ((mCropCenter.y / 2) * mViewportScale);
        if (Math.abs(mOffsetX) > disX) {  //view 超出左右边界
            mOffsetX = mOffsetX > 0 ? disX : -disX;
        }

        if (Math.abs(mOffsetY) > disY) {
            mOffsetY = mOffsetY > 0 ? disY : -disY;
        }
        updateViewportRect();
    }

    /**
     * Zeroes zoom and pan, then jumps to the new crop without animation.
     */
    public void resetViewPort(RectF rectOrigin) {
        mViewportScale = 1.0f;
        mOffsetX = 0;
        mOffsetY = 0;
        updateCropRect(rectOrigin, false);
    }

    public void setPlaneLiveFboListener(FBOTextureListener listener) {
        mPlaneLiveListener = listener;
    }


    @Override
    public void updateCropRect(RectF rectOrigin, boolean enableAnimation) {
        LogU.d("updateCropRect " + rectOrigin + " mSurfaceSize " + mSurfaceSize);
        mCropAnimationEnable = enableAnimation;
        mViewportScale = 1.0f;

        mOffsetX = mOffsetY = 0;

        mCropRect.set(new Rect((int) (rectOrigin.left * mSurfaceSize.getWidth()),
                (int) (rectOrigin.top * mSurfaceSize.getHeight()),
                (int) (rectOrigin.right * mSurfaceSize.getWidth()),
                (int) (rectOrigin.bottom * mSurfaceSize.getHeight())));

        mFullImageViewPortRect.set(new Rect((int) (rectOrigin.left * mSurfaceSize.getWidth()),
                (int) (rectOrigin.top * mSurfaceSize.getHeight()),
                (int) (rectOrigin.right * mSurfaceSize.getWidth()),
                (int) (rectOrigin.bottom * mSurfaceSize.getHeight())));
        // Whichever normalized side is larger is stretched to fill the surface, e.g. surface
        // 1000x500 and crop 200x50 give fractions 0.2 and 0.1, so the target is 1000x250.
        float width = mCropRect.width() * 1.0f / mSurfaceSize.getWidth();
        float height = mCropRect.height() * 1.0f / mSurfaceSize.getHeight();
        if (width > height) {
            mTargetViewportSize = new Size(mSurfaceSize.getWidth(), (int) (mCropRect.height() / width));
        } else {
            mTargetViewportSize = new Size((int) (mCropRect.width() / height), mSurfaceSize.getHeight());
        }
        if (mCropAnimationEnable) {
            // Animation starts from the crop's own position and size. Duration grows as the crop
            // shrinks, e.g. 1000 / 200 * 0.3 * 1000 = 1500 ms.
            mCropCenter.set(mCropRect.centerX(), mSurfaceSize.getHeight() - mCropRect.centerY());//y坐标轴OpenGL 和 Android 不一致
            mCropSize = new Size(mCropRect.width(), mCropRect.height());
            mStartTime = System.currentTimeMillis();
            duration = mSurfaceSize.getWidth() * 0.3 / mCropSize.getWidth() * 1000.0;
        } else {
            // The terms cancel, so without animation the center lands directly on the surface
            // center, e.g. width 1000 gives x = 500.
            mCropCenter.x = mCropRect.centerX() + (mSurfaceSize.getWidth() / 2 - mCropRect.centerX());
            mCropCenter.y = mSurfaceSize.getHeight() - mCropRect.centerY() + (mCropRect.centerY() - mSurfaceSize.getHeight() / 2);
            mCropSize = new Size(mTargetViewportSize.getWidth(), mTargetViewportSize.getHeight());
        }

        LogU.d("mCropCenter=  " + mCropCenter + " mCropSize= " + mCropSize);
        updateViewportRect();

        if (mCropAnimationEnable) {
            startViewportAnimation();
        }
        // Local viewport state is settled before the parent receives the same crop and animation
        // flag.
        super.updateCropRect(rectOrigin, mCropAnimationEnable);
    }

    /**
     * Runs on the timer thread every 25 ms. It stops once the size reaches the target and the
     * center is within 10 px of the surface center, or when animation is off. Otherwise center and
     * size move linearly by elapsed time over duration, capped at 1. For example, at 0.5 with crop
     * center x 200 and width 1000, x becomes 200 + 150 = 350.
     */
    private void calculateViewPort() {

        if ((mCropSize.getWidth() >= mTargetViewportSize.getWidth()
                && mCropSize.getHeight() >= mTargetViewportSize.getHeight()
                && Math.abs(mCropCenter.x - mSurfaceSize.getWidth() / 2) < 10
                && Math.abs(mCropCenter.y - mSurfaceSize.getHeight() / 2) < 10)) {
            LogU.d(TAG, "reach bounds");
            stopViewportAnimation();
        } else if (!mCropAnimationEnable) {
            LogU.d(TAG, "reach bounds");
            stopViewportAnimation();
        } else {
            double percent = (System.currentTimeMillis() - mStartTime) / duration;
            LogU.d(TAG, " percent " + percent);
            if (percent > 1) {
                percent = 1;
            }
            int centerX = (int) ((mSurfaceSize.getWidth() / 2 - mCropRect.centerX()) * percent);
            int centerY = (int) ((mCropRect.centerY() - mSurfaceSize.getHeight() / 2) * percent);
            mCropCenter.x = mCropRect.centerX() + centerX;
            mCropCenter.y = mSurfaceSize.getHeight() - mCropRect.centerY() + centerY;
            int width = mCropRect.width() + (int) ((mTargetViewportSize.getWidth() - mCropRect.width()) * percent);
            int height = mCropRect.height() + (int) ((mTargetViewportSize.getHeight() - mCropRect.height()) * percent);
            mCropSize = new Size(width, height);
            LogU.d(TAG, "mCropCenter=  " + mCropCenter + " mCropSize= " + mCropSize);
            updateViewportRect();

        }
    }

    /**
     * Builds a rect of the scaled crop size centered on mCropCenter. The x offset is subtracted
     * and the y offset added because the center is in GL y-up space. For example, center
     * (500,250), size 1000x250, scale 1 and no offset give Rect(0,125,1000,375).
     */
    private void updateViewportRect() {
        if (!mViewportChangeAuto) {
            return;
        }
        mViewPortRect = new Rect(
                mCropCenter.x - (int) (mCropSize.getWidth() / 2 * mViewportScale) - mOffsetX,
                mCropCenter.y - (int) (mCropSize.getHeight() / 2 * mViewportScale) + mOffsetY,
                mCropCenter.x - (int) (mCropSize.getWidth() / 2 * mViewportScale) + (int) (mCropSize.getWidth() * mViewportScale) - mOffsetX,
                mCropCenter.y - (int) (mCropSize.getHeight() / 2 * mViewportScale) + (int) (mCropSize.getHeight() * mViewportScale) + mOffsetY
        );
        LogU.d("updateViewportRect mViewPortRect=" + mViewPortRect);

    }

    /**
     * Any running timer is cancelled first so only one animation updates the crop at a time; the
     * task runs immediately and then every 25 ms.
     */
    private void startViewportAnimation() {

        if (mViewportAnimateTask != null) {
            mViewportAnimateTask.cancel();
        }
        mViewportAnimateTask = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                calculateViewPort();
            }
        };
        mViewportAnimateTask.schedule(task, 0, 25);
    }

    private void stopViewportAnimation() {
        if (mViewportAnimateTask != null) {
            mViewportAnimateTask.cancel();
        }
    }


    public void setOnSurfaceChangeLitener(ISurfaceChangeListener listener) {
        mISurfaceChangeListener = listener;
    }

    /**
     * An id of -1 means the object is not allocated; deleteFrameBuffer checks for this before
     * deleting.
     */
    private int mOutputFrameBufferId = -1;
    private int mOutputFrameTextureId = -1;
    private int mOutputRenderBufferId = -1;
    private Rect mOutputViewPort = new Rect();
    private Size mPictureResolution = null;


    /**
     * Crop in surface pixels, set by setRatio and updateCropRect; screenshot scales it
     * proportionally into output coordinates.
     */
    private Rect mFullImageViewPortRect = new Rect();
    private Size mOutputSize = new Size(DEFALUT_MAX_WIDTH, DEFALUT_MAX_WIDTH);
    private boolean mSaving = false;

    /**
     * A square framebuffer whose side is half the larger picture dimension, capped by
     * getMaxTextureWidth and then raised to at least 3840, e.g. 5760x2880 gives 2880, raised to
     * 3840.
     */
    private void genOutputFBO() {
        int[] frame = new int[1];
        int[] renderBuffer = new int[1];
        int[] texture = new int[1];
        int size = mPictureResolution.getWidth() / 2;
        if (mPictureResolution.getHeight() > mPictureResolution.getWidth()) {
            size = mPictureResolution.getHeight() / 2;
        }
        if (size > getMaxTextureWidth())
            size = getMaxTextureWidth();
        if (size < 3840) {
            size = 3840;
        }
        GLUtil.genFrameBuffer(frame, renderBuffer, texture, size, size, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
        mOutputFrameBufferId = frame[0];
        mOutputFrameTextureId = texture[0];
        mOutputRenderBufferId = renderBuffer[0];
        LogU.d(TAG, "mOutputFrameBufferId " + mOutputFrameBufferId + " mOutputFrameTextureId " + mOutputFrameTextureId + " mOutputRenderBufferId " + mOutputRenderBufferId);
        LogU.d(TAG, "genOutputFBO pictureResolution " + mPictureResolution.getWidth() + "x" + mPictureResolution.getHeight());
        mOutputFrameBufferId = frame[0];
        mOutputFrameTextureId = texture[0];
        mOutputRenderBufferId = renderBuffer[0];
    }

    private void deleteFrameBuffer() {
        if (mOutputFrameBufferId >= 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mOutputFrameBufferId}, 0);
            mOutputFrameBufferId = -1;
        }
        if (mOutputRenderBufferId >= 0) {
            GLES20.glDeleteRenderbuffers(1, new int[]{mOutputRenderBufferId}, 0);
            mOutputRenderBufferId = -1;
        }
        if (mOutputFrameTextureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{mOutputFrameTextureId}, 0);
            mOutputFrameTextureId = -1;
        }
    }

    private String mScreenshotFilePath = null;
    private CaptureListener mScreenshotListener = null;

    /**
     * Panorama shots use the given rect directly; otherwise the current full-image rect is scaled
     * by output over surface size, e.g. left 200 of 1000 into a 1920 output gives 384. That
     * mapping uses the rect from before leftUp is applied. Only the flag is set here; the next
     * onDrawFrame renders and saves.
     */
    public void screenshot(String filePath, Rect rect, RectF leftUp, boolean isPano, CaptureListener listener) {
        LogU.d(TAG, "screen shot " + filePath);
        if (isPano) {
            mOutputViewPort = rect;
        } else {
            mOutputViewPort = new Rect(
                    (int) ((mFullImageViewPortRect.left * 1.0f / mSurfaceSize.getWidth()) * mOutputSize.getWidth()),
                    (int) ((mFullImageViewPortRect.top * 1.0f / mSurfaceSize.getHeight()) * mOutputSize.getHeight()),
                    (int) ((mFullImageViewPortRect.right * 1.0f / mSurfaceSize.getWidth()) * mOutputSize.getWidth()),
                    (int) ((mFullImageViewPortRect.bottom * 1.0f / mSurfaceSize.getHeight()) * mOutputSize.getHeight())
            );
        }
        updateCropRect(leftUp, false);
        mScreenshotFilePath = filePath;
        LogU.d("mOutputViewPort " + mOutputViewPort);
        mSaving = true;

        mScreenshotListener = listener;
    }

    /**
     * Encoding runs off the GL thread. onError is reported on an exception, and onComplete only
     * after a successful save. The bitmap is recycled once the listeners have been told.
     */
    private void saveImage(final ByteBuffer buffer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = generateBitmap(buffer, mOutputViewPort.width(), mOutputViewPort.height(), true);
                boolean saved = false;
                try {
                    FileUtil.saveImage(bitmap, mScreenshotFilePath);
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mScreenshotListener != null) {
                        mScreenshotListener.onError(mScreenshotFilePath, e.getMessage());
                    }
                }
                LogU.d(TAG, "saveImage");
                if (saved && mScreenshotListener != null) {
                    mScreenshotListener.onComplete(mScreenshotFilePath);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }).start();

    }

    /**
     * glReadPixels returns rows bottom-up, so needFlip mirrors the image vertically about its
     * center to give a top-down bitmap.
     */
    private Bitmap generateBitmap(final ByteBuffer buffer, int tWidth, int tHeigth, boolean needFlip) {
        buffer.position(0);
        Bitmap bmp = Bitmap.createBitmap(tWidth, tHeigth, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buffer);
        if (needFlip) {
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f, -1.0f, bmp.getWidth() / 2, bmp.getHeight() / 2);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        }
        return bmp;

    }

    public void setTimeFusionBmp(Bitmap bmp){
        mTimeFusionBmp = bmp;
    }

    public void setTimeFusionSecondBmp(Bitmap bmp){
        mTimeFusionSecondBmp = bmp;
    }

    /**
     * Must be called after the bitmaps are set; updateTimeFusion uploads them and clears this flag
     * on the next drawn frame.
     */
    public void setIsNewTimeFusion(boolean isNewFusion){
        mIsNewTimeFusion = isNewFusion;
    }
}
