/*
 * Builds the video composer for one track together with the encoder's output MediaFormat. It
 * settles the frame rate, bitrate and bit depth from the builder values, the source format and the
 * input file size. It then picks a composer: a renderer-based VideoComposer, an
 * Image2VideoComposer for image extractors, or a MultiTrackVideoComposer fed by input URIs or file
 * paths. createComposer writes the derived frame rate and bitrate back into the fields, so later
 * calls reuse the first call's values. setInput, setInputPath and setListener must be called
 * before createComposer for their values to take effect.
 */
package com.sydalix.meidacore.composer;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.mini.IEffectTrackDecoder;
import com.sydalix.meidacore.parser.extractor.CameraSegmentExtractor;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimeRange;
import com.sydalix.meidacore.util.FormatUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * create video composer.
 */
public class DefaultVideoComposerFactory implements ComposerFactory {

    /**
     * 帧率
     */
    private float mFrameRate;

    /**
     * A value of 0 or less means "derive it": createComposer estimates the bitrate from frame rate
     * and output size, or computes it from the input file size and duration.
     */
    private int mVideoBitrate;

    private Size mOutputSize;

    /**
     * 显示宽高比
     */
    private Size mSarSize;

    private String mInputPath;

    /**
     *  render used to process frames.
     */
    private Renderer mRenderer;

    /**
     * 时间裁剪相关内容
     */
    private List<TimeRange> mTrimTimes;


    /**
     * 动效
     */
    private List<IEffectTrackDecoder> mEffectDecoders;

    /**
     *  merging path.
     */
    private String mMergingPath;

    /**
     * Pipeline used by the merging, image and transform composers; the Builder requires either
     * this or mRenderer to be set.
     */
    private IComposerRender transformRender;

    /**
     * 变速相关
     */
    private List<TimePoint> mListSpeed;

    /**
     * 0 follows the source format's bit depth, 10 forces 10-bit HEVC, and any other value encodes
     * AVC.
     */
    private int mBits;
    private Context mContext;
    private List<Uri> mInputUris;
    private List<Kvar> mKvars;
    protected BaseVideoComposer.VideoComposerListener mListener;
    /**
     * Given only to the single-input transform composer.
     */
    private CameraSegmentExtractor mCameraExtractor = null;

    /**
     * Instances come only from Builder.build(), which checks that the required values are present.
     */
    private DefaultVideoComposerFactory() {
    }

    public void setListener(BaseVideoComposer.VideoComposerListener listener) {
        this.mListener = listener;
    }

