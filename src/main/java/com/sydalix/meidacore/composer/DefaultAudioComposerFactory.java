/*
 * Decides which audio composer, if any, handles one track, based on three things: whether a
 * background music URL is set, the mute flag, and whether the source has an audio track. The
 * nested Builder collects the settings, and build() copies them into an instance whose constructor
 * is private. setProject, setReduceSpeed and setInputPath can then adjust that instance before
 * createComposer is called. createComposer builds a spatial, speed and loudness filter chain,
 * picks a decoder, background-only or mixing composer, and then hands the chosen composer the trim
 * ranges, speed points and input path.
 */
package com.sydalix.meidacore.composer;

import android.media.MediaFormat;
import android.text.TextUtils;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.audio.AudioFilter;
import com.sydalix.meidacore.audio.filter.LoudnessFilter;
import com.sydalix.meidacore.audio.filter.SpatialFilter;
import com.sydalix.meidacore.audio.filter.SpeedFilter;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimeRange;

import java.util.Arrays;
import java.util.List;

/**
 * Default audio composer factory.
 */
public class DefaultAudioComposerFactory implements AudioComposerFactory {

    private static final String TAG = "DefaultAudioComposerFactory";
    /**
     * 背景音乐地址
     */
    private String mBackgroundAudioUrl;
    /**
     * 背景音乐音量
     */
    private float mBackgroundAudioVolume;
    /**
     * 原始视频音量
     */
    private float mSourceAudioVolume = 1f;

    /**
     * 是否被消音
     */
    private boolean mIsMute;

    /**
     * Noise-reduction amount passed to the SpatialFilter on every createComposer call; stays 0
     * unless the Builder sets it.
     */
    private float mDenoise = 0f;
    /**
     * 裁剪相关内容
     */
    private List<TimeRange> mTrimTimes;

    /**
     * 变速相关
     */
    private List<TimePoint> mListSpeed;

    /**
     * 减速项目参数
     */
    private float mReduceSpeed = 1f;
    /**
     * Passed to the created composer through setInputFile; stays null unless setInputPath is
     * called after build().
     */
    private String mInputPath = null;
    private SpatialFilter.RotationProvider mRotationProvider;
    /**
     * Handed to the SpatialFilter; build() never sets it, so it stays UNKNOWN unless setProject is
     * called.
     */
    private Kvar.Project mProject = Kvar.Project.UNKNOWN;

    private DefaultAudioComposerFactory() {

    }

    /**
     * set project
     * @param project
     */
    public void setProject(Kvar.Project project) {
        this.mProject = project;
    }

    /**
     *设置减速项目的减速比
     * @param reduceSpeed
     */
    @Override
    public void setReduceSpeed(float reduceSpeed) {
        mReduceSpeed = reduceSpeed;
    }

    @Override
    public void setInputPath(String path) {
        this.mInputPath = path;
    }

