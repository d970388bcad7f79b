/*
 * Keeps one external OES texture that is fed by a SurfaceTexture and its KdSurface wrapper, and
 * turns producer frame callbacks into latched texture images on the GL thread for subclasses to
 * draw. onSurfaceCreated reads the GL maximum texture size, builds the texture-backed objects, and
 * then passes the surface to the TextureSurfaceListener. The frame callbacks and onDrawFrame share
 * mFrameAvailable under mFrameUpdateLock. A callback sets the flag and asks for a render; the next
 * draw latches the image, copies the matrix and timestamp, and runs the subclass hooks. destroy
 * and updateSurfaceTexture tear down or rebuild these objects.
 */
package com.sydalix.meidacore.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.SpeedSampler;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.util.GLUtil;
import com.sydalix.meidacore.view.KdSurface;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class Renderer implements GLSurfaceView.Renderer {
    private static final String TAG = "Renderer";


    /**
     * filterScale clamps subclass zoom values to the range 0.75 to 3.0.
     */
    protected static final float MIN_SCALE = 0.75f;
    protected static final float MAX_SCALE = 3.0f;

    public interface CaptureListener {
        void onComplete(String path);

        void onError(String path, String error);
    }

    public interface IFrameRenderListener {
        void onUpdateTexImageCompleted();

        void onFrameRenderFinish();
    }

    protected GLSurfaceView mSurfaceView;

    /**
     * Gets the texture Surface only from onSurfaceCreated, so it must be set before the GL surface
     * is created for the call to reach it.
     */
    protected TextureSurfaceListener mSurfaceListener;

    public Renderer() {

    }

    public interface TextureSurfaceListener {
        void onSurfaceCreated(Surface surface);

        void onInitialize();
    }

    public void setTextureSurfaceListener(TextureSurfaceListener listener) {
        this.mSurfaceListener = listener;
    }

    public interface ISurfaceChangeListener {
        void onSurfaceChange(int gl10TextureID, int conut);
    }

    public GLSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void setSurfaceView(GLSurfaceView view) {
        this.mSurfaceView = view;
    }

    /**
     * -1 means no texture exists. destroy deletes the texture only when the value is 0 or more,
     * then resets it to -1.
     */
    private int mTextureId = -1;

    public int getTextureId() {
        return mTextureId;
    }

    /**
     * Creates one GL_TEXTURE_EXTERNAL_OES texture with linear filtering and edge clamping, and
     * returns its name. It needs a current GL context, which onSurfaceCreated provides.
     */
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


    private KdSurface mTextureSurface;

    /**
     * Returns the KdSurface typed as a Surface. It is null before onSurfaceCreated and after
     * destroy, and updateSurfaceTexture replaces it, so callers must fetch it again after a
     * rebuild.
     */
    public Surface getTextureSurface() {
        return mTextureSurface;
    }

    private SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener;

    /**
     * 视频播放，获取图像的 标志
     */
    private boolean mFrameAvailable = false;
    /**
     * Volatile so that getSurfaceTexture callers on other threads see the instance that
     * updateSurfaceTexture swaps in or that destroy clears.
     */
    private volatile SurfaceTexture mSurfaceTexture;

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * getTransformMatrix fills these 16 floats as a column-major 4x4 matrix, and they are
     * overwritten on each latched frame.
     */
    protected float[] mSurfaceTextureMatrix = new float[16];

    /**
     * Taken from KdSurface.getFramePTS for the last latched frame. The stitcher lookup receives
     * this value divided by 1000, so 33000 becomes 33.
     */
    protected long mSurfaceTextureTimeStamp = 0;


    /**
     * Serializes mFrameAvailable updates from producer callbacks against the latch in onDrawFrame
     * and the object swap in updateSurfaceTexture.
     */
    private final Object mFrameUpdateLock = new Object();
    /**
     * Stays 0 until onSurfaceCreated reads GL_MAX_TEXTURE_SIZE. The buffer sizing in
     * generateSurfaceTexture and updateSurfaceTexture uses it.
     */
    private int mMaxTextureWidth = 0;

    protected QooCamStitcher mQooCamStitcher = null;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Read before generateSurfaceTexture, because the default buffer size is derived from this
        // limit.
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        mMaxTextureWidth = maxSize[0];
        LogU.d(TAG, "mMaxTextureWidth " + mMaxTextureWidth);
        generateSurfaceTexture();
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceCreated(getTextureSurface());
        }
    }

    private void generateSurfaceTexture() {
        mTextureId = genOESTexture();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        LogU.d(" mSurfaceTexture " + mMaxTextureWidth);
        // The buffer is kept at 2:1 and capped at 4320x2160. A limit of 4096 gives 4096x2048, and
        // a limit of 8192 gives 4320x2160.
        if (mMaxTextureWidth < 4320)
            mSurfaceTexture.setDefaultBufferSize(mMaxTextureWidth, mMaxTextureWidth / 2);
        else
            mSurfaceTexture.setDefaultBufferSize(4320, 2160);
        // The same handler is attached to both the SurfaceTexture and the KdSurface, so a frame
        // reported through either one sets the flag. requestRender is called only in
        // RENDERMODE_WHEN_DIRTY, because continuous mode draws anyway.
        mSurfaceTexture.setOnFrameAvailableListener((SurfaceTexture surfaceTexture) -> {
            synchronized (mFrameUpdateLock) {
                mFrameAvailable = true;
                if (mSurfaceView != null &&
                        mSurfaceView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                    mSurfaceView.requestRender();
                }
                onFrameAvailable();
            }
        });
        mTextureSurface = new KdSurface(mSurfaceTexture, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        mTextureSurface.setOnFrameAvailableListener(() -> {
            synchronized (mFrameUpdateLock) {
                mFrameAvailable = true;
                if (mSurfaceView != null &&
                        mSurfaceView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                    mSurfaceView.requestRender();
                }
                onFrameAvailable();
            }
        });
    }


    protected int updateTexImageCount = 0;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    int texture1Counter = 0;

    @Override
    public void onDrawFrame(GL10 gl) {
        // Holding the lock stops a callback from setting mFrameAvailable between the latch and the
        // reset below, which would clear a newer frame's flag without latching that frame.
        synchronized (mFrameUpdateLock) {
            boolean mSurfaceTexture_released = false;
            // Checking isReleased keeps a released SurfaceTexture from being latched.
            if (mSurfaceTexture != null)
                mSurfaceTexture_released = mSurfaceTexture.isReleased();
            if (mFrameAvailable && mSurfaceTexture != null && !mSurfaceTexture_released) {
                // Latches through KdSurface. The updateTexImageCompleted hook runs before the
                // matrix and timestamp are refreshed, so an override there still sees the previous
                // frame's values.
                mTextureSurface.updateTexImage();
                updateTexImageCompleted();
                mFrameAvailable = false;
                mSurfaceTexture.getTransformMatrix(mSurfaceTextureMatrix);
                mSurfaceTextureTimeStamp = mTextureSurface.getFramePTS();
                texture1Counter++;
                // When a stitcher is set and does not use the camera IMU, the phone posture at
                // this frame's timestamp is applied as its rotation. A null posture keeps the
                // previous rotation.
                if (mQooCamStitcher != null && !mQooCamStitcher.isUseCameraImu()) {
                    float[] rotationMatrix = mQooCamStitcher.getPhonePostureByPts(mSurfaceTextureTimeStamp / 1000);
                    if (rotationMatrix != null)
                        mQooCamStitcher.setRotationMatrix(rotationMatrix);
                }

                // onNewFrame runs while the lock is still held, so subclasses read a matrix and
                // timestamp that belong to the same latched frame.
                onNewFrame();
            }
        }
    }

    protected void onDrawFrameComplete() {

    }

    public long getSurfaceTextureTimeStame() {
        return mSurfaceTextureTimeStamp;
    }

    /**
     * 获取到新的frame
     */
    protected void onFrameAvailable() {
        // Called inside mFrameUpdateLock from the frame callbacks and forwards the current
        // SurfaceTexture to the external listener, if one is set.
        if (mOnFrameAvailableListener != null)
            mOnFrameAvailableListener.onFrameAvailable(mSurfaceTexture);
    }

    protected void onNewFrame() {
    }

    protected void updateTexImageCompleted() {

    }

    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {

    }

    /**
     * Releases the SurfaceTexture, deletes the texture, and then releases the KdSurface. Each step
     * has its own catch so that one failure does not skip the rest. glDeleteTextures needs the GL
     * context on the calling thread, and because the fields are reset, a second call does nothing
     * more.
     */
    public void destroy() {
        LogU.d(TAG, " destroy()");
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
        if (mTextureSurface != null) {
            try {
                mTextureSurface.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTextureSurface = null;
        }
    }


    /**
     * A native handle of 0 means native init has not run, so subclasses get a RuntimeException
     * instead of passing 0 to native code.
     */
    protected void checkInitialized(long handle) {
        if (handle == 0) {
            throw new RuntimeException("please call nativeInit first ");
        }
    }

    public void pause() {
    }

    public void resume() {
    }


    /**
     * Rebuilds the SurfaceTexture and KdSurface on the same texture name and clears the pending
     * flag, so a frame queued by the old producer is not latched. The old surface is released, so
     * producers must switch to the new getTextureSurface result.
     */
    public void updateSurfaceTexture() {
        LogU.d(TAG, "updateSurfaceTexture start");
        synchronized (mFrameUpdateLock) {
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            if (mTextureSurface != null) {
                mTextureSurface.release();
                mTextureSurface = null;
            }
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mFrameAvailable = false;
            // Uses the same 2:1 sizing with the 4320x2160 cap as generateSurfaceTexture.
            if (mMaxTextureWidth < 4320)
                mSurfaceTexture.setDefaultBufferSize(mMaxTextureWidth, mMaxTextureWidth / 2);
            else
                mSurfaceTexture.setDefaultBufferSize(4320, 2160);
        }
        // The listeners are attached after the lock is released, but they set the flag under the
        // lock exactly as in generateSurfaceTexture.
        mSurfaceTexture.setOnFrameAvailableListener(surfaceTexture -> {
            LogU.d(TAG, "fps onFrameAvailable mSurfaceTexture1 222");
            synchronized (mFrameUpdateLock) {
                mFrameAvailable = true;
                if (mSurfaceView != null &&
                        mSurfaceView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                    mSurfaceView.requestRender();
                }
                onFrameAvailable();
            }
        });
        mTextureSurface = new KdSurface(mSurfaceTexture, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        mTextureSurface.setOnFrameAvailableListener(() -> {
            synchronized (mFrameUpdateLock) {
                mFrameAvailable = true;
                if (mSurfaceView != null &&
                        mSurfaceView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                    mSurfaceView.requestRender();
                }
                onFrameAvailable();
            }
        });
        LogU.d(TAG, "updateSurfaceTexture end");
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        this.mOnFrameAvailableListener = listener;
    }

    /**
     * Clamps the scale: 5.0 becomes 3.0, 0.5 becomes 0.75, and 1.2 stays the same. NaN fails both
     * comparisons and is returned as is.
     */
    protected float filterScale(float scale) {
        if (scale > MAX_SCALE) {
            return MAX_SCALE;
        } else if (scale < MIN_SCALE) {
            return MIN_SCALE;
        }
        return scale;
    }

    public void setFrameRenderListener(IFrameRenderListener listener) {

    }

    /**
     * The base class returns null, so callers must handle null when a subclass does not override
     * this.
     */
    public List<Surface> getTextureSurfaces() {
        return null;
    }

    public int getMaxTextureWidth() {
        return mMaxTextureWidth;
    }

    private SpeedSampler seedSamplerVideo = new SpeedSampler();

    private long lastTime = 0;

}
