/*
 * Exports an edited flat image in one of two ways, chosen by whether the export parameters carry
 * special effects. With effects, a fresh PlaneEffectImageRender draws the decoded image while
 * GPUMp4Composer encodes an MP4 from the first effect's source. Without effects, the image is
 * rendered off-screen on an IO thread and saved as a JPEG. Both paths configure their renderer
 * through the inherited setupRenderer and report to the inherited mSourceConverterListener. On
 * success, both register the output with FileManager. Only the MP4 path can be cancelled.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Size;

import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.composer.DefaultVideoComposerFactory;
import com.sydalix.meidacore.composer.GPUMp4Composer;
import com.sydalix.meidacore.converter.PictureConverterThread;
import com.sydalix.meidacore.renderer.PlaneEffectImageRender;
import com.sydalix.meidacore.renderer.PlaneEffectRender;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;
import com.sydalix.meidacore.transform.PlaneImageTransformRenderer;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ExportParams;
import com.sydalix.qoocam.model.share.ShareItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PlaneImageExportManager
        extends AbstractPlaneSourceExportManager<PlaneEffectRender> {
    private static final String TAG = "SourceExportManager";

    /**
     * Holds the composer of the latest video export so cancelExportMedia can stop it; it stays
     * null until exportVideo runs, so cancelling an image export does nothing.
     */
    private GPUMp4Composer mGPUMp4Composer;


    public PlaneImageExportManager(GLSurfaceView glSurfaceView, ExportParams exportParams,
                                   String sharePlatform) {
        super(glSurfaceView, exportParams, sharePlatform);
    }

    @Override
    protected PlaneEffectRender initRenderer(ExportParams exportParams) {
        // The renderer given to the base class is separate from the ones each export method builds
        // for itself.
        PlaneEffectImageRender planeRender = new PlaneEffectImageRender(mContext);
        planeRender.showRight();
        return planeRender;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void exportMedia(String sharePlatform) {
        // A null or empty effect list selects the JPEG path; any non-empty list selects the MP4
        // path.
        if (mExportParams.getSpecialEffects() != null && !mExportParams
                .getSpecialEffects().isEmpty()) {
            exportVideo(sharePlatform);
        } else {
            exportImage();
        }
    }

    private void exportVideo(final String sharePlatform) {
        PlaneEffectImageRender customImageRenderer = new PlaneEffectImageRender(mContext);
        setupRenderer(customImageRenderer, mExportParams, false);
        // The full source image is decoded and handed to the renderer; BitmapFactory.decodeFile
        // returns null when the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(mExportParams.getSourcePath());
        customImageRenderer.setBitmap(bitmap);

        // Only the first special effect is consulted, and its getSource() becomes the composer's
        // input path; without it the export stops with an error before any output is created.
        SpecialEffectRenderer effectRenderer = customImageRenderer.getSpecialEffect(0);
        if (effectRenderer == null) {
            if (mSourceConverterListener != null) {
                mSourceConverterListener.onError("specialEffectRenderer is null");
            }
            return;
        }

        // These are the base dimensions given to the inherited getVideoSizeByExportType, which
        // picks the real output size; a returned width of zero or less aborts the export.
        int outWidth = 3840;
        int outHeight = 1440;
        Size outputSize = getVideoSizeByExportType(customImageRenderer, outWidth, outHeight);
        if (outputSize.getWidth() <= 0) {
            if (mSourceConverterListener != null) {
                mSourceConverterListener.onError("videoSize width is 0");
            }
            return;
        }

        customImageRenderer.setFitXY(true);
        DefaultVideoComposerFactory videoComposeFactory
                = new DefaultVideoComposerFactory.Builder()
                .renderer(customImageRenderer)
                .outputSize(outputSize)
                .videoBitrate(Constants.EGO_VIDEO_BITRATE)
                .build();
        mGPUMp4Composer = new GPUMp4Composer.Builder()
                .inputPath(effectRenderer.getSource())
                .outputPath(getOutputFileName(".mp4"))
                .videoComposerFactory(videoComposeFactory)
                .build();


        // The callbacks below may arrive off the main thread; each one null-checks the listener
        // because the listener can be absent.
        mGPUMp4Composer.start(new GPUMp4Composer.Listener() {
            @Override
            public void onProgress(double progress) {
                if (mSourceConverterListener != null) {
                    mSourceConverterListener.onProgressUpdate((float) progress);
                }
            }

            @Override
            public void onCompleted(boolean isSuccess) {
                // On an unsuccessful completion the partial file at mOutputPath is deleted, and
                // onComplete is still sent with isSuccess false.
                if (!isSuccess) {
                    File file = new File(mOutputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }


                // 分享到Youtube且导出类型为1时不加入文件列表
                boolean isNeedInsert = !((sharePlatform.equals(ShareItem.Text.YOUTUBE)
                        && mExportType == 1));

                // The output is added to the file list only if the export succeeded and the
                // excluded share case does not apply.
                if (isSuccess && isNeedInsert) {
                    FileManager.getInstance().changeFileList(mOutputPath, 101);
                }

                if (mSourceConverterListener != null) {
                    mSourceConverterListener.onComplete(mOutputPath,
                            mExportParams.getType(), isSuccess);
                }
            }

            @Override
            public void onFailed(Exception exception) {
                File file = new File(mOutputPath);
                if (file.exists()) {
                    file.delete();
                }
                if (mSourceConverterListener != null) {
                    // A null exception is reported as an empty message.
                    mSourceConverterListener.onError(exception == null ? "" :
                            exception.getMessage());
                }
            }
        });
    }

    /**
     * Calls showLoading without a null check, so the listener must be set before this runs.
     */
    public void exportImage() {

        mSourceConverterListener.showLoading();
        final PlaneEffectImageRender planeRender = new PlaneEffectImageRender(mContext);
        setupRenderer(planeRender, mExportParams, false);

        // The map step runs on an IO thread and its result reaches the subscriber on the main
        // thread; an empty string is the signal that no output was written.
        Observable.just(planeRender)
                .map(new Function<PlaneEffectImageRender, String>() {
                    @Override
                    public String apply(PlaneEffectImageRender planeRender) throws Exception {
                        Size size = FileUtils.getPictureResolution(mExportParams.getSourcePath());
                        // An unreadable resolution ends the work with "", which the subscriber
                        // turns into onError.
                        if (size == null) {
                            return "";
                        }
                        int realWidth = size.getWidth();
                        int realHeight = size.getHeight();
                        // exportPictureSize sets the renderer's layout for the export type and
                        // returns {width, height}, which the watermark setup then uses together
                        // with the source width.
                        int[] outputSize = exportPictureSize(planeRender, realWidth, realHeight);
                        initWatermarkByExportType(planeRender, outputSize, realWidth);
                        PlaneImageTransformRenderer transformRenderer
                                = new PlaneImageTransformRenderer(planeRender);
                        // The source is decoded a second time, here as the input bitmap for the
                        // off-screen conversion at the chosen output size.
                        PictureConverterThread thread
                                = new PictureConverterThread(BitmapFactory
                                .decodeFile(mExportParams.getSourcePath()), transformRenderer);
                        thread.setOutputSize(outputSize[0], outputSize[1]);
                        LogU.e(TAG, "exportImage w: " + outputSize[0] + ",h: " + outputSize[1]);
                        Bitmap bitmap = thread.tansformBitmap(false);
                        String outPath = getOutputFileName(".jpg");
                        FileUtil.saveImage(bitmap, outPath);
                        // The bitmap is recycled right after saving, so it must not be used past
                        // this point.
                        bitmap.recycle();
                        return outPath;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(outPath -> {
                    if (TextUtils.isEmpty(outPath)) {
                        if (mSourceConverterListener != null) {
                            mSourceConverterListener.onError("outPath is null");
                        }
                        return;
                    }
                    FileManager.getInstance().changeFileList(outPath, 101);
                    mSourceConverterListener.onComplete(outPath, mExportParams.getType(), true);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mSourceConverterListener.onError(throwable.getMessage());
                    }
                });
    }

    /**
     * For example, a 4000x2000 source gives 2000x2000 for type 0 or 2, 4000x2000 for type 1 and
     * 2000x4000 for type 4; any other type gets a fixed 5328x2997 with parallel-eye setup.
     */
    private int[] exportPictureSize(PlaneEffectImageRender imageRender, int realWidth,
                                    int realHeight) {
        // The renderer learns the source dimensions first, with no bitmap, so the layout calls
        // that follow work from the real size.
        imageRender.onBitmapSourceChanged(null, realWidth, realHeight);
        int outputW;
        int outputH;
        imageRender.setFitXY(true);
        if (mExportType == 0) {
            imageRender.showRight();
            outputW = realWidth / 2;
            outputH = realHeight;
        } else if (mExportType == 2) {
            outputW = realWidth / 2;
            outputH = realHeight;
        } else if (mExportType == 1) {
            outputW = realWidth;
            outputH = realHeight;
        } else if (mExportType == 4) {
            imageRender.showTopAndBottom();
            outputW = realWidth / 2;
            outputH = realHeight * 2;
        } else {
            // offsetX is the width left over after scaling by the display ratio; for example,
            // width 4000 with ratio 0.9 gives 4000 - 3600 = 400.
            int offsetX = (int) (realWidth - (realWidth * imageRender
                    .getDisWidthRatio()));
            imageRender.setupParallelEyeRatio(offsetX, realHeight);
            imageRender.setParallelEyeLeftStart(mExportParams.getParallelEyeLeftStart());
            imageRender.showParallelEye();
            outputW = 5328;
            outputH = 2997;
        }
        int[] resultSize = {outputW, outputH};
        return resultSize;

    }


    @Override
    public void release() {
        super.release();
    }

    @Override
    public void cancelExportMedia() {
        if (mGPUMp4Composer != null) {
            mGPUMp4Composer.cancel();
        }
    }

    @Override
    public void rePlay() {
    }

}
