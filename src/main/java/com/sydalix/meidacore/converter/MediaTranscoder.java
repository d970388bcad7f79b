/*
 * Exports a list of images or video clips into one encoded output file, with optional audio. start
 * configures the encode format and a VideoEncoder, then runs a decode thread whose looper drives a
 * DecodeHandler. The renderer and encoder callbacks post messages to that handler: MSG_SETUP
 * builds the CombineVideoDecoder and starts recording, MSG_START attaches the decoder to the
 * renderer's input surface, and each processed frame posts MSG_NEXT to decode the next frame.
 * Decoder callbacks forward resolution, color transfer, animation progress, PCM audio and progress
 * to the renderer, encoder and listener. stop finishes the recording, reports success or failure
 * and quits the decode looper.
 */
package com.sydalix.meidacore.converter;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.InputMedia;
import com.sydalix.meidacore.converter.animation.Animation;
import com.sydalix.meidacore.decoder.CombineVideoDecoder;
import com.sydalix.meidacore.decoder.VideoTrackDecoder;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.encoder.VideoEncoder;
import com.sydalix.meidacore.renderer.PanoRender;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.util.AudioJNIUtils;
import com.sydalix.meidacore.util.GLUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaTranscoder {

    private Context mContext;

    /**
     * Must be set before start, which throws when it is null; PanoRender-only calls are guarded by
     * instanceof checks throughout.
     */
    private ITransformRender mRenderer;

    private VideoEncoder mVideoEncoder;

    private EncodeFormat mEncodeFormat = null;

    /**
     * Created on the decode thread inside its run method, so it stays null until that thread has
     * prepared its looper.
     */
    private DecodeHandler mDecodeHandler = null;

    private Thread mDecodeThread = null;

    /**
     * Video track decoder
     */
    private CombineVideoDecoder mVideoTrackDecoder = null;

    //输入的多张图片/多段视频列表
    private List<InputMedia> mInputMediaList = new CopyOnWriteArrayList<>();

    private String mOutputFile = AppConstant.ROOT_DIR_XEME_PRIVATE + "/Test/output_transcoder_test.mp4";

    /**
     * True when the current audio track is mono; addAudioPcmData then widens each buffer to two
     * channels before encoding.
     */
    private boolean mSingleTrackAudio = true;

    /**
     * Volatile because cancel writes it from the caller's thread while decodeVideoFrame reads it
     * on the decode thread.
     */
    private volatile boolean mCancelled = false;
    private final int mAudioBitrate = 128 * 1000;
    private final int mAudioChannels = 2;

    private final int DEFAULT_AUDIO_SAMPLERATE = 48000;

    /**
     * Set by onEOF and read in onFrameProcessed, so a decoder surface rebuild happens only after
     * the encoder has handled the frame pushed at end of segment.
     */
    private boolean mNeedUpdateSurfaceTexture = false;

    private boolean mPlaneLogoEnable = false;

    private VideoConverterListener mListener;

    /**
     * Presentation time of the last audio buffer sent to the encoder; -1 lets the first buffer
     * with any non-negative pts through.
     */
    private long mCurExportTime = -1;
    long mLastPtsNano = -1;

    public MediaTranscoder(Context context, ITransformRender renderer, String outputFile) {
        this.mContext = context;
        this.mRenderer = renderer;
        this.mOutputFile = outputFile;
    }

    /**
     * Copies each entry, so later changes to the caller's objects do not reach the export; an
     * empty list adds nothing.
     */
    public void setInputMediaList(List<InputMedia> inputMediaList) {
        LogU.d(" media size " + inputMediaList.size());
        for (InputMedia mIm : inputMediaList) {
            LogU.d(" media uri " + mIm.uri);
            InputMedia inputMedia = InputMedia.copy(mIm);
            mInputMediaList.add(inputMedia);
        }
    }

    /**
     * Resets cancellation and the audio watermark so a transcoder can be started again, then wires
     * callbacks before the decode thread exists; the callbacks reach the handler only after that
     * thread has posted MSG_SETUP.
     */
    public void start(EncodeFormat encodeFormat, boolean hasAudio) {
        LogU.d("start renderer=" + mRenderer);
        if (mRenderer == null) {
            throw new RuntimeException("Renderer not set.");
        }
        mCancelled = false;
        mCurExportTime = -1;
        this.mEncodeFormat = encodeFormat;

        // With audio, the caller's format is overridden to re-encode at 2 channels, 128000 bps and
        // 48000 Hz; passthrough is turned off.
        if (hasAudio) {
            encodeFormat.hasAudio = true;
            this.mEncodeFormat.audioPassthrough = false;
            this.mEncodeFormat.channels = mAudioChannels;
            this.mEncodeFormat.audioBitrate = mAudioBitrate;
            this.mEncodeFormat.sampleRate = DEFAULT_AUDIO_SAMPLERATE;
        } else {
            encodeFormat.hasAudio = false;
        }
        mVideoEncoder = new VideoEncoder();
        mVideoEncoder.setRender(mRenderer);
        mRenderer.setInputListener(new IComposerRender.InputListener() {
            @Override
            public void onInputSurfaceCreated(Surface surface) {
                LogU.d("onInputSurfaceCreated");
                if (mPlaneLogoEnable && mContext != null) {
                    int logoTextureId = GLUtil.loadTexture(mContext, mRenderer.getRenderConfig().waterMarkLogo);
                    mVideoEncoder.setLogoTextureId(logoTextureId);
                }
                // MSG_START is queued before MSG_NEXT, and the handler processes them in order, so
                // the decoder is set up on this surface before the first decode step runs.
                mDecodeHandler.sendMessage(mDecodeHandler.obtainMessage(DecodeHandler.MSG_START, surface));
                mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_NEXT);
            }

            @Override
            public void onNewFrameAvailable() {
                LogU.d("onNewFrame available");
                // Frames arriving here carry zero timestamps and are written to the framebuffer
                // rather than to the codec.
                mVideoEncoder.frameAvailable(0L, 0L, true);//WRITE_TO_FBO
            }

            @Override
            public void onRenderPrepared() {
                // Wraps the renderer's SurfaceTexture in a new Surface that serves as the output
                // target of the second decoder.
                Surface surface = new Surface(mRenderer.getSurfaceTexture());
                mDecodeHandler.sendMessage(mDecodeHandler.obtainMessage(DecodeHandler.MSG_SETDECODER2, surface));

            }

            @Override
            public void onNewFrame(long timestamp) {

            }
        });
        mVideoEncoder.setOnFrameProcessedListener(new VideoEncoder.IonFrameProcessedListener() {
            @Override
            public void onFrameProcessed() {
                LogU.d("onFrameProcessed " + mNeedUpdateSurfaceTexture);
                // Posting the surface update before MSG_NEXT makes the decoder restart on the new
                // SurfaceTexture before it decodes the next frame; the flag is then cleared so the
                // rebuild happens only once.
                if (mNeedUpdateSurfaceTexture) {
                    mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_UPDATE_DECODER_SURFACE);
                    mNeedUpdateSurfaceTexture = false;
                    mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_NEXT);
                } else {
                    if (mDecodeHandler != null)
                        mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_NEXT);
                }
            }
        });
        mDecodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The looper must be prepared before the Handler is constructed, because the
                // no-argument Handler binds to the current thread's looper.
                Looper.prepare();
                mDecodeHandler = new DecodeHandler();
                mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_SETUP);
                Looper.loop();
            }
        });
        mDecodeThread.start();
    }

    public boolean isWorking() {
        // The decode thread is alive from start until stop quits its looper.
        return mDecodeThread != null && mDecodeThread.isAlive();
    }

    public void cancel() {
        mCancelled = true;
    }

    /**
     * Clears both fields, so a later stop takes its early exit and only quits the looper.
     */
    public void release() {
        if (mVideoEncoder != null) {
            mVideoEncoder.stopRecording();
            mVideoEncoder = null;
        }
        if (mVideoTrackDecoder != null) {
            mVideoTrackDecoder.release();
            mVideoTrackDecoder = null;
        }
    }

    public void setPlaneLogoVisible(boolean visible) {
        this.mPlaneLogoEnable = visible;
    }

    public void setVideoConverterListener(VideoConverterListener listener) {
        this.mListener = listener;
    }

    public interface VideoConverterListener {
        void onProgressUpdate(float progress);
        void onComplete(boolean isSuccess);
    }


    private class DecodeHandler extends Handler {
        public static final int MSG_SETUP = 0;

        public static final int MSG_START = 1;

        public static final int MSG_NEXT = 2;

        public static final int MSG_UPDATE_DECODER_SURFACE = 3;

        public static final int MSG_SETDECODER2 = 4;

        public DecodeHandler() {
            super();
        }


        @Override
        public void handleMessage(Message msg) {

            // Every message runs on the decode thread, so the decoder, and the encoder calls made
            // here, are used from a single thread.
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
                case MSG_UPDATE_DECODER_SURFACE:
                    // A new Surface is built from the renderer's current SurfaceTexture, which
                    // onEOF has just updated, and the combined decoder is set up and started on it
                    // again.
                    final Surface decodeSurface = new Surface(mRenderer.getSurfaceTexture());
                    mVideoTrackDecoder.setup(decodeSurface);
                    mVideoTrackDecoder.start();
                    break;
                case MSG_SETDECODER2:
                    // A null result means no second decoder was created; then the renderer keeps
                    // its current second-video settings.
                    VideoTrackDecoder decoder2 = mVideoTrackDecoder.setupDecoder2((Surface) msg.obj);
                    if (decoder2 != null) {
                        Size resolution = decoder2.getResolution();
                        LogU.d(" SETUP_DECODER2 setVideo2Resolution " + resolution);
                        if(resolution!=null){
                            if (mRenderer instanceof PanoRender) {
                                ((PanoRender)mRenderer).setVideo2Resolution(resolution.getWidth(),resolution.getHeight());
                                ((PanoRender)mRenderer).setColorTransfer2(decoder2.getColorTransfer());
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Stays false until the first outgoing-animation progress arrives, so incoming animation
         * progress is ignored until an outgoing transition has begun.
         */
        private boolean mAnimationInEnable = false;

        /**
         * Runs first on the decode thread. It sets up the decoder with media, audio export and
         * callbacks, and only then starts recording, so the encoder already has its callbacks when
         * recording begins.
         */
        private void setup() {
            mVideoTrackDecoder = new CombineVideoDecoder();
            mVideoTrackDecoder.setMediaList(mInputMediaList);
            if (mEncodeFormat.hasAudio) {
                mVideoTrackDecoder.setAudioExportFlag(true);
            }

            mVideoTrackDecoder.setRender(mRenderer);
            mVideoTrackDecoder.setDecodeCallBack(new VideoTrackDecoder.IDecoderCallBack() {
                @Override
                public void onStartPlayAudio(String audioTrackPath) {

                }

                @Override
                public void onAudioStartOrEnd(boolean hasAudio) {

                }

                @Override
                public void onError(MediaCodec mediaCodec, Exception e) {
                    LogU.d("onError " + e);
                    // The next decode step on the decode thread stops the export and reports failure.
                    mCancelled = true;
                    mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_NEXT);
                }

                @Override
                public void onEOF(boolean isFinshed, boolean needUpdateSurfaceTexture) {
                    LogU.d("onEoF " + isFinshed + " needUpdateSurface " + needUpdateSurfaceTexture);
                    // A finished export stops with success. Otherwise, when a segment needs a new
                    // surface, the texture is refreshed, a frame is written to the codec, and the
                    // flag defers the decoder rebuild to onFrameProcessed.
                    if (isFinshed) {
                        stop(true);
                    } else if (needUpdateSurfaceTexture) {
                        mRenderer.updateSurfaceTexture();
                        mVideoEncoder.frameAvailable(0L, 0L, false);//WRITE_TO_CODEC
                        mNeedUpdateSurfaceTexture = true;
                    }
                }

                @Override
                public void onVideoResolutionChange(int width, int height) {
                    if (mRenderer instanceof PanoRender) {
                        ((PanoRender)mRenderer).setVideoResolution(width,height);
                    }
                }

                @Override
                public void onColorTransfer(int colorTransfer) {
                    if (mRenderer instanceof PanoRender) {
                        ((PanoRender)mRenderer).setColorTransfer(colorTransfer);
                    }
                }

                @Override
                public void onDecodeProgress(int i, float total, float cur) {
                    if (mListener != null) {
                        // Only the current value is forwarded; the index and total are not passed
                        // to the listener.
                        mListener.onProgressUpdate(cur);
                    }
                }

                @Override
                public void onAnimationPrepare(InputMedia media) {
                    LogU.d(" onAnimationPrepare " + media.getAnimationOut());
                    // A dissolve needs two videos on screen at once, so a second render is added
                    // before the transition starts.
                    if (media.getAnimationOut() == Animation.ANIMATION_TYPE.DISSOLVE) {
                        if (mRenderer instanceof PanoRender) {
                            //双视频初始化
                            ((PanoRender)mRenderer).addRender2();
                        }
                    }
                }

                @Override
                public void onAnimationInProgress(float progress, Animation animation) {
                    if (mAnimationInEnable) {
                        animation.onAnimationIn(progress);
                    }
                }

                @Override
                public void onAnimationOutProgress(float progress, Animation animation) {
                    animation.onAnimationOut(progress);
                    mAnimationInEnable = true;
                }

                @Override
                public void onAnimationFinished(Animation animation, int curMediaIndex) {
                    animation.onAnimationFinish();
                    if (animation.getType() == Animation.ANIMATION_TYPE.DISSOLVE) {
                        // Releasing the second render, writing a codec frame and updating the
                        // decoders run on a separate thread, not the decode looper.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mRenderer instanceof PanoRender) {
                                    ((PanoRender)mRenderer).releaseRender2();
                                    mVideoEncoder.frameAvailable(0L, 0L, false);//WRITE_TO_CODEC
                                }
                                mVideoTrackDecoder.updateDecoders();
                            }
                        }).start();

                    }
                }

                @Override
                public void addAudioPcmData(byte[] data, int size, long audioPts) {
                    // skip audio data that is not newer than what was already exported
                    if(audioPts <= mCurExportTime){
                        return;
                    }
                    mCurExportTime = audioPts;
                    if (data != null) {
                        byte[] tmpData = data;
                        if (mSingleTrackAudio) {
                            // A mono buffer of 2048 bytes becomes a 4096-byte buffer, and size is
                            // updated to match, so the encoder receives the two-channel length.
                            byte[] doubleChannelData = new byte[size * 2];
                            AudioJNIUtils.byteMerger(data, doubleChannelData);
                            tmpData = doubleChannelData;
                            size = doubleChannelData.length;
                        }
                        if (mVideoEncoder == null) return;
                        LogU.i("tag120", "encodeAudio--22--");
                        // Always reports 48000 Hz, which matches the sample rate start sets in the
                        // format.
                        mVideoEncoder.encodeAudio(tmpData, size, DEFAULT_AUDIO_SAMPLERATE, audioPts);
                    }
                }

                @Override
                public void addAudioTrack(MediaFormat mediaFormat) {
                    if (mediaFormat != null) {
                        mAnimation = false;
                        // Two or more channels clear the mono flag. A null format also clears it,
                        // so PCM is then passed through without widening.
                        int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        if (channelCount >= 2) {
                            mSingleTrackAudio = false;
                        } else {
                            mSingleTrackAudio = true;
                        }
                    } else {
                        mSingleTrackAudio = false;
                    }
                }
            });
            mVideoTrackDecoder.setImageFrameAvalibleListender(new CombineVideoDecoder.IImageFrameAvailableListener() {
                @Override
                public void onFrameAvailable(long timestamp) {
                    // Multiplies the timestamp by 1000 into the nanosecond value the encoder gets
                    // for both its arguments, for example 40000 becomes 40000000.
                    long ptsNanos = timestamp * 1000;
                    mVideoEncoder.frameAvailable(ptsNanos, ptsNanos, true);//WRITE_TO_FBO
                }
            });
            // Recording starts last, after the decoder and all its callbacks are in place.
            mVideoEncoder.startRecording(mOutputFile, mEncodeFormat, null);
        }

        /**
         * Sets up and starts the decoder on the surface passed by MSG_START.
         */
        private void startDecoder(Surface surface) {
            LogU.d("startDecoder");
            mVideoTrackDecoder.setup(surface);
            mVideoTrackDecoder.start();
        }


        private boolean mAnimation = true;

        private void decodeVideoFrame() {
            LogU.d("decodeVideoFrame ");
            // A cancel, or a decoder error, takes effect here at the next decode step, so the
            // current frame finishes first.
            if (mCancelled) {
                stop(false);
                return;
            }
            mVideoTrackDecoder.decodeFrame();
        }

        private void appendAudioFrame(byte[] data, int size, long audioPts) {
            LogU.d("appendAudioFrame " + audioPts);
            mVideoEncoder.encodeAudio(data, size, DEFAULT_AUDIO_SAMPLERATE, audioPts);
        }

        /**
         * Passes isFinished to the record-complete callback. On failure that callback deletes any
         * partial output file and reports false; on success it reports true. In both cases it
         * releases the renderer and decoder.
         */
        private void stop(final boolean isFinished) {
            // release() has already stopped and dropped the encoder.
            if (mVideoEncoder == null) {
                // Quitting the looper of the current thread ends the decode thread when called on
                // it, after which isWorking returns false.
                Looper.myLooper().quit();
                return;
            }
            mVideoEncoder.stopRecord(new VideoEncoder.RecordCompleteListener() {
                @Override
                public void onComplete(String outputFile) {
                    LogU.d("onComplete RecordCompleteListener " + outputFile);
                    if (!isFinished) {
                        final File file = new File(mOutputFile);
                        if (file.exists()) {
                            file.delete();
                        }
                        if (mListener != null) {
                            mListener.onComplete(false);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onComplete(true);
                        }
                    }
                    mRenderer.release();
                    if (mVideoTrackDecoder != null) {
                        mVideoTrackDecoder.release();
                    }
                }
            });

            // The looper is quit right after stopRecord is requested, so messages still queued,
            // such as a pending MSG_NEXT, are dropped.
            Looper.myLooper().quit();
        }
    }
}
