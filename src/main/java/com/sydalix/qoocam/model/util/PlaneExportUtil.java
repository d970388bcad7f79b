/*
 * Exports an edited flat source to a new file through one effect renderer configured from
 * ExportParams. Each export path first calls setupRenderer to apply filter, special effects,
 * stabilization and convergence. It then sizes the output at the source's own dimensions and takes
 * an output name derived from the source path. Videos and images turned into video are encoded
 * asynchronously by a GPUMp4Composer, whose listener deletes the partial file after a failure or
 * an unfinished run. Still-image export renders a bitmap on an io thread and saves it as JPEG.
 * Each successful path registers the output with FileManager and reports through
 * OnSourceConverterListener.
 */
package com.sydalix.qoocam.model.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Size;

import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.composer.DefaultAudioComposerFactory;
import com.sydalix.meidacore.composer.DefaultVideoComposerFactory;
import com.sydalix.meidacore.composer.GPUMp4Composer;
import com.sydalix.meidacore.converter.PictureConverterThread;
import com.sydalix.meidacore.decoder.SpecialEffectDecoder;
import com.sydalix.meidacore.decoder.mini.IEffectTrackDecoder;
import com.sydalix.meidacore.parser.SupportExtension;
import com.sydalix.meidacore.renderer.PlaneEffectImageRender;
import com.sydalix.meidacore.renderer.PlaneEffectRender;
import com.sydalix.meidacore.renderer.PlaneEffectVideoRender;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;
import com.sydalix.meidacore.renderer.StereoStabRenderer;
import com.sydalix.meidacore.tag.TagInfo;
import com.sydalix.meidacore.transform.PlaneImageTransformRenderer;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimeRange;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ExportParams;
import com.sydalix.qoocam.ui.presenter.activity.edit.IPlaneSourceExportManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaneExportUtil {

    /**
     * Returns the started composer so the caller can hold on to it. It returns null before
     * anything is encoded when the source resolution, the output width or the output path is
     * unavailable; the first two cases are reported to the listener, and a null output path is
     * not.
     */
    public static GPUMp4Composer exportVideo(Context context,
                                             final ExportParams exportParams,
                                             final IPlaneSourceExportManager.OnSourceConverterListener mSourceConverterListener) {
        PlaneEffectVideoRender exportRenderer = new PlaneEffectVideoRender(context);
        setupRenderer(context, exportRenderer, exportParams);
        // The resolution is read from the source file, and the output keeps it because
        // getVideoSizeByExportType returns it unchanged: a 1920x1080 source exports at 1920x1080.
        final Size videoSize = FileUtils.getVideoResolution(exportParams.getSourcePath());
        if (null == videoSize) {
            if (mSourceConverterListener != null) {
                mSourceConverterListener.onError("videoSize is null");
            }
            return null;
        }
        Size outVideoSize = getVideoSizeByExportType(exportRenderer, videoSize.getWidth(), videoSize.getHeight());
        // Because the size passes through unchanged, a zero or negative width here can only come
        // from the source resolution itself.
        if (outVideoSize.getWidth() <= 0) {
            if (mSourceConverterListener != null) {
                mSourceConverterListener.onError("out videoSize width is 0");
            }
            return null;
        }
        final String outPath = FileUtils.getOutputFileName(exportParams.getSourcePath(), ".mp4");
        if (null == outPath) {
            return null;
        }
        exportRenderer.setFitXY(true);
        // The same single-range list goes to both the video and audio factories, so both tracks
        // are cut to the same window; with no end set (no trim) it stays empty, and the whole video
        // is exported.
        ArrayList<TimeRange> trimTimeList = new ArrayList<>();
        // The start time is used only when an end is set, so a start with an end of 0 is ignored.
        if (exportParams.getEndTimeUs() > 0) {
            trimTimeList.add(new TimeRange(exportParams.getStartTimeUs(), exportParams.getEndTimeUs()));
        }
        // Each special effect that setupRenderer added is handed to the composer as a
        // SpecialEffectDecoder, through getEffects.
        DefaultVideoComposerFactory videoComposerFactory = new DefaultVideoComposerFactory.Builder()
                .renderer(exportRenderer)
                .outputSize(outVideoSize)
                .inputPath(exportParams.getSourcePath())
                .effects(getEffects(exportRenderer.getSpecialEffects()))
                .trimTime(trimTimeList)
                .build();
        // Audio is muted when the export params say the source has no audio; the background audio
        // path and its volume are passed through either way.
        DefaultAudioComposerFactory audioComposerFactory = new DefaultAudioComposerFactory.Builder()
                .backgroundAudioUrl(exportParams.getBackgroundAudioPath())
                .backgroundAudioVolume(exportParams.getBackgroundAudioVolume())
                .isMute(!exportParams.hasAudio())
                .trimTime(trimTimeList)
                .build();


        GPUMp4Composer composer = new GPUMp4Composer.Builder()
                .inputPath(exportParams.getSourcePath())
                .outputPath(outPath)
                .videoComposerFactory(videoComposerFactory)
                .audioComposerFactory(audioComposerFactory)
                .build();
        // Progress is forwarded to the listener narrowed from double to float.
        composer.start(new GPUMp4Composer.Listener() {
            @Override
            public void onProgress(double progress) {
                if (mSourceConverterListener != null) {
                    mSourceConverterListener.onProgressUpdate((float) progress);
                }
            }

            @Override
            public void onCompleted(boolean finished) {
                // An unfinished run leaves a partial file, which is removed here. The file list
                // update and the listener call below run for both outcomes, with finished passed
                // through so the listener can tell them apart.
                if (!finished) {
                    File file = new File(outPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                FileManager.getInstance().changeFileList(outPath, FileUtils.EDITED_SOURCE);
                if (mSourceConverterListener != null) {
                    mSourceConverterListener.onComplete(outPath, exportParams.getType(), finished);
                }
            }

            @Override
            public void onFailed(Exception exception) {
                File file = new File(outPath);
                if (file.exists()) {
                    file.delete();
                }
                if (mSourceConverterListener != null) {
                    // A null exception is reported as an empty message.
                    mSourceConverterListener.onError(exception == null ? "" : exception.getMessage());
                }
            }
        });
        return composer;

    }

    /**
     * Turns a still image into an MP4 with the same effect pipeline. The composer's input path is
     * the source of the first special effect, so without at least one effect the export stops and
     * reports an error.
     */
    public static GPUMp4Composer exportImageToVideo(Context context,
                                                    final ExportParams exportParams,
                                                    final IPlaneSourceExportManager.OnSourceConverterListener mSourceConverterListener) {
        final PlaneEffectImageRender exportRenderer = new PlaneEffectImageRender(context);
        setupRenderer(context, exportRenderer, exportParams);
        // The decoded image is the frame the renderer draws; decoding happens on the calling
        // thread.
        exportRenderer.setBitmap(BitmapFactory.decodeFile(exportParams.getSourcePath()));
        SpecialEffectRenderer specialEffectRenderer = exportRenderer.getSpecialEffect(0);
        if (specialEffectRenderer == null) {
            if (mSourceConverterListener != null) {
                mSourceConverterListener.onError("specialEffectRenderer is null");
            }
            return null;
        }

        // The output size is fixed rather than read from the image, and getVideoSizeByExportType
        // returns it unchanged.
        final Size imageSize = new Size(3840, 1440);
        Size outVideoSize = getVideoSizeByExportType(exportRenderer, imageSize.getWidth(), imageSize.getHeight());
        if (outVideoSize.getWidth() <= 0) {
            if (mSourceConverterListener != null) {
                mSourceConverterListener.onError("videoSize width is 0");
            }
            return null;
        }
        exportRenderer.setFitXY(true);
        // Unlike exportVideo, this sets no trim list, no effect decoders and no audio factory, and
        // it takes the bitrate from Constants.EGO_VIDEO_BITRATE.
        DefaultVideoComposerFactory videoComposerFactory = new DefaultVideoComposerFactory.Builder()
                .renderer(exportRenderer)
                .outputSize(outVideoSize)
                .videoBitrate(Constants.EGO_VIDEO_BITRATE)
                .build();

        // The output name is derived from the image path, while the composer reads from the effect
        // source.
        final String outPath = FileUtils.getOutputFileName(exportParams.getSourcePath(), ".mp4");
        if (null == outPath) {
            return null;
        }
        GPUMp4Composer composer = new GPUMp4Composer.Builder()
                .inputPath(specialEffectRenderer.getSource())
                .outputPath(outPath)
                .videoComposerFactory(videoComposerFactory)
                .build();
        // The listener behaves as in exportVideo: an unfinished or failed run deletes the output
        // file.
        composer.start(new GPUMp4Composer.Listener() {
            @Override
            public void onProgress(double progress) {
                if (mSourceConverterListener != null) {
                    mSourceConverterListener.onProgressUpdate((float) progress);
                }
            }

            @Override
            public void onCompleted(boolean finished) {
                if (!finished) {
                    File file = new File(outPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                FileManager.getInstance().changeFileList(outPath, FileUtils.EDITED_SOURCE);
                if (mSourceConverterListener != null) {
                    mSourceConverterListener.onComplete(outPath, exportParams.getType(), finished);
                }
            }

            @Override
            public void onFailed(Exception exception) {
                File file = new File(outPath);
                if (file.exists()) {
                    file.delete();
                }
                if (mSourceConverterListener != null) {
                    mSourceConverterListener.onError(exception == null ? "" : exception.getMessage());
                }
            }
        });
        return composer;
    }

    /**
     * Renders the image off the main thread. The map step runs on an io scheduler and its result
     * is delivered on the main thread, where an empty string means the source resolution could not
     * be read. showLoading is called on the calling thread before any of this starts.
     */
    public static void exportImage(Context context, final ExportParams exportParams,
                                   final IPlaneSourceExportManager.OnSourceConverterListener mSourceConverterListener) {
        mSourceConverterListener.showLoading();
        final PlaneEffectImageRender exportRenderer = new PlaneEffectImageRender(context);
        setupRenderer(context, exportRenderer, exportParams);

        Observable.just(exportRenderer).map(new Function<PlaneEffectImageRender, String>() {
            @Override
            public String apply(PlaneEffectImageRender exportRender) throws Exception {
                Size pictureSize = FileUtils.getPictureResolution(exportParams.getSourcePath());
                if (null == pictureSize) {
                    return "";
                }
                // Tells the renderer the source dimensions and keeps them as the output size.
                int[] outSize = exportPictureSize(exportRender, pictureSize.getWidth(), pictureSize.getHeight());
                PlaneImageTransformRenderer planeImageTransformRenderer = new PlaneImageTransformRenderer(exportRender);
                PictureConverterThread pictureConverterThread = new PictureConverterThread(
                        BitmapFactory.decodeFile(exportParams.getSourcePath()), planeImageTransformRenderer);
                pictureConverterThread.setOutputSize(outSize[0], outSize[1]);
                // Renders the decoded source through the transform renderer into a new bitmap at
                // outSize.
                Bitmap bitmap = pictureConverterThread.tansformBitmap(false);
                String outPath = FileUtils.getOutputFileName(exportParams.getSourcePath(), ".jpg");
                FileUtil.saveImage(bitmap, outPath);
                // Recycling happens only after saveImage has written the bitmap, so the save must
                // stay before it.
                bitmap.recycle();
                return outPath;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String outPath) throws Exception {
                if (TextUtils.isEmpty(outPath)) {
                    if (mSourceConverterListener != null) {
                        mSourceConverterListener.onError("outPath is null");
                    }
                } else {
                    FileManager.getInstance().changeFileList(outPath, FileUtils.EDITED_SOURCE);
                    mSourceConverterListener.onComplete(outPath, exportParams.getType(), true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Exceptions thrown anywhere in the map step arrive here, on the main thread.
                mSourceConverterListener.onError(throwable.getMessage());
            }
        });
    }

    /**
     * Copies the stabilization tags read from the source file into the exported file at path,
     * first marking what this export applied. Flags change only for stabilizable sources:
     * isRectified becomes true if it was already set or anti-shake is on, and isStabilized if it
     * was already set or anti-shake is on with a mode above 1. For example, anti-shake on with
     * mode 1 sets isRectified but leaves isStabilized false. Returns the info written, or null
     * when the source carries none, in which case nothing is written.
     */
    public static TagInfo.StabInfo addStabInfoToFile(ExportParams exportParams, String path) {
        boolean isVideo = SupportExtension.isVideo(path);
        TagInfo tagInfo = new TagInfo(exportParams.getSourcePath(), isVideo);
        TagInfo.StabInfo info = tagInfo.getStabInfo();
        if (null != info) {
            boolean isOpen = exportParams.isOpenAntiShake();
            int mode = exportParams.getStabMode();
            if (info.isStabilizable) {
                if (info.isRectified || isOpen) {
                    //已防抖或开启防抖,导出之前改为已经防抖(isRectified=true)
                    info.isRectified = true;
                }
                if (info.isStabilized || (mode > 1 && isOpen)) {
                    //是开启防抖,且结图防抖状态,导出之前改为已经结图防抖(isStabilized=true）
                    info.isStabilized = true;
                }
            }
        }
        if (null != info) {
            // The writer is chosen from the output path's extension: video tags go through the
            // static TagInfo.addStabInfo, anything else through the JPEG writer, and the result is
            // only logged.
            boolean result = isVideo ? TagInfo.addStabInfo(path, info) : tagInfo.addJpgStabInfo(path, info, false);
            LogU.e("wuhan", "bAddStab: " + result
                    + ",export: " + info);
        }
        return info;
    }

    /**
     * Applies the export settings to the renderer; a null exportParams leaves it untouched.
     * exportVideo reads back the effect renderers added here through getSpecialEffects, and
     * exportImageToVideo through getSpecialEffect(0), so this must run first.
     */
    public static void setupRenderer(Context context, PlaneEffectRender render,
                                     final ExportParams exportParams) {
        if (exportParams != null) {
            render.setFilterType(exportParams.getFilterMode());
            //设置特效
            List<SpecialEffectRenderer> specialEffectRenderers = new ArrayList<>();
            List<ExportParams.SpecialEffectParams> specialEffectParams = exportParams.getSpecialEffects();
            if (specialEffectParams != null && !specialEffectParams.isEmpty()) {
                for (ExportParams.SpecialEffectParams effectParams : specialEffectParams) {
                    // Null entries are skipped, so the renderer list can be shorter than the
                    // params list.
                    if (effectParams != null) {
                        SpecialEffectRenderer effectRenderer = new SpecialEffectRenderer(context, false);
                        effectRenderer.setSource(effectParams.getSourcePath());
                        // A time window is set only when the end is positive and after the start.
                        // Start 1,000,000 and end 3,000,000 microseconds gives a TimePoint over
                        // that span, while an end of 0 leaves the effect without one.
                        if (effectParams.getEndTimeUs() > 0 && effectParams.getEndTimeUs() > effectParams.getStartTimeUs()) {
                            TimePoint timePoint = new TimePoint();
                            timePoint.timeus = effectParams.getStartTimeUs();
                            timePoint.end_timeus = effectParams.getEndTimeUs();
                            effectRenderer.setTimePoint(timePoint);
                        }
                        specialEffectRenderers.add(effectRenderer);
                    }
                }
            }

            // For an empty list addAllSpecialEffect is not called at all.
            if (!specialEffectRenderers.isEmpty()) {
                render.addAllSpecialEffect(specialEffectRenderers);
            }
            //设置防抖
            if (exportParams.isOpenAntiShake()
                    && ExportParams.mStabHandler != null) {
                // Stabilization needs both the anti-shake flag and the static handler in
                // ExportParams. When the handler is null the flag has no effect here and the stab
                // mode is not set.
                StereoStabRenderer stereoStabRenderer = new StereoStabRenderer();
                stereoStabRenderer.setStabHandler(ExportParams.mStabHandler);
                render.setStereoStabRenderer(stereoStabRenderer);
                render.setStabMode(exportParams.getStabMode());
                render.setEnableStereoStab(true);
            }
            // A convergence of 0 skips this block, so the display width and height ratios are
            // applied only together with a non-zero convergence.
            if (exportParams.getConvergenceProgress() != 0) {
                render.setConvergence(exportParams.getConvergenceProgress());
                render.setDisWidthRatio(exportParams.getDisWidthRatio());
                render.setDisHeightRatio(exportParams.getDisHeightRatio());
            }
        }
    }

    /**
     * Sets fit-XY on the renderer and returns the given dimensions unchanged; nothing about the
     * export type is consulted.
     */
    public static Size getVideoSizeByExportType(PlaneEffectRender exportRenderer, int realVideoWidth, int realVideoHeight) {
        exportRenderer.setFitXY(true);
        return new Size(realVideoWidth, realVideoHeight);
    }

    /**
     * Passes the source dimensions to the renderer with a null bitmap, sets fit-XY, and returns
     * those dimensions as {width, height}.
     */
    public static int[] exportPictureSize(PlaneEffectImageRender exportRenderer, int realWidth, int realHeight) {
        exportRenderer.onBitmapSourceChanged(null, realWidth, realHeight);
        exportRenderer.setFitXY(true);
        return new int[]{realWidth, realHeight};
    }


    /**
     * Wraps each renderer in a SpecialEffectDecoder, keeping their order. Null or empty input
     * gives an empty list, never null.
     */
    public static List<IEffectTrackDecoder> getEffects(List<SpecialEffectRenderer> effectRenderers) {
        List<IEffectTrackDecoder> effects = new ArrayList<>();
        if (effectRenderers != null && !effectRenderers.isEmpty()) {
            for (SpecialEffectRenderer renderer : effectRenderers) {
                effects.add(new SpecialEffectDecoder(renderer));
            }
        }
        return effects;
    }
}
