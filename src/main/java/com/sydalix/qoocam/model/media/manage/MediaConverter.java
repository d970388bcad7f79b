/*
 * Converts one media file, video or photo, into an output file by routing it through a
 * CommonStitchRender set up from the media's equirectangular render config. The constructor reads
 * the input's format info and picks an output size and bitrate. start then builds the renderer,
 * the stitcher and a converter for the media type, and startActually begins the work once those
 * exist. Progress and completion from VideoConverterNew or PictureConverter are forwarded to one
 * IMediaConverterListener. Stabilization preparation runs only when the render config reports
 * input that is not equirectangular, and in that case its callback starts the work.
 */
package com.sydalix.qoocam.model.media.manage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.bean.VideoMetaData;
import com.sydalix.meidacore.converter.PictureConverter;
import com.sydalix.meidacore.converter.VideoConverterNew;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.renderer.CommonStitchRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.MediaFormatInfo;

import java.io.File;

public class MediaConverter {

    VideoConverterNew mVideoConverter;
    PictureConverter mPictureConverter;
    QooCamStitcher mQooCamStitcher;
    /**
     * Shared by the stitcher callback and both converters, so initRender must run before the other
     * init methods.
     */
    CommonStitchRender mTransformRender;

    Context mContext;
    String mOutputPath;
    MediaFormatInfo mMediaFormatInfo;

    /**
     * Stays null when the input is null or missing; startActually reads its output size and
     * bitrate for video only.
     */
    ConverterConfig mConverterConfig;

    /**
     * Holds the video encode size and bitrate; it is an inner non-static class, so creating one
     * needs an enclosing MediaConverter instance.
     */
    public class ConverterConfig {

        public ConverterConfig(Size output, int bitrate) {
            this.output = output;
            this.bitrate = bitrate;
        }

        Size output;
        int bitrate;
    }

    public interface IMediaConverterListener {

        void onProgressUpdate(float process);

        void onComplete(boolean isComplete);
    }

    IMediaConverterListener mIMediaConverterListener;
    /**
     * Default bitrate in bits per second, used when no config is given.
     */
    final int BITRATE = 20000000;//20M

    public MediaConverter(Context context, String inputFilePath, String outputPath, ConverterConfig config) {
        mContext = context;
        mOutputPath = outputPath;
        // With no input, or an input file that does not exist, the format info and config stay
        // null, and start and stop both depend on them.
        if (inputFilePath == null) {
            return;
        }
        File file = new File(inputFilePath);
        if (file.exists()) {
            Media curMedia = FileManager.getInstance().fileToMedia(file);
            mMediaFormatInfo = new MediaFormatInfo(curMedia);

            if (config != null) {
                mConverterConfig = config;
            } else {
                // The default output is twice as wide as the source is tall; for example, a source
                // 1920 high gives 3840x1920 at BITRATE.
                int pictureHeight = mMediaFormatInfo.getResolutionSize().getHeight();
                Size size = new Size(2 * pictureHeight, pictureHeight);
                mConverterConfig = new ConverterConfig(size, BITRATE);
            }
        }
    }

    // media type 0 is video, 1 is photo
    public void start() {
        // The order matters: the render and the stitcher must exist before a converter is built,
        // because the converter init methods pass mTransformRender on and may call startActually
        // straight away.
        initRender();
        initStitcher();

        LogU.i("start " + "mMediaFormatInfo " + mMediaFormatInfo);
        if (mMediaFormatInfo.getMedia().getMediaType() == 0) {
            initVideoConverter();
        } else if (mMediaFormatInfo.getMedia().getMediaType() == 1) {
            initPictureConverter();
        }
    }

    /**
     * Only a video conversion is cancelled; a running photo conversion is left to finish.
     */
    public void stop() {
        if (mMediaFormatInfo.getMedia().getMediaType() == 0) {
            mVideoConverter.cancel();
        }
    }

    public void setListener(IMediaConverterListener listener) {
        mIMediaConverterListener = listener;
    }

    private void initRender() {
        RenderConfig config = RenderConfigUtil.getEquiConfig(mMediaFormatInfo.getMedia());
        // Marks the input as already equirectangular; the checks on getRenderConfig below use this
        // flag to decide whether stabilization is prepared or each converter init starts the work
        // itself.
        config.isInputEquirectangular = true;
        mTransformRender = new CommonStitchRender(mContext, mMediaFormatInfo.getResolutionSize().getWidth(), mMediaFormatInfo.getResolutionSize().getHeight());
        mTransformRender.setRenderConfig(config);
    }

