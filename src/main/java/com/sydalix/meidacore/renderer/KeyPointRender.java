/*
 * Builds a stitching renderer when the surface is created and, on each frame, positions its
 * virtual camera from timed keyframes (field of view, rotation matrix, globe centre shift)
 * interpolated at the frame timestamp. Most setters only store values. These are read when
 * onSurfaceCreated builds the renderer or when its onInitialize callback fires, so they take
 * effect only if set before then. Input surfaces are reported to the listener as the stitch
 * renderer creates them. onDrawFrame applies the pose, draws the stitch and then the optional
 * logo. An empty keyframe list queues a one-off reset pose for the next frame.
 */
package com.sydalix.meidacore.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.RectShape;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.transform.PlanetPosture;
import com.sydalix.meidacore.transform.Posture;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.meidacore.util.GLUtil;
import com.sydalix.meidacore.view.KdSurface;

import java.util.ArrayList;
import java.util.List;

public class KeyPointRender implements ITransformRender {

    private static final String TAG = "KeyPointRender";

    /**
     * Replaced wholesale by setPoints and interpolated with microsecond timestamps in onDrawFrame.
     */
    private List<TimePoint> mListPoints = new ArrayList<>();
    private int mTextureId;
    private StitchRenderer mStitchRenderer = null;
    private IComposerRender.InputListener mInputListener = null;
    /**
     * Passed with srcHeight to the stitch renderer builder; nothing shown here changes either
     * value.
     */
    private int srcWidth = 3840;
    private int srcHeight = 1920;
    private Context mContext = null;

    private float[] mRotationMatrix;
    private String mVideoPath = null;
    private QooCamStitcher mQooCamStitcher = null;
    /**
     * Overwritten by setRenderConfig. A value of 11 enables 3D equi mono and forces a 90 degree
     * reset fov.
     */
    private int mOutputType = 1;

    /**
     * Also acts as the default that setPoints compares against when it builds the reset pose.
     */
    private float mFov = 100f;
    private float mShift = 0.7f;
    /**
     * Held across creation and size change so the two never interleave on the stitch renderer.
     */
    private final Object mInitMutex = new Object();
    /**
     * One-shot pose that onDrawFrame uses and then clears when interpolation yields no point.
     */
    private PlanetPosture mResetPosture = null;
    private String mEquiMaskPath = null;
    protected float[] mColorFilterMatrix = null;
    private boolean mPlaneLogoEnable = false;
    /**
     * Stays -1 until loaded; drawLogo and release treat only values above 0 as a real texture.
     */
    private int mLogoTextureId = -1;
    private RectShape mRectLogo = null;
    private RenderConfig mConfig = new RenderConfig();

    /**
     * Rebuilt on each input surface creation, holding one surface, or two for a dual-input
     * renderer.
     */
    private List<Surface> surfaceList = new ArrayList<>();

    private boolean isSingleEye = false;
    /**
     * Applied only when single-eye mode is on at creation.
     */
    private float planarFOV = 130f;

    public KeyPointRender(Context context) {
        this.mContext = context;
    }

    public void setSingleEye(boolean singleEye) {
        isSingleEye = singleEye;
    }

    public void setPlanarFOV(float planarFOV) {
        this.planarFOV = planarFOV;
    }

    /**
     * Read only in onSurfaceCreated, so a later toggle neither loads nor removes the logo.
     */
    public void setPlaneLogoVisible(boolean visible) {
        mPlaneLogoEnable = visible;
    }

    public void setVideoPath(String path) {
        this.mVideoPath = path;
    }

    public void setOutputType(int outputType) {
        this.mOutputType = outputType;
    }

    public void setFov(float fov) {
        mFov = fov;
    }

    /**
     * Used only as the rotation of the reset pose that an empty keyframe list produces.
     */
    public void setRotationMatrix(float[] matrix) {
        mRotationMatrix = matrix;
    }

    public void setGlobeCenterShift(float shift) {
        mShift = shift;
    }

    /**
     * Returns null for single-input renderers and before the renderer exists.
     */
    public Surface getSurface2() {
        if (mStitchRenderer instanceof DoubleInputTextureRender)
            return ((DoubleInputTextureRender) mStitchRenderer).getSurface2();
        else return null;
    }

