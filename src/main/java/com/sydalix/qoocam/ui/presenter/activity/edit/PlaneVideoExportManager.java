/*
 * Exports an edited video as an MP4. A fresh PlaneEffectVideoRender is configured through the
 * inherited setupRenderer, and the output size comes from the source resolution and the export
 * type. A video composer factory and an audio composer factory then share one trim range, and
 * GPUMp4Composer encodes with them. Its callbacks report progress, delete failed output, register
 * successful files with FileManager and notify the inherited listener. A running export can be
 * stopped with cancelExportMedia.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.opengl.GLSurfaceView;
import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.composer.DefaultAudioComposerFactory;
import com.sydalix.meidacore.composer.DefaultVideoComposerFactory;
import com.sydalix.meidacore.composer.GPUMp4Composer;
import com.sydalix.meidacore.renderer.PlaneEffectImageRender;
import com.sydalix.meidacore.renderer.PlaneEffectRender;
import com.sydalix.meidacore.renderer.PlaneEffectVideoRender;
import com.sydalix.meidacore.transform.timepoint.TimeRange;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ExportParams;
import com.sydalix.qoocam.model.share.ShareItem;
import com.sydalix.qoocam.model.util.PlaneExportUtil;

import java.io.File;
import java.util.ArrayList;

public class PlaneVideoExportManager
        extends AbstractPlaneSourceExportManager<PlaneEffectRender> {
    private static final String TAG = "SourceExportManager";

    /**
     * Set each time exportMedia runs; it is null before the first export, in which case cancelling
     * does nothing.
     */
    private GPUMp4Composer mGPUMp4Composer;

    public PlaneVideoExportManager(GLSurfaceView glSurfaceView, ExportParams exportParams,
                                   String sharePlatform) {
        super(glSurfaceView, exportParams, sharePlatform);
    }

    @Override
    protected PlaneEffectImageRender initRenderer(ExportParams exportParams) {
        // The renderer handed to the base class is an image renderer; the export itself builds its
        // own video renderer.
        PlaneEffectImageRender effectRenderer = new PlaneEffectImageRender(mContext);
        effectRenderer.showRight();
        return effectRenderer;
    }

    @Override
    public void exportMedia(String sharePlatform) {
        // Export the video.
        PlaneEffectVideoRender planeEffectVideoRender
                = new PlaneEffectVideoRender(mContext);
        setupRenderer(planeEffectVideoRender, mExportParams, false);
        // Without a readable source resolution the export stops before any size is derived or any
        // file is created.
        Size size = FileUtils.getVideoResolution(mExportParams.getSourcePath());
        if (size == null) {
            if (mSourceConverterListener != null) {
                mSourceConverterListener.onError("videoSize is null");
            }
            return;
        }
        int outWidth = size.getWidth();
        int outHeight = size.getHeight();

        // The inherited helper maps the source size to the output size for the current export
        // type; a width of zero or less aborts the export.
        Size outputSize = getVideoSizeByExportType(planeEffectVideoRender, outWidth,
                outHeight);
        if (outputSize.getWidth() <= 0) {
            if (mSourceConverterListener != null) {
                mSourceConverterListener.onError("out videoSize width is 0");
            }
            return;
        }

        planeEffectVideoRender.setFitXY(true);

        Size sarSize = null;
        if (ShareItem.Text.YOUTUBE.equals(sharePlatform)
                && mExportType == 1) {
            sarSize = new Size(1, 2);
        }
        LogU.e(TAG, "sarSize: " + sarSize);
        // One time range in microseconds is shared by the video and audio factories so both tracks
        // are cut to the same span; with no end set (no trim) there is none, and the whole video is
        // exported.
        ArrayList<TimeRange> trimTime = new ArrayList<>();
        if (mExportParams.getEndTimeUs() > 0) {
            trimTime.add(new TimeRange(mExportParams.getStartTimeUs(), mExportParams.getEndTimeUs()));
        }
        DefaultVideoComposerFactory videoComposeFactory
                = new DefaultVideoComposerFactory.Builder()
                .renderer(planeEffectVideoRender)
                .outputSize(outputSize)
                .inputPath(mExportParams.getSourcePath())
                .effects(PlaneExportUtil
                        .getEffects(planeEffectVideoRender.getSpecialEffects()))
                .trimTime(trimTime)
                .build();

        // The source's own audio is muted when the parameters report none; the background track
        // path and volume pass through unchanged.
        DefaultAudioComposerFactory audioComposeFactory
                = new DefaultAudioComposerFactory.Builder()
                .backgroundAudioUrl(mExportParams.getBackgroundAudioPath())
                .backgroundAudioVolume(mExportParams.getBackgroundAudioVolume())
                .isMute(!mExportParams.hasAudio())
                .trimTime(trimTime)
                .build();
        mGPUMp4Composer = new GPUMp4Composer.Builder()
                .inputPath(mExportParams.getSourcePath())
                .outputPath(getOutputFileName(".mp4"))
                .videoComposerFactory(videoComposeFactory)
                .audioComposerFactory(audioComposeFactory)
                .build();

        // These callbacks may come from the composer's worker thread; each one null-checks the
        // listener.
        mGPUMp4Composer.start(new GPUMp4Composer.Listener() {
            @Override
            public void onProgress(double progress) {
                if (mSourceConverterListener != null) {
                    mSourceConverterListener.onProgressUpdate((float) progress);
                }
            }

            @Override
            public void onCompleted(boolean isSuccess) {
                // A failed completion removes the partial file at mOutputPath, but the listener
                // still gets onComplete with isSuccess false.
                if (!isSuccess) {
                    File file = new File(mOutputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }


                // 分享到Youtube且导出类型为2时不加入文件列表
                boolean isNeedInsert = !((sharePlatform.equals(ShareItem.Text.YOUTUBE)
                        && mExportType == 2));

                // Only successful exports that are not the excluded share case are added to the
                // file list.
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
                    // A null exception is passed on as an empty message.
                    mSourceConverterListener.onError(exception == null ? "" : exception
                            .getMessage());
                }
            }
        });
    }

    @Override
    public void cancelExportMedia() {
        if (mGPUMp4Composer != null) {
            mGPUMp4Composer.cancel();
        }
    }

    @Override
    public synchronized void rePlay() {
        // Only logs; a video export has nothing to replay.
        LogU.e(TAG, "rePlay: ");
    }
}