    /**
     *create audio composer
     * @param extractor
     * @param trackIndex
     * @param render
     * @return
     */
    @Override
    public IAudioComposer createComposer(IExtractor extractor, int trackIndex, MuxRender render) {

        BaseComposer audioComposer = null;

        LogU.i(TAG, getClass().getSimpleName() + " createComposer: " + trackIndex + ",isMute: " + mIsMute
                + ",mBackgroundAudioUrl: " + mBackgroundAudioUrl);

        // A negative trackIndex means there is no source audio track; that is allowed only when
        // background music exists, otherwise the method returns null.
        if (trackIndex < 0 && !TextUtils.isEmpty(mBackgroundAudioUrl)) {

        } else if (trackIndex < 0) {
            return null;
        }

        // Muting the source with no background music leaves nothing to compose, so null is
        // returned.
        if (!TextUtils.isEmpty(mBackgroundAudioUrl) && mIsMute) {

        } else if (TextUtils.isEmpty(mBackgroundAudioUrl) && mIsMute) {
            return null;
        }

        LogU.i(TAG, "mIsMute: " + mIsMute);

        // Two channels is the fallback when there is no source track or its format lacks a channel
        // count; the value is only logged here.
        int channel = 2;

        if (trackIndex >= 0) {
            MediaFormat audioFormat = extractor.getTrackFormat(trackIndex);
            if (audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                channel = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
        }

        // A fresh filter chain is built on each call, so composers never share filter state. Only
        // the decoder and mixing composers receive it; the background-only composer ignores the
        // source volume, denoise and speed filters.
        SpatialFilter spatialFilter = new SpatialFilter();
        spatialFilter.setProject(mProject);
        spatialFilter.setRotationProvider(mRotationProvider);
        spatialFilter.setNoiseReduction(mDenoise);
        SpeedFilter speedFilter = new SpeedFilter();
        speedFilter.setTimePoints(mListSpeed);
        speedFilter.setReduce(mReduceSpeed);
        LoudnessFilter loudnessFilter = new LoudnessFilter();
        loudnessFilter.setLoudness(mSourceAudioVolume);
        List<AudioFilter> filterList = Arrays.asList(spatialFilter, speedFilter, loudnessFilter);

        LogU.i(TAG, "audio channels: " + channel);

        // The three branches work as follows: with no URL and not muted, the source track is
        // decoded alone; with a URL and either muted or no track, only the background plays; with
        // a URL, not muted and a track present, the two are mixed. For example, a URL, mute false
        // and trackIndex 1 produce a MixAudioComposer.
        if (TextUtils.isEmpty(mBackgroundAudioUrl) && !mIsMute) {
            if (trackIndex < 0) {
                return null;
            }
            audioComposer = new AudioDecoderComposer(extractor, trackIndex, render, filterList);
        } else if (!TextUtils.isEmpty(mBackgroundAudioUrl) && (mIsMute || trackIndex < 0)) {
            audioComposer = new BackgroundAudioComposer(render, mBackgroundAudioUrl, mBackgroundAudioVolume);
        } else if (!TextUtils.isEmpty(mBackgroundAudioUrl) && !mIsMute) {
            //混音处理
            audioComposer = new MixAudioComposer(extractor, trackIndex, render, filterList, mBackgroundAudioUrl, mBackgroundAudioVolume);
        }

        // Trim ranges, speed points and input path are applied after construction, whichever
        // composer was chosen.
        if (audioComposer != null) {
            audioComposer.setTrimTime(mTrimTimes);
            audioComposer.setListSpeed(mListSpeed);
            audioComposer.setInputFile(mInputPath);
        }

        LogU.i(TAG, "audio audioComposer: " + audioComposer + " ,mReduceSpeed:" + mReduceSpeed
                + " ,mIsMute:" + mIsMute
                + " ,mBackgroundAudioUrl:" + mBackgroundAudioUrl
                + " ,mBackgroundAudioVolume:" + mBackgroundAudioVolume

        );
        return audioComposer;
    }

    @Override
    public String toString() {
        return "DefaultAudioComposerFactory{" +
                "mBackgroundAudioUrl='" + mBackgroundAudioUrl + '\'' +
                ", mBackgroundAudioVolume=" + mBackgroundAudioVolume +
                ", mIsMute=" + mIsMute +
                ", mTrimTimes=" + mTrimTimes +
                ", mReduceSpeed=" + mReduceSpeed +
                '}';
    }

    /**
     * The mute flag and the source volume affect each other, so the order of calls matters.
     * isMute(true) forces the volume to 0. setSourceAudioVolume below 0.01 (for example 0.005)
     * sets mute to true. A later isMute(false) does not restore the volume, and a later
     * setSourceAudioVolume(0.5) does not clear the mute.
     */
    public static class Builder {
        private SpatialFilter.RotationProvider rotationProvider;
        /**
         * 背景音乐地址
         */
        private String backgroundAudioUrl;
        /**
         * 背景音乐音量
         */
        private float backgroundAudioVolume;
        /**
         * 原始视频音量
         */
        private float sourceAudioVolume = 1f;
        /**
         * 是否被消音
         */
        private boolean isMute = false;

        private float denoise = 0f;

        private List<TimeRange> trimTimes;
        /**
         * 变速相关
         */
        private List<TimePoint> listSpeed;

        public Builder backgroundAudioUrl(String backgroundAudioUrl) {
            this.backgroundAudioUrl = backgroundAudioUrl;
            return this;
        }

        public Builder backgroundAudioVolume(float backgroundAudioVolume) {
            this.backgroundAudioVolume = backgroundAudioVolume;
            return this;
        }

        public Builder isMute(boolean mute) {
            isMute = mute;
            if (mute) {
                sourceAudioVolume = 0;
            }
            return this;
        }

        public Builder setSourceAudioVolume(float sourceAudioVolume) {
            this.sourceAudioVolume = sourceAudioVolume;
            if (sourceAudioVolume < 0.01f) {
                isMute = true;
            }
            return this;
        }

        public Builder setDenoise(float denoise) {
            this.denoise = denoise;
            return this;
        }

        public Builder trimTime(List<TimeRange> trimTimes) {
            this.trimTimes = trimTimes;
            return this;
        }

        public Builder listSpeed(List<TimePoint> listSpeed) {
            this.listSpeed = listSpeed;
            return this;
        }
        public Builder setRotationProvider(SpatialFilter.RotationProvider provider){
            this.rotationProvider = provider;
            return this;
        }

        /**
         * The lists are stored as the same objects the caller passed in. Project, reduce-speed
         * ratio and input path are not part of the Builder and keep their defaults until their
         * setters are called.
         */
        public DefaultAudioComposerFactory build() {
            DefaultAudioComposerFactory factory = new DefaultAudioComposerFactory();
            factory.mBackgroundAudioUrl = backgroundAudioUrl;
            factory.mBackgroundAudioVolume = backgroundAudioVolume;
            factory.mSourceAudioVolume = sourceAudioVolume;
            factory.mIsMute = isMute;
            factory.mDenoise = denoise;
            factory.mTrimTimes = trimTimes;
            factory.mListSpeed = listSpeed;
            factory.mRotationProvider = rotationProvider;
            return factory;
        }


    }
}