    @Override
    public List<Surface> getSurfaceList() {
        return surfaceList;
    }

    @Override
    public void onSurfaceCreated() {
        synchronized (mInitMutex) {
            LogU.d(TAG, "onSurfaceCreated ");
            if (mPlaneLogoEnable && mContext != null) {
                // The logo texture and quad are created only when the logo is enabled and a
                // context is present.
                mLogoTextureId = GLUtil.loadTexture(mContext, mConfig.waterMarkLogo);
                mRectLogo = new RectShape();
            }
            // The renderer type depends on the config's input texture count, so setRenderConfig
            // must come first.
            mStitchRenderer = RenderBuilder.buildStitchRender(mConfig.inputTextureCount, mContext, srcWidth, srcHeight);
            // Both the default fov and the current fov start at mFov.
            mStitchRenderer.setDefaultFov(mFov);
            mStitchRenderer.setFov(mFov);

            if (isSingleEye) {
                mStitchRenderer.setIs180Planar(isSingleEye);
                mStitchRenderer.setPlanarFOV(planarFOV);
            }

            mStitchRenderer.setDragFlowInterval(10000);

            if (mStitchRenderer instanceof MonoRender)
                ((MonoRender) mStitchRenderer).setRenderConfig(mConfig);

            mStitchRenderer.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
                @Override
                public void onSurfaceCreated(Surface s) {
                    // Cleared before adding, so the list reflects only the latest surfaces.
                    surfaceList.clear();
                    surfaceList.add(s);
                    if (mStitchRenderer instanceof DoubleInputTextureRender)
                        surfaceList.add(((DoubleInputTextureRender) mStitchRenderer).getSurface2());
                    LogU.d(TAG, "onSurfaceCreated mInputListener= " + mInputListener);
                    if (mInputListener != null) {
                        mInputListener.onInputSurfaceCreated(s);
                    }
                }

                @Override
                public void onInitialize() {
                    LogU.d(TAG, "onInitialize mOutputType " + mOutputType);
                    // setupRenderConfig below sets the output type again from the config and
                    // overrides this value. For example, mOutputType 11 with a config projection
                    // of 1 ends with output type 1 while 3D equi mono is still enabled.
                    mStitchRenderer.setOutputType(mOutputType);

                    if (mEquiMaskPath != null) {
                        int equiTexId = GLUtil.loadTextureFromPath(mContext, mEquiMaskPath);
                        // A negative texture id from loading the mask is skipped, leaving no mask
                        // set.
                        if (equiTexId >= 0) {
                            mStitchRenderer.setEquiMaskTextureId(equiTexId);
                        }
                    }
                    if (mColorFilterMatrix != null) {
                        mStitchRenderer.setColorFilterMatrix(mColorFilterMatrix);
                    }

                    setupRenderConfig(mConfig, mStitchRenderer);

                    if (mOutputType == 11) {
                        mStitchRenderer.set3DEquiMono(true);
                    }
                    // Auto drag is enabled only when a stitcher was supplied.
                    if (mQooCamStitcher != null) {
                        mStitchRenderer.setQooCamStitcherPtr(mQooCamStitcher);
                        mStitchRenderer.setAutoDragEnabled(true);
                    }

                    // Signalled last, after every setting has been pushed to the renderer.
                    if (mInputListener != null) {
                        mInputListener.onRenderPrepared();
                    }
                }
            });

            mStitchRenderer.addFBOTextureListener(new StitchRenderer.FBOTextureListener() {
                @Override
                public void onFBOTextureAvailable(int textureId) {
                    LogU.d(TAG, "onFBOTextureAvailable ");
                }

                @Override
                public void onVideoFrameAvailable() {
                    LogU.d(TAG, "onVideoFrameAvailable mInputListener= " + mInputListener);
                    if (mInputListener != null && mStitchRenderer != null) {
                        mInputListener.onNewFrameAvailable();
                    }
                }

                @Override
                public void onVideoFrameUpdated(long timestampUs) {
                    if (mInputListener != null) {
                        mInputListener.onNewFrame(timestampUs);
                    }
                }
            });

