/*
 * Serves an audio/raw track of an IExtractor as ready frames without a codec. decodeFrame skips
 * samples of other tracks, copies the next sample of its own track into a buffer of exactly the
 * read size, and returns it with the sample's time and a running index. State changes go to one
 * listener: WORKING on start, EOF at the end, and SEEKING and SEEKING_COMPLETE around a seek.
 * setup only selects the track, so it must come before decodeFrame.
 */
package com.sydalix.meidacore.decoder.mini;

import android.media.MediaFormat;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.extractor.IExtractor;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * A "decoder" for a track that already holds PCM (audio/raw): each sample of the extractor is
 * handed on as one frame, with no codec.
 */
public class RawDataDecoder implements ITrackDecoder {
    /**
     * Each read goes into a new buffer of this size (1 MiB), and the frame gets a copy trimmed to
     * the length actually read.
     */
    private static final int MAX_SAMPLE_SIZE = 1024 * 1024;

    private final IExtractor mExtractor;
    private final int mTrackId;
    private final long mDurationUs;
    private final Map<String, Object> mOptions = new HashMap<>();
    private IOnStateChangeListener mListener;
    private long mCurrentPts = 0;
    private boolean mEnd = false;
    /**
     * Index given to each frame, counting from 0; seekTo does not reset it.
     */
    private int mIndex = 0;

    /** durationUs below 0 takes the track's duration. */
    public RawDataDecoder(IExtractor extractor, int trackId, long durationUs) {
        mExtractor = extractor;
        mTrackId = trackId;
        MediaFormat format = extractor.getTrackFormat(trackId);
        // A duration of 0 or more is kept as given; below 0, the track's KEY_DURATION is used, or
        // 0 when the format has none.
        mDurationUs = durationUs >= 0 ? durationUs
                : (format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0);
    }

    @Override
    public boolean setup(Surface surface) {
        mExtractor.selectTrack(mTrackId);
        return true;
    }

    @Override
    public void start() {
        notifyState(STATE.WORKING, null);
    }

    /** The next sample as a frame (its bytes in dst), or null at the end. */
    @Override
    public Frame decodeFrame() {
        if (mEnd) {
            return null;
        }
        // Samples of other selected tracks are stepped over; a negative track index means the
        // extractor has no more samples.
        while (mExtractor.getSampleTrackIndex() >= 0 && mExtractor.getSampleTrackIndex() != mTrackId) {
            mExtractor.advance();
        }
        if (mExtractor.getSampleTrackIndex() < 0) {
            mEnd = true;
            notifyState(STATE.EOF, null);
            return null;
        }
        ByteBuffer sample = ByteBuffer.allocate(MAX_SAMPLE_SIZE);
        int size = mExtractor.readSampleData(sample, 0);
        if (size < 0) {
            mEnd = true;
            notifyState(STATE.EOF, null);
            return null;
        }
        ByteBuffer dst = ByteBuffer.allocate(size);
        // Limit and position bound the copy to the bytes read, so a 4096-byte sample fills dst
        // exactly.
        sample.limit(size);
        sample.position(0);
        dst.put(sample);
        // The time is read before advance moves the extractor on.
        mCurrentPts = mExtractor.getSampleTime();
        Frame frame = new Frame(mIndex++, null);
        frame.setDst(dst);
        frame.setPts(mCurrentPts);
        mExtractor.advance();
        return frame;
    }

    @Override
    public void release() {
        // Only marks the end, so decodeFrame returns null until a seek.
        mEnd = true;
    }

    @Override
    public void seekTo(long timeUs) {
        notifyState(STATE.SEEKING, timeUs);
        // Seeking to the previous sync point may land before timeUs; mCurrentPts shows the target
        // until the next frame.
        mExtractor.seekTo(timeUs, android.media.MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        mEnd = false;
        mCurrentPts = timeUs;
        notifyState(STATE.SEEKING_COMPLETE, timeUs);
    }

    @Override
    public MediaFormat getFormat() {
        return mExtractor.getTrackFormat(mTrackId);
    }

    @Override
    public long getDuration() {
        return mDurationUs;
    }

    @Override
    public long getCurrentPts() {
        return mCurrentPts;
    }

    @Override
    public void setOption(String key, Object value) {
        mOptions.put(key, value);
    }

    @Override
    public Object getOption(String key) {
        return mOptions.get(key);
    }

    @Override
    public void setOnStateChangeListener(IOnStateChangeListener listener) {
        mListener = listener;
    }

    private void notifyState(STATE state, Object arg) {
        LogU.d("RawDataDecoder state " + state);
        if (mListener != null) {
            mListener.onStateChange(state, arg);
        }
    }
}
