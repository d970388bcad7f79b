/*
 * Re-encodes a video by decoding its first video track onto a Surface owned by an
 * ITransformRender, while VideoEncoder records the rendered frames. The first audio track's
 * compressed samples are copied straight into the encoder. start installs the callbacks and
 * launches a looper thread whose DecodeHandler handles all the work in order. MSG_SETUP reads the
 * track formats and starts recording, MSG_START configures the decoder on the renderer's input
 * surface, and each MSG_NEXT pushes one decoded frame to that surface. The renderer's onNewFrame
 * feeds the encoder, and the encoder's onFrameProcessed posts the next MSG_NEXT, so decoding
 * advances one frame per encoder acknowledgement.
 */
package com.sydalix.meidacore.converter;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.encoder.VideoEncoder;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;

import java.nio.ByteBuffer;

public class VideoConverter {
    private static final String TAG = "VideoConverter";
    public static final String MIMETYPE_AUDIO_AAC = "audio/mp4a-latm";

    private final int mVideoBitrate = 4000000;
    private final int mAudioBitrate = 1000000;
    private final int mAudioChannels = 2;

    private final int DEFAULT_AUDIO_SAMPLERATE = 48000;

    private VideoEncoder mVideoEncoder;

    private volatile boolean mCancelled = false;
    private EncodeFormat mEncodeFormat = null;

    private Handler mDecodeHandler;
    private String mInputFile;
    private String mOutputFile;
    private VideoConverterListener mListener;

    private ITransformRender mRenderer;

    public VideoConverter(String inputPath, String outputPath) {
        this(inputPath, outputPath, null);
    }

    /**
     * Width, height and capture frame rate are read only to be logged; setDataSource throws
     * IllegalArgumentException for a bad path, and that exception leaves the constructor.
     */
    public VideoConverter(String inputPath, String outputPath, ITransformRender renderer) {

        mInputFile = inputPath;
        mOutputFile = outputPath;
        mRenderer = renderer;

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(mInputFile);
        String w = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String h = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String frameRate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogU.d(TAG, "video w= " + w + " h= " + h + " framerate "+frameRate);
    }

    public void setRenderer(ITransformRender renderer) {
        mRenderer = renderer;
    }

    public ITransformRender getRenderer() {
        return mRenderer;
    }

    public void setVideoConverterListener(VideoConverterListener listener) {
        mListener = listener;
    }

    public interface VideoConverterListener {
        public void onVideoDuration(long durationUs);

        public void onProgressUpdate(long sampleTimeUs);

        public void onComplete();
    }

    /**
     * Does nothing when no renderer is set. The caller's EncodeFormat is modified:
     * audioPassthrough is forced on here, and frameRate is later overwritten with the source
     * track's rate during setup.
     */
    public void start(EncodeFormat encodeFormat) {
        if (mRenderer == null) {
            return;
        }

        mCancelled = false;
        mEncodeFormat = encodeFormat;
        mEncodeFormat.audioPassthrough = true;

        mVideoEncoder = new VideoEncoder();
        mVideoEncoder.setRender(mRenderer);
        mRenderer.setInputListener(new IComposerRender.InputListener() {

            @Override
            public void onRenderPrepared() {

            }

            @Override
            public void onInputSurfaceCreated(Surface surface) {
                LogU.d(TAG, "onInputSurfaceCreated");
                // The Surface travels in msg.obj to the decode thread. MSG_NEXT follows it in the
                // same queue, so the first frame is requested only after startDecoder has handled
                // the Surface.
                mDecodeHandler.sendMessage(mDecodeHandler.obtainMessage(DecodeHandler.MSG_START, surface));
                mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_NEXT);
            }

            @Override
            public void onNewFrame(long timestampNS) {
                LogU.d(TAG, "onNewFrame "+timestampNS);
                // Forwards each rendered frame's timestamp to the encoder.
                mVideoEncoder.frameAvailable(timestampNS);
            }
        });

