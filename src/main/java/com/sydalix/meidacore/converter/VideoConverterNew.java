/*
 * Transcodes an input video, optionally with a second input, into an output file. A multi-track
 * decoder writes frames to the renderer's input surfaces, the renderer and VideoEncoder produce
 * the output, and audio and special-effect decoders are advanced in step with the video. start()
 * wires the callbacks and spawns a decode thread whose Looper-backed DecodeHandler runs all
 * decoder work through four messages: setup, start, next frame and stop. The renderer's
 * surface-created callback triggers MSG_START, and each processed frame triggers MSG_NEXT, so the
 * encoder paces decoding. Frame timestamps can be remapped by speed points and a 30 fps mode, and
 * stop() finalises the output and reports success or failure to the listener.
 */
package com.sydalix.meidacore.converter;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.DoubleAudioTrackDecoder;
import com.sydalix.meidacore.decoder.PCMAudioProcessDecoder;
import com.sydalix.meidacore.decoder.SpecialEffectDecoder;
import com.sydalix.meidacore.decoder.mini.Frame;
import com.sydalix.meidacore.decoder.mini.ITrackDecoder;
import com.sydalix.meidacore.decoder.mini.MediaAudioTrackDecoder;
import com.sydalix.meidacore.decoder.mini.MultiTrackDecoder;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.encoder.VideoEncoder;
import com.sydalix.meidacore.parser.extractor.FFmpegExtractor;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;
import com.sydalix.meidacore.renderer.CommonStitchRender;
import com.sydalix.meidacore.renderer.KeyPointRender;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.meidacore.util.GLUtil;
import com.sydalix.meidacore.view.KdSurface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * MediaCodec decode to Surface --> OpenGL ES Render --> MediaCodec encode , a
 * regular Android video decode encode pipeLine
 *
 */
public class VideoConverterNew
{
    private static final String TAG = "VideoConverterNew";
    /**
     * Frame-rate modes for setVideoFrameRateMode: AUTO encodes at the source rate, while 30FPS
     * encodes at 30 fps and stretches timestamps by sourceRate/30.
     */
    public static final int FRAME_RATE_AUTO = 0;
    public static final int FRAME_RATE_30FPS = 1;

    /**
     * Progress is the raw source pts divided by the output duration and is not clamped.
     * onComplete(true) follows end of stream; onComplete(false) follows cancel or an input without
     * a readable format.
     */
    public interface VideoConverterListener {
        void onProgressUpdate(float progress);

        void onComplete(boolean success);
    }

    /**
     * Written by cancel() on the caller's thread and read on the decode thread, hence volatile.
     */
    private volatile boolean mCancelled = false;
    private VideoEncoder mVideoEncoder;

    private String mInputFile;
    private String mOutputFile;
    private String mSecondInputFile;

    private EncodeFormat mEncodeFormat = null;
    private ITransformRender mRenderer;
    private VideoConverterListener mListener;
    private final int mAudioBitrate = 128 * 1000; // 128Kbps
    private final int mAudioChannels = 2;
    private final int DEFAULT_AUDIO_SAMPLERATE = 48000;
    private Context mContext;
    private Handler mDecodeHandler;
    /**
     * Video decoder for the one or two input files; it is set up, started and released only inside
     * DecodeHandler on the decode thread.
     */
    MultiTrackDecoder mNativeMediaDecoder = new MultiTrackDecoder();

    private long mStartTimeUs = 0;
    /**
     * The 20 s default reaches the decoders only after setTrimTimeUs has enabled trimming.
     */
    private long mEndTimeUs = 20*1000*1000;
    private boolean mTrimEnable = false;
    private long mInputFileDurationUs = 0;
    /**
     * Denominator for progress and value of the export_total_time audio option; set by
     * setTrimTimeUs or, without trimming, to the input duration in setup().
     */
    private long mOutputFileDuratuionUs = 0;

    /**
     * Output pts of the last kept video frame, in nanoseconds like the renderer's pts; abandoned
     * or blended frames leave it unchanged.
     */
    private long lastVideoPts = 0;
    /**
     * Pts of the last audio frame sent to the encoder, in microseconds, so it is compared with
     * lastVideoPts / 1000.
     */
    private long lastAudioPts = 0;


