/*
 * Base for exporting a stereo plane image source. The constructor gets the renderer from the
 * subclass through initRenderer, copies convergence settings to it and listens for its texture
 * surface. When the renderer reports initialization, onInitialize is posted to the constructing
 * thread, where a playback player is bound to that surface and passes each decoded bitmap into the
 * renderer. The show methods set mExportType, which later decides the renderer mode, output size
 * and watermark growth in getVideoSizeByExportType and initWatermarkByExportType. pause, resume
 * and release switch the GL view's render mode and drive the player; the transfer methods upload
 * files through the camera from CameraManager.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;

import com.sydalix.camera.ICamera;
import com.sydalix.camera.IUploadFileCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.renderer.PlaneEffectImageRender;
import com.sydalix.meidacore.renderer.PlaneEffectRender;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;
import com.sydalix.meidacore.renderer.StereoStabRenderer;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ExportParams;
import com.sydalix.qoocam.model.util.WatermarkUtil;
import com.sydalix.qoocam.player.NetImagePlayBackPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

abstract public class AbstractPlaneSourceExportManager<T extends PlaneEffectRender> implements IPlaneSourceExportManager<T> {

    /**
     * Bound to the looper of the thread that runs the constructor, so that thread must have a
     * Looper; it moves the renderer's initialize callback onto that thread.
     */
    protected final Handler mHandler;
    protected static final String TAG = "SourceExportManager";
    protected Context mContext;
    protected ExportParams mExportParams;
    protected GLSurfaceView mGLSurfaceView;
    /**
     * Set by the renderer's onSurfaceCreated callback and handed to the player in onInitialize;
     * release() releases it.
     */
    protected Surface mSurface;
    /**
     * Created only in onInitialize and set back to null in release, which is why pause, resume and
     * release check it for null.
     */
    protected IMediaPlayer mPlayer;
    protected final T mRenderer;
    protected OnSourceConverterListener mSourceConverterListener;
    /**
     * Filled as a side effect of getOutputFileName.
     */
    protected String mOutputPath;
    protected String mSharePlatform;
    protected final static int STATE_RESUME = 0;
    protected final static int STATE_PAUSE = 1;
    // export types: 0 right only, 1 left and right, 2 half size, 3 parallel eye, 4 top and bottom
    protected int mExportType = 1;
    /**
     * Written by pause and resume; nothing in this class reads it.
     */
    protected int mState = STATE_RESUME;

    @Override
    public void setOnSourceConverterListener(OnSourceConverterListener onSourceConverterListener) {
        mSourceConverterListener = onSourceConverterListener;
    }

    public AbstractPlaneSourceExportManager(GLSurfaceView glSurfaceView, ExportParams exportParams, String shareEnum) {
        LogU.e(TAG, exportParams.toString());
        mHandler = new Handler(Looper.myLooper());
        mGLSurfaceView = glSurfaceView;
        mContext = mGLSurfaceView.getContext();
        mExportParams = exportParams;
        mSharePlatform = shareEnum;
        mRenderer = initRenderer(exportParams);
        // Convergence and the two display ratios are copied together, and only when the
        // convergence progress is non-zero; a progress of zero leaves the renderer's defaults.
        // setupRenderer repeats this rule for export renderers.
        if (mExportParams.getConvergenceProgress() != 0) {
            mRenderer.setConvergence(mExportParams.getConvergenceProgress());
            mRenderer.setDisWidthRatio(mExportParams.getDisWidthRatio());
            mRenderer.setDisHeightRatio(mExportParams.getDisHeightRatio());
        }
        mRenderer.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
            @Override
            public void onSurfaceCreated(Surface surface) {
                mSurface = surface;
            }

            @Override
            public void onInitialize() {
                // Posting runs onInitialize on the constructing thread instead of inside the
                // renderer's callback.
                mHandler.post(() -> AbstractPlaneSourceExportManager.this.onInitialize());
            }
        });

    }

    protected abstract T initRenderer(ExportParams exportParams);

    private void onInitialize() {
        LogU.e(TAG, "onInitialize: ");
        NetImagePlayBackPlayer player = new NetImagePlayBackPlayer();
        mPlayer = player;
        try {
            player.setSurface(mSurface);
            // TextUtils.isEmpty treats null and "" alike, so the preview path is used only when it
            // has text; otherwise the original source path is played.
            if (TextUtils.isEmpty(mExportParams.getVideoPreviewPath())) {
                player.setDataSource(mExportParams.getSourcePath());
            } else {
                player.setDataSource(mExportParams.getVideoPreviewPath());
            }
            player.prepareAsync();
            player.setOnBitmapSourceChangedListener(new IMediaPlayer.IOnBitmapSourceChangedListener() {
                @Override
                public void onBitmapSourceChanged(Bitmap bmp,
                                                  int width, int height) {
                    // Removes the dis-ratio share from each side and truncates, e.g. width 4000
                    // with ratio 0.1 gives 4000 - 400 = 3600.
                    int disWidth = (int) (width - width * mRenderer.getDisWidthRatio());
                    int disHeight = (int) (height - height * mRenderer.getDisHeightRatio());
                    LogU.e(TAG, "onBitmapSourceChanged width: " + width + ",height: " + height);
                    ((PlaneEffectImageRender) mRenderer).onBitmapSourceChanged(bmp, disWidth, disHeight);
                    mRenderer.setupParallelEyeRatio(disWidth, height);
                    mRenderer.setParallelEyeLeftStart(mExportParams.getParallelEyeLeftStart());
                    initWatermark(mRenderer);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void initWatermark(PlaneEffectRender renderer) {
        // The resolution is read from the source file. A null result ends the method, just as a
        // missing watermark does.
        Size originSize = FileUtils.getPictureResolution(mExportParams.getSourcePath());

        if (!hasWatermark() || originSize == null) {
            return;
        }

        renderer.setShowWatermark(true);
        int disWidth = (int) (originSize.getWidth() - originSize.getWidth()
                * renderer.getDisWidthRatio());
        String sourcePath = mExportParams.getSourcePath();
        // Half of the trimmed width, e.g. 3600 gives 1800. The same width is used for the
        // watermark bitmap and for its info.
        int originSizeWidth = disWidth / 2;
        Bitmap watermark = WatermarkUtil
                .getPhotoExportWatermark(
                        originSizeWidth,
                        640,
                        WatermarkUtil.getDefaultPhotoExportWatermarkInfo(
                                sourcePath,
                                originSizeWidth));
        renderer.setWatermark(watermark);

        // The parallel-eye width is doubled here and halved when the watermark is built, so that
        // watermark is disWidth * ratio wide, e.g. 3600 * 0.5 * 2 = 3600, then 1800.
        int parallelWidth = (int) (disWidth * renderer.getParallelEyeRatio() * 2);
        WatermarkUtil.PhotoExportWatermarkInfo info = WatermarkUtil.getParallelEyePhotoExportWatermarkInfo(mExportParams.getSourcePath());
        watermark = WatermarkUtil.getPhotoExportWatermark(
                parallelWidth / 2,
                426,
                info);
        renderer.setParallelEyeWatermark(watermark);
    }


    /**
     * videoSize is both input and output: only videoSize[1], the height, grows, by the height of
     * the watermark bitmap built for the current mExportType. When there is no watermark, or the
     * trimmed width is not positive, the method returns with videoSize unchanged.
     */
    protected void initWatermarkByExportType(PlaneEffectRender exportRenderer, int[] videoSize, int realVideoWidth) {
        if (!hasWatermark()) {
            return;
        }

        exportRenderer.setShowWatermark(true);
        int disWidth = (int) (realVideoWidth
                - realVideoWidth * exportRenderer.getDisWidthRatio());

        // A display width ratio of 1 or more makes the trimmed width zero or negative, and no
        // watermark is built.
        if (disWidth <= 0) {
            return;
        }

        Bitmap watermark;
        // Parallel-eye export (type 3) gets only the parallel-eye watermark and adds its height
        // once.
        if (mExportType == 3) {
            int parallelWidth = (int) (disWidth * exportRenderer.getParallelEyeRatio() * 2);
            if (parallelWidth <= 0) {
                return;
            }

            WatermarkUtil.PhotoExportWatermarkInfo info = WatermarkUtil.getParallelEyePhotoExportWatermarkInfo(mExportParams.getSourcePath());
            watermark = WatermarkUtil.getPhotoExportWatermark(
                    parallelWidth / 2,
                    426,
                    info);
            exportRenderer.setParallelEyeWatermark(watermark);
            videoSize[1] += watermark.getHeight();
            return;
        }

        String sourcePath = mExportParams.getSourcePath();
        int originSizeWidth = disWidth / 2;
        watermark = WatermarkUtil
                .getPhotoExportWatermark(
                        originSizeWidth,
                        640,
                        WatermarkUtil.getDefaultPhotoExportWatermarkInfo(
                                sourcePath,
                                originSizeWidth));
        exportRenderer.setWatermark(watermark);
        // Top-and-bottom export (type 4) adds twice the watermark height, e.g. a 100-pixel
        // watermark adds 200. All other types add it once.
        if (mExportType == 4) {
            videoSize[1] += (watermark.getHeight() * 2);
            return;
        }
        videoSize[1] += watermark.getHeight();
    }


    private boolean hasWatermark() {
        return false;
    }

    public T getRenderer() {
        return mRenderer;
    }

    /**
     * Applies the export settings to the given renderer in this order: filter, special effects,
     * stabilization, then convergence. A null params object changes nothing.
     * bCallRendererSizeChanged is passed on to each SpecialEffectRenderer that is built.
     */
    protected void setupRenderer(PlaneEffectRender renderer, ExportParams exportParams, boolean bCallRendererSizeChanged) {
        if (exportParams == null) {
            return;
        }

        //filter.
        renderer.setFilterType(exportParams.getFilterMode());

        //special effect.
        List<SpecialEffectRenderer> list = new ArrayList<>();
        List<ExportParams.SpecialEffectParams> effectParamsList = exportParams.getSpecialEffects();
        if (effectParamsList != null && !effectParamsList.isEmpty()) {
            SpecialEffectRenderer tempRenderer;
            for (ExportParams.SpecialEffectParams params : effectParamsList) {
                // Null entries in the effect list are skipped instead of aborting the whole list.
                if (params == null) {
                    continue;
                }
                tempRenderer = new SpecialEffectRenderer(mContext, bCallRendererSizeChanged);
                tempRenderer.setSource(params.getSourcePath());
                // A time window is attached only when the end is positive and after the start;
                // otherwise, e.g. start 2 s and end 1 s, no TimePoint is set.
                if (params.getEndTimeUs() > 0 && params.getEndTimeUs() > params.getStartTimeUs()) {
                    TimePoint point = new TimePoint();
                    point.timeus = params.getStartTimeUs();
                    point.end_timeus = params.getEndTimeUs();
                    tempRenderer.setTimePoint(point);
                }
                list.add(tempRenderer);
            }
        }
        // addAllSpecialEffect is called only when at least one effect was built.
        if (!list.isEmpty()) {
            renderer.addAllSpecialEffect(list);
        }

        //is open anti shake
        if (exportParams.isOpenAntiShake()) {
            // Stabilization needs both the export flag and the shared static stab handler; when
            // the handler is null, the flag is ignored with no error.
            if (ExportParams.mStabHandler != null) {
                StereoStabRenderer stereoStabRenderer = new StereoStabRenderer();
                stereoStabRenderer.setStabHandler(ExportParams.mStabHandler);
                renderer.setStereoStabRenderer(stereoStabRenderer);
                renderer.setStabMode(exportParams.getStabMode());
                renderer.setEnableStereoStab(true);
            }
        }

        if (exportParams.getConvergenceProgress() != 0) {
            renderer.setConvergence(exportParams.getConvergenceProgress());
            renderer.setDisWidthRatio(exportParams.getDisWidthRatio());
            renderer.setDisHeightRatio(exportParams.getDisHeightRatio());
        }

    }

    /**
     * Switches the renderer to the view mode for mExportType and returns the output size for that
     * mode. Types 0 and 2 halve the width, type 4 halves the width and doubles the height, and
     * type 1 returns the input size. For example, 3840x1920 gives 1920x1920 for type 0 and
     * 1920x3840 for type 4.
     */
    protected Size getVideoSizeByExportType(PlaneEffectRender exportRenderer, int realVideoWidth, int realVideoHeight) {
        if (mExportType == 0) {
            exportRenderer.showRight();
            realVideoWidth = realVideoWidth / 2;
        } else if (mExportType == 2) {
            realVideoWidth = realVideoWidth / 2;
        } else if (mExportType == 3) {
            // The parallel-eye ratio is computed from the dis-trimmed width. For landscape input
            // the width then becomes height * content ratio (e.g. 1920 * 1.5 = 2880); square or
            // portrait input keeps its width.
            exportRenderer.setupParallelEyeRatio((int) (realVideoWidth - realVideoWidth * exportRenderer.getDisWidthRatio()), realVideoHeight);
            exportRenderer.setParallelEyeLeftStart(mExportParams.getParallelEyeLeftStart());
            exportRenderer.showParallelEye();
            float ratio = exportRenderer.getContentRatio();
            realVideoWidth = realVideoWidth > realVideoHeight ? (int) (realVideoHeight * ratio) : realVideoWidth;

        } else if (mExportType == 4) {
            exportRenderer.showTopAndBottom();
            realVideoWidth = realVideoWidth / 2;
            realVideoHeight = realVideoHeight * 2;
        }

        return new Size(realVideoWidth, realVideoHeight);
    }

    /**
     * The returned path is also kept in mOutputPath.
     */
    protected String getOutputFileName(String ext) {
        mOutputPath = FileUtils.getOutputFileName(mExportParams.getSourcePath(), ext);
        return mOutputPath;
    }

    @Override
    public void showLeftRightMode() {
        // Each show method keeps mExportType in step with the renderer's preview mode, using the
        // numbering in the comment on that field.
        mExportType = 1;
        mRenderer.showLeftAndRight();
    }

    @Override
    public void showRight() {
        mExportType = 0;
        mRenderer.showRight();
    }

    @Override
    public void showParallelEye() {
        mExportType = 3;
        mRenderer.showParallelEye();
    }

    @Override
    public void showHalfSize() {
        mExportType = 2;
        mRenderer.showHalfSize();
    }

    @Override
    public void showTopAndBottom() {
        mExportType = 4;
        mRenderer.showTopAndBottom();
    }

    @Override
    public int getExportType() {
        return mExportType;
    }

    @Override
    public void pause() {
        // Rendering stops running continuously before the player is paused; a null or already
        // paused player is left alone.
        pauseRenderer();
        mState = STATE_PAUSE;
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void resume() {
        resumeRenderer();
        mState = STATE_RESUME;
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    protected void pauseRenderer() {
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    protected void resumeRenderer() {
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void release() {
        // Teardown order: continuous rendering stops, the player is stopped and then released in
        // separate try blocks so a failing stop still lets release run, the surface is released,
        // and the renderer is destroyed last.
        pauseRenderer();
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
        }
        if (mSurface != null) {
            try {
                mSurface.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRenderer.destroy();
    }

    /**
     * Kept by transferFileToEgoCamera so that cancelTransfer stops the upload on the same camera
     * object; if nothing is kept yet, cancelTransfer fetches the current camera.
     */
    private ICamera mCamera;

    @Override
    public void transferFileToEgoCamera(String pathname, IUploadFileCallBack callBack) {
        String type = getFileType(mExportParams.getType());
        // An empty pathname returns with no upload. The type is looked up before this check, so an
        // unknown export type still yields "".
        if (pathname.isEmpty()) return;
        // A photo export with at least one special effect is uploaded with type VIDEO.
        if (type.equals("PHOTO") && mExportParams.getSpecialEffects().size() > 0) {
            type = "VIDEO";
        }
        mCamera = CameraManager.getInstance().getCamera();
        mCamera.startUploadFile(pathname, type, callBack);

    }

    @Override
    public void cancelTransfer() {
        if (mCamera == null) {
            mCamera = CameraManager.getInstance().getCamera();
        }
        mCamera.stopUploadFile(null);

    }

    // 0 is a video export, 1 a photo export
    private String getFileType(int type) {
        switch (type) {
            case 0:
                return "VIDEO";
            case 1:
                return "PHOTO";
            default:
                // Any other value gives an empty string, which transferFileToEgoCamera passes to
                // the camera unchanged.
                return "";
        }
    }
}
