/*
 * Decodes one video track from an IExtractor with a synchronous MediaCodec. Sample bytes can come
 * from a separate CameraSegmentExtractor, while the main extractor still drives timing, track
 * selection and seeking. setup configures and starts the codec. decodeFrame then feeds samples and
 * returns one decoded output buffer as a Frame, which the caller hands back through releaseFrame
 * to render or drop. Samples outside the configured time ranges are skipped by seeking toward the
 * next range. seekTo either keeps decoding forward or seeks back to a sync sample and flushes,
 * then decodes until it reaches the target frame index; it shares mCurrentFrameIndex, isEnd and
 * mHasQueueInput with decode, release and flush.
 */
package com.sydalix.meidacore.decoder.mini;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.extractor.CameraSegmentExtractor;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.meidacore.transform.timepoint.TimeRange;
import com.sydalix.meidacore.view.KdSurface;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * start() does nothing, so the codec is already running once setup returns true.
 */
public class MultiTrackVideoDecoder implements ITrackDecoder {
    protected IExtractor mExtractor;
    protected MediaFormat mFormat;
    protected MediaCodec mMediaCodec;
    protected int mTrackId;
    protected Surface mSurface;
    private KdSurface mKdSurface;

    //回掉
    IOnStateChangeListener mIOnStateChangeListener = null;

    //pts控制
    long mCurrentPts = 0;
    /**
     * Only the presence of "trim_enable" matters, not its value; decoding writes the captured
     * "trim_start_time" back into this map.
     */
    Map<String, Object> mOptionMap = new HashMap<>();
    //按设置的裁剪起始时间更新视频起始的时间
    long mTrimStart = -1;

    /**
     * isEnd is set when the codec emits its end-of-stream output; isExtractorEnd records that the
     * end-of-stream input was queued, so it is queued only once until the next flush.
     */
    protected volatile boolean isEnd = false;
    protected volatile boolean isExtractorEnd = false;

    /**
     * Added to every seekTo target before it is converted to a frame index.
     */
    private long mPtsOffset = 0;

    private int mId = 0;
    private double mFps = 30;
    private boolean mStarted = false;
    private boolean mHasQueueInput = false;
    /**
     * Index, at mFps, of the last frame handed to releaseFrame; starting at -1 means a first seek
     * to index 0 still decodes.
     */
    private int mCurrentFrameIndex = -1;   //0开始

    /**
     * Defaults to 30 and is replaced by KEY_FRAME_RATE in setupSyncDecoder; hasIFrame treats every
     * block of this many frames as starting with a sync frame.
     */
    private int mGop = 30;    //每秒帧数, 即gop
    private boolean mSkipOtherTrack = false;
    /**
     * mTimeRanges goes to TimePointUtil for range checks; mKeyframes must be in ascending order
     * for isSameGop.
     */
    private List<TimeRange> mTimeRanges = null;
    private List<Long> mKeyframes = null;

    private CameraSegmentExtractor mCameraExtractor = null;

    /**
     * Replaces mFormat with the camera extractor's track 0 format, so it must be called before
     * setup for the codec to be configured with it.
     */
    public void setCameraExtractor(CameraSegmentExtractor cameraExtractor) {
        mCameraExtractor = cameraExtractor;
        if (mCameraExtractor != null) {
            mFormat = mCameraExtractor.getTrackFormat(0);
        }
    }

    /**
     * Only the sample bytes come from here; time, flags and track index are always read from
     * mExtractor.
     */
    private IExtractor getDataExtractor() {
        if (mCameraExtractor != null) {
            return mCameraExtractor;
        }

        return mExtractor;
    }

    /**
     * The track index is read before advancing because it describes the sample being left. The
     * camera extractor moves only when that sample belonged to this track, so both stay aligned on
     * this track's samples.
     */
    private void advanceExtractor() {
        if (mExtractor == null) {
            return;
        }
        boolean selTrack = mExtractor.getSampleTrackIndex() == mTrackId;
        mExtractor.advance();
        if (selTrack) {
            if (mCameraExtractor != null) {
                mCameraExtractor.advance();
            }
        }
    }

