/*
 * Adapts a StitchRenderer to the ITransformRender interface. It keeps settings that arrive before
 * the renderer exists or is initialized, and replays them later. setRenderConfig builds the
 * renderer, so it has to run before onSurfaceCreated, which uses the renderer without a null
 * check. onSurfaceCreated pushes the stored texture, flow and equirectangular flags, registers the
 * surface and frame listeners, and starts the renderer; its onInitialize callback then applies the
 * RenderConfig, the saved posture and the stitcher before telling the input listener that
 * rendering is prepared. Frame and surface events from the renderer are forwarded to the
 * IComposerRender.InputListener, which may be null.
 */
package com.sydalix.meidacore.renderer;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.transform.PlanetPosture;
import com.sydalix.meidacore.transform.Posture;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.util.ArrayList;
import java.util.List;

public class CommonStitchRender implements ITransformRender {

    private static final String TAG = "CommonStitchRender";
    private float[] mSurfaceMatrix = new float[16];
    private StitchRenderer mStitchRenderer = null;
    private IComposerRender.InputListener mInputListener = null;
    private Context mContext = null;
    /**
     * These defaults are replaced by the constructor, and the pair is passed to RenderBuilder when
     * setRenderConfig builds the renderer.
     */
    private int sourceMediaWidth = 3840;
    private int sourceMediaHeight = 1920;
    private int mOutputType = 1;
    private List<String> listLensParams = new ArrayList<>();
    /**
     * Set once the renderer reports a video frame; onDrawFrame only logs it and draws either way.
     */
    private boolean frameAvailable = false;
    private boolean mEnableFlow = false;
    /**
     * Holds the last posture given to setPosture; onInitialize replays it, so a posture set before
     * initialization still takes effect.
     */
    private Posture mInitPosture = null;
    private Size mSurfaceSize = null;
    /**
     * -1 means no texture has been supplied; onSurfaceCreated forwards a texture only when the
     * type is positive.
     */
    private int mTextureType = -1;
    private int mTextureId = -1;
    private QooCamStitcher mQooCamStitcher = null;
    private boolean mIs3DEquiMono = false;
    private boolean mIsInputEqui = false;
    private int mPanoFilterType = 0;
    private RenderConfig mRenderConfig = null;
    /**
     * Rebuilt on each input surface creation: the renderer's input surface comes first, then the
     * second input surface when the renderer takes two inputs.
     */
    private List<Surface> surfaceList = new ArrayList<>();

    /**
     * Only the context and source size are kept; no renderer exists until setRenderConfig is
     * called.
     */
    public CommonStitchRender(Context context, int width, int height, boolean isEqui) {
        mContext = context;
        sourceMediaWidth = width;
        sourceMediaHeight = height;
    }

    public CommonStitchRender(Context context, int width, int height) {
        this(context, width, height, false);
    }

    /**
     * The type is always stored, but it reaches the renderer here only once the renderer is
     * initialized. The onFrameAvailable call then requests a new frame so the change shows without
     * waiting for input. Before initialization, setupRenderConfig applies the config's projection
     * output type instead.
     */
    public void setOutputType(int type) {
        mOutputType = type;
        if (mStitchRenderer != null && mStitchRenderer.isInitialized()) {
            mStitchRenderer.setOutputType(mOutputType);
            onFrameAvailable();
        }
    }

    /**
     * If no renderer has been built yet, the flag is dropped; unlike flow, it is not stored for
     * later.
     */
    public void setIs180Planar(boolean enable) {
        if (mStitchRenderer != null) {
            mStitchRenderer.setIs180Planar(enable);
        }
    }

    public void setOrientationMatrix(float[] rotateMatrix) {
        mStitchRenderer.setOrientationMatrix(rotateMatrix);
    }

    /**
     * Kept so that onSurfaceCreated can apply it and onInitialize can start auto-drag when a
     * stitcher is set.
     */
    public void setFlowEnable(boolean enable) {
        mEnableFlow = enable;
        if (mStitchRenderer != null) {
            mStitchRenderer.setIfUseOptFlow(enable);
        }
    }

