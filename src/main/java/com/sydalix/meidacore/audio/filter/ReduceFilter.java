/*
 * Downmixes four-channel frames to two channels with a native routine, keeping pts and sample
 * rate.
 */
package com.sydalix.meidacore.audio.filter;

import com.sydalix.meidacore.audio.AudioFilter;
import com.sydalix.meidacore.audio.AudioFrame;
import com.sydalix.meidacore.util.AudioJNIUtils;

public class ReduceFilter implements AudioFilter {
    @Override
    public AudioFrame process(AudioFrame frame) {
        // Any other channel count passes through untouched.
        if (frame.channels != 4) {
            return frame;
        }

        byte[] data = AudioJNIUtils.audioChannel4to2(frame.data);

        return new AudioFrame(frame.pts, 2, frame.sampleRate, data);
    }

    @Override
    public void flush() {

    }

    @Override
    public void release() {

    }
}