    /**
     * Both extractors get the same time and mode so the data source follows the timing source.
     */
    private void seekExtractor(long seekTime, int seektype) {
        if (mExtractor == null) {
            return;
        }

        mExtractor.seekTo(seekTime, seektype);
        if (mCameraExtractor != null) {
            mCameraExtractor.seekTo(seekTime, seektype);
        }
    }

    public void setTimeRanges(List<TimeRange> timeRanges) {
        mTimeRanges = timeRanges;
    }

    public void setKeyframes(List<Long> keyframes) {
        mKeyframes = keyframes;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * Input presentation times of samples flagged as key frames, used to mark matching output
     * frames; entries are added and never removed.
     */
    private Map<Long, Boolean> mKeyFrameTimes = new HashMap<>();

    /**
     * With a null extractor every field keeps its default, so setup returns false and decodeFrame
     * returns null.
     */
    public MultiTrackVideoDecoder(IExtractor extractor, int trackId) {
        if (extractor == null) {
            return;
        }

        mExtractor = extractor;
        mTrackId = trackId;
        mExtractor.selectTrack(trackId);
        mFormat = extractor.getTrackFormat(mTrackId);
    }

    public void setId(int id) {
        mId = id;
    }

    public void setFps(double fps) {
        mFps = fps;
    }

    public void setSkipOtherTrack(boolean skipOtherTrack) {
        mSkipOtherTrack = skipOtherTrack;
    }

    public boolean isSkipOtherTrack() {
        return mSkipOtherTrack;
    }

    public void setPtsOffset(long ptsOffset) {
        this.mPtsOffset = ptsOffset;
    }

    public long getPtsOffset() {
        return mPtsOffset;
    }

    /**
     * A null surface is allowed; decoded frames are then copied into heap buffers instead of being
     * rendered.
     */
    @Override
    public boolean setup(Surface surface) {
        mSurface = surface;
        if (mSurface instanceof KdSurface) {
            mKdSurface = (KdSurface) mSurface;
        }
        if (mFormat != null) {
            String mime = mFormat.getString(MediaFormat.KEY_MIME);
            return setupSyncDecoder(mSurface, mime);
        }

        return false;
    }

    @Override
    public void start() {

    }

    @Override
    public Frame decodeFrame() {
        return decodeFrameInternal(true, true);
    }

    /**
     * The frame pts is in microseconds, so multiplying by 1000 gives the nanosecond render
     * timestamp that releaseOutputBuffer(int, long) expects. If the release throws, the error is
     * logged and the frame index is left unchanged.
     */
    public void releaseFrame(Frame frame, boolean render) {
        try {
            if (render) {
                long ptsUs = frame.getPts() * 1000;
                LogU.d("decodeFrame release " + mId + " time " + ptsUs / 1000000);
                mMediaCodec.releaseOutputBuffer(frame.getIndex(), ptsUs);
            } else {
                mMediaCodec.releaseOutputBuffer(frame.getIndex(), false);
            }
            // For example, a pts of 1,000,000 µs at 30 fps records index 30, which seekTo compares
            // against.
            mCurrentFrameIndex = ptsToIndex(frame.pts);
        } catch (Exception e) {
            LogU.d("decodeFrame release error: " + mId + " msg: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Each pass of the loop queues at most one input buffer and polls one output buffer with 10 ms
     * timeouts. The call gives up after about 3 seconds without output. autoFlush decides whether
     * an end-of-stream output flushes the codec.
     */
    private Frame decodeFrameInternal(boolean release, boolean autoFlush) {
        if (mMediaCodec == null || mExtractor == null
                || isEnd || !mStarted) {
            LogU.w("decoder " + mId + " " + mMediaCodec + ", extractor " + mExtractor +
                    ", end " + isEnd + " started " + mStarted);
            return null;
        }

        try {
            Frame frame = null;
            long decodeStartMs = System.currentTimeMillis();
            long timeoutMs = 3000;

            while (System.currentTimeMillis() - decodeStartMs < timeoutMs) {
                if (mExtractor == null) {
                    continue;
                }

                LogU.d("decodeFrameInternal " + mId + " extractor sampleTime: " + mExtractor.getSampleTime() + " isEnd " + isEnd + " " + mTimeRanges);
                // 获取一个输入数据
                boolean end = mExtractor.getSampleTime() == -1;
                // A sample from another track either gets skipped, when skipping is enabled, or
                // stops decoding with null, leaving the sample in place.
                if (!end && mExtractor.getSampleTime() != -1) {
                    int trackIndex = mExtractor.getSampleTrackIndex();
                    if (trackIndex != mTrackId) {
                        if (mSkipOtherTrack) {
                            LogU.d("skip other track " + trackIndex + " my " + mTrackId);
                            advanceExtractor();
                            continue;
                        } else {
                            LogU.d("track not matched " + trackIndex + ", "+mExtractor.getSampleTrackIndex());
                            return null;
                        }
                    }

                    long curTime = mExtractor.getSampleTime();
                    // Outside every range, the next range decides what happens. If it starts in
                    // the same key-frame group, feeding continues from the current sample so the
                    // decoder keeps its references. Otherwise the extractors seek to the sync
                    // sample before the range start. With no later range, input is treated as
                    // ended.
                    if (!TimePointUtil.inTimeRanges(curTime, mTimeRanges)) {
                        TimeRange nextTimeRage = TimePointUtil.findNextTimeRange(curTime, mTimeRanges);
                        LogU.d("not in time range " + curTime + ", next " + nextTimeRage);
                        if (nextTimeRage != null) {
                            if (isSameGop(curTime, nextTimeRage.fromTimeUs)) {
                                // same GOP: keep decoding from the current sample
                            } else {
                                // not the same key frame
                                // seek to the key frame before the next range
                                seekExtractor(nextTimeRage.fromTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                // Advances until this track's sample is no earlier than the
                                // skipped sample time, or until the extractor runs out, which ends
                                // input.
                                while (true) {
                                    if (mExtractor.getSampleTrackIndex() == mTrackId
                                            && mExtractor.getSampleTime() >= curTime) {
                                        break;
                                    }
                                    if (mExtractor.getSampleTime() == -1) {
                                        end = true;
                                        break;
                                    }
                                    advanceExtractor();
                                }
                                LogU.d("seek to next range " + nextTimeRage +", "+curTime+", "+mExtractor.getSampleTime() + " end " + end);
                            }
                        } else {
                            end = true;
                        }
                    }
                }

                if (!end) {
                    isExtractorEnd = false;
                    // If no input buffer frees up within 10 ms, the sample is not consumed and is
                    // retried on the next pass.
                    int inputIndex = mMediaCodec.dequeueInputBuffer(10*1000);
                    if (inputIndex >= 0) {
                        // fill inputBuffers[inputBufferIndex] with valid data
                        ByteBuffer inputBuf = mMediaCodec.getInputBuffer(inputIndex);
                        // Only the key-frame bit of the sample flags is forwarded to the codec.
                        int chunkSize = getDataExtractor().readSampleData(inputBuf, 0);
                        long presentationTimeUs = mExtractor.getSampleTime();
                        int sampleFlags = mExtractor.getSampleFlags();
                        int flags = sampleFlags & MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        if (flags != 0) {
                            mKeyFrameTimes.put(presentationTimeUs, true);
                        }

                        LogU.d("queueInputBuffer " + mId
                                + " inputIndex " + inputIndex
                                +  " ,flags:" + flags
                                +" sampleSize:"+chunkSize
                                +" ,sampleTime:"+presentationTimeUs);
                        mMediaCodec.queueInputBuffer(inputIndex,
                                0,
                                chunkSize,
                                presentationTimeUs,
                                flags
                        );
                        // The extractor moves on only after the sample has been queued, so a
                        // failed dequeue never loses a sample.
                        advanceExtractor();
                        // Records that the codec holds input, so flush() knows a codec flush is
                        // needed.
                        synchronized (this) {
                            mHasQueueInput = true;
                        }
                    } else {
                        LogU.d("dequeueInputBuffer failed " + inputIndex);
                    }
                } else if (!isExtractorEnd) {
                    // The empty end-of-stream buffer is queued once, then guarded by
                    // isExtractorEnd while output keeps draining.
                    int inputIndex = mMediaCodec.dequeueInputBuffer(10*1000);
                    if (inputIndex >= 0) {
                        LogU.d("queueInputBuffer " + mId + " BUFFER_FLAG_END_OF_STREAM " + inputIndex);
                        mMediaCodec.queueInputBuffer(inputIndex,
                                0,
                                0,
                                0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        isExtractorEnd = true;
                        synchronized (this) {
                            mHasQueueInput = true;
                        }
                    }
                }

                // Despite its name, this info describes the decoded video buffer whose index is
                // dequeued next.
                MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
                int outIndex = mMediaCodec.dequeueOutputBuffer(audioInfo, 10*1000);
                LogU.d("dequeueOutputBuffer index " + outIndex + " flag " + audioInfo.flags);

                // -1 is MediaCodec.INFO_TRY_AGAIN_LATER; other negative codes fall to the default
                // branch and are ignored because outIndex is negative.
                switch(outIndex) {
                    case -1: {
                        // 没有数据就继续处理
                    }
                    break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        LogU.d("INFO_OUTPUT_FORMAT_CHANGED format " + mId + ": " + mMediaCodec.getOutputFormat());
                        break;
                    default:
                        if (outIndex >= 0) {
                            // On end-of-stream, the optional flush returns all buffers to the
                            // codec. The listener hears EOF only on the change from not-ended to
                            // ended, and no frame is returned.
                            if ((audioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                                if (autoFlush) {
                                    mMediaCodec.flush();
                                }
                                if (!isEnd) {
                                    LogU.d("reach end of stream");
                                    isEnd = true;
                                    if (mIOnStateChangeListener != null) {
                                        mIOnStateChangeListener.onStateChange(STATE.EOF, "eof");
                                    }
                                }
                                return null;
                            } else {
                                isEnd = false;
                            }

                            // The first output after trimming is enabled fixes the trim start and
                            // tells a KdSurface the actual start time.
                            if (mOptionMap.containsKey("trim_enable")) {
                                if (mTrimStart < 0) {
                                    mTrimStart = audioInfo.presentationTimeUs;
                                    mOptionMap.put("trim_start_time", mTrimStart);
                                    LogU.d("decodeFrameInternal OPTION_TRIM_ENABLE");
                                    // 更改碎片播放pts
                                    mCurrentPts = 0;
                                    if (mSurface instanceof KdSurface) {
                                        ((KdSurface) mSurface).setActualStartTimeUs(mTrimStart);
                                    }
                                }
                            }

                            // Shifts output times so the trim start becomes zero. For example,
                            // with a trim start of 500,000 µs, an output at 533,333 gets pts
                            // 33,333. A trim start of 0 leaves times unchanged.
                            if (mTrimStart > 0) {
                                mCurrentPts = audioInfo.presentationTimeUs - mTrimStart;
                            } else {
                                mCurrentPts = audioInfo.presentationTimeUs;
                            }

                            LogU.d("decodeFrameInternal " + mId
                                    + " mCurrentPts pts: " + mCurrentPts
                                    + " ,outIndex:" + outIndex
                                    + " ,isEnd:" + (audioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    + " ,mediaCodec:" + mMediaCodec);
                            if (mCurrentPts < 0) {
                                mCurrentPts = 0;
                            }

                            // The Frame keeps the codec buffer index, so that buffer stays owned
                            // by the caller until releaseFrame.
                            frame = new Frame(outIndex, audioInfo);

                            // Without a surface, the output bytes are copied into a new heap
                            // buffer so the frame keeps its data after the codec buffer is
                            // released.
                            if (mSurface == null) {
                                ByteBuffer byteBuffer = mMediaCodec.getOutputBuffer(outIndex);
                                byte[] data = new byte[audioInfo.size];
                                byteBuffer.position(0);
                                byteBuffer.get(data);
                                ByteBuffer bufferStored = ByteBuffer.allocate(audioInfo.size);
                                bufferStored.put(data, 0, audioInfo.size);
                                frame.setDst(bufferStored);
                            }
                            // An output counts as a key frame when its time matches a recorded
                            // key-frame input time.
                            boolean isKeyFrame = mKeyFrameTimes.containsKey(audioInfo.presentationTimeUs);
                            frame.setKeyframe(isKeyFrame);
                            frame.setPts(mCurrentPts);

                            return frame;
                        }
                        break;
                }
            }

            // A timeout returns null without setting isEnd, so a later call can try again.
            LogU.e("decode timeout");

        } catch (Exception e) {
            // Any codec or extractor exception ends this call with null and reports ERROR to the
            // listener.
            e.printStackTrace();
            if (mIOnStateChangeListener != null) {
                mIOnStateChangeListener.onStateChange(STATE.ERROR, "decode error");
            }
        }

        return null;
    }

    /**
     * Skips the codec flush when nothing has been queued since the last one. Resetting
     * isExtractorEnd lets end-of-stream be queued again after a seek.
     */
    private void flush() {
        try {
            synchronized (this) {
                if (mHasQueueInput) {
                    mMediaCodec.flush();
                    mHasQueueInput = false;
                    isExtractorEnd = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts microseconds to a rounded frame index at mFps. For example, 1,000,000 µs at 29.97
     * fps gives 29.97, which rounds to 30. Negative times map to 0.
     */
    private int ptsToIndex(long pts) {
        if (pts < 0) {
            pts = 0;
        }

        return (int) Math.round(pts * mFps / 1000000);
    }

    /**
     * True only when the indexes are more than one apart and fall in different mGop blocks. With
     * mGop 30, 28 to 31 gives blocks 0 and 1, so true; 29 to 30 differ by one, so false.
     */
    private boolean hasIFrame(int fromIndex, int toIndex) {
        if (toIndex - fromIndex > 1) {
            if (fromIndex / mGop != toIndex / mGop) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the extractor's sample time after the seek, or 0 without an extractor;
     * mCurrentFrameIndex is not updated here.
     */
    public long seekToKeyframe(long pts) {
        seekExtractor(pts, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        if (mMediaCodec != null) {
            flush();
        }

        return mExtractor == null ? 0 : mExtractor
                .getSampleTime();
    }

    /*
    两种情况下要从关键帧开始
    1 当前帧已经超过了目标帧了
    2 有关键帧在当前和目标帧之间
     */
    @Override
    public void seekTo(long time) {
        LogU.d("decodeFrame " + mId + " seekTo " + time + " mFormat " + mFormat
                + " offset " + mPtsOffset);
        time += mPtsOffset;
        if (mExtractor == null) {
            LogU.e("extractor is null");
            return;
        }

        int newIndex = ptsToIndex(time);
        // When the target maps to the frame already shown, nothing is decoded.
        if (newIndex == mCurrentFrameIndex) {
            LogU.d("no frame change");
            return;
        }

        // Decoding forward without a seek is only allowed when the stream has not ended, the
        // target is not behind, and no block boundary from hasIFrame lies between the two indexes.
        boolean seekFirst = true;
        if (!isEnd && newIndex >= mCurrentFrameIndex
                && !hasIFrame(mCurrentFrameIndex, newIndex)) {
            seekFirst = false;
        }
        LogU.d("should seek " + seekFirst + ", " + newIndex + ", current " + mCurrentFrameIndex);

        if (seekFirst) {
            seekExtractor(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // TODO: 如果需要切片的话要seek到第一个关键帧之前
            if (mMediaCodec != null && time >= 0) {
                flush();
            }
        }

        // Cleared so decodeFrameInternal runs again after an earlier end-of-stream.
        isEnd = false;
        Frame lastFrame = null;
        // Decodes with autoFlush off so an end-of-stream cannot flush while lastFrame is still
        // held. Each earlier frame is dropped unrendered, and the first frame at or past the
        // target index is rendered. If decoding stops first, the last decoded frame is rendered,
        // and the codec is flushed when the stream ended.
        while (true) {
            Frame frame = decodeFrameInternal(false, false);
            if (frame == null) {
                if (lastFrame != null) {
                    releaseFrame(lastFrame, true);
                    if (isEnd) {
                        flush();
                    }
                }
                break;
            } else {
                if (lastFrame != null) {
                    releaseFrame(lastFrame, false);
                }
                int curFrameIndex = ptsToIndex(frame.getPts());
                LogU.d(" decodeFrame seek frame " + mId + ": " + frame.getPts() + "/" + curFrameIndex
                        + " target " + time + "/" + newIndex+" ,mFps:"+mFps);
                if (curFrameIndex >= newIndex) {
                    releaseFrame(frame, true);
                    break;
                }
                lastFrame = frame;
            }
        }
        LogU.d("seek complete " + mId);
    }

    @Override
    public synchronized void release() {
        LogU.d(" release " + mId);
        if (mMediaCodec != null) {
            try{
                mMediaCodec.stop();
            } catch (Exception e) {
                LogU.e("mediacodec stop error: " + e.getMessage());
                e.printStackTrace();
            }
            try{
            mMediaCodec.release();
            } catch (Exception e) {
                LogU.e("mediacodec release error: " + e.getMessage());
                e.printStackTrace();
            }
            mStarted = false;
            mMediaCodec = null;
        }

        if (mExtractor != null) {
            try {
                LogU.d("extractor release " + mId);
                mExtractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExtractor = null;
        }

        if (mCameraExtractor != null) {
            try {
                LogU.d("extractor release " + mId);
                mCameraExtractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCameraExtractor = null;
        }
    }

    @Override
    public MediaFormat getFormat() {
        return mFormat;
    }

    @Override
    public long getDuration() {
        if (mFormat != null) {
            return mFormat.getLong(MediaFormat.KEY_DURATION);
        }
        return 0;
    }

    @Override
    public long getCurrentPts() {
        return mCurrentPts;
    }

    @Override
    public void setOption(String key, Object option) {
        mOptionMap.put(key, option);
    }

    @Override
    public Object getOption(String key) {
        if (mOptionMap.containsKey(key)) {
            return mOptionMap.get(key);
        }
        return null;
    }

    @Override
    public void setOnStateChangeListener(IOnStateChangeListener listener) {
        mIOnStateChangeListener = listener;
    }

    /**
     * The frame rate from the format becomes mGop. If creating, configuring or starting the codec
     * fails, any created codec is released and nulled and false is returned.
     */
    private boolean setupSyncDecoder(Surface surface, String mime) {
        LogU.d("setupSyncDecoder mime " + mime + " surface " + surface);
        if (mFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            try {
                mGop = mFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogU.d(" setupSyncDecoder " + mFormat);
        try {
            mMediaCodec = MediaCodec.createDecoderByType(mime);

            mMediaCodec.configure(mFormat, surface, null, 0);
            mMediaCodec.start();
            mStarted = true;

            return true;
        } catch (Exception e) {
            LogU.e("mediacodec configure error: " + e.getMessage());
            e.printStackTrace();
            if (mMediaCodec != null) {
                try{
                    mMediaCodec.release();
                } catch (Exception re) {
                    LogU.e("mediacodec release failed: " + re.getMessage());
                    re.printStackTrace();
                }
                mMediaCodec = null;
            }
        }

        return false;
    }

    /**
     * Finds the latest key frame at or before each time, relying on ascending order. Times before
     * the first key frame both map to 0. For example, with key frames 0, 1,000,000 and 2,000,000,
     * times 1,200,000 and 1,800,000 share 1,000,000 and return true.
     */
    private boolean isSameGop(long current, long range) {
        if (mKeyframes == null || mKeyframes.isEmpty()) {
            return false;
        }

        long currentKeyFrame = 0;
        long rangeKeyFrame = 0;
        for (long pts : mKeyframes) {
            if (pts <= current) {
                // 关键帧都是从小大排序的
                currentKeyFrame = pts;
            }
            if (pts <= range) {
                rangeKeyFrame = pts;
            }
        }

        return currentKeyFrame == rangeKeyFrame;
    }

    @Override
    public String toString() {
        // Identifies the instance by its track id.
        return getClass().getSimpleName()
                + "@"
                + Integer.toHexString(hashCode())
                + " id= "+mTrackId;
    }
}