    @Override
    public IComposer createComposer(IExtractor extractor, int trackIndex, MuxRender render)
            throws IOException {
        BaseVideoComposer videoComposer = null;
        // A negative index means the source has no video track, so no composer is created.
        if (trackIndex < 0) {
            return null;
        }
        MediaFormat videoFormat = extractor.getTrackFormat(trackIndex);


        LogU.i(GPUMp4Composer.TAG, "createComposer videoFormat: " + videoFormat);

        // The source frame rate may be stored as an integer or as a float, hence the
        // ClassCastException fallback. It is used only when the builder supplied no positive rate,
        // and 30 applies when neither source gives one.
        if (videoFormat != null && videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            float frame;
            try {
                frame = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (ClassCastException e) {
                frame = videoFormat.getFloat(MediaFormat.KEY_FRAME_RATE);
            }
            if (mFrameRate <= 0) {
                mFrameRate = frame;
            }
        }
        if (mFrameRate <= 0) {
            mFrameRate = 30;
        }

        // The first estimate is 0.25 bit per pixel per frame; for example, 30 fps at 1920x1080
        // gives 15,552,000 bits per second. When the source reports a duration, calcBitRate may
        // replace this with the input file's average bitrate.
        if (mVideoBitrate <= 0) {
            mVideoBitrate = (int) (mFrameRate * 0.25 * mOutputSize.getWidth() * mOutputSize.getHeight());
            if (videoFormat != null && videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                mVideoBitrate = calcBitRate(videoFormat.getLong(MediaFormat.KEY_DURATION), mInputPath);
            }
        }

        // encode 10bit hevc
        boolean enable10BitHevc;
        // FormatUtils decides from the source track format whether it is 10-bit when no explicit
        // bit depth was given.
        if (mBits == 0) {
            enable10BitHevc = FormatUtils.INSTANCE.is10bit(videoFormat);
        } else {
            enable10BitHevc = mBits == 10;
        }
        LogU.d("encode 10 bit = " + enable10BitHevc);

        MediaFormat videoOutputFormat = MediaFormat.createVideoFormat(enable10BitHevc ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC,
                mOutputSize.getWidth(), mOutputSize.getHeight());
        videoOutputFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        videoOutputFormat.setInteger(MediaFormat.KEY_BIT_RATE, mVideoBitrate);
        videoOutputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(mFrameRate));
        // A one-second key-frame interval, with surface input, so frames are drawn into the
        // encoder through EGL.
        videoOutputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        videoOutputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities
                .COLOR_FormatSurface);
        if (enable10BitHevc) {
            // The 10-bit HEVC path asks for the Main10 HDR10 profile at high tier level 5.1 with
            // BT.2020 colour; the AVC path tags BT.709.
            videoOutputFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10);
            videoOutputFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51);
            videoOutputFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT2020);
        } else {
            videoOutputFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT709);
        }
        LogU.i(GPUMp4Composer.TAG, "createComposer mMergingPath: " + mMergingPath + " ,videoOutputFormat:" + videoOutputFormat
                + " renderer: " + mRenderer + ", transform:" + transformRender);

        // The transform pipeline is used when a merging path is set or no plain renderer exists.
        // If transformRender is null in that case, no composer is created and null is returned.
        if (!TextUtils.isEmpty(mMergingPath) || mRenderer == null) {
            if (transformRender != null) {
                // When URIs were supplied, any count other than one means merging (2 URIs merge, 1
                // does not). Without URIs, a non-empty merging path decides.
                boolean useMergingComposer = mInputUris != null ? mInputUris.size() != 1 : !TextUtils.isEmpty(mMergingPath); // if no input uris, call old api
                if (useMergingComposer) { //merging
                    LogU.d("use merging composer");
                    MultiTrackVideoComposer multiTrackVideoComposer = new MultiTrackVideoComposer(extractor, trackIndex,
                            render, videoOutputFormat, mOutputSize, transformRender);
                    videoComposer = multiTrackVideoComposer;
                    if (mInputUris != null && mInputUris.size() > 0) {
                        multiTrackVideoComposer.setInput(mContext, mInputUris, mKvars);
                    } else {
                        // Without URIs, the source path and the merging path become the two
                        // inputs, in that order.
                        List<String> videoPaths = Arrays.asList(mInputPath, mMergingPath);
                        multiTrackVideoComposer.setInput(videoPaths, mKvars);
                    }
                } else {
                    // Image extractors get the image-to-video composer, which takes no input list
                    // or camera extractor.
                    if (extractor instanceof ImageMediaExtractor) {
                        LogU.d("use image2video composer");
                        videoComposer = new Image2VideoComposer(extractor, trackIndex, videoOutputFormat, render, mOutputSize, transformRender);
                    } else {
                        LogU.d("use transform composer");
                        MultiTrackVideoComposer multiTrackVideoComposer = new MultiTrackVideoComposer(extractor, trackIndex,
                                render, videoOutputFormat, mOutputSize, transformRender);
                        videoComposer = multiTrackVideoComposer;
                        if (mInputUris != null && mInputUris.size() > 0) {
                            multiTrackVideoComposer.setInput(mContext, mInputUris, mKvars);
                        } else {
                            // A single-element path list keeps the same MultiTrackVideoComposer
                            // API for the one-file case.
                            multiTrackVideoComposer.setInput(Arrays.asList(mInputPath), mKvars);
                        }
                        multiTrackVideoComposer.setCameraExtractor(mCameraExtractor);
                    }
                }

            }
        } else {
            // The renderer path is the only one that uses the display aspect size and the effect
            // decoders.
            VideoComposer composer = new VideoComposer(extractor, trackIndex,
                    videoOutputFormat, render, mOutputSize, mRenderer);
            videoComposer = composer;
            composer.setSarSize(mSarSize);
            composer.setEffects(mEffectDecoders);

        }

        // Trim ranges, speed points and the listener are applied to whichever composer was
        // created.
        if (videoComposer != null) {
            videoComposer.setTrimTime(mTrimTimes);
            videoComposer.setListSpeed(mListSpeed);
            videoComposer.setListener(mListener);

        }

        LogU.i(GPUMp4Composer.TAG, "createComposer mMergingPath: " + mMergingPath + " ,videoComposer:" + videoComposer);

        return videoComposer;
    }

    public void setInputPath(String path) {
        this.mInputPath = path;
    }

    /**
     * When this list is non-empty it takes precedence over mInputPath and mMergingPath as the
     * composer input.
     */
    public void setInput(Context context, List<Uri> uris, List<Kvar> kvars) {
        this.mContext = context;
        this.mInputUris = uris;
        this.mKvars = kvars;
    }


    public void setOutputSize(Size outputSize) {
        mOutputSize = outputSize;
    }

    public Size getOutputSize() {
        return mOutputSize;
    }

    /**
     * Divides the file's size in bits by its duration truncated to whole seconds. For example, a
     * 12,000,000-byte file with a duration of 10,500,000 µs gives 96,000,000 / 10 = 9,600,000 bits
     * per second. It writes the result into mVideoBitrate as well as returning it. If the path is
     * empty, the duration is not positive or the file is absent, it keeps the estimate.
     */
    private int calcBitRate(long duration, String filePath) {
        if (!TextUtils.isEmpty(filePath) && duration > 0) {
            File videoFile = new File(filePath);
            if (videoFile.exists()) {
                // The duration arrives in microseconds, as MediaFormat.KEY_DURATION stores it, and
                // is truncated to whole seconds.
                long second = (long) ((float) duration / 1000f / 1000f);
                long fileSize = videoFile.length() * 8;
                LogU.e(GPUMp4Composer.TAG, "calcBitRate second: " + second + ",fileSize: " + fileSize);
                // clips shorter than one second keep the estimated bitrate
                if (second > 0) {
                    mVideoBitrate = (int) ((fileSize) / second);
                }
            }
        }
        LogU.i(GPUMp4Composer.TAG, "bitrate=" + mVideoBitrate);

        return mVideoBitrate;
    }


    @Override
    public String toString() {
        return "DefaultVideoComposerFactory{" +
                "mVideoBitrate=" + mVideoBitrate +
                ", mOutputSize=" + mOutputSize +
                ", mSarSize=" + mSarSize +
                ", mInputPath='" + mInputPath + '\'' +
                ", mRenderer=" + mRenderer +
                ", mTrimTimes=" + mTrimTimes +
                ", mEffectDecoders=" + mEffectDecoders +
                ", mMergingPath='" + mMergingPath + '\'' +
                ", transformRender=" + transformRender +
                ", mFrameRate=" + mFrameRate +
                '}';
    }

    /**
     * The fields are copied unchanged into the factory; values of 0 or less for bitrate and frame
     * rate, and 0 for bits, are resolved later inside createComposer.
     */
    public static class Builder {
        private Renderer renderer;
        private IComposerRender transformRender;
        private Size outputSize;
        private int videoBitrate;
        private float frameRate;
        /**
         * 时间裁剪相关内容
         */
        private List<TimeRange> trimTimes;
        /**
         * 变速相关
         */
        private List<TimePoint> listSpeed;

        private int bits = 0;
        /**
         * 动效
         */
        private List<IEffectTrackDecoder> effectDecoders;

        private Size sarSize;

        private String inputPath;

        private String mergingPath;


        private CameraSegmentExtractor cameraExtractor;

        public Builder renderer(Renderer renderer) {
            this.renderer = renderer;
            return this;
        }

        public Builder transformRender(IComposerRender renderer) {
            this.transformRender = renderer;
            return this;
        }

        public Builder outputSize(Size size) {
            this.outputSize = size;
            return this;
        }

        public Builder inputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public Builder trimTime(List<TimeRange> trimTimes) {
            this.trimTimes = trimTimes;
            return this;
        }

        public Builder videoBitrate(int bitrate) {
            this.videoBitrate = bitrate;
            return this;
        }

        public Builder setBits(int bits) {
            this.bits = bits;
            return this;
        }
        public Builder effects(List<IEffectTrackDecoder> decoders) {
            this.effectDecoders = decoders;
            return this;
        }

        public Builder sarSize(Size sarSize) {
            this.sarSize = sarSize;
            return this;
        }


        public Builder mergingPath(String mergingPath) {
            this.mergingPath = mergingPath;
            return this;
        }

        public Builder listSpeed(List<TimePoint> listSpeed) {
            this.listSpeed = listSpeed;
            return this;
        }

        public Builder frameRate(float frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder cameraExtractor(CameraSegmentExtractor cameraExtractor) {
            this.cameraExtractor = cameraExtractor;
            return this;
        }

        /**
         * Fails fast when neither renderer is set or the output size is missing, since
         * createComposer reads mOutputSize to size the encoder format. The listener and URI inputs
         * are not part of the Builder and must be set on the built factory.
         */
        public DefaultVideoComposerFactory build() {
            if (renderer == null && transformRender == null) {
                throw new RuntimeException("Renderer must not be empty");
            }
            if (outputSize == null) {
                throw new RuntimeException("OutputSize must not be empty");
            }
            DefaultVideoComposerFactory factory = new DefaultVideoComposerFactory();
            factory.mRenderer = renderer;
            factory.mOutputSize = outputSize;
            factory.mTrimTimes = trimTimes;
            factory.mVideoBitrate = videoBitrate;
            factory.mBits = bits;
            factory.mEffectDecoders = effectDecoders;
            factory.mSarSize = sarSize;
            factory.mInputPath = inputPath;
            factory.mMergingPath = mergingPath;
            factory.transformRender = transformRender;
            factory.mListSpeed = listSpeed;
            factory.mFrameRate = frameRate;
            factory.mCameraExtractor = cameraExtractor;
            return factory;
        }
    }
}
