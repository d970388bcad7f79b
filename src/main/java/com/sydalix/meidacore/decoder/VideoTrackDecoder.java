/*
 * Plays one media's video track through a MediaCodec decoder onto the caller's surface and turns
 * each decoded frame's time into progress and animation callbacks. The caller sets the media,
 * callback, times, index and animations, then calls setup, then start, then decodeFrame
 * repeatedly, and finally release; seekto may come between frames. setup opens the video extractor
 * and codec, and through setupAudio a second extractor for the audio track, which gets its own
 * codec only when audio export is on. Exported audio is decoded inside decodeFrame right after
 * each video frame, up to that frame's time, so the PCM is paced by the picture. The end-of-stream
 * output buffer ends the track through onEndOfStream, which sets mEOF so that later decodeFrame
 * calls return false.
 */
package com.sydalix.meidacore.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.InputMedia;
import com.sydalix.meidacore.converter.animation.Animation;

import java.nio.ByteBuffer;

/**
 * Decodes the video track of one InputMedia into a surface, one frame per decodeFrame call (the
 * caller paces playback). Each frame reports its progress and drives the media's in and out
 * animations; the end of the track is reported with onEOF. With the audio export flag the audio
 * track is decoded alongside and handed out as PCM (addAudioTrack / addAudioPcmData); otherwise the
 * caller is told to play the media's audio itself (onStartPlayAudio / onAudioStartOrEnd).
 * Times on the timeline are the media's own times plus the presentation start.
 */
public class VideoTrackDecoder {
    private static final String TAG = "VideoTrackDecoder";
    /**
     * Wait for each dequeue on either codec, in microseconds (10 ms); on timeout the dequeue
     * returns a negative index.
     */
    private static final long TIMEOUT_US = 10000L;

    public interface IDecoderCallBack {
        /**
         * isAudioEOS carries mAudioDone, which stays true when no audio is exported.
         */
        void onEOF(boolean isListEnd, boolean isAudioEOS);

        void onVideoResolutionChange(int width, int height);

        void onColorTransfer(int colorTransfer);

        void onDecodeProgress(int mediaIndex, float mediaProgress, float progress);

        void onAnimationPrepare(InputMedia media);

        void onAnimationInProgress(float progress, Animation ani);

        void onAnimationOutProgress(float progress, Animation ani);

        void onAnimationFinished(Animation animation, int index);

        void onStartPlayAudio(String uri);

        void onAudioStartOrEnd(boolean isStart);

        void onError(MediaCodec codec, Exception e);

        /**
         * data is a fresh array of exactly size bytes for each call.
         */
        void addAudioPcmData(byte[] data, int size, long presentationTimeUs);

        /**
         * Called from setup, before start, with the audio track's extractor format, and only when
         * audio export is on.
         */
        void addAudioTrack(MediaFormat audioFormat);
    }

    protected final boolean mExport;
    protected InputMedia mMedia = null;
    protected IDecoderCallBack mDecodeCallBack = null;
    /**
     * Offset added to media times to place them on the timeline; it is used by
     * getPresentationTimeUs and for exported PCM timestamps.
     */
    protected long mPresentationStartTimeUs = 0;
    /**
     * Applied by setup to both extractors only when it is above 0, where it also presets
     * mCurPtsUs.
     */
    protected long mSeekStartTimeUs = 0;
    protected int mMediaIndex = 0;
    protected Animation mAnimationIn = null;
    protected Animation mAnimationOut = null;
    /**
     * Chooses between decoding the audio here for export (true) and asking the caller to play it
     * (false); it must be set before setup.
     */
    protected boolean mAudioExportFlag = false;
    protected Size mResolution = new Size(0, 0);
    protected int mColorTransfer = InputMedia.COLOR_TRANSFER_SDR;
    /**
     * Duration of the media in microseconds.
     */
    protected long mDurationUs = 0;
    /**
     * Time of the last frame within the media, in microseconds.
     */
    protected long mCurPtsUs = 0;
    /**
     * Set when the end-of-stream output buffer arrives; only seekto clears it.
     */
    protected boolean mEOF = false;

    /**
     * These three latches make each animation event fire once per pass; seekto clears them.
     */
    private boolean mAnimationInFinished = false;
    private boolean mAnimationOutPrepared = false;
    private boolean mAnimationOutFinished = false;

    private MediaExtractor mExtractor = null;
    private MediaCodec mCodec = null;
    /**
     * True once the end-of-stream input buffer has been queued, so no more samples are read until
     * a seek.
     */
    private boolean mInputDone = false;

