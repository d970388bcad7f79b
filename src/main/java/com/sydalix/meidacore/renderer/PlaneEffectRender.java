/*
 * Draws each frame in a fixed order. It first frees effects removed since the last frame and runs
 * beforeDraw. It then picks the source, which is its own OES texture unless a 2D texture above 0
 * was set. The stereo stabilizer may run into an offscreen texture, and the frame is drawn by the
 * filter, the parent's plain draw, or directly through mShape or mShape2D; then come the effect
 * layers and afterDraw. The view-mode, ratio, fit and size setters keep the two plane shapes in
 * step. Copy-on-write lists let callers change effects and listeners while the GL thread iterates
 * them.
 */
package com.sydalix.meidacore.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.sydalix.common.util.LogU;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.gles.PlaneShape;
import com.sydalix.meidacore.util.GLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The plane (flat left/right stereo) renderer of the legacy editors and their export: it draws the
 * picture like PlaneRender, from its own OES input or from a 2D texture handed in (setTexture), through
 * the stereo stabilizer and the colour filter when they are set, and draws the special effect layers
 * over it.
 * <p>
 * The stereo settings (convergence, parallel-eye range and left start, trimmed width/height ratios,
 * watermarks) are kept here for the editors and the export to read back; this plain renderer does not
 * shift, crop or overlay the picture by them.
 */
public class PlaneEffectRender extends PlaneRender {
    private static final String TAG = "PlaneEffectRender";
    /**
     * Texture transform for 2D inputs and for the stabilized output, which need no SurfaceTexture
     * matrix.
     */
    private static final float[] IDENTITY = new float[16];

    static {
        android.opengl.Matrix.setIdentityM(IDENTITY, 0);
    }

    protected final Context mContext;
    /**
     * Second plane shape, used when the input is a 2D texture.
     */
    private final PlaneShape mShape2D = new PlaneShape(false);
    private final List<SpecialEffectRenderer> mSpecialEffects = new CopyOnWriteArrayList<>();
    /**
     * Effects taken out of mSpecialEffects that wait for the GL thread to release them at the
     * start of the next draw.
     */
    private final List<SpecialEffectRenderer> mReleaseEffects = new CopyOnWriteArrayList<>();
    /**
     * Receivers of every new video frame, fed by the single listener set on the parent in the
     * constructor.
     */
    private final List<OnVideoFrameAvailableListener> mFrameListeners = new CopyOnWriteArrayList<>();

    /**
     * -1 means none; onDraw uses it only when it is greater than 0.
     */
    private int mTexture2D = -1;
    private int mTexture2DTarget = GLES20.GL_TEXTURE_2D;

    /**
     * Created lazily on the GL thread at the first filtered draw.
     */
    private NativeFilter mFilter = null;
    /**
     * 0 means no filter; any positive type sends the frame through drawFiltered.
     */
    private int mFilterType = 0;

    private StereoStabRenderer mStereoStabRenderer = null;
    private boolean mEnableStereoStab = false;
    private int mStabMode = 0;
    /**
     * Offscreen stabilizer output and the size it was allocated at; it is reallocated when the
     * content size changes.
     */
    private int mStabTexture = -1;
    private int mStabWidth = 0;
    private int mStabHeight = 0;

    private float mConvergenceProgress = 0;
    private boolean mEditConvergence = false;
    private float mConvergenceStepPixel = 0;
    private float mDisWidthRatio = 0;
    private float mDisHeightRatio = 0;
    private float mParallelEyeRatio = 0.5f;
    private float mParallelEyeLeftStart = 0;
    private int mParallelEyeRange = 0;
    private int mParallelEyeProgress = 0;
    private int mSourceWidth = 0;
    private int mSourceHeight = 0;

    /**
     * 0 right eye, 1 both eyes side by side, 2 parallel eyes, 3 top and bottom, 4 both eyes in
     * half the width.
     */
    private int mShowMode = 0;

    private Bitmap mWatermark = null;
    private Bitmap mParallelEyeWatermark = null;
    private boolean mShowWatermark = false;

    public PlaneEffectRender(Context context) {
        super();
        mContext = context;
        // The parent holds one listener, so this one passes each frame on to all registered
        // listeners.
        setOnVideoFrameAvailableListener(() -> {
            for (OnVideoFrameAvailableListener listener : mFrameListeners) {
                listener.onVideoFrameAvailable();
            }
        });
    }