    private void initStitcher() {
        mQooCamStitcher = new QooCamStitcher();
        mQooCamStitcher.setStablizationEnable(true);
        // When stabilization is ready, the stitcher is attached to the renderer before
        // startActually, which runs whatever the success flag is.
        mQooCamStitcher.setStabilizationPreparedListener(new QooCamStitcher.StabilizationPreparedListener() {
            @Override
            public void stabilizationPrepared(Boolean success) {
                LogU.i("stabilizationPrepared " + mTransformRender);
                if (mTransformRender != null) {
                    mTransformRender.setQooCamStitcher(mQooCamStitcher);
                }
                startActually();
            }
        });
        // Stabilization metadata built from the media uri, the numerator and denominator of the
        // format info's rational, and the duration.
        VideoMetaData festVideoMetaData = new VideoMetaData(mMediaFormatInfo.getMedia().getUri(), mMediaFormatInfo.getRational().getNumerator(), mMediaFormatInfo.getRational().getDenominator(), mMediaFormatInfo.getDuration());
        if(!mTransformRender.getRenderConfig().isInputEquirectangular)
        mQooCamStitcher.prepareStablization(festVideoMetaData);
    }

    /**
     * Needs the converter for this media type to be built already; media types other than 0 and 1
     * do nothing.
     */
    private void startActually() {
        if (mMediaFormatInfo.getMedia().getMediaType() == 0) {
            // The encode size and bitrate come from mConverterConfig.
            EncodeFormat format = new EncodeFormat(mConverterConfig.output.getWidth(), mConverterConfig.output.getHeight(), mConverterConfig.bitrate);
            LogU.i(" mVideoConverter " + mVideoConverter);
            mVideoConverter.start(format);
        } else if (mMediaFormatInfo.getMedia().getMediaType() == 1) {
            mPictureConverter.start();
            // The picture converter is started before capture, which writes to mOutputPath; the
            // outcome arrives through the listener set in initPictureConverter.
            mPictureConverter.capture(mOutputPath);
        }
    }

    /**
     * The output size is the source resolution, not the config output. A construction exception is
     * printed and reported to the listener as a failed conversion.
     */
    private void initPictureConverter() {
        try {
            mPictureConverter = new PictureConverter(mMediaFormatInfo.getMedia().getUri(), mTransformRender);
            mPictureConverter.setOutPutSize(mMediaFormatInfo.getResolutionSize().getWidth(), mMediaFormatInfo.getResolutionSize().getHeight());
            mPictureConverter.setConverterListener(new PictureConverter.IConverterListener() {
                @Override
                public void onError(final String title, String errText) {
                    if (mIMediaConverterListener != null) {
                        mIMediaConverterListener.onComplete(false);
                    }
                }

                @Override
                public void onComplete(final String toPath) {
                    if (mIMediaConverterListener != null) {
                        mIMediaConverterListener.onComplete(true);
                    }
                }

                @Override
                public void onCompleteBitmap(Bitmap bmp) {
                    LogU.i("onCompleteBitmap " );
                }
            });
            // Starts at once only for equirectangular input; otherwise the stabilization callback
            // set in initStitcher calls startActually later.
            if (mTransformRender.getRenderConfig().isInputEquirectangular) {
                startActually();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mIMediaConverterListener != null) {
                mIMediaConverterListener.onComplete(false);
            }
        }
    }


    private void initVideoConverter() {
        LogU.i(" initVideoConverter");
        // The converter gets the shared renderer and writes to mOutputPath; its progress and
        // result are relayed to the listener if one is set when they fire.
        mVideoConverter = new VideoConverterNew(mContext, mMediaFormatInfo.getMedia().getUri(), mOutputPath, mTransformRender);
        mVideoConverter.setVideoConverterListener(new VideoConverterNew.VideoConverterListener() {
            @Override
            public void onProgressUpdate(float process) {
                LogU.i("onProgressUpdate " + process);
                if (mIMediaConverterListener != null) {
                    mIMediaConverterListener.onProgressUpdate(process);
                }
            }

            @Override
            public void onComplete(boolean isSuccess) {
                LogU.i("onComplete " + "bComplete " + isSuccess);
                if (mIMediaConverterListener != null) {
                    mIMediaConverterListener.onComplete(isSuccess);
                }
            }
        });
        // As with pictures, the work starts here only for equirectangular input; otherwise the
        // stabilization callback starts it.
        if (mTransformRender.getRenderConfig().isInputEquirectangular) {
            startActually();
        }
    }
}