    private List<TimePoint> mPoints = new ArrayList<>();
    /**
     * Subset of mPoints with type 3, rebuilt by setPoints and used to remap video timestamps.
     */
    private List<TimePoint> mSpeedPoints = new ArrayList<>();

    private int mFrameRateMode = FRAME_RATE_AUTO;
    private boolean mPlaneLogoEnable = false;
    private boolean mVrPlaneLogoEnable = false;
    /**
     * Taken from the blend flag of the speed point covering the current frame; decides whether
     * frames that land too close together are dropped or blended.
     */
    private boolean mBlendEnable = false;
    private boolean mIsSoftDecoder = false;
    private int mSourceFrameRate;

    private Surface mInputSurface = null;
    /**
     * Set by stop(); ends the effect decode loop in decodeSpecialEffectFrame.
     */
    private boolean mStopFlag = false;
    private byte[] audioOutputlock = new byte[0];
    private List<SpecialEffectRenderer> specialEffectRendererList;
    /**
     * Audio source chosen by setupAudio(); it stays null when there is neither source nor
     * background audio.
     */
    private ITrackDecoder mAudioTrakckDecoder= null;
    private List<SpecialEffectDecoder> mSpecialEffectDecoders = new ArrayList<>();

    public VideoConverterNew(Context context,String inputPath,String outputPath,ITransformRender render) {
        mContext = context;
        mInputFile = inputPath;
        mOutputFile = outputPath;
        mRenderer = render;
    }

    public VideoConverterNew(Context context,String inputPath,String secondInputPath,String outputPath,ITransformRender render) {
        mContext = context;
        mInputFile = inputPath;
        mSecondInputFile = secondInputPath;
        mOutputFile = outputPath;
        mRenderer = render;
    }

    public void setRenderer(ITransformRender render) {
        mRenderer = render;
    }

    public ITransformRender getRenderer()
    {
        return mRenderer;
    }

    /**
     * Start is clamped to 0 but end is kept as given, so 2 s to 7 s yields an output duration of
     * 5,000,000 us. The values only take effect if set before setup() runs on the decode thread.
     */
    public void setTrimTimeUs(long startTimeUs, long endTimeUs) {
        mStartTimeUs = startTimeUs;
        mEndTimeUs = endTimeUs;
        if(mStartTimeUs < 0) {
            mStartTimeUs = 0;
        }
        mTrimEnable = true;
        mOutputFileDuratuionUs = mEndTimeUs - mStartTimeUs;
        LogU.d("trim startime "+mStartTimeUs + " endtime " +mEndTimeUs + " duration " + mInputFileDurationUs);
    }

    public long getStartTimeUs() {
        return mStartTimeUs;
    }

    public long getEndTimeUs() {
        return mEndTimeUs;
    }

    /**
     * Stores the caller's list itself, and a null list throws in the loop below.
     */
    public void setPoints(List<TimePoint> pointList) {
        mPoints = pointList;
        mSpeedPoints.clear();
        for(TimePoint tp:mPoints) {
            // type 3 marks a speed point
            if(tp.type == 3) {
                mSpeedPoints.add(tp);
            }
        }
    }

    public void setPlaneLogoVisible(boolean visible) {
        mPlaneLogoEnable = visible;
    }

    public void setVrPlaneLogoEnable(boolean enable) {
        mVrPlaneLogoEnable = enable;
    }

    /**
     * Copies the list, so later changes by the caller don't alter which effect decoders setup()
     * creates.
     */
    public void setSpecialEffects(List<SpecialEffectRenderer> list) {
        specialEffectRendererList = new ArrayList<>();
        specialEffectRendererList.addAll(list);
    }

    public void setVideoConverterListener(VideoConverterListener listener) {
        mListener = listener;
    }

