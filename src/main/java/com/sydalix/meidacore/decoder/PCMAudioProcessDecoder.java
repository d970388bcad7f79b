/*
 * Changes the speed of the parent decoder's PCM frames. With no points the frames pass through
 * unchanged; otherwise each frame goes into a Sonic made on first use, at the speed in force at
 * its source time. Frames are handed out with whatever Sonic has produced and a timestamp derived
 * from the count of output bytes. At the end of the track Sonic's remainder is flushed once.
 * seekTo empties Sonic and makes the next frame recompute the byte count from the point timeline.
 */
package com.sydalix.meidacore.decoder;

import android.media.MediaFormat;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.audio.Sonic;
import com.sydalix.meidacore.decoder.mini.Frame;
import com.sydalix.meidacore.decoder.mini.MediaAudioTrackDecoder;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Decodes an audio track to 16-bit PCM, like MediaAudioTrackDecoder, and changes its speed along
 * the speed points (type 3) set with setPointList: from each point's time on, audio plays at that
 * point's speed (Sonic keeps the pitch). Output timestamps follow the changed duration.
 * startTimeUs is the source time of the first decoded frame, so points in source time line up.
 */
public class PCMAudioProcessDecoder extends MediaAudioTrackDecoder {
    private static final String TAG = "PCMAudioProcessDecoder";

    private final long mStartTimeUs;
    private final List<TimePoint> mPoints = new ArrayList<>();
    private Sonic mSonic = null;
    private float mCurSpeed = 1f;
    private int mSampleRate = 0;
    private int mChannels = 0;
    /**
     * PCM bytes handed out so far; the output timestamp is derived from it.
     */
    private long mOutBytes = 0;
    private boolean mFlushed = false;
    /**
     * Set by seekTo: the byte counter is set again from the next decoded frame.
     */
    private boolean mResync = false;

    public PCMAudioProcessDecoder(IExtractor extractor, int trackId, long startTimeUs) {
        super(extractor, trackId);
        mStartTimeUs = startTimeUs;
    }

    public void setPointList(List<TimePoint> points) {
        mPoints.clear();
        if (points != null) {
            mPoints.addAll(points);
        }
    }

    /**
     * Points are scanned in list order and the last one at or before the time with a positive
     * speed wins, so a time-sorted list gives the latest such point; before any point the speed is
     * 1.
     */
    private float speedAt(long sourceTimeUs) {
        float speed = 1f;
        for (TimePoint point : mPoints) {
            if (point.timeus <= sourceTimeUs && point.speed > 0) {
                speed = point.speed;
            }
        }
        return speed;
    }

    /**
     * Made on first use, since sample rate and channel count come from the decoder's format; if
     * either is missing the caller passes frames through unchanged.
     */
    private boolean ensureSonic() {
        if (mSonic != null) {
            return true;
        }
        MediaFormat format = getFormat();
        if (format == null || !format.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                || !format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            return false;
        }
        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mSonic = new Sonic(mSampleRate, mChannels);
        mSonic.setSpeed(mCurSpeed);
        return true;
    }

    @Override
    public Frame decodeFrame() {
        if (mPoints.isEmpty()) {
            return super.decodeFrame();
        }
        // Sonic may hold output back, so input frames keep being fed until something comes out or
        // the track ends.
        while (true) {
            Frame frame = super.decodeFrame();
            if (frame == null) {
                return flushFrame();
            }
            ByteBuffer buffer = (ByteBuffer) frame.getDst();
            if (buffer == null || !ensureSonic()) {
                return frame;
            }
            if (mResync) {
                mResync = false;
                // After a seek the counter is rebuilt from this frame's time rather than carried
                // over.
                mOutBytes = outputBytesAt(frame.getPts());
            }
            float speed = speedAt(frame.getPts() + mStartTimeUs);
            if (speed != mCurSpeed) {
                mCurSpeed = speed;
                mSonic.setSpeed(speed);
            }
            mSonic.putBytes(buffer.array(), buffer.limit());
            Frame out = takeOutput(frame);
            if (out != null) {
                return out;
            }
        }
    }

    /**
     * Adds up output time from mStartTimeUs to the frame's source time, split at points: with
     * start 0, a point at 2 s with speed 2 and a frame at 4 s, 2 s at speed 1 plus 2 s at speed 2
     * give 3 s, which at 48 kHz stereo is 144,000 sample frames, or 576,000 bytes.
     */
    private long outputBytesAt(long ptsUs) {
        long end = ptsUs + mStartTimeUs;
        List<Long> cuts = new ArrayList<>();
        for (TimePoint point : mPoints) {
            long t = point.timeus;
            if (t > mStartTimeUs && t < end) {
                cuts.add(t);
            }
        }
        Collections.sort(cuts);
        cuts.add(end);
        double outUs = 0;
        long from = mStartTimeUs;
        for (long cut : cuts) {
            outUs += Math.max(cut - from, 0) / (double) speedAt(from);
            from = cut;
        }
        // The cast truncates to whole sample frames before scaling by channels and 2 bytes per
        // sample.
        return (long) (outUs * mSampleRate / 1000000d) * mChannels * 2;
    }

    /**
     * At the end of the track what Sonic still holds is handed out once.
     */
    private Frame flushFrame() {
        // Returns null once flushed, or when Sonic was never made; either way the caller gets no
        // more output.
        if (mSonic == null || mFlushed) {
            return null;
        }
        mFlushed = true;
        mSonic.flush();
        return takeOutput(new Frame(-1, null));
    }

    private Frame takeOutput(Frame frame) {
        int available = mSonic.availableBytes();
        if (available <= 0) {
            return null;
        }
        byte[] bytes = new byte[available];
        int size = mSonic.receiveBytes(bytes, available);
        ByteBuffer out = ByteBuffer.wrap(bytes, 0, size);
        frame.setDst(out);
        // Timestamp in µs from the bytes already handed out: 576,000 bytes at 48 kHz stereo
        // (192,000 bytes a second) is 3,000,000 µs. The incoming frame object is reused with the
        // new buffer and time.
        frame.setPts(mOutBytes * 1000000L / ((long) mSampleRate * mChannels * 2));
        mOutBytes += size;
        return frame;
    }

    @Override
    public void seekTo(long timeUs) {
        super.seekTo(timeUs);
        if (mSonic != null) {
            // Flushing and discarding what Sonic holds keeps audio from before the seek out of the
            // new output.
            mSonic.flush();
            byte[] drop = new byte[Math.max(mSonic.availableBytes(), 0)];
            mSonic.receiveBytes(drop, drop.length);
        }
        // The end may be flushed again after a seek.
        mFlushed = false;
        mResync = true;
        LogU.d(TAG, "seekTo " + timeUs);
    }

    @Override
    public void release() {
        super.release();
        if (mSonic != null) {
            mSonic.close();
            mSonic = null;
        }
    }
}