    public void addOnVideoFrameAvailableListener(OnVideoFrameAvailableListener listener) {
        // Null and duplicates are ignored, so each listener is called once per frame.
        if (listener != null && !mFrameListeners.contains(listener)) {
            mFrameListeners.add(listener);
        }
    }

    public void removeOnVideoFrameAvailableListener(OnVideoFrameAvailableListener listener) {
        mFrameListeners.remove(listener);
    }

    // ------------ special effects ------------

    public void addSpecialEffect(SpecialEffectRenderer effect) {
        if (effect != null) {
            mSpecialEffects.add(effect);
            requestRender();
        }
    }

    public void addAllSpecialEffect(List<SpecialEffectRenderer> effects) {
        if (effects != null) {
            for (SpecialEffectRenderer effect : effects) {
                addSpecialEffect(effect);
            }
        }
    }

    /**
     * null when there is no effect at index.
     */
    public SpecialEffectRenderer getSpecialEffect(int index) {
        if (index >= 0 && index < mSpecialEffects.size()) {
            return mSpecialEffects.get(index);
        }
        return null;
    }

    public List<SpecialEffectRenderer> getSpecialEffects() {
        // A copy, so callers cannot change the renderer's list through it.
        return new ArrayList<>(mSpecialEffects);
    }

    /**
     * The effect leaves the list at once; its GL resources are freed on the next draw.
     */
    public void removeSpecialEffectAndRelease(int index) {
        if (index >= 0 && index < mSpecialEffects.size()) {
            // remove returns the effect, which goes straight to the release list so its GL
            // resources are freed on the GL thread.
            mReleaseEffects.add(mSpecialEffects.remove(index));
            requestRender();
        }
    }

    public void clearAndReleaseEffects() {
        // Added to the release list before the clear, so no effect is dropped without being
        // released.
        mReleaseEffects.addAll(mSpecialEffects);
        mSpecialEffects.clear();
        requestRender();
    }

    // ------------ input ------------

    /**
     * Draws the given texture (e.g. a decoded picture) instead of the renderer's own OES input.
     */
    public void setTexture(int texture, int textureTarget) {
        // Takes effect on the next draw; a texture of 0 or less makes onDraw fall back to its own
        // OES input.
        mTexture2D = texture;
        mTexture2DTarget = textureTarget;
    }

    // ------------ filter and stabilization ------------

    public void setFilterType(int filterType) {
        mFilterType = filterType;
        requestRender();
    }

    public void setStereoStabRenderer(StereoStabRenderer renderer) {
        mStereoStabRenderer = renderer;
    }

    public void setEnableStereoStab(boolean enable) {
        mEnableStereoStab = enable;
        requestRender();
    }

    public boolean isEnableStereoStab() {
        return mEnableStereoStab;
    }

    public void setStabMode(int stabMode) {
        mStabMode = stabMode;
    }

    public int getStabMode() {
        return mStabMode;
    }

    // ------------ stereo settings ------------

    public void setConvergence(float progress) {
        mConvergenceProgress = progress;
        requestRender();
    }

    public void setConvergence(int progress) {
        setConvergence((float) progress);
    }

    public float getConvergenceProgress() {
        return mConvergenceProgress;
    }

    public void resetConvergence() {
        setConvergence(0f);
    }

    public void setEditConvergence(boolean edit) {
        mEditConvergence = edit;
    }

    public void setConvergenceStepPixel(float stepPixel) {
        mConvergenceStepPixel = stepPixel;
    }

    public void setDisWidthRatio(float ratio) {
        mDisWidthRatio = ratio;
    }

    public float getDisWidthRatio() {
        return mDisWidthRatio;
    }

    public void setDisHeightRatio(float ratio) {
        mDisHeightRatio = ratio;
    }

    public float getDisHeightRatio() {
        return mDisHeightRatio;
    }

    /**
     * The share of the side-by-side width each eye shows in the parallel-eye view: 0.5 is a whole
     * eye.
     */
    public float getParallelEyeRatio() {
        return mParallelEyeRatio;
    }

    public void setParallelEyeLeftStart(float leftStart) {
        mParallelEyeLeftStart = leftStart;
    }

    public float getParallelEyeLeftStart() {
        return mParallelEyeLeftStart;
    }

    public void setParallelEyeRange(int range) {
        mParallelEyeRange = range;
    }

    public void setParallelEyeProgress(int progress) {
        mParallelEyeProgress = progress;
    }