    private MediaExtractor mAudioExtractor = null;
    private MediaCodec mAudioCodec = null;
    private boolean mAudioInputDone = false;
    /**
     * Starts true so that decodeAudioUntil does nothing and onEOF reports the audio as ended when
     * no audio codec is made; setupAudio and seekto set it false only for exported audio.
     */
    private boolean mAudioDone = true;
    /**
     * Whether the file has any audio track at all, export or not; it gates the callbacks that tell
     * the caller to play the audio.
     */
    private boolean mHasAudio = false;

    public VideoTrackDecoder() {
        this(false);
    }

    public VideoTrackDecoder(boolean export) {
        mExport = export;
    }

    public void setMedia(InputMedia media) {
        mMedia = media;
    }

    public void setDecodeCallBack(IDecoderCallBack callBack) {
        mDecodeCallBack = callBack;
    }

    public void setPresentationStartTimeUs(long timeUs) {
        mPresentationStartTimeUs = timeUs;
    }

    public void setSeekStartTimeUs(long timeUs) {
        mSeekStartTimeUs = timeUs;
    }

    public void setMediaIndex(int index) {
        mMediaIndex = index;
    }

    public void setAnimationIn(Animation animation) {
        mAnimationIn = animation;
    }

    public void setAnimationOut(Animation animation) {
        mAnimationOut = animation;
    }

    public void setAudioExportFlag(boolean enable) {
        mAudioExportFlag = enable;
    }

    public String getCurUri() {
        return mMedia == null ? null : mMedia.uri;
    }

    public Size getResolution() {
        return mResolution;
    }

    public int getColorTransfer() {
        return mColorTransfer;
    }

    /**
     * Time of the last frame on the whole timeline.
     */
    public long getPresentationTimeUs() {
        return mPresentationStartTimeUs + mCurPtsUs;
    }

    /**
     * Time of the last frame within the current media.
     */
    public long getCurMeidaPresentationTimeUs() {
        return mCurPtsUs;
    }

