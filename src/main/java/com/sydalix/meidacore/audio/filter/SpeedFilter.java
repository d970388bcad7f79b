/*
 * Changes playback speed of PCM frames with a Sonic stream created at the first frame. Each
 * frame's speed comes from the time point in effect at its pts, divided by the reduce factor.
 * process pushes the whole frame in and drains whatever Sonic has ready, so output length varies,
 * can be empty, and keeps the input pts. Time points are swapped under a lock so another thread
 * can replace them while frames are processed.
 */
package com.sydalix.meidacore.audio.filter;

import com.sydalix.meidacore.audio.AudioFilter;
import com.sydalix.meidacore.audio.AudioFrame;
import com.sydalix.meidacore.audio.Sonic;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;

import java.io.FileOutputStream;
import java.util.List;

public class SpeedFilter implements AudioFilter {
    private static final boolean DEBUG = false;

    /**
     * 打点
     */
    private List<TimePoint> mTimePoints = null;
    /**
     * 打点锁
     */
    private Object mTimePointsLock = new Object();


    private Sonic mSonic = null;

    /**
     * 减速倍数
     */
    private float mReduce = 1;

    private FileOutputStream mOutputFile = null;

    public void setReduce(float reduce) {
        mReduce = reduce;
    }

    /**
     * set time points
     * @param rawTimePoint timepoints
     */
    public void setTimePoints(List<TimePoint> rawTimePoint) {
        synchronized (mTimePointsLock) {
            // Holds the caller's list itself, not a snapshot.
            mTimePoints = rawTimePoint;
        }
    }

    /**
     * Falls back to normal speed 1 when no list is set or no preceding speed point is found.
     */
    private float getSpeed(long pts) {
        synchronized (mTimePointsLock) {
            if (mTimePoints != null) {
                TimePoint timePoint = TimePointUtil.getPreSpeedPoint(pts, mTimePoints);
                if (timePoint != null) {
                    return timePoint.speed;
                }
            }
        }

        return 1;
    }

    @Override
    public AudioFrame process(AudioFrame audioFrame) {
        if (audioFrame == null || audioFrame.data.length == 0) {
            return audioFrame;
        }

        if (mSonic == null) {
            // Sample rate and channel count are fixed by the first frame; later frames reuse this
            // stream until release.
            mSonic = new Sonic(audioFrame.sampleRate, audioFrame.channels);
            mSonic.setSpeed(1);
            mSonic.setPitch(1);
        }

        System.currentTimeMillis();
        // For example, a time point speed of 2 with reduce 4 gives 0.5, so the output is roughly
        // twice the input length.
        mSonic.setSpeed(getSpeed(audioFrame.pts) / mReduce);
        mSonic.putBytes(audioFrame.data, audioFrame.data.length);
        int outBufferSize = mSonic.availableBytes();
        // Zero-length when Sonic has buffered input but nothing ready yet.
        byte[] outData = new byte[outBufferSize];
        if (outBufferSize > 0) {
            mSonic.receiveBytes(outData, outBufferSize);
        }

        return new AudioFrame(audioFrame.pts, audioFrame.channels, audioFrame.sampleRate, outData);
    }

    @Override
    public void flush() {
        if (mSonic != null) {
            mSonic.flush();
        }
    }

    @Override
    public void release() {
        if (mSonic != null) {
            mSonic.close();
            // Cleared so that the next frame builds a fresh stream with that frame's format.
            mSonic = null;
        }
    }
}