    /**
     * width x height is the (trimmed) side-by-side frame.
     */
    public void setupParallelEyeRatio(int width, int height) {
        mSourceWidth = width;
        mSourceHeight = height;
        mShape.setupParallelEyeRatio(width, height);
        mShape2D.setupParallelEyeRatio(width, height);
    }

    /**
     * Width over height of what the current view shows of the source frame.
     */
    public float getContentRatio() {
        // 0 while no size is known, which setContentRatio takes as the video's own ratio.
        if (mSourceWidth <= 0 || mSourceHeight <= 0) {
            return 0;
        }
        // For a 3840x1080 source: mode 1 gives 3.56; mode 2 with ratio 0.4 gives 3840*0.8/1080 =
        // 2.84; mode 3 gives 1920/2160 = 0.89; modes 0 and 4 give 1920/1080 = 1.78.
        switch (mShowMode) {
            case 1:
                return mSourceWidth / (float) mSourceHeight;
            case 2:
                return mSourceWidth * mParallelEyeRatio * 2 / mSourceHeight;
            case 3:
                return (mSourceWidth / 2f) / (mSourceHeight * 2f);
            case 4:
            default:
                return (mSourceWidth / 2f) / mSourceHeight;
        }
    }

    public void setWatermark(Bitmap watermark) {
        mWatermark = watermark;
    }

    public void setParallelEyeWatermark(Bitmap watermark) {
        mParallelEyeWatermark = watermark;
    }

    public void setShowWatermark(boolean show) {
        mShowWatermark = show;
    }

    // ------------ view modes ------------

    @Override
    public void showRight() {
        mShowMode = 0;
        super.showRight();
        mShape2D.showRight();
    }

    @Override
    public void showLeftAndRight() {
        mShowMode = 1;
        super.showLeftAndRight();
        mShape2D.showLeftAndRight();
    }

    public void showParallelEye() {
        // The mode is set after showLeftAndRight, because that call sets mShowMode to 1.
        showLeftAndRight();
        mShowMode = 2;
    }

    /**
     * Shown here as the two eyes side by side; the export sizes the frame for the stacked layout.
     */
    public void showTopAndBottom() {
        showLeftAndRight();
        mShowMode = 3;
    }

    /**
     * Both eyes side by side, squeezed into the width of one eye (the export halves the width).
     */
    public void showHalfSize() {
        showLeftAndRight();
        mShowMode = 4;
    }

    @Override
    public void setContentRatio(float ratio) {
        super.setContentRatio(ratio);
        mShape2D.setContentRatio(ratio);
    }

    public void setFitXY(boolean fitXY) {
        mShape.setFitXY(fitXY);
        mShape2D.setFitXY(fitXY);
    }

    protected void contentSizeChanged(int width, int height) {
        mShape.contentSizeChanged(width, height);
        mShape2D.contentSizeChanged(width, height);
        // Also records the source size that getContentRatio reads.
        setupParallelEyeRatio(width, height);
        mShape.updateProjection();
        mShape2D.updateProjection();
    }

    // ------------ GL ------------

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        mShape2D.init();
        // Called only once both shapes have their GL resources.
        if (mSurfaceListener != null) {
            mSurfaceListener.onInitialize();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        mShape2D.surfaceChanged(width, height);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        // The parent updates mShape; this keeps mShape2D and the source size behind
        // getContentRatio in line with it.
        super.onVideoSizeChanged(mp, width, height);
        mSourceWidth = width;
        mSourceHeight = height;
        mShape2D.contentSizeChanged(width, height);
        mShape2D.setupParallelEyeRatio(width, height);
        mShape2D.updateProjection();
    }

    @Override
    protected void onDraw(GL10 gl) {
        // Runs on the GL thread with the context current, which releasing effects needs.
        releasePendingEffects();
        beforeDraw();
        int target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        int texture = getTextureId();
        float[] matrix = mSurfaceTextureMatrix;
        // A set 2D texture overrides the OES input; a target set to OES keeps the SurfaceTexture
        // matrix.
        if (mTexture2D > 0) {
            target = mTexture2DTarget;
            texture = mTexture2D;
            if (target != GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                matrix = IDENTITY;
            }
        }
        // When stabilization fails (returns -1), the frame is drawn from the unstabilized input.
        if (mEnableStereoStab && mStereoStabRenderer != null && texture > 0) {
            int stabbed = renderStab(target, texture, matrix);
            if (stabbed > 0) {
                target = GLES20.GL_TEXTURE_2D;
                texture = stabbed;
                matrix = IDENTITY;
            }
        }
        if (mFilterType > 0) {
            drawFiltered(target, texture, matrix);
        } else if (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES && texture == getTextureId()) {
            super.onDraw(gl);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glViewport(0, 0, mShape2D.getSurfaceWidth(), mShape2D.getSurfaceHeight());
            // mShape draws external OES textures and mShape2D draws 2D ones, so each shape gets
            // the sampler type it expects.
            if (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                mShape.drawFrame(texture, matrix);
            } else {
                mShape2D.drawFrame(texture, matrix);
            }
        }
        drawEffects();
        afterDraw();
    }