    /**
     * Needs a renderer and a non-null encodeFormat. The audio fields set here (no passthrough, 128
     * kbps, stereo) may be overwritten by setup() from the source audio track. Returns at once,
     * and all decoding happens on the new thread.
     */
    public void start(EncodeFormat encodeFormat) {
        LogU.d("start ");
        if (mRenderer == null)
            throw new RuntimeException("Renderer not set.");

        mCancelled = false;

        mEncodeFormat = encodeFormat;

        mEncodeFormat.audioPassthrough = false;
        mEncodeFormat.audioBitrate = mAudioBitrate;
        mEncodeFormat.channels = mAudioChannels;

        mVideoEncoder = new VideoEncoder();
        mVideoEncoder.setRender(mRenderer);
        // These renderer callbacks drive the pipeline: surface creation starts the decoders, and
        // each new frame is retimed and handed to the encoder.
        mRenderer.setInputListener(new IComposerRender.InputListener() {

            @Override
            public void onInputSurfaceCreated(Surface surface) {
                LogU.d(TAG, "onInputSurfaceCreated");
                mInputSurface = surface;
                // The surface travels in msg.obj and becomes the first decoder output surface in
                // startDecoder().
                mDecodeHandler.sendMessage(mDecodeHandler.obtainMessage(DecodeHandler.MSG_START, surface));

                if (mPlaneLogoEnable && mContext != null) {
                    int texture = GLUtil.loadTexture(mContext, mRenderer.getRenderConfig().waterMarkLogo);
                    mVideoEncoder.setLogoTextureId(texture);
                }

            }

            @Override
            public void onNewFrame(long pts) {
                long framePts = pts;

                // With a KdSurface input in soft-decoder mode, the surface's frame DTS times 1000
                // replaces pts as the timeline value.
                if (mIsSoftDecoder && (mInputSurface instanceof KdSurface)) {

                    KdSurface kdSurface = (KdSurface) mInputSurface;
                    framePts = (kdSurface.getFrameDTS() * 1000L);
                }

                LogU.d(TAG, "onNewFrame pts " + pts + " pts " + framePts);

                // Speed points remap the timestamp, and a remapped frame landing less than
                // 30,000,000 ns (30 ms) after the last kept frame is too close. For example, a 30
                // fps source at speed 2.0 puts frames about 16.7 ms apart in output time, so every
                // other frame falls under the limit.
                if(mSpeedPoints.size() > 0) {
                    long newPts = getCurrentFramePts(framePts);
                    if (mFrameRateMode == FRAME_RATE_30FPS) {
                        // In 30 fps mode the remapped time is scaled by sourceRate/30; at 60 fps a
                        // 1 s timestamp becomes 2 s.
                        newPts = (long)(newPts * (mSourceFrameRate * 1.0f / 30.0f));
                    }
                    LogU.d("onNewFrame pts srcPts " + framePts + " new pts  " + newPts + " lastPts " + lastVideoPts);
                    // A remapped pts of 0, the first frame, is always kept.
                    if (newPts != 0 && (newPts - lastVideoPts) < 30*1000*1000) {
                        if (!mBlendEnable) {
                            LogU.d("abandon this frame decode next");
                            // Without blending, the encoder is told to skip the frame and the next
                            // decode is posted with a 50 ms delay.
                            mVideoEncoder.frameAbandon();
                            mDecodeHandler.sendEmptyMessageDelayed(DecodeHandler.MSG_NEXT,50);
                            return;
                        } else {
                            // With blending, the frame still reaches the encoder with false as the
                            // last argument, and lastVideoPts and progress are not updated.
                            mVideoEncoder.frameAvailable(pts / 1000, newPts / 1000, false);
                            return;
                        }
                    }
                    framePts = newPts;
                }else if((mSourceFrameRate > 30)
                        && (mFrameRateMode == FRAME_RATE_30FPS)) {
                    // Without speed points, only sources faster than 30 fps are stretched in 30
                    // fps mode.
                    framePts  = (long)(framePts * (mSourceFrameRate * 1.0f / 30.0f));
                }
                lastVideoPts = framePts;
                mVideoEncoder.frameAvailable(pts / 1000, framePts / 1000, true);
                // Progress uses the unmapped source pts: pts 2,500,000,000 ns with a 5,000,000 us
                // output gives 2,500,000 / 5,000,000 = 0.5.
                float progress = (float) (pts / 1000.0 / mOutputFileDuratuionUs);
                if (mListener != null) {
                    mListener.onProgressUpdate(progress);
                }
            }

            @Override
            public void onRenderPrepared() {

                // The first MSG_NEXT comes from here; later ones come from onFrameProcessed or the
                // abandon path, which paces decoding to the encoder.
                mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_NEXT);
            }
        });