    @Override
    public void onSurfaceCreated() {
        // Replays a texture that setTexture received before the renderer was built.
        if (mTextureType > 0) {
            mStitchRenderer.setTexture(mTextureId, mTextureType);
        }
        mStitchRenderer.setIfUseOptFlow(mEnableFlow);
        mStitchRenderer.setInputEqui(mIsInputEqui);
        mStitchRenderer.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
            @Override
            public void onSurfaceCreated(Surface inputSurface) {
                // Clearing first keeps the list at one or two entries when the input surface is
                // recreated.
                surfaceList.clear();
                surfaceList.add(inputSurface);
                if (mStitchRenderer instanceof DoubleInputTextureRender) {
                    DoubleInputTextureRender doubleDrawer =
                            (DoubleInputTextureRender) mStitchRenderer;
                    surfaceList.add(doubleDrawer.getSurface2());
                }

                LogU.d(TAG, "onSurfaceCreated mInputListener= " + mInputListener);

                if (mInputListener != null) {
                    mInputListener.onInputSurfaceCreated(inputSurface);
                }
            }

            @Override
            public void onInitialize() {
                LogU.d(TAG, "onInitialize ");
                // Stored settings are applied here in this order. setupRenderConfig re-applies
                // flow, output type and input-equirectangular from the config, which replaces the
                // values pushed earlier in onSurfaceCreated.
                mStitchRenderer.set3DEquiMono(mIs3DEquiMono);
                setupRenderConfig(mRenderConfig, mStitchRenderer);
                // Replays the posture that setPosture stored before the renderer was ready.
                if (mInitPosture != null) {
                    setPosture(mInitPosture);
                }
                if (mQooCamStitcher != null) {
                    mStitchRenderer.setQooCamStitcherPtr(mQooCamStitcher);
                    // Auto-drag starts only when a stitcher is set and optical flow is enabled.
                    if (mEnableFlow) {
                        com.sydalix.common.util.LogU.d("start autoDrag in " + TAG);
                        mStitchRenderer.setAutoDragEnabled(true);
                    }
                }

                if (mInputListener != null) {
                    // The listener is told the render is prepared only after every setting above
                    // has been applied.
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
                frameAvailable = true;
                if (mInputListener != null) {
                    mInputListener.onNewFrameAvailable();
                }
            }

            @Override
            public void onVideoFrameUpdated(long time) {
                if (mInputListener != null) {
                    mInputListener.onNewFrame(time);
                }
            }
        });
        // Both listeners are registered before this call, so callbacks raised while the renderer
        // sets up reach them.
        mStitchRenderer.onSurfaceCreated(null, null);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // The new size is forwarded only to an initialized renderer, but it is recorded either
        // way.
        if (mStitchRenderer != null && mStitchRenderer.isInitialized()) {
            mStitchRenderer.onSurfaceChanged(null, width, height);
        }
        mSurfaceSize = new Size(width, height);
    }

    @Override
    public void onFrameAvailable() {
        LogU.d(" mStitchRenderer = " + mStitchRenderer);
        // Forwards to the renderer's onNewFrame. For DoubleInputTextureRender that call only marks
        // the first input as updated, and the frame waits for the second input too.
        if (mStitchRenderer != null) {
            mStitchRenderer.onNewFrame();
        }
    }

    @Override
    public void onDrawFrame(float[] cameraMatrix, long time) {
        LogU.d(TAG, "onDrawFrame frameAvailable " + frameAvailable);
        // Clears to dark gray before delegating; the renderer's own draw may clear again, as
        // DoubleInputTextureRender does to transparent black.
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 0.5f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        // Any exception from the renderer's draw is printed and swallowed, so one failed frame
        // does not propagate out of the draw callback.
        try {
            mStitchRenderer.onDrawFrame(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        mStitchRenderer.destroy();
    }

    @Override
    public void setFrameBlend(float duration, boolean isOut) {
        if (mStitchRenderer != null) {
            mStitchRenderer.setFrameBlend(duration, isOut);
        }
    }

    @Override
    public void setRenderConfig(RenderConfig config) {
        this.mRenderConfig = config;
        if (mRenderConfig != null) {
            // Each call builds a new renderer chosen by the config's input texture count; a null
            // config leaves the current renderer in place.
            mStitchRenderer = RenderBuilder.buildStitchRender(mRenderConfig.inputTextureCount,
                                                              mContext, sourceMediaWidth,
                                                              sourceMediaHeight);
        }
    }

    @Override
    public RenderConfig getRenderConfig() {
        return mRenderConfig;
    }

    /**
     * Pushes the config values onto the renderer. The watermark is set and shown only when a logo
     * path is given. MonoRender subclasses, DoubleInputTextureRender included, also receive the
     * whole config.
     */
    private void setupRenderConfig(RenderConfig renderConfig, StitchRenderer stitchRenderer) {
        stitchRenderer.setIfUseOptFlow(renderConfig.flowEnable);
        stitchRenderer.setColorCorrectionEnable(renderConfig.colorCorrection);
        if (renderConfig.panoramaLogoPath != null) {
            stitchRenderer.setWatermark(renderConfig.panoramaLogoPath);
            stitchRenderer.setWatermarkShown(true);
        }
        stitchRenderer.setPanoFilterType(renderConfig.filterType);
        stitchRenderer.setOutputType(renderConfig.projectionOutputType);
        stitchRenderer.setInputEqui(renderConfig.isInputEquirectangular);
        stitchRenderer.setBeauty(renderConfig.smoothness, renderConfig.brightness);
        if (stitchRenderer instanceof MonoRender) {
            ((MonoRender) stitchRenderer).setRenderConfig(renderConfig);
        }
    }

    @Override
    public void setPoints(List<TimePoint> points) {
    }

    @Override
    public void setPosture(Posture posture) {
        // The posture is applied at once only to an initialized renderer; otherwise it waits in
        // mInitPosture for onInitialize.
        if (mStitchRenderer != null && mStitchRenderer.isInitialized()) {
            // A PlanetPosture sets both the default and current field of view to its fov, plus its
            // centre shift and rotation matrix. Any other posture is applied as a yaw and pitch
            // rotation, with -1 for the first two arguments.
            if (posture instanceof PlanetPosture) {
                mStitchRenderer.setDefaultFov(((PlanetPosture) posture).getFov());
                mStitchRenderer.setFov(((PlanetPosture) posture).getFov());
                mStitchRenderer.setGlobeCenterShift(((PlanetPosture) posture).getCenterShift());
                mStitchRenderer.setOrientationMatrix(((PlanetPosture) posture).getRotateMatrix());
            } else {
                mStitchRenderer.onRotate(-1, -1, posture.yaw, posture.pitch);
            }
        }
        mInitPosture = posture;
    }

    public void setCropRect(RectF clipRect) {
        mStitchRenderer.updateCropRect(clipRect, false);
    }

    @Override
    public void setSurfaceMatrix(float[] matrix) {
        this.mSurfaceMatrix = matrix;
    }

    /**
     * Sets the default and current field of view to the same value, as a PlanetPosture does.
     */
    public void setFov(float defaultFov) {
        if (mStitchRenderer != null) {
            mStitchRenderer.setDefaultFov(defaultFov);
            mStitchRenderer.setFov(defaultFov);
        }
    }

    /**
     * Null unless the renderer is a DoubleInputTextureRender.
     */
    public Surface getSurface2() {
        if (mStitchRenderer instanceof DoubleInputTextureRender) {
            return ((DoubleInputTextureRender) mStitchRenderer).getSurface2();
        }
        return null;
    }

    @Override
    public List<Surface> getSurfaceList() {
        // Returns the live list that the surface callback rebuilds, not a copy.
        return surfaceList;
    }

    @Override
    public void updateSurfaceTexture() {
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mStitchRenderer.getSurfaceTexture();
    }

    @Override
    public void updateTextureImages() {
        // A double-input renderer latches both inputs and may mark a new frame; otherwise only the
        // single surface texture is updated.
        if (mStitchRenderer instanceof DoubleInputTextureRender) {
            ((DoubleInputTextureRender) mStitchRenderer).updateTextureImages();
        } else {
            getSurfaceTexture().updateTexImage();
        }
    }

    @Override
    public void setTexture(int textureType, int textureId) {
        if (mStitchRenderer != null) {
            // The renderer's setTexture takes the id first and the type second, the reverse of
            // this method's parameters.
            mStitchRenderer.setTexture(textureId, textureType);
        }
        // Stored even when no renderer exists, so that onSurfaceCreated can replay it.
        mTextureType = textureType;
        mTextureId = textureId;
    }

    @Override
    public void setInputListener(IComposerRender.InputListener listener) {
        this.mInputListener = listener;
    }

    public void setQooCamStitcher(QooCamStitcher stitcher) {
        mQooCamStitcher = stitcher;
    }

    public QooCamStitcher getQooCamStitcher() {
        return mQooCamStitcher;
    }

    public void set3DEquiMono(boolean is3DToMono) {
        // Stored for onInitialize, and pushed now only if the renderer is already initialized.
        this.mIs3DEquiMono = is3DToMono;
        if (mStitchRenderer.isInitialized()) {
            mStitchRenderer.set3DEquiMono(is3DToMono);
        }
    }
}