    /**
     * Called on the GL thread before the picture is drawn.
     */
    protected void beforeDraw() {
    }

    /**
     * Called on the GL thread once the picture and its effects are drawn.
     */
    protected void afterDraw() {
    }

    private int renderStab(int target, int texture, float[] matrix) {
        // Stabilizer GL setup is done lazily here; if it fails, the frame is not stabilized.
        if (!mStereoStabRenderer.isInitGL() && !mStereoStabRenderer.initGL()) {
            return -1;
        }
        // Content size, or the surface size while the content size is still unknown.
        int width = mShape.getContentWidth() > 0 ? mShape.getContentWidth() : mShape.getSurfaceWidth();
        int height = mShape.getContentHeight() > 0 ? mShape.getContentHeight() : mShape.getSurfaceHeight();
        if (width <= 0 || height <= 0) {
            return -1;
        }
        // Allocated on first use, then only when the size changes; going from 1920x1080 to
        // 3840x2160 deletes the old texture and allocates a new one.
        if (mStabTexture < 0 || mStabWidth != width || mStabHeight != height) {
            if (mStabTexture > 0) {
                GLES20.glDeleteTextures(1, new int[]{mStabTexture}, 0);
            }
            mStabTexture = GLUtil.createTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            mStabWidth = width;
            mStabHeight = height;
        }
        boolean ok = mStereoStabRenderer.render(mStabTexture, getSurfaceTextureTimeStame() / 1000,
                target, texture, matrix);
        return ok ? mStabTexture : -1;
    }

    private void drawFiltered(int target, int texture, float[] matrix) {
        if (mFilter == null) {
            mFilter = new NativeFilter(mContext);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The filter draws only inside the video rectangle; the viewport is reset afterwards so
        // the effects cover the whole surface.
        Rect rect = getVideoRect();
        GLES20.glViewport(rect.left, rect.top, rect.width(), rect.height());
        mFilter.setFilterType(mFilterType);
        mFilter.setTextureId(target, texture);
        mFilter.setTextureMatrix(matrix);
        mFilter.onDrawFilter();
        GLES20.glViewport(0, 0, mShape.getSurfaceWidth(), mShape.getSurfaceHeight());
    }

    private void drawEffects() {
        // Effects are set up on the GL thread the first time they draw, and drawn in list order,
        // so later effects cover earlier ones.
        for (SpecialEffectRenderer effect : mSpecialEffects) {
            if (!effect.isInit()) {
                effect.init();
            }
            effect.onDraw();
        }
    }

    private void releasePendingEffects() {
        // Iterates a snapshot, so removing each effect inside the loop does not disturb it;
        // effects added meanwhile wait for the next draw.
        for (SpecialEffectRenderer effect : mReleaseEffects) {
            effect.release();
            mReleaseEffects.remove(effect);
        }
    }

    protected void requestRender() {
        // Does nothing before a surface view is attached; the next draw picks up the change.
        if (getSurfaceView() != null) {
            getSurfaceView().requestRender();
        }
    }

    @Override
    public void destroy() {
        LogU.d(TAG, "destroy");
        super.destroy();
        // The remaining effects join those already pending, so all are released in one pass while
        // the context is current.
        mReleaseEffects.addAll(mSpecialEffects);
        mSpecialEffects.clear();
        releasePendingEffects();
        mShape2D.release();
        if (mStabTexture > 0) {
            GLES20.glDeleteTextures(1, new int[]{mStabTexture}, 0);
            mStabTexture = -1;
        }
        if (mStereoStabRenderer != null) {
            mStereoStabRenderer.release();
            mStereoStabRenderer = null;
        }
        if (mFilter != null) {
            mFilter.release();
            mFilter = null;
        }
    }
}