        mVideoEncoder.setOnFrameProcessedListener(new VideoEncoder.IonFrameProcessedListener() {
            @Override
            public void onFrameProcessed() {

                LogU.d("onFrameProcessed ");
                // mDecodeHandler stays null until the decode thread has created it.
                if (mDecodeHandler != null)
                    mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_NEXT);

            }
        });

        // The handler is built after Looper.prepare() so its messages run on this thread. It is
        // assigned before MSG_SETUP, so callbacks posted during setup can reach it.
        Thread decodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                mDecodeHandler = new DecodeHandler(mInputFile,mSecondInputFile);
                mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_SETUP);
                Looper.loop();
            }
        });
        decodeThread.start();
    }

    public void cancel() {
        mCancelled = true;
        if (mDecodeHandler != null)
            mDecodeHandler.obtainMessage(DecodeHandler.MSG_STOP).sendToTarget();
    }

    public boolean isConvertering() {
        return mDecodeHandler != null && mDecodeHandler.getLooper().getThread().isAlive();
    }

    public void setVideoFrameRateMode(int mode) {
        mFrameRateMode = mode;
    }

    /**
     * Bound to the decode thread's Looper, so every decoder call this class makes runs on that one
     * thread.
     */
    private class DecodeHandler extends Handler
    {

        public static final int MSG_SETUP = 0x00;
        public static final int MSG_START = 0x01;
        public static final int MSG_NEXT = 0x02;
        public static final int MSG_STOP = 0x03;


        private String mInputFile;
        private String mSecondInputFile;

        public DecodeHandler(String inputPath) {
            mInputFile = inputPath;
        }

        public DecodeHandler(String inputPath,String secondInputPath) {
            mInputFile = inputPath;
            mSecondInputFile = secondInputPath;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SETUP:
                setup();
                break;
            case MSG_START:
                startDecoder((Surface) msg.obj);
                break;
            case MSG_NEXT:
                decodeVideoFrame();
                break;
            case MSG_STOP:
                // Only the end-of-stream listener attaches Boolean true; cancel() sends no object,
                // which counts as unfinished and deletes the output.
                boolean isFinished = msg.obj instanceof Boolean ? (boolean) msg.obj : false;
                stop(isFinished);
                break;
            }
        }

        /**
         * Must run first: opens the inputs, derives the encoder's frame rate, sample rate and
         * channels, prepares the effect and audio decoders, and then starts the encoder with the
         * completed format.
         */
        private void setup() {

            LogU.d(" mOutputFileDuratuionUs " + mOutputFileDuratuionUs + " mTrimEnable " + mTrimEnable);
            if (mTrimEnable) {
                mNativeMediaDecoder.setTrim(mStartTimeUs,mEndTimeUs);
            }

            if(mSecondInputFile!=null){
                mNativeMediaDecoder.setDataSource(mInputFile,mSecondInputFile);
            }else{
                mNativeMediaDecoder.setDataSource(mInputFile);
            }

            MediaFormat format = mNativeMediaDecoder.getFormat();
            // An input without a readable format ends the session as a failure before the encoder
            // starts; quitting the Looper ends the decode thread.
            if(format == null) {
                mNativeMediaDecoder.release();
                if (mListener != null) {
                    mListener.onComplete(false);
                }
                Looper.myLooper().quit();
                return;
            }
            // Falls back to 30 fps when the format lacks KEY_FRAME_RATE, because getInteger then
            // throws.
            int frameRate = 30;
            try {
                frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long duration = format.getLong(MediaFormat.KEY_DURATION);
            LogU.d(" setup  frameRate " + frameRate  + " duration " + duration);
            mInputFileDurationUs = duration;
            mSourceFrameRate = frameRate;
            // In 30 fps mode the encoder runs at 30 fps whatever the source rate.
            mEncodeFormat.frameRate = mFrameRateMode == FRAME_RATE_30FPS ? 30 : frameRate;
            mEncodeFormat.channels = 2;
            LogU.d("trim mTrimEnable " + mTrimEnable + " mStartTimeUs "+mStartTimeUs  + " mEndTimeUs " + mEndTimeUs);
            if(mTrimEnable) {
                mNativeMediaDecoder.setTrim(mStartTimeUs,mEndTimeUs);
            }else {
                // Without trimming, the whole input duration becomes the progress denominator.
                mOutputFileDuratuionUs = mInputFileDurationUs;
            }

            setupSpecialEffect();

            setupAudio();
            mVideoEncoder.startRecording(mOutputFile, mEncodeFormat, null);

            // End of stream counts as a successful finish: it posts MSG_STOP with true.
            mNativeMediaDecoder.setOnStateChangeListener(new ITrackDecoder.IOnStateChangeListener() {
                @Override
                public void onStateChange(ITrackDecoder.STATE state, Object source) {
                    LogU.d(" onStateChange " +state);
                    if(state == ITrackDecoder.STATE.EOF) {

                        Message msg = mDecodeHandler.obtainMessage(DecodeHandler.MSG_STOP);
                        msg.obj = true;
                        msg.sendToTarget();
                    }
                }
            });
        }

        /**
         * Creates one effect decoder per renderer, and each gets the trim start when that start is
         * positive.
         */
        private void setupSpecialEffect() {

            if (specialEffectRendererList != null && !specialEffectRendererList.isEmpty()) {
                for (SpecialEffectRenderer renderer : specialEffectRendererList) {
                    SpecialEffectDecoder decoder = new SpecialEffectDecoder(renderer);
                    if (mTrimEnable && (mStartTimeUs > 0)) {
                        decoder.setSourceStartTimeUs(mStartTimeUs);
                    }
                    mSpecialEffectDecoders.add(decoder);
                }
            }
        }
        /**
         * Finds the first audio track with the FFmpeg extractor, then chooses a
         * DoubleAudioTrackDecoder when background audio is set, a MediaExtractorWrapper-based
         * decoder for AAC, or a PCM processing decoder that applies speed points.
         */
        private void setupAudio(){

            FFmpegExtractor extractor = new FFmpegExtractor();
            // A failed open is only logged, and the track loop uses whatever track count the
            // extractor then reports.
            try {
                extractor.setDataSource(mInputFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            LogU.d(" track count "+extractor.getTrackCount());
            // Locate first audio track, or bail on error.
            int trackIndex;
            String sourceMime = null;
            int inputChannelCount = 2;
            for (trackIndex=0; trackIndex < extractor.getTrackCount(); ++trackIndex) {
                MediaFormat format = extractor.getTrackFormat(trackIndex);
                LogU.d("setupAudio format = " + format);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    sourceMime = mime;
                    inputChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    // Sample rates below 1024 are ignored, which leaves the encoder's configured
                    // rate.
                    if(sampleRate >= 1024){
                        mEncodeFormat.sampleRate = sampleRate;
                    }
                    break;
                }
            }

            // No audio track disables source audio, but background audio can still be added below.
            if(sourceMime == null) {
                mEncodeFormat.hasAudio = false;
            }

            LogU.d("sourceMime " + sourceMime + " has_src_audio " + mEncodeFormat.hasAudio + " has_bg_audio_ "
                    + mEncodeFormat.hasBackgoundAudio
                    + " points " + mPoints);

            if(sourceMime != null && mEncodeFormat.hasAudio) {

                if(mEncodeFormat.hasBackgoundAudio) {
                    mEncodeFormat.audioPassthrough = false;
                    mAudioTrakckDecoder = new DoubleAudioTrackDecoder(mInputFile,mEncodeFormat.backgoundAudioUrl,
                            mEncodeFormat.backgoundAudioVolume);
                    // The DoubleAudioTrackDecoder is given paths rather than this extractor, so
                    // the extractor is released.
                    extractor.release();
                }else {
                    if (sourceMime.equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {

                        // AAC reuses the track index found by FFmpeg but reads it through
                        // MediaExtractorWrapper. If the wrapper can't open the file, audio is
                        // dropped.
                        extractor.release();
                        MediaExtractorWrapper aacExtractor = new MediaExtractorWrapper();
                        boolean aacOpened = true;
                        try {
                            aacExtractor.setDataSource(mInputFile);
                        }catch (Exception e){
                            e.printStackTrace();
                            aacOpened = false;
                            mEncodeFormat.hasAudio = false;
                        }
                        if (aacOpened) {
                            mAudioTrakckDecoder = new MediaAudioTrackDecoder(aacExtractor,trackIndex);
                        }
                    } else {
                        List<TimePoint> audioTimePoint = new ArrayList<>();
                        // This extractor goes to the decoder and isn't released here; the decoder
                        // also gets the trim start.
                        mAudioTrakckDecoder = new PCMAudioProcessDecoder(extractor,trackIndex,
                                mStartTimeUs);
                        // The PCM path keeps the source channel count instead of the stereo
                        // default.
                        mEncodeFormat.channels = inputChannelCount;
                        // In 30 fps mode audio speeds are scaled by 30 / source rate. At 60 fps a
                        // speed point of 2.0 becomes 1.0.
                        float scale = mFrameRateMode == FRAME_RATE_30FPS ? 30.0f/mSourceFrameRate : 1.0f;
                        if(mPoints != null && mPoints.size() > 0) {
                            for(TimePoint point:mPoints) {
                                // Each speed point is copied, so scaling its speed leaves mPoints
                                // untouched.
                                if (point.type == 3) {
                                    TimePoint tp = new TimePoint();
                                    tp.set(point);
                                    tp.speed = point.speed*scale;
                                    audioTimePoint.add(tp);
                                }
                            }
                        }else {
                            // In 30 fps mode with no points, a source faster than 30 fps gets one speed
                            // point at time 0, so audio slows by the same factor as the stretched video.
                            if ((mSourceFrameRate > 30) && (mFrameRateMode == FRAME_RATE_30FPS)) {
                                TimePoint tp = new TimePoint();
                                tp.timeus = 0;
                                tp.speed = (30.0f / mSourceFrameRate);
                                tp.type = 3;
                                audioTimePoint.add(tp);
                            }
                        }
                        if(mAudioTrakckDecoder instanceof  PCMAudioProcessDecoder) {
                            if (audioTimePoint.size() > 0) {
                                ((PCMAudioProcessDecoder) mAudioTrakckDecoder).setPointList(audioTimePoint);
                            }
                            if(mTrimEnable) {
                                // The trim end reaches the audio decoder only on this PCM path.
                                mAudioTrakckDecoder.setOption("trim_end_time", mEndTimeUs);
                            }
                        }
                    }
                }
            }else {
                if(mEncodeFormat.hasBackgoundAudio) {
                    mEncodeFormat.audioPassthrough = false;
                    // Background audio alone: the source path is null.
                    mAudioTrakckDecoder = new DoubleAudioTrackDecoder(null,mEncodeFormat.backgoundAudioUrl,
                            mEncodeFormat.backgoundAudioVolume);
                    extractor.release();
                }else {
                    extractor.release();
                }
            }

            if(mAudioTrakckDecoder != null) {
                // Every chosen audio decoder is given the output duration, trimmed or full.
                mAudioTrakckDecoder.setOption("export_total_time",mOutputFileDuratuionUs);
            }


        }

        /**
         * KeyPointRender and CommonStitchRender supply a second surface as the decoder's second
         * output.
         */
        private void startDecoder(Surface surface) {
            LogU.d("startDecoder");
            List<Surface> mySurfaceList = new ArrayList<>();
            mySurfaceList.add(surface);
            if (mRenderer instanceof KeyPointRender) {
                mySurfaceList.add(((KeyPointRender)mRenderer).getSurface2());
            }else if (mRenderer instanceof CommonStitchRender) {
                mySurfaceList.add(((CommonStitchRender)mRenderer).getSurface2());
            }
            mNativeMediaDecoder.setup(mySurfaceList);
            mNativeMediaDecoder.start();

            startDecoderSpecialEffect();

            if(mAudioTrakckDecoder != null) {
                mAudioTrakckDecoder.setup(null);
                // With a positive trim start, one video frame is decoded before the video seek.
                // The audio seek then uses the decoder's trim_start_time option when it returns
                // one, and the requested start otherwise.
                if (mTrimEnable && (mStartTimeUs > 0)) {

                    mNativeMediaDecoder.decodeFrame(); // decode one frame before seeking
                    mNativeMediaDecoder.seekTo(mStartTimeUs);
                    Object startTime = mNativeMediaDecoder.getOption("trim_start_time");
                    long st = mStartTimeUs;
                    if(startTime != null) {
                        st = (long)startTime;
                    }
                    // trim_enable is set before start(), and the seek comes after start().
                    mAudioTrakckDecoder.setOption("trim_enable",true);
                    mAudioTrakckDecoder.start();
                    mAudioTrakckDecoder.seekTo(st);
                }else {
                    mAudioTrakckDecoder.start();
                }
            }

        }

        private void startDecoderSpecialEffect() {
            if (!mSpecialEffectDecoders.isEmpty()) {
                for (SpecialEffectDecoder decoder : mSpecialEffectDecoders) {
                    decoder.setupAndStart();
                }
            }
        }

        /**
         * Each MSG_NEXT decodes one video frame, then brings effects and audio up to it.
         * Cancellation is checked first, so a pending cancel stops the session here.
         */
        private void decodeVideoFrame() {

            if (mCancelled) {
                LogU.d("decodeVideoFrame cancel");
                stop(false);
                return;
            }
            // May return null; effects then skip this round, but audio is still attempted.
            Frame sourceFrame = mNativeMediaDecoder.decodeFrame();
            if(sourceFrame != null) {
                LogU.d("decodeVideoFrame videoTimestamp "+ sourceFrame.getPts());
            }

            decodeSpecialEffectFrame(sourceFrame);
            decodeAudioFrame();
        }

        /**
         * Advances each effect decoder until it reaches the video frame's presentation time in
         * microseconds.
         */
        private void decodeSpecialEffectFrame(Frame frameNative) {

            if (frameNative == null || frameNative.getSrc() == null) {

                return;
            }

            MediaCodec.BufferInfo videoFrameInfo =
                    (MediaCodec.BufferInfo) frameNative.getSrc();

            for (SpecialEffectDecoder decoder : mSpecialEffectDecoders) {
                // Skips decoders that have ended or are more than 33 ms ahead; with video at
                // 100,000 us, an effect at 150,000 us exceeds 133,000 and waits.
                if (decoder.isEnd() || decoder.getLastPts() > videoFrameInfo.presentationTimeUs + 1000 * 33) {
                    continue;
                }
                // Decodes until the effect reaches the video time, returns a non-positive pts, or
                // stop() sets mStopFlag.
                while (!mStopFlag) {
                    long decodePts = decoder.decodeFrame(videoFrameInfo.presentationTimeUs);
                    if (decodePts <= 0 || decodePts >= videoFrameInfo.presentationTimeUs) {
                        break;
                    }
                }
            }

        }

        private void decodeAudioFrame() {
            if (mAudioTrakckDecoder == null) return;
            // lastVideoPts is in nanoseconds, so video at 1,000,000,000 ns is 1,000,000 us. Audio
            // last at 1,040,000 us exceeds 1,033,000, so no audio is decoded this round.
            if (lastAudioPts > (lastVideoPts / 1000 + 1000 * 33)) {
                LogU.d("need not decode audio ");
                return;
            }

            Frame frame;
            // At least one frame is decoded. The loop continues while audio is behind the video
            // time and its pts stays positive, and it ends early on a null frame or buffer.
            do {
                frame = mAudioTrakckDecoder.decodeFrame();
                if (frame == null) return;
                ByteBuffer buffer = (ByteBuffer) frame.getDst();
                if (buffer == null) return;
                lastAudioPts = frame.getPts();

                // buffer.array() requires a heap-backed ByteBuffer, and limit() gives the number
                // of valid bytes.
                mVideoEncoder.encodeAudio(buffer.array(), buffer.limit(), mEncodeFormat.sampleRate,frame.getPts());
            } while (frame.getPts() < lastVideoPts / 1000 && frame.getPts() > 0);

        }

        /**
         * Asks the encoder to finish first, then releases every decoder and quits the Looper,
         * which ends the decode thread so isConvertering() turns false.
         */
        private void stop(final boolean isFinished) {
            mVideoEncoder.stopRecord(new VideoEncoder.RecordCompleteListener() {
                @Override
                public void onComplete(String outputFile) {
                    LogU.d("onComplete RecordCompleteListener "+outputFile);
                    // An unfinished session deletes the partial output before reporting failure.
                    if(!isFinished) {
                        File file = new File(mOutputFile);
                        if(file.exists()) {
                            file.delete();
                        }
                        if (mListener != null) {
                            mListener.onComplete(false);
                        }
                    }else {
                        if (mListener != null) {
                            mListener.onComplete(true);
                        }
                    }
                }
            });
            mStopFlag = true;
            mNativeMediaDecoder.release();
            if(mAudioTrakckDecoder != null) {
                mAudioTrakckDecoder.release();
            }

            if (!mSpecialEffectDecoders.isEmpty()) {
                for (ITrackDecoder decoder : mSpecialEffectDecoders) {
                    decoder.release();
                }
            }
            mSpecialEffectDecoders.clear();

            // Quitting drops any messages still queued, such as a second MSG_STOP or a delayed
            // MSG_NEXT.
            Looper.myLooper().quit();

        }
    }

    /**
     *  get dest time stamp from source time stamp
     */
    private long getCurrentFramePts(long srcPts) {
        // The source pts in nanoseconds becomes microseconds to match TimePoint.timeus, and the
        // result is scaled back to nanoseconds at the end.
        long oldPts = srcPts / 1000;
        TimePoint point = TimePointUtil.getCurrentPoint(oldPts, mSpeedPoints);
        if(point == null) {
            point = TimePointUtil.getPrePoint(oldPts, mSpeedPoints);
        }
        // Stores the blend flag of the point covering, or else preceding, this time for
        // onNewFrame.
        if(point != null) {
            mBlendEnable = point.blend;
        }

        if(oldPts == 0) return srcPts; // first frame is zero
        LogU.d("startTime 0 oldPts " + oldPts );
        // startPoint is the first speed point; before it, time passes unscaled.
        TimePoint startPoint = TimePointUtil.getCurrentPoint(0,mSpeedPoints);
        if(startPoint == null) {
            startPoint = TimePointUtil.getNextPoint(0, mSpeedPoints);
        }
        if(startPoint == null) {
            return srcPts;
        }

        TimePoint secondPoint = TimePointUtil.getNextPoint(startPoint.timeus, mSpeedPoints);
        // endPoint is the last speed point at or before this time, and its speed scales the tail.
        TimePoint endPoint = TimePointUtil.getPrePoint(oldPts,mSpeedPoints);
        if(endPoint == null || mSpeedPoints.size() == 0) { // no time point or end
            return srcPts;
        }

        long newTime = 0;
        // A frame before the first point keeps its time.
        if(startPoint.timeus >= oldPts) { // first point
            LogU.d(" first point left" );
            newTime = oldPts;
        }else {
            newTime = (startPoint.timeus - 0);
            // With one point, or before the second point, only the first speed applies. A point at
            // 1,000,000 us with speed 2.0 maps 3,000,000 us to 1,000,000 + 2,000,000 / 2 =
            // 2,000,000 us.
            if(mSpeedPoints.size() == 1 || oldPts < secondPoint.timeus) { // only first point
                newTime += (long)((oldPts - startPoint.timeus)/(startPoint.speed));
            }else {
                LogU.d(" first and some other point right " );
                TimePoint start = startPoint;
                // Walks the points in list order and stops past endPoint, so mSpeedPoints must be
                // sorted by timeus. Points at 0 with speed 2.0 and at 1,000,000 us with speed 0.5
                // map 1,500,000 us to 500,000 + 1,000,000 = 1,500,000 us.
                for(TimePoint tp:mSpeedPoints) {
                    if(tp.timeus < startPoint.timeus) {
                        continue;
                    }
                    if(tp.timeus > endPoint.timeus) {
                        break;
                    }

                    newTime += (long)((tp.timeus - start.timeus)/(start.speed));
                    start = tp;
                }
                // The tail from endPoint to the current time uses endPoint's speed.
                newTime += (long)((oldPts - endPoint.timeus)/(endPoint.speed));
            }
        }

        return newTime*1000;
    }
}
