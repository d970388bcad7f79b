/*
 * Scales PCM audio by a gain factor. setLoudness turns a loudness level into a multiplier, and
 * process hands each frame's bytes and that multiplier to a native routine, returning a new frame
 * with the same timing and format.
 */
package com.sydalix.meidacore.audio.filter;

import com.sydalix.meidacore.audio.AudioFilter;
import com.sydalix.meidacore.audio.AudioFrame;
import com.sydalix.meidacore.util.AudioJNIUtils;

/**
 * 简单放大音量
 */
public class LoudnessFilter implements AudioFilter {
    private float mLoudness = 0;    //音量级别
    private float mMaxLoudness;     //最大音量级别
    private float mMaxDB = 20;      //最大分贝数
    /**
     * Starts at 1 and changes only through setLoudness, so frames pass at unit gain until a level
     * is set.
     */
    private float mMultiple = 1;    //实际放大多少倍

    /**
     * @param maxLoudness 最大音量级别
     * @param maxDB       最大分贝数,会按音量比例放大
     */
    public LoudnessFilter(float maxLoudness, float maxDB) {
        mMaxLoudness = maxLoudness;
        mMaxDB = maxDB;
    }

    public LoudnessFilter() {
        this(2, 20);
    }

    public void setLoudness(float loudness) {
        this.mLoudness = loudness;
        // Above level 1 the gain is exponential. With the defaults (max 2, 20 dB), level 1.5 gives
        // 10^(0.5*20/20) ≈ 3.16, and level 2 gives 10^1 = 10.
        if (mLoudness > 1 && mMaxLoudness > 1) {
            //公式：db = 20*lg(n)
            mMultiple = (float) Math.pow(10, (mLoudness - 1) / (mMaxLoudness - 1) * mMaxDB / 20);
        } else {
            // At or below level 1, or when the maximum is not above 1, the multiplier is the level
            // itself.
            mMultiple = mLoudness;
        }
    }

    @Override
    public AudioFrame process(AudioFrame audioFrame) {
        // Null or empty frames are returned as they are.
        if (audioFrame == null || audioFrame.data.length == 0) {
            return audioFrame;
        }

        byte[] outData = new byte[audioFrame.data.length];
        AudioJNIUtils.amplifyPCMData(audioFrame.data, outData, mMultiple);

        return new AudioFrame(audioFrame.pts, audioFrame.channels, audioFrame.sampleRate, outData);
    }

    @Override
    public void flush() {

    }

    @Override
    public void release() {

    }
}