        mVideoEncoder.setOnFrameProcessedListener(new VideoEncoder.IonFrameProcessedListener() {
            @Override
            public void onFrameProcessed() {
                // mDecodeHandler is assigned on the decode thread, so it can still be null when
                // this callback runs.
                if (mDecodeHandler != null) {
                    mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_NEXT);
                }
            }
        });

        // The decode thread runs its own Looper, and DecodeHandler binds to it. Every later
        // message, including those posted from renderer and encoder callbacks, runs on this thread
        // until one of the quit paths stops the loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                mDecodeHandler = new DecodeHandler(mInputFile);
                mDecodeHandler.sendEmptyMessage(DecodeHandler.MSG_SETUP);
                Looper.loop();
            }
        }).start();
    }

    /**
     * Only sets the flag. The decode thread sees it on its next MSG_NEXT, then releases the
     * codecs, stops recording and quits without calling onComplete.
     */
    public void cancel() {
        mCancelled = true;
    }


    /**
     * Runs on the decode thread and owns the decoder and both extractors. bSetupResult makes
     * startDecoder and nextFrame return early once setup or decoder creation has failed.
     */
    private class DecodeHandler extends Handler {
        public static final int MSG_SETUP = 0;
        public static final int MSG_START = 1;
        public static final int MSG_NEXT = 2;

        private MediaCodec decoder;

        private MediaExtractor videoExtractor;
        /**
         * videoEOS becomes true once end-of-stream has been queued to the decoder. videoSampleTime
         * holds the timestamp of the last sample read and limits how far audio is copied.
         */
        private boolean videoEOS = false;
        private long videoSampleTime = -1;

        private MediaExtractor audioExtractor;
        private MediaFormat mAudioFormat = null;
        private MediaFormat mVideoFormat = null;
        private ByteBuffer[] inputBuffers;
        private boolean bSetupResult = true;

        private String mInputFile;

        public DecodeHandler(String inputFile) {
            mInputFile = inputFile;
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
                    nextFrame();
                    break;
                default:
                    break;
            }
        }

        /**
         * On success the encoder starts recording into mOutputFile at the source frame rate. On
         * failure only the flag is cleared, so later messages return early.
         */
        private void setup() {
            if (!extractMediaFormatInfo()) {
                bSetupResult = false;
                return;
            }

            mEncodeFormat.frameRate = mVideoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            mVideoEncoder.startRecording(mOutputFile, mEncodeFormat, null);
        }

        private boolean extractMediaFormatInfo() {
            // Two extractors on the same file let the video and audio tracks be selected and
            // advanced independently.
            videoExtractor = new MediaExtractor();
            audioExtractor = new MediaExtractor();

            int audioTrackId = -1;
            int videoTrackId = -1;

            MediaFormat temp_MediaFormat;
            try {
                videoExtractor.setDataSource(mInputFile);
                audioExtractor.setDataSource(mInputFile);

                int nTrackCount = videoExtractor.getTrackCount();
                LogU.d(TAG, "trackCount " + nTrackCount);

                //find videoTrackId
                for (int i = 0; i < nTrackCount; i++) {
                    // The first track whose MIME type starts with video/ is used and later video
                    // tracks are ignored; the audio search below does the same for audio/.
                    temp_MediaFormat = videoExtractor.getTrackFormat(i);
                    String mine_type = temp_MediaFormat.getString(MediaFormat.KEY_MIME);
                    LogU.d(TAG, " mime " + mine_type);
                    if (mine_type.startsWith("video/")) {
                        mVideoFormat = temp_MediaFormat;
                        videoTrackId = i;
                        break;
                    }
                }

                //find audioTrackId
                for (int i = 0; i < nTrackCount; i++) {
                    if (audioExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                        audioTrackId = i;
                        break;
                    }
                }

                // Reading KEY_FRAME_RATE throws if the track lacks it, and also throws when
                // mVideoFormat is still null because no video track exists; in both cases the
                // catch returns false.
                int videoFrameRate = mVideoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                LogU.d(TAG, "frame rate " + videoFrameRate);
                mEncodeFormat.frameRate = videoFrameRate;

                if (mListener != null) {
                    // Reports the video track's duration in microseconds to the listener once,
                    // during setup.
                    mListener.onVideoDuration(mVideoFormat.getLong(MediaFormat.KEY_DURATION));
                }

                // The audio format given to the encoder is fixed at AAC-LC, 48 kHz, 2 channels and
                // 1,000,000 bit/s; it is not read from the source audio track.
                mAudioFormat = MediaFormat.createAudioFormat(MIMETYPE_AUDIO_AAC, DEFAULT_AUDIO_SAMPLERATE, mAudioChannels);
                mAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                        MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                mAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitrate);

                videoExtractor.selectTrack(videoTrackId);
                // Without an audio track nothing is selected, so the audio extractor yields no
                // samples and the audio loop in nextFrame copies nothing.
                if (audioTrackId >= 0) {
                    audioExtractor.selectTrack(audioTrackId);
                }


            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if (videoTrackId < 0) {
                LogU.e(TAG, "missing track, audio trackId= " + audioTrackId + " video trackId= " + videoTrackId);
                return false;
            }

            return true;
        }

        private void startDecoder(Surface surface) {
            if (!bSetupResult) {
                LogU.e(TAG, "Have no set up");
                return;
            }

            // The fixed audio format is registered with the encoder before the decoder is created.
            mVideoEncoder.addAudioTrack(mAudioFormat);

            try {
                String mime = mVideoFormat.getString(MediaFormat.KEY_MIME);
                decoder = MediaCodec.createDecoderByType(mime);
                // Configuring the decoder with the renderer's Surface sends decoded frames to that
                // Surface instead of into output buffers, which is why nextFrame releases them
                // with render set to true.
                decoder.configure(mVideoFormat, surface, null, 0);
                decoder.start();

                inputBuffers = decoder.getInputBuffers();
            } catch (Exception e) {
                e.printStackTrace();
                bSetupResult = false;
                // Any failure frees the codec and extractors, stops the encoder and quits this
                // thread's looper, which ends the decode thread.
                releaseResources();
                mVideoEncoder.stopRecording();
                Looper.myLooper().quit();
            }
        }

        /**
         * decoder.stop can throw IllegalStateException when the codec is not running; it is caught
         * so that release still runs.
         */
        private void releaseResources() {
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                decoder.release();
                decoder = null;
            }
            videoExtractor.release();
            audioExtractor.release();
        }

        private void nextFrame() {
            if (!bSetupResult) {
                LogU.e(TAG, "Have no set up");
                return;
            }

            // Cancellation is checked only here, so it takes effect at the next MSG_NEXT.
            if (mCancelled) {
                releaseResources();
                mVideoEncoder.stopRecording();
                Looper.myLooper().quit();
                return;
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Each pass queues at most one input sample and then polls for output, with a 10 ms
            // timeout for each step. The loop ends once an output buffer is released to the
            // Surface or the output carries end-of-stream.
            do {
                int inputBufferIndex = decoder.dequeueInputBuffer(10000);
                if (inputBufferIndex >= 0) {
                    // fill inputBuffers[inputBufferIndex] with valid data
                    if (!videoEOS) {
                        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                        int sampleSize = videoExtractor.readSampleData(inputBuffer, 0);
                        // At the end of input getSampleTime returns -1, so videoSampleTime, and
                        // the progress reported below, become -1 once end-of-stream is queued.
                        videoSampleTime = videoExtractor.getSampleTime();

                        if (sampleSize >= 0) {
                            decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, videoSampleTime, 0);
                            videoExtractor.advance();
                        } else {
                            // An empty buffer carrying BUFFER_FLAG_END_OF_STREAM tells the decoder
                            // that no more input follows; setting videoEOS stops further reads.
                            decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            videoEOS = true;
                            LogU.d(TAG, "Reach input video end");
                        }
                        if (mListener != null) {
                            mListener.onProgressUpdate(videoSampleTime);
                        }
                    }
                }

                int res = decoder.dequeueOutputBuffer(info, 10000);
                if (res >= 0) {
                    // Passing render as true draws the frame onto the renderer's Surface. The next
                    // MSG_NEXT is posted by the encoder's onFrameProcessed callback, not here.
                    decoder.releaseOutputBuffer(res, true);
                    break;
                } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    LogU.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    LogU.d(TAG, "New format " + decoder.getOutputFormat());
                } else if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    LogU.d(TAG, "dequeueOutputBuffer timed out!");
                }
            } while ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);

            //audio data
            while (audioExtractor.getSampleTime() <= videoSampleTime || videoEOS) {
                // Copies audio samples up to the last video timestamp so that audio is interleaved
                // with video. With videoSampleTime at 33366 µs and audio samples at 0, 21333 and
                // 42666 µs, the first two are appended and the loop stops at 42666. After videoEOS
                // the loop drains all remaining audio until readSampleData returns -1. Each sample
                // gets a fresh 4096-byte buffer.
                ByteBuffer buffer = ByteBuffer.allocate(4096);
                int size = audioExtractor.readSampleData(buffer, 0);
                long presentationTimeUs = audioExtractor.getSampleTime();
                int flags = audioExtractor.getSampleFlags();

                if (size >= 0) {
                    MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
                    audioInfo.set(0, size, presentationTimeUs, flags);
                    mVideoEncoder.appendAudioSample(buffer, audioInfo);
                    audioExtractor.advance();
                } else {
                    break;
                }
            }

            // Only an output buffer flagged end-of-stream finishes the job: the codecs are freed,
            // recording is stopped, the listener is told, and the looper quits, which ends the
            // decode thread.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                releaseResources();
                mVideoEncoder.stopRecording();
                if (mListener != null) {
                    mListener.onComplete();
                }
                Looper.myLooper().quit();
            }
        }
    }
}
