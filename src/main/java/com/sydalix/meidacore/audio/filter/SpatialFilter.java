/*
 * Converts four-channel frames to two-channel output through a SpatialAudio processor that is
 * opened on the first frame. Each frame applies the rotation the provider gives for its pts and
 * the current noise reduction strength. Frames with another channel count, or with empty data,
 * pass through unchanged. A null frame marks the end of input and returns the processor's
 * remaining data, stamped with the pts that follows the last output. The project is read only when
 * the processor is created, so setProject must come before the first frame or after release.
 */
package com.sydalix.meidacore.audio.filter;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.audio.AudioFilter;
import com.sydalix.meidacore.audio.AudioFrame;
import com.sydalix.meidacore.audio.SpatialAudio;
import com.sydalix.meidacore.tag.Kvar;

public class SpatialFilter implements AudioFilter {
    private static final boolean DEBUG = false;

    /**
     * 空间音频处理器
     */
    private SpatialAudio mSpatialAudio = null;

    /**
     * 角度数据提供者
     */
    private RotationProvider mRotationProvider = null;

    /**
     * 项目
     */
    private Kvar.Project mProject = Kvar.Project.UNKNOWN;

    /**
     * 降噪强度
     */
    private float mNoiseReduction = 0;

    /**
     * 输出声道数
     */
    private int mOutputChannels = 2;

    /**
     * 采样率
     */
    private int mOutputSampleRate = 48000;

    /**
     * 输出的pts
     */
    private long mOutputPts = 0;

    public void setProject(Kvar.Project project) {
        this.mProject = project;
    }

    public void setRotationProvider(RotationProvider rotationProvider) {
        this.mRotationProvider = rotationProvider;
    }

    public void setNoiseReduction(float noiseReduction) {
        this.mNoiseReduction = noiseReduction;
    }

    @Override
    public AudioFrame process(AudioFrame audioFrame) {
        // A null frame passes this check on purpose, so it reaches the end-of-input branch below.
        if (audioFrame != null &&
                (audioFrame.channels != 4 || audioFrame.data.length == 0)) {
            return audioFrame;
        }

        // The processor is built for two output channels at the first frame's sample rate. On open
        // failure it is closed and cleared, so the next frame tries again.
        if (mSpatialAudio == null && audioFrame != null) {
            mSpatialAudio = new SpatialAudio(mProject, 2, audioFrame.sampleRate);
            boolean opened = mSpatialAudio.open();
            if (opened == false) {
                LogU.e("spatial open failed");
                mSpatialAudio.close();
                mSpatialAudio = null;
            }
        }

        // This also covers a null frame that arrives before any processor exists: the null is
        // returned as is.
        if (mSpatialAudio == null) {
            LogU.w("spatial audio is null");
            return audioFrame;
        }

        if (mRotationProvider != null  && audioFrame != null) {
            float[] rotation = mRotationProvider.getRotation(audioFrame.pts);
            // Only a three-element rotation is applied; otherwise the previous rotation stays in
            // effect.
            if (rotation != null && rotation.length == 3) {
                mSpatialAudio.setOutputRotation(rotation[0], rotation[1], rotation[2]);
            }
        }

        mSpatialAudio.setNoiseReduction(mNoiseReduction);

        // 空帧表示输入结束，取出剩余数据
        if (audioFrame == null) {
            byte[] rawAudio = mSpatialAudio.flush();
            return new AudioFrame(mOutputPts, mOutputChannels, mOutputSampleRate, rawAudio);
        }

        System.currentTimeMillis();

        byte[] rawAudio = mSpatialAudio.process(audioFrame.data);
        mOutputSampleRate = audioFrame.sampleRate;
        // Predicted end of this output, treating each sample as two bytes. For example, 19200
        // bytes, stereo, at 48000 Hz gives 19200/2/2 = 4800 sample frames, so 100000 µs. The
        // multiplication happens in long before the divisions.
        mOutputPts = audioFrame.pts + rawAudio.length * 1000000L / 2 / mOutputChannels / mOutputSampleRate;

        return new AudioFrame(audioFrame.pts, mOutputChannels, mOutputSampleRate, rawAudio);
    }

    @Override
    public void flush() {
        // The bytes this flush returns are dropped; passing a null frame to process is what
        // returns them.
        if (mSpatialAudio != null) {
            mSpatialAudio.flush();
        }
    }

    @Override
    public void release() {
        if (mSpatialAudio != null) {
            mSpatialAudio.close();

            // Cleared so that the next four-channel frame opens a new processor.
            mSpatialAudio = null;
        }
    }

    public interface RotationProvider {
        float[] getRotation(long pts);
    }
}