    /**
     * Opens the media's video track (and its audio track for export); false when it cannot.
     */
    public boolean setup(Surface surface) {
        // Without a uri nothing is opened, and setup fails before any codec exists.
        if (mMedia == null || mMedia.uri == null) {
            return false;
        }
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(mMedia.uri);
            // findTrack returns the first track whose mime starts with video/, so only that track
            // is decoded.
            int track = findTrack(mExtractor, "video/");
            if (track < 0) {
                LogU.e(TAG, "no video track in " + mMedia.uri);
                return false;
            }
            mExtractor.selectTrack(track);
            MediaFormat format = mExtractor.getTrackFormat(track);
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            mResolution = new Size(width, height);
            // The fallback takes the media's mDuration as milliseconds and multiplies it by 1000
            // (4500 becomes 4,500,000 µs); with neither source the duration stays 0 and progress
            // is reported as 0.
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                mDurationUs = format.getLong(MediaFormat.KEY_DURATION);
            } else if (mMedia.mDuration > 0) {
                mDurationUs = mMedia.mDuration * 1000;
            }
            if (format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                int transfer = format.getInteger(MediaFormat.KEY_COLOR_TRANSFER);
                // HLG and ST2084 map to the InputMedia HLG and PQ values; any other transfer
                // counts as SDR, and so does a format with no transfer key.
                mColorTransfer = transfer == MediaFormat.COLOR_TRANSFER_HLG ? InputMedia.COLOR_TRANSFER_HLG
                        : transfer == MediaFormat.COLOR_TRANSFER_ST2084 ? InputMedia.COLOR_TRANSFER_PQ
                        : InputMedia.COLOR_TRANSFER_SDR;
            }
            mCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Configuring with the surface makes releaseOutputBuffer(index, true) render the frame
            // to it instead of handing out bytes.
            mCodec.configure(format, surface, null, 0);
            if (mSeekStartTimeUs > 0) {
                // SEEK_TO_PREVIOUS_SYNC lands on the key frame at or before the start, so the
                // first decoded frames can lie before mSeekStartTimeUs; mCurPtsUs holds the start
                // until the first frame arrives.
                mExtractor.seekTo(mSeekStartTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                mCurPtsUs = mSeekStartTimeUs;
            }
            if (mDecodeCallBack != null) {
                mDecodeCallBack.onVideoResolutionChange(width, height);
                mDecodeCallBack.onColorTransfer(mColorTransfer);
            }
            // setupAudio throws into the same catch, so a failed audio open fails the whole setup.
            setupAudio();
            return true;
        } catch (Exception e) {
            LogU.e(TAG, "setup " + e);
            if (mDecodeCallBack != null) {
                mDecodeCallBack.onError(mCodec, e);
            }
            return false;
        }
    }

    private void setupAudio() throws Exception {
        // A separate extractor keeps the audio read position independent of the video extractor.
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(mMedia.uri);
        int track = findTrack(extractor, "audio/");
        mHasAudio = track >= 0;
        // Without export the extractor only probes for an audio track and is released at once;
        // mHasAudio still records what it found.
        if (!mHasAudio || !mAudioExportFlag) {
            extractor.release();
            return;
        }
        extractor.selectTrack(track);
        MediaFormat format = extractor.getTrackFormat(track);
        if (mSeekStartTimeUs > 0) {
            extractor.seekTo(mSeekStartTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        mAudioExtractor = extractor;
        mAudioCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // With no surface, audio output stays in byte buffers for decodeAudioUntil to copy out.
        mAudioCodec.configure(format, null, null, 0);
        mAudioDone = false;
        if (mDecodeCallBack != null) {
            mDecodeCallBack.addAudioTrack(format);
        }
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    public void start() {
        if (mCodec != null) {
            mCodec.start();
        }
        if (mAudioCodec != null) {
            mAudioCodec.start();
        }
        // When the audio is not exported, the caller plays it from the uri, started together with
        // the video.
        if (mDecodeCallBack != null && mHasAudio && !mAudioExportFlag) {
            mDecodeCallBack.onStartPlayAudio(getCurUri());
            mDecodeCallBack.onAudioStartOrEnd(true);
        }
    }

    /**
     * Decodes and draws the next frame; false once the track has ended or nothing is open.
     */
    public boolean decodeFrame() {
        // Nothing is dequeued after the end of the track or before a successful setup.
        if (mCodec == null || mEOF) {
            return false;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            // Each pass feeds at most one sample and polls for one output. The loop exits only
            // with a frame, at the end of stream, or on an exception, so one frame can take
            // several passes.
            while (true) {
                if (!mInputDone) {
                    int inIndex = mCodec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = mCodec.getInputBuffer(inIndex);
                        int size = mExtractor.readSampleData(buffer, 0);
                        // A negative size means the extractor is exhausted; the empty buffer
                        // flagged end of stream makes the codec put out its remaining frames.
                        if (size < 0) {
                            mCodec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            mInputDone = true;
                        } else {
                            // The sample time is read before advance, because advance moves the
                            // extractor to the next sample.
                            mCodec.queueInputBuffer(inIndex, 0, size, mExtractor.getSampleTime(), 0);
                            mExtractor.advance();
                        }
                    }
                }
                int outIndex = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mCodec.releaseOutputBuffer(outIndex, false);
                        onEndOfStream();
                        return false;
                    }
                    // A frame of size 0 is dropped instead of rendered, but it is still reported
                    // and still drives the audio.
                    mCodec.releaseOutputBuffer(outIndex, info.size > 0);
                    onFrameDecoded(info.presentationTimeUs);
                    decodeAudioUntil(info.presentationTimeUs);
                    return true;
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = mCodec.getOutputFormat();
                    LogU.d(TAG, "output format " + format);
                }
            }
        } catch (Exception e) {
            LogU.e(TAG, "decodeFrame " + e);
            if (mDecodeCallBack != null) {
                mDecodeCallBack.onError(mCodec, e);
            }
            return false;
        }
    }

    /**
     * Hands out the audio decoded up to timeUs (export only).
     */
    private void decodeAudioUntil(long timeUs) {
        if (mAudioCodec == null || mAudioDone) {
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Each pass feeds at most one audio sample and takes at most one output buffer.
        while (!mAudioDone) {
            if (!mAudioInputDone) {
                int inIndex = mAudioCodec.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer buffer = mAudioCodec.getInputBuffer(inIndex);
                    int size = mAudioExtractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        mAudioCodec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mAudioInputDone = true;
                    } else {
                        mAudioCodec.queueInputBuffer(inIndex, 0, size, mAudioExtractor.getSampleTime(), 0);
                        mAudioExtractor.advance();
                    }
                }
            }
            int outIndex = mAudioCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // The end-of-stream buffer may still carry bytes, so it is handed out before
                    // the loop stops.
                    mAudioDone = true;
                }
                if (info.size > 0 && mDecodeCallBack != null) {
                    ByteBuffer out = mAudioCodec.getOutputBuffer(outIndex);
                    // A new array is made for each buffer because the codec reuses the output
                    // buffer after releaseOutputBuffer.
                    byte[] data = new byte[info.size];
                    out.position(info.offset);
                    out.get(data, 0, info.size);
                    // With a presentation start of 5,000,000 µs, audio at 1,000,000 µs goes out at
                    // 6,000,000.
                    mDecodeCallBack.addAudioPcmData(data, info.size,
                            mPresentationStartTimeUs + info.presentationTimeUs);
                }
                mAudioCodec.releaseOutputBuffer(outIndex, false);
                // Decoding stops at the first buffer at or past the video frame's time, so each
                // frame can hand out one buffer beyond that time.
                if (info.presentationTimeUs >= timeUs) {
                    return;
                }
            } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER && mAudioInputDone) {
                return;
            }
        }
    }

    /**
     * Reports the frame at ptsUs (media time): progress, and the in and out animations.
     */
    protected void onFrameDecoded(long ptsUs) {
        // Stored before the callback check, so the reported times stay current even with no
        // callback set.
        mCurPtsUs = ptsUs;
        // For a media of 10,000,000 µs, a frame at 2,500,000 gives 0.25; a pts past the duration
        // is clamped to 1, and an unknown duration gives 0.
        float mediaProgress = mDurationUs > 0 ? Math.min(1f, ptsUs / (float) mDurationUs) : 0f;
        if (mDecodeCallBack == null) {
            return;
        }
        mDecodeCallBack.onDecodeProgress(mMediaIndex, mediaProgress, mediaProgress);
        if (mAnimationIn != null && !mAnimationInFinished) {
            long duration = mAnimationIn.getDuration();
            // An in animation of zero or negative length finishes on the first frame. Otherwise,
            // with a length of 800,000 µs, a frame at 200,000 reports 0.25; timing counts from
            // media time 0, not from the seek start.
            if (duration <= 0 || ptsUs >= duration) {
                mAnimationInFinished = true;
                mDecodeCallBack.onAnimationFinished(mAnimationIn, mMediaIndex);
            } else {
                mDecodeCallBack.onAnimationInProgress(ptsUs / (float) duration, mAnimationIn);
            }
        }
        // The out animation needs a known duration because it sits at the end of the media,
        // starting at mDurationUs minus its own length.
        if (mAnimationOut != null && !mAnimationOutFinished && mDurationUs > 0) {
            long duration = mAnimationOut.getDuration();
            // With a 10,000,000 µs media and a 1,000,000 µs out animation, outStart is 9,000,000,
            // and a frame at 9,500,000 reports 0.5.
            long outStart = mDurationUs - duration;
            if (ptsUs >= outStart) {
                // onAnimationPrepare fires once per pass, on the first frame inside the out range,
                // before any out progress is reported.
                if (!mAnimationOutPrepared) {
                    mAnimationOutPrepared = true;
                    mDecodeCallBack.onAnimationPrepare(mMedia);
                }
                // A zero-length out animation reports 1 at once.
                float progress = duration > 0 ? Math.min(1f, (ptsUs - outStart) / (float) duration) : 1f;
                mDecodeCallBack.onAnimationOutProgress(progress, mAnimationOut);
            }
        }
    }

    /**
     * The track has ended: a running out animation finishes, the played audio stops and the end is
     * reported (whether it is the end of a list is for the caller to decide).
     */
    protected void onEndOfStream() {
        // Set first, so decodeFrame refuses further calls even when no callback is set.
        mEOF = true;
        if (mDecodeCallBack == null) {
            return;
        }
        // The out animation's finish is reported only if its prepare fired; if no frame reached
        // outStart, nothing is reported.
        if (mAnimationOut != null && mAnimationOutPrepared && !mAnimationOutFinished) {
            mAnimationOutFinished = true;
            mDecodeCallBack.onAnimationFinished(mAnimationOut, mMediaIndex);
        }
        // Matches start: only audio that the caller plays is told to stop.
        if (mHasAudio && !mAudioExportFlag) {
            mDecodeCallBack.onAudioStartOrEnd(false);
        }
        mDecodeCallBack.onEOF(false, mAudioDone);
    }

    public void seekto(long timeUs) {
        // The in animation plays again only when the seek lands inside it; the out animation's
        // flags are reset on every seek so it can prepare again.
        if (mAnimationIn != null && timeUs < mAnimationIn.getDuration()) {
            mAnimationInFinished = false;
        }
        mAnimationOutPrepared = false;
        mAnimationOutFinished = false;
        // The animation flags are reset even before setup, but codec state is reset only once both
        // the extractor and the codec exist.
        if (mExtractor == null || mCodec == null) {
            return;
        }
        mExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // flush drops the samples and frames already in the codec, so the next output comes from
        // the new position.
        mCodec.flush();
        mInputDone = false;
        mEOF = false;
        // Until the next frame arrives, the reported time is the seek target, even though decoding
        // restarts at the preceding sync frame.
        mCurPtsUs = timeUs;
        // Exported audio moves to the same time and is made live again even if it had already
        // ended.
        if (mAudioExtractor != null && mAudioCodec != null) {
            mAudioExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mAudioCodec.flush();
            mAudioInputDone = false;
            mAudioDone = false;
        }
    }

    public void release() {
        // Each object is freed and set to null, so release can be called again; a failing stop is
        // printed and release still runs.
        LogU.d(TAG, "release " + getCurUri());
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCodec.release();
            mCodec = null;
        }
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        if (mAudioCodec != null) {
            try {
                mAudioCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAudioCodec.release();
            mAudioCodec = null;
        }
        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }
    }
}
