/*
 * Draws one video texture across the surface through a PlaneShape inside the lifecycle of
 * AbstractPlaneShapeRender, and can overlay grid lines and feed a histogram renderer. Video size
 * changes reported by the media player are recorded with an atomic flag, and the projection update
 * is applied later in updateTexImageCompleted. An offscreen framebuffer matching the surface size
 * holds a side-by-side draw that the histogram reads from. Listeners are told about surface
 * changes, projection updates, frame availability, texture updates and finished renders.
 */
package com.sydalix.meidacore.renderer;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.gles.PlaneShape;
import com.sydalix.meidacore.util.GLUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlaneRender extends AbstractPlaneShapeRender<PlaneShape> implements
        IMediaPlayer.IOnVideoSizeChangedListener, IHistogramAndGridLinesRenderer {

    /**
     * Set by onVideoSizeChanged and consumed with compareAndSet, so several reports before the
     * next texture update lead to a single projection update.
     */
    private final AtomicBoolean isVideoSizeChanged = new AtomicBoolean(false);
    private int videoWidth;
    private int videoHeight;
    private Renderer.IFrameRenderListener frameRenderListener;
    private OnVideoFrameAvailableListener videoFrameAvailableListener;
    private OnDrawVideoSizeChangedListener drawVideoSizeChangedListener;
    private boolean isShowGridLines;
    private final GridLinesGradientRenderer gridLinesRenderer;
    private boolean isShowHistogram;
    private HistogramRenderer histogramRenderer;

    /**
     * -1 means no framebuffer; onSurfaceCreated resets both ids.
     */
    private int mOutputFrameBufferId = -1;
    private int mOutputTextureId = -1;
    /**
     * Size of the current framebuffer, compared in genOutputFBO to detect a resize.
     */
    private int mOutputFboWidth;
    private int mOutputFboHeight;

    public interface OnVideoFrameAvailableListener {
        public void onVideoFrameAvailable();
    }

    public interface OnDrawVideoSizeChangedListener {

        public void onDrawVideoSizeChanged(int videoWidth, int videoHeight);

    }

    public interface OnSurfaceChangeListener {
        void onSurfaceChanged(int width, int height);
    }

    /**
     * Told where the frame is drawn after each projection update; projection is 3 when the frame
     * is taller than wide (portrait), 0 otherwise.
     */
    public interface OnUpdateProjectionListener {
        void onUpdateProjection(Rect frameGeomRect, int projection);
    }

    private OnSurfaceChangeListener surfaceChangeListener;
    private OnUpdateProjectionListener updateProjectionListener;

    public void setSurfaceChangeListener(OnSurfaceChangeListener listener) {
        surfaceChangeListener = listener;
    }

    public void setOnUpdateProjectionListener(OnUpdateProjectionListener listener) {
        updateProjectionListener = listener;
    }

    public PlaneRender() {
        super(new PlaneShape());
        gridLinesRenderer = new GridLinesGradientRenderer();
    }

    public void setHistogramRenderer(HistogramRenderer renderer) {
        histogramRenderer = renderer;
    }

    @Override
    public void setShowGridLines(boolean show) {
        isShowGridLines = show;
    }

    @Override
    public void setShowHistogram(boolean show) {
        isShowHistogram = show;
    }

    @Override
    protected void onDraw(GL10 gl) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glClearColor(0.0f, 0, 0f, 1.0f); // 背景色
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, mShape.getSurfaceWidth(),
                mShape.getSurfaceHeight());
        GLUtil.checkGLError(" glClear");
        mShape.drawFrame(getTextureId(), mSurfaceTextureMatrix);
        // Overlays are drawn only when the video rect is shorter than the surface: a surface
        // height of 1080 with a rect height of 608 draws them, while a rect height of 1080 skips
        // them.
        if (isShowGridLines || isShowHistogram) {
            Rect rect = getVideoRect();
            if (rect.height() < mShape.getSurfaceHeight()) {
                if (isShowHistogram && histogramRenderer != null) {
                    // The histogram update binds its own framebuffer and rebinds the default one
                    // before the grid lines are drawn.
                    updateHistogramData(rect);
                }
                if (isShowGridLines) {
                    // Grid lines are confined to the video rect, then the full viewport is
                    // restored for later draws.
                    GLES20.glViewport(rect.left, rect.top, rect.width(),
                            rect.height());
                    gridLinesRenderer.onDrawFrame(gl);
                    GLES20.glViewport(0, 0, mShape.getSurfaceWidth(),
                            mShape.getSurfaceHeight());
                }
            }
        }
    }

    private void updateHistogramData(Rect videoRect) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                mOutputFrameBufferId);
        GLES20.glClearColor(0.0f, 0, 0f, 1.0f); // 背景色
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, mShape.getSurfaceWidth(),
                mShape.getSurfaceHeight());
        // The side-by-side frame goes into the offscreen framebuffer, and the histogram reads the
        // video rect while that framebuffer is still bound.
        mShape.drawFrameSideBySide(getTextureId(), mSurfaceTextureMatrix);
        histogramRenderer.updateData(videoRect.left, videoRect.top,
                videoRect.width(), videoRect.height());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    protected void onDrawSourceBitmap() {
        boolean saveFitXY = mShape.isFitXY();
        // fitXY is forced on so the whole frame fills the target, then the caller's setting is
        // restored.
        mShape.setFitXY(true);
        mShape.drawFrame(getTextureId(), mSurfaceTextureMatrix);
        mShape.setFitXY(saveFitXY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.f);
        GLUtil.checkGLError(" glClearColor");
        gridLinesRenderer.onSurfaceCreated(gl, config);
        // Ids from a previous context are no longer valid in the new one.
        mOutputFrameBufferId = -1;
        mOutputTextureId = -1;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        gridLinesRenderer.onSurfaceChanged(gl, width, height);
        genOutputFBO(width, height);
        if (surfaceChangeListener != null) {
            surfaceChangeListener.onSurfaceChanged(width, height);
        }
    }

    private void genOutputFBO(int surfaceWidth, int surfaceHeight) {
        // The FBO is recreated whenever the surface size changes.
        if (mOutputFrameBufferId >= 0 && (mOutputFboWidth != surfaceWidth
                || mOutputFboHeight != surfaceHeight)) {
            releaseOutputFBO();
        }
        // Runs the first time and after a release; a call with the same size keeps the existing
        // framebuffer.
        if (mOutputFrameBufferId < 0) {
            int fboIds[] = new int[1];
            int textureIds[] = new int[1];
            // This overload returns only a framebuffer and a texture, which is all
            // releaseOutputFBO deletes.
            GLUtil.genFrameBuffer(fboIds, textureIds, surfaceWidth,
                    surfaceHeight, GLES20.GL_RGBA, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE);
            mOutputFrameBufferId = fboIds[0];
            mOutputTextureId = textureIds[0];
            mOutputFboWidth = surfaceWidth;
            mOutputFboHeight = surfaceHeight;
        }
    }

    private void releaseOutputFBO() {
        if (mOutputFrameBufferId >= 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mOutputFrameBufferId}, 0);
            GLES20.glDeleteTextures(1, new int[]{mOutputTextureId}, 0);
            mOutputFrameBufferId = -1;
            mOutputTextureId = -1;
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        mShape.contentSizeChanged(width, height);
        // 调整投影关系 adjust projection matrix
        mShape.setupParallelEyeRatio(width, height);
        // The first size (videoWidth still 0) and any different size set the flag; 1920x1080
        // reported twice sets it only once.
        if (videoWidth > 0 && (videoWidth != width || videoHeight != height)) {
            isVideoSizeChanged.set(true);
        } else if (videoWidth == 0) {
            isVideoSizeChanged.set(true);
        }
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    protected void updateTexImageCompleted() {
        if (isVideoSizeChanged.compareAndSet(true, false)) {
            mShape.updateProjection();
            if (updateProjectionListener != null) {
                Rect rect = getVideoRect();
                // Projection is 3 when the rect is taller than wide, otherwise 0.
                updateProjectionListener.onUpdateProjection(rect, rect.height() > rect.width() ? 3 : 0);
            }
            if (drawVideoSizeChangedListener != null) {
                // Reports half the stored width with full height: a 3840x1080 video is reported as
                // 1920x1080.
                drawVideoSizeChangedListener.onDrawVideoSizeChanged(
                        videoWidth / 2, videoHeight);
            }
        }
        // Sent after every texture update, whether or not the size changed.
        if (frameRenderListener != null) {
            frameRenderListener.onUpdateTexImageCompleted();
        }
    }

    @Override
    protected void onNewFrame() {
        super.onNewFrame();
        if (frameRenderListener != null) {
            frameRenderListener.onFrameRenderFinish();
        }
    }

    @Override
    protected void onFrameAvailable() {
        super.onFrameAvailable();
        if (videoFrameAvailableListener != null) {
            videoFrameAvailableListener.onVideoFrameAvailable();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The grid renderer and offscreen framebuffer are released after the base class cleanup.
        gridLinesRenderer.release();
        releaseOutputFBO();
    }

    @Override
    public void setFrameRenderListener(Renderer.IFrameRenderListener listener) {
        frameRenderListener = listener;
    }

    public void setOnVideoFrameAvailableListener(
            OnVideoFrameAvailableListener l) {
        videoFrameAvailableListener = l;
    }

    public void setOnDrawVideoSizeChangedListener(
            OnDrawVideoSizeChangedListener drawVideoSizeChangedListener) {
        this.drawVideoSizeChangedListener = drawVideoSizeChangedListener;
    }
}
