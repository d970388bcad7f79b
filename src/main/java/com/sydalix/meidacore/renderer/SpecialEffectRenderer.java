/*
 * Draws one extra video source through a NativeFilter. init, run with a GL context current,
 * creates an OES texture plus a SurfaceTexture and Surface over it, points the filter at the
 * texture, and then notifies the waiting TextureSurfaceListeners. A producer writing into that
 * Surface fires callbacks that set mFrameAvailable under frameUpdateLock. onDraw latches the image
 * and matrix, then draws the filter while rendering is enabled and an image has been latched since
 * the last setRenderer call. Source setup and end events reach a state listener through a handler
 * on the constructing thread's looper.
 */
package com.sydalix.meidacore.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.util.GLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SpecialEffectRenderer implements IEffect {

    private static final String TAG = "SpecialEffectRenderer";

    private TimePoint mTimePoint;
    private String mSource;
    private Surface mSurface;
    private OnSourceStateChangeListener mStateListener;
    public interface OnSourceStateChangeListener {
        void onSetup(boolean success);

        void onEnd();
    }
    /**
     * Set at the end of init, after the texture, surface and filter are configured but before
     * listeners are notified.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    private volatile boolean mFrameAvailable = false;
    private volatile boolean isRenderer = true;
    /**
     * Stays false until onDraw latches a frame, and setRenderer resets it. This keeps the filter
     * from drawing a texture that holds no image.
     */
    private volatile boolean isUpdateImage= false;
    private SurfaceTexture mSurfaceTexture;

    private int mTextureId = -1;

    private final Object frameUpdateLock = new Object();

    /**
     * Pending listeners are each called once after init and then cleared, so a listener added
     * after init is not called unless init runs again.
     */
    private final List<TextureSurfaceListener> mTextureSurfaceListeners = new ArrayList<>();

    private PlaneRender.OnVideoFrameAvailableListener mOnVideoFrameAvailableListener;
    /**
     * Null when constructed with ishandler false. In that case init notifies synchronously, and
     * notifySourceEnd and notifySourceSetup do nothing.
     */
    private Handler mHandler;

    private final NativeFilter mFilter;

    protected float[] mTextureMatrix = new float[16];

    /**
     * The Handler is bound to the calling thread's looper, so posted callbacks run on that thread.
     */
    public SpecialEffectRenderer(Context context,boolean ishandler) {
        mFilter = new NativeFilter(context);
        if (ishandler)
            mHandler = new Handler(Looper.myLooper());
    }

    public SpecialEffectRenderer(Context context) {
        this(context,true);
    }

    public void setSource(String source) {
        this.mSource = source;
        LogU.e(TAG, "setSource: " + source);
    }

    public String getSource() {
        return mSource;
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Releases the filter, then the SurfaceTexture, the texture and the Surface. Each release is
     * guarded so that one failure does not stop the others. Deleting the texture needs a current
     * GL context, and the reset fields make repeated calls do nothing more.
     */
    @Override
    public void release() {
        LogU.e(TAG, "release: " + Thread.currentThread().getName());
        mFilter.release();
        if (mSurfaceTexture != null) {
            try {
                mSurfaceTexture.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSurfaceTexture = null;
        }
        if (mTextureId >= 0) {
            try {
                GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTextureId = -1;
        }
        if (mSurface != null) {
            try {
                mSurface.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSurface = null;
        }
    }

    @Override
    public void onDraw() {
        // The latch and the flag reset happen under the lock, so a frame callback cannot set the
        // flag between them and be lost.
        synchronized (frameUpdateLock) {
            if (mSurfaceTexture != null && mFrameAvailable) {
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(mTextureMatrix);
                mFrameAvailable = false;
                isUpdateImage = true;
            }
        }
        // Drawing happens outside the lock. Once a frame has been latched, later calls with no new
        // frame redraw the last image with the last matrix.
        if(isRenderer && isUpdateImage){
            mFilter.setTextureMatrix(mTextureMatrix);
            mFilter.onDrawFilter();
        }
    }

    public boolean isRenderer() {
        return isRenderer;
    }

    /**
     *  如果这里的渲染器是第一个渲染器 再次设置为true的时候要判断一次 isUpdateImage 是否为false， 如果为false，就不进行渲染
     */
    public void setRenderer(boolean isRenderer) {
        this.isUpdateImage = false;
        this.isRenderer = isRenderer;
    }

    @Override
    public boolean isInit() {
        return isInit.get();
    }

    @Override
    public void init() {
        LogU.e(TAG, "init: ");
        // The texture must exist before the SurfaceTexture that wraps it, and the filter is given
        // the external OES target together with the texture name.
        mTextureId = genOESTexture();
        generateSurfaceTexture(mTextureId);
        mFilter.setFilterType(12);
        mFilter.setTextureId(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        isInit.set(true);
        // With a handler, listeners run after init returns, on the looper thread. Without one,
        // they run right away on the calling thread.
        if (mHandler != null) {
            mHandler.post(this::notifySurfaceCreate);
        } else {
            notifySurfaceCreate();
        }
    }

    private void notifySurfaceCreate() {
        // Each queued listener gets exactly one onSurfaceCreate call, and the list is then
        // emptied.
        if (!mTextureSurfaceListeners.isEmpty()) {
            for (TextureSurfaceListener listener : mTextureSurfaceListeners) {
                if (listener != null) {
                    listener.onSurfaceCreate(this);
                }
            }
            mTextureSurfaceListeners.clear();
        }
    }

    private void generateSurfaceTexture(int textureId) {
        mSurfaceTexture = new SurfaceTexture(textureId);
        // Sets the flag under frameUpdateLock so it cannot interleave with the latch in onDraw.
        // The video listener is also called while the lock is held.
        mSurfaceTexture.setOnFrameAvailableListener(surfaceTexture -> {
            synchronized (frameUpdateLock) {
                mFrameAvailable = true;
                if (mOnVideoFrameAvailableListener != null) {
                    mOnVideoFrameAvailableListener.onVideoFrameAvailable();
                }
            }
        });
        mSurface = new Surface(mSurfaceTexture);
    }

    protected int genOESTexture() {
        int[] texIds = new int[1];
        GLES20.glGenTextures(1, texIds, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texIds[0]);
        GLUtil.checkGLError("glBindTexture mVideoTextureID");

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Clamp to edge is necessary because OpenGL ES 2.0 does not support GL_REPEAT
        // with NPOT textures.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtil.checkGLError("glTexParameteri mVideoTextureID");

        return texIds[0];
    }

    public void addTextureSurfaceListener(TextureSurfaceListener textureSurfaceListener) {
        mTextureSurfaceListeners.add(textureSurfaceListener);
    }

    public void setTimePoint(TimePoint point) {
        this.mTimePoint = point;
    }

    public TimePoint getTimePoint() {
        return mTimePoint;
    }


    public void setOnVideoFrameAvailableListener(PlaneRender.OnVideoFrameAvailableListener listener) {
        this.mOnVideoFrameAvailableListener = listener;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public interface TextureSurfaceListener {

        /**
         * 纹理 Surface 创建完成后回调
         */
        void onSurfaceCreate(SpecialEffectRenderer renderer);
    }

    /**
     * Posted to the handler thread. The state listener is read when the post runs, not when it is
     * queued.
     */
    public void notifySourceEnd() {
        if (mHandler != null) {
            mHandler.post(()->{
                if(mStateListener != null){
                    mStateListener.onEnd();
                }
            });
        }
    }

    public void notifySourceSetup(boolean success) {
        if (mHandler != null) {
            mHandler.post(()->{
                if(mStateListener != null){
                    mStateListener.onSetup(success);
                }
            });
        }
    }

    public void setOnSourceStateChangeListener(OnSourceStateChangeListener listener){
        this.mStateListener = listener;
    }
}