            // Listeners are registered before this call so they are in place when the renderer
            // sets up its surfaces. The GL arguments are null because the delegate is called
            // directly.
            mStitchRenderer.onSurfaceCreated(null, null);
            LogU.d("mStitchRenderer " + mStitchRenderer + " this " + this);
        }
    }

    @Override
    public void onSurfaceChanged(int w, int h) {
        synchronized (mInitMutex) {
            LogU.d(TAG, "onSurfaceChanged w= " + w + " h= " + h + " mStitchRenderer " + mStitchRenderer + " this " + this);
            // Not null-checked, so onSurfaceCreated must have run first.
            mStitchRenderer.onSurfaceChanged(null, w, h);
        }
    }

    @Override
    public void setFrameBlend(float newBlendAlpha, boolean pushNow) {
        if (mStitchRenderer != null) {
            mStitchRenderer.setFrameBlend(newBlendAlpha, pushNow);
        }
    }

    @Override
    public void onFrameAvailable() {
    }

    @Override
    public void setSurfaceMatrix(float[] matrix) {
    }

    @Override
    public void setRenderConfig(RenderConfig config) {
        // Replaces the whole config and takes the output type from it, discarding an earlier
        // setOutputType.
        this.mConfig = config;
        mOutputType = mConfig.projectionOutputType;
    }

    @Override
    public RenderConfig getRenderConfig() {
        return mConfig;
    }

    private void setupRenderConfig(RenderConfig config, StitchRenderer render) {
        render.setIfUseOptFlow(config.flowEnable);
        render.setColorCorrectionEnable(config.colorCorrection);
        render.setPanoFilterType(config.filterType);
        render.setOutputType(config.projectionOutputType);
        render.setInputEqui(config.isInputEquirectangular);
        render.setBeauty(config.smoothness, config.brightness);
    }

    @Override
    public void onDrawFrame(float[] SurfaceMatrix, long timestampNano) {
        LogU.d("onDrawFrame start");
        if (mStitchRenderer != null) {
            // Each frame clears to opaque black with depth testing using LEQUAL.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // For a KdSurface, its start time in microseconds times 1000 is added so frame time
            // shares the keyframes' time base. For example, 2,000,000,000 ns plus a 500,000 µs
            // start gives 2,500,000,000 ns.
            if (mStitchRenderer.getTextureSurface() instanceof KdSurface) {
                LogU.d("timestampNano = " + timestampNano + " startTimeUs = " + ((KdSurface) mStitchRenderer.getTextureSurface()).getActualStartTimeUs() * 1000L);
                timestampNano += ((KdSurface) mStitchRenderer.getTextureSurface()).getActualStartTimeUs() * 1000L;
            }
            // Nanoseconds divided by 1000 give microseconds, e.g. 2,500,000 for the case above.
            TimePoint point = TimePointUtil.interpolate(timestampNano / 1000, mListPoints);
            LogU.d(" position " + point);

            // Nulling the reset pose after building the point means it is applied to one frame
            // only.
            if (point == null && mResetPosture != null) {
                point = new TimePoint();
                point.center_shift = mResetPosture.getCenterShift();
                point.fov = mResetPosture.getFov();
                point.rotate_matrix = mResetPosture.getRotateMatrix();
                mResetPosture = null;
            }

            if (point != null) {
                // Default and current fov are both set, as at creation.
                mStitchRenderer.setDefaultFov(point.fov);
                mStitchRenderer.setFov(point.fov);
                mStitchRenderer.setOrientationMatrix(point.rotate_matrix);
                mStitchRenderer.setGlobeCenterShift(point.center_shift);
            }
            LogU.d(TAG, "onDrawFrame start 22222 ");
            mStitchRenderer.onDrawFrame(null);
            // Drawn after the stitch so the logo lands on top.
            drawLogo();
            LogU.d(TAG, "onDrawFrame end");
        } else {
            LogU.d(TAG, "onDrawFrame stitchRender is null");
        }
    }

    private void drawLogo() {
        // Requires both a loaded texture and the quad, which exist only if the logo was enabled at
        // creation.
        if (mLogoTextureId > 0 && mRectLogo != null) {
            Size viewport = mStitchRenderer.getSurfaceSize();
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The logo sits 34 px from the bottom-left. Its width is a fifth of the surface width
            // and its height is that divided by 3.22: a 1920 px surface gives 384 × 119. Blending
            // and this viewport remain set after return.
            GLES20.glViewport(34, 34, viewport.getWidth() / 5, (int) (viewport.getWidth() / 5 / 3.22));
            mRectLogo.draw(mLogoTextureId);
        }
    }

    @Override
    public void release() {
        // Each resource is nulled or reset after release, so repeated calls do nothing.
        if (mRectLogo != null) {
            mRectLogo.release();
            mRectLogo = null;
        }
        if (mLogoTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{mLogoTextureId}, 0);
            mLogoTextureId = -1;
        }

        if (mStitchRenderer != null) {
            mStitchRenderer.destroy();
            mStitchRenderer = null;
        }
    }

    @Override
    public void setPosture(Posture posture) {
        // Forwarded directly without a null check, so it is valid only between creation and
        // release.
        mStitchRenderer.onRotate(-1, -1, posture.yaw, posture.pitch);
    }

    @Override
    public void setPoints(List<TimePoint> points) {
        // A null list throws on size(); a non-empty list just replaces the keyframes.
        this.mListPoints = points;
        if (points.size() == 0) {
            mResetPosture = new PlanetPosture();

            // The identity matrix is the rotation when none was supplied.
            if (mRotationMatrix != null) {
                mResetPosture.setRotateMatrix(mRotationMatrix);
            } else {
                float[] identityMatrix = new float[16];
                Matrix.setIdentityM(identityMatrix, 0);
                mResetPosture.setRotateMatrix(identityMatrix);
            }

            // Either branch leaves the centre shift equal to mShift.
            if (mShift != 0.7f) {
                mResetPosture.setCenterShift(mShift);
            } else {
                mResetPosture.setCenterShift(0.7f);
            }

            // Output type 11 forces 90 degrees whatever mFov is; otherwise both branches yield
            // mFov, e.g. 100 by default.
            if (mOutputType == 11) {
                mResetPosture.setFov(90f);
            } else if (mFov != 100f) {
                mResetPosture.setFov(mFov);
            } else {
                mResetPosture.setFov(100f);
            }
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mStitchRenderer != null ? mStitchRenderer.getSurfaceTexture() : null;
    }

    @Override
    public void updateTextureImages() {
        // A dual-input renderer updates its own textures. Otherwise the single SurfaceTexture is
        // updated, and nothing happens if it is absent.
        if (mStitchRenderer instanceof DoubleInputTextureRender) {
            ((DoubleInputTextureRender) mStitchRenderer).updateTextureImages();
        } else if (getSurfaceTexture() != null) {
            getSurfaceTexture().updateTexImage();
        }
    }

    @Override
    public void updateSurfaceTexture() {
        // No null check, so the renderer must exist.
        mStitchRenderer.updateSurfaceTexture();
    }

    @Override
    public void setTexture(int textureId, int w) {
        // Stores the second argument, as in the other renderers here.
        this.mTextureId = w;
    }

    @Override
    public void setInputListener(IComposerRender.InputListener listener) {
        LogU.d(TAG, "setInputListener ");
        this.mInputListener = listener;
    }

    /**
     * Read only in onInitialize, so it must be set before the renderer initialises.
     */
    public void setQooCamStitcher(QooCamStitcher qooCamStitcher) {
        this.mQooCamStitcher = qooCamStitcher;
    }

    /**
     * Forwarded only when the renderer exists; it is not stored for later.
     */
    public void setCurrentFrameAlpha(float alpha) {
        if (mStitchRenderer != null) {
            mStitchRenderer.setCurrentFrameAlpha(alpha);
        }
    }

    /**
     * Loaded as a texture in onInitialize, so a later change has no effect on the current
     * renderer.
     */
    public void setEquiMaskPath(String equiMaskPath) {
        mEquiMaskPath = equiMaskPath;
    }

    /**
     * Applied in onInitialize only when non-null.
     */
    public void setColorFilterMatrix(float[] matrix) {
        mColorFilterMatrix = matrix;
    }
}
