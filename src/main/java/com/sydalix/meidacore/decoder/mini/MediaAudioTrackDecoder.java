/*
 * Decodes one compressed track, audio by its own description, through a synchronous MediaCodec fed
 * from an IExtractor. After setup and start, each decode call loops: it handles end of input by
 * looping back or signalling end of stream, feeds at most one sample inside the allowed time
 * ranges, and polls for one output buffer. Output pts are shifted by a loop offset and an optional
 * trim start. Seeking repositions the extractor, flushes the codec and decodes until a frame lands
 * near the target. The extractor and codec belong to this object, and release frees both.
 */
package com.sydalix.meidacore.decoder.mini;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.config.DecoderConfig;
import com.sydalix.meidacore.decoder.test.DeviceTest;
import com.sydalix.meidacore.decoder.util.CodecUtil;
import com.sydalix.meidacore.parser.extractor.FFmpegExtractor;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.meidacore.transform.timepoint.TimeRange;
import com.sydalix.meidacore.view.KdSurface;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaAudioTrackDecoder implements ITrackDecoder {
    /**
     * This is the timeout in microseconds for every dequeue call, so each blocks for at most 10
     * ms.
     */
    private static final long DEFAULT_TIMEOUT = 10000L;

    protected IExtractor mExtractor;
    protected int mTrackId;
    protected MediaFormat mFormat;
    protected MediaCodec mMediaCodec;
    protected Surface mSurface;
    IOnStateChangeListener mIOnStateChangeListener = null;

    /**
     * This holds the pts of the last decoded output, less the trim start when trimming, and never
     * below 0.
     */
    long mCurrentPts = 0;

    Map<String, Object> mOptionMap = new HashMap<>();
    /**
     * The value stays -1 until the first output buffer arrives while the trim option is set. From
     * then on it holds that buffer's pts.
     */
    long mTrimStart = -1;
    private boolean isLooping;
    /**
     * This offset is added to every queued sample time so pts keep rising across loops. It grows
     * by one duration per wrap, and seekTo resets it from the target time.
     */
    private long mLastCurrentPts = 0;

    /**
     * This flag is set once the codec emits its end-of-stream buffer. Afterwards decode calls
     * return null until seekTo clears it.
     */
    protected volatile boolean isEnd = false;
    /**
     * This flag is set when the extractor runs out of samples or no later time range remains. It
     * tells the loop to wrap around or to send end of stream.
     */
    private boolean isExtractorEnd = false;
    private List<TimeRange> mTimeRanges = null;

    public MediaAudioTrackDecoder(IExtractor extractor, int trackId) {
        // With a null extractor, no format is read, so setup returns false and decoding returns
        // null.
        if (extractor != null) {
            mExtractor = extractor;
            mTrackId = trackId;
            mExtractor.selectTrack(mTrackId);
            mFormat = mExtractor.getTrackFormat(mTrackId);
        }
        LogU.d("MediaSyncTrackDecoder extractor:" + extractor + " ,mTrackId:" + mTrackId + " ,mFormat:" + mFormat);
    }

    //解码路径
    public MediaAudioTrackDecoder(String path, int trackId) {
        if (path != null) {
            try {
                // Any failure is only printed, so the format can stay null and setup then returns
                // false.
                mExtractor = new FFmpegExtractor();
                mExtractor.setDataSource(path);
                mExtractor.selectTrack(trackId);
                mFormat = mExtractor.getTrackFormat(trackId);
                mTrackId = trackId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public MediaAudioTrackDecoder(IExtractor extractor, int trackId, String channelMimeType) {
        this(extractor, trackId);
        // The MIME type is overwritten before setup, so this value decides which codec is created.
        if (mFormat != null) {
            mFormat.setString(MediaFormat.KEY_MIME, channelMimeType);
        }
        LogU.d("MediaSyncTrackDecoder extractor:" + extractor + " ,mTrackId:" + mTrackId + " ,mFormat:" + mFormat);
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
    }

    public void setTimeRanges(List<TimeRange> timeRanges) {
        mTimeRanges = timeRanges;
    }

    public boolean isEnd() {
        return isEnd;
    }

    @Override
    public boolean setup(Surface surface) {
        // A null surface is allowed. Decoded bytes are then copied into each frame instead of
        // being rendered.
        mSurface = surface;
        if (mFormat != null) {
            String mime = mFormat.getString(MediaFormat.KEY_MIME);
            return setupSyncDecoder(mSurface, mime);
        }
        return false;
    }


    @Override
    public void start() {
        LogU.d("start decoder " + this);
        if (mMediaCodec != null) {
            try {
                mMediaCodec.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Frame decodeFrame() {
        return decodeFrameInternal(true);
    }

    private Frame decodeFrameInternal(boolean render) {
        // A missing codec or extractor, or an earlier end of stream, gives null at once. This
        // includes calls after release.
        if (mMediaCodec == null || mExtractor == null || isEnd) {
            LogU.e("decoder is null " + mMediaCodec + ", " + mExtractor + ", end " + isEnd);
            return null;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            LogU.d("decodeFrameInternal extractor sampleTime: " + mExtractor.getSampleTime() + ", looping " + isLooping + " extractor end " + isExtractorEnd);

            if (isExtractorEnd) {
                // When looping, the offset grows by the track duration and reading restarts from
                // 0. With a 5,000,000 µs track, the first sample of the second pass is queued at
                // 5,000,000.
                if (isLooping) {
                    LogU.d("reach end. loop to start");
                    mLastCurrentPts += getDuration();
                    mExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    isExtractorEnd = false;
                } else {
                    //发送end of eos
                    LogU.d("reach end. signal end of stream");
                    // This queues an empty buffer flagged end of stream. The codec later answers
                    // with an output buffer carrying the same flag, which ends decoding.
                    int inputIndex = mMediaCodec.dequeueInputBuffer(DEFAULT_TIMEOUT);
                    if (inputIndex >= 0) {
                        mMediaCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
            }

            //读数据并abandon无效的数据
            try {
                // Negative sample times other than the -1 end marker are skipped.
                while ((mExtractor.getSampleTime() < 0) && mExtractor.getSampleTime() != -1) {
                    mExtractor.advance();
                }
                int inputIndex = -1;
                // A sample time of -1 marks the end of the extractor's data.
                if (mExtractor.getSampleTime() == -1) {
                    isExtractorEnd = true;
                } else {
                    // Only samples inside the configured ranges are queued. If no input buffer
                    // frees up within the timeout, the sample stays in place for the next
                    // iteration.
                    if (TimePointUtil.inTimeRanges(mExtractor.getSampleTime(), mTimeRanges)) {
                        inputIndex = mMediaCodec.dequeueInputBuffer(DEFAULT_TIMEOUT);
                        if (inputIndex >= 0) {
                            ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputIndex);
                            int size = mExtractor.readSampleData(inputBuffer, 0);
                            // Adding the loop offset keeps queued pts increasing after a wrap.
                            long pts = mExtractor.getSampleTime() + mLastCurrentPts;
                            // The extractor's sync flag is mapped onto the codec's key-frame flag.
                            int flag = (mExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) == 0 ? 0 : MediaCodec.BUFFER_FLAG_KEY_FRAME;
                            mMediaCodec.queueInputBuffer(inputIndex, 0, size, pts, flag);
                            mExtractor.advance();
                        }
                    } else {
                        // A sample outside every range jumps ahead to the next range. The
                        // extractor seeks to the sync sample before the range start, then advances
                        // until it reaches that start.
                        TimeRange timeRange = TimePointUtil.findNextTimeRange(mExtractor.getSampleTime(), mTimeRanges);
                        if (timeRange != null) {
                            mExtractor.seekTo(timeRange.fromTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            while (mExtractor.getSampleTime() < timeRange.fromTimeUs) {
                                if (mExtractor.getSampleTime() == -1) {
                                    isExtractorEnd = true;
                                    break;
                                }
                                mExtractor.advance();
                            }
                            LogU.d("seek to next range " + timeRange.fromTimeUs + " " + mExtractor.getSampleTime());
                        } else {
                            isExtractorEnd = true;
                        }
                    }
                }
                // Output is polled on every pass whether or not input was queued. Format changes
                // and timeouts just start the loop again.
                int outputIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, DEFAULT_TIMEOUT);
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    LogU.d("INFO_OUTPUT_FORMAT_CHANGED format : " + mMediaCodec.getOutputFormat());
                } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // nothing
                } else if (outputIndex >= 0) {
                    // The codec's end-of-stream flag stops decoding. It also fires the EOF event,
                    // and this call returns null without a frame.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                        isEnd = true;
                        if (mIOnStateChangeListener != null) {
                            mIOnStateChangeListener.onStateChange(STATE.EOF, "eof");
                        }
                        return null;
                    }

                    // Only the presence of the key counts, not its value. The first decoded pts
                    // becomes the trim start, which is published under the trim start option and
                    // passed to a KdSurface.
                    if (mOptionMap.containsKey(OPTION_TRIM_ENABLE) && mTrimStart < 0) {
                        mTrimStart = bufferInfo.presentationTimeUs;
                        mOptionMap.put(OPTION_TRIM_START_TIME, mTrimStart);
                        LogU.d("decodeFrameInternal OPTION_TRIM_ENABLE");
                        //减去trim时间
                        mCurrentPts = 0;
                        //设置surface的开始时间 ，用于render 去掉trim的开始
                        if (mSurface instanceof KdSurface) {
                            ((KdSurface) mSurface).setActualStartTimeUs(mTrimStart);
                        }
                    }

                    // With a trim start of 0, nothing is subtracted, which gives the same result.
                    if (mTrimStart > 0) {
                        mCurrentPts = bufferInfo.presentationTimeUs - mTrimStart;
                    } else {
                        mCurrentPts = bufferInfo.presentationTimeUs;
                    }

                    if (mCurrentPts < 0) {
                        mCurrentPts = 0;
                    }

                    // The frame keeps the output buffer index and the BufferInfo object itself,
                    // which this same call reuses.
                    Frame frame = new Frame(outputIndex, bufferInfo);

                    if (mSurface == null) {
                        // The bytes are copied before the buffer goes back to the codec. A
                        // 4096-byte output becomes a new 4096-byte heap buffer whose position is
                        // left at its end.
                        ByteBuffer outputBuffer = mMediaCodec.getOutputBuffer(outputIndex);
                        byte[] bytes = new byte[bufferInfo.size];
                        outputBuffer.position(0);
                        outputBuffer.get(bytes);
                        ByteBuffer fb = ByteBuffer.allocate(bufferInfo.size);
                        fb.put(bytes, 0, bufferInfo.size);
                        frame.setDst(fb);
                    }
                    LogU.d("xdf decodeFrameInternal mCurrentPts pts: " + mCurrentPts + " ,isEnd:" + (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) + " ,mediaCodec:" + mMediaCodec);
                    frame.setPts(mCurrentPts);
                    // note: can't cache released buffer
                    mMediaCodec.releaseOutputBuffer(outputIndex, false);
                    return frame;
                }
            } catch (Exception e) {
                LogU.d("decodeFrameInternal Exception e: " + e);
                e.printStackTrace();
                // An IllegalStateException from the codec ends this call with null. Any other
                // exception is logged and the loop tries again.
                if (e instanceof IllegalStateException) {
                    return null;
                }
            }
        }
    }


    @Override
    public void seekTo(long timeUs) {
        LogU.d("seekTo timeUs " + timeUs);
        if (mExtractor == null) {
            LogU.e("extractor is null");
            return;
        }
        // When looping, the target is folded into a single pass. With a 5,000,000 µs duration,
        // 12,300,000 sets the offset to 10,000,000 and the extractor seeks to 2,300,000. A
        // duration of 0 skips the folding.
        long duration = getDuration();
        long actualSeekTime = timeUs;
        if (isLooping) {
            if (duration > 0) {
                mLastCurrentPts = (timeUs / duration) * duration;
                actualSeekTime = timeUs - mLastCurrentPts;
            }
            LogU.d("looping seekTo timeUs " + actualSeekTime);
        }

        // Both end flags are cleared so decoding can resume after an earlier end of stream.
        isEnd = false;
        isExtractorEnd = false;
        mExtractor.seekTo(actualSeekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        // The direction is the sign of the target relative to the last decoded pts, and an equal
        // pts counts as forward.
        long direction = timeUs - getCurrentPts();
        if (direction == 0) {
            direction = 1;
        }
        // The flush drops buffers queued from the old position, so decoded output starts from the
        // new one. It is skipped for negative targets.
        if (mMediaCodec != null && timeUs >= 0) {
            try {
                mMediaCodec.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        while (true) {
            Frame frame = decodeFrameInternal(false);
            // A frame within 150,000 µs of the target ends the seek. A target of 2,000,000 accepts
            // frames from 1,850,001 to 2,149,999.
            if (frame != null && Math.abs(timeUs - frame.getPts()) < 150000) {
                break;
            }

            if (frame == null) {
                LogU.e("decode failed. frame is null ");
                break;
            } else {
                LogU.d(" timeUs " + timeUs + " " + frame.getPts() + " direction " + direction + " duration = " + duration + " current " + mCurrentPts);
                // timeUs在pts前面（seek失败)
                if ((frame.getPts() - timeUs) * direction < 0) {
                    LogU.e("seek failed ");
                    break;
                }
            }
        }
        LogU.d("seek complete ");
    }

    @Override
    public void release() {
        LogU.i("audio decoder release " + mMediaCodec);
        if (mMediaCodec != null) {
            // Each teardown step has its own guard, so a failing flush or stop still lets release
            // run. Fields are nulled so later decode calls return null.
            try {
                mMediaCodec.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mMediaCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mMediaCodec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaCodec = null;
        }
        if (mExtractor != null) {
            try {
                mExtractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExtractor = null;
        }
    }

    @Override
    public MediaFormat getFormat() {
        return mFormat;
    }

    @Override
    public long getDuration() {
        if (mFormat != null) {
            try {
                // MediaFormat.getLong throws NullPointerException when the key is missing. In that
                // case the duration is reported as 0.
                return mFormat.getLong(MediaFormat.KEY_DURATION);
            } catch (NullPointerException e) {
            }
        }
        return 0;
    }

    @Override
    public long getCurrentPts() {
        return mCurrentPts;
    }

    @Override
    public void setOption(String key, Object value) {
        mOptionMap.put(key, value);
    }

    @Override
    public Object getOption(String key) {
        Object object = null;
        if (mOptionMap.containsKey(key)) {
            object = mOptionMap.get(key);
        }
        return object;
    }

    @Override
    public void setOnStateChangeListener(IOnStateChangeListener listener) {
        mIOnStateChangeListener = listener;
    }

    /**
     * 这里是音频解码
     *
     * @param surface
     * @param mimeType
     * @return
     */
    private boolean setupSyncDecoder(Surface surface, String mimeType) {
        LogU.d("setupSyncDecoder mime " + mimeType + " surface " + surface);
        boolean success = false;
        try {
            boolean isHardDecode = DecoderConfig.support4KHardDecode();
            //使用mOptionMap的属性运行app控制硬解码还是软解码
            if (mOptionMap.containsKey(OPTION_HARD_DECODE_TYPE) && !mOptionMap.get(OPTION_HARD_DECODE_TYPE).equals(true)) {
                isHardDecode = false;
            }

            LogU.d("setupSyncDecoder isHardDecode: " + isHardDecode + ",mFormat: " + mFormat);
            // Audio or AVC MIME types may still use a hardware decoder when hard decoding is off,
            // if the device test accepts the format. Otherwise a software decoder is looked up by
            // name.
            if ((isHardDecode || mimeType.contains("audio") || mimeType.contains("avc")) && DeviceTest.supportHardDecode(mFormat, mimeType)) {
                //硬解码
                mMediaCodec = MediaCodec.createDecoderByType(mimeType);
            }
            if (mMediaCodec == null) {
                //软解码
                String codeName = CodecUtil.getSoftWareDecoderName(mimeType);
                LogU.d(" decoderName " + codeName);
                mMediaCodec = MediaCodec.createByCodecName(codeName);
            }

            // An exception from either creation step skips the rest and makes the result false.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        LogU.d(" setupSyncDecoder " + mFormat);
        try {
            // A configure failure also makes the result false, including when no codec was
            // created.
            mMediaCodec.configure(mFormat, surface, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + " id= " + mTrackId;
    }
}
