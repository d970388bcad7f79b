/*
 * Shared state and helpers for composers, where trim ranges, speed points and a speed factor
 * decide which source timestamps are kept and how they map onto output time. setup must run after
 * the setters: it fills in a default trim range, clamps start and end to the source duration,
 * selects and seeks the default track, and derives the output duration through TimePointUtil.
 * Subclasses then use isValidSource, getOutputPts and isEnd while stepping, and getProgress
 * measures their written time against that duration.
 */
package com.sydalix.meidacore.composer;

import android.media.MediaExtractor;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.meidacore.transform.timepoint.TimeRange;

import java.util.ArrayList;
import java.util.List;

abstract class BaseComposer implements IComposer, IAudioComposer  {

    /**
     * Volatile, so a cancel set from another thread is seen by the stepping code.
     */
    protected volatile boolean isCancel = false;
    protected final IExtractor defaultMediaExtractor;
    protected final int defaultTrackIndex;
    protected final MuxRender muxRender;
    protected long mStartTimeUs, mEndTimeUs, mOutputDurationUs;
    protected float mReduceSpeed = 1.0f;

    protected String mInputFile;

    /**
     * Audio gain read from the input file's tags in setup; stays 0 otherwise.
     */
    protected long mMicGain = 0;

    public void setReduceSpeed(float reduceSpeed) {
        mReduceSpeed = reduceSpeed;
    }

    protected List<TimeRange> mTrimTimes;

    public void setTrimTime(List<TimeRange> trimTimes) {
        mTrimTimes = trimTimes;
    }

    protected List<TimePoint> listSpeed;
    public void setListSpeed(List<TimePoint> listSpeed) {
        this.listSpeed = listSpeed;
    }

    public void setInputFile(String inputFile) {
        mInputFile = inputFile;
    }

    /**
     * False whenever no end is set (0 or less); the end time itself still counts as inside.
     */
    protected boolean isEnd(long currentPts){
        return mEndTimeUs >0 && currentPts > mEndTimeUs;
    }

    /**
     * Offset from the trim start only, with no speed or gap mapping; with a start of 2,000,000 and
     * a pts of 2,500,000 it gives 500,000.
     */
    protected long getOutPresentationTimeUs(long currentPts){
        return currentPts - mStartTimeUs;
    }

    public BaseComposer(IExtractor defaultMediaExtractor, int defaultTrackIndex, MuxRender muxRender) {
        this.defaultMediaExtractor = defaultMediaExtractor;
        this.defaultTrackIndex = defaultTrackIndex;
        this.muxRender = muxRender;
    }

    protected IExtractor getMediaExtractor(){
        return defaultMediaExtractor;
    }

    @Override
    public int getTrackIndex() {
        return defaultTrackIndex;
    }

    @Override
    public boolean setup(long originDurationUs) {

        //为空时添加覆盖整个时长的默认区间
        if (mTrimTimes == null || mTrimTimes.isEmpty()) {
            mTrimTimes = new ArrayList<TimeRange>();
            TimeRange range = new TimeRange(0, originDurationUs);
            mTrimTimes.add(range);
        }
        mStartTimeUs = mTrimTimes.get(0).fromTimeUs;

        //最后一段trimTime的结尾点
        mEndTimeUs = mTrimTimes.get(mTrimTimes.size() - 1).toTimeUs;


        if (mStartTimeUs < 0) {
            mStartTimeUs = 0;
        }
        if (mEndTimeUs > originDurationUs) {
            mEndTimeUs = originDurationUs;
        }

        // Seeks only when starting past 0, landing on the sync sample at or before the start so
        // decoding begins on a key frame.
        if (defaultMediaExtractor != null) {
            defaultMediaExtractor.selectTrack(defaultTrackIndex);
            if (mStartTimeUs > 0) {
                defaultMediaExtractor.seekTo(mStartTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
        }

        mOutputDurationUs = calculateOutputDuration();
        // Gain is read only for non-empty paths not starting with "http".
        if (StringUtil.isNotEmpty(mInputFile) && !mInputFile.startsWith("http")){
            Kvar kvar = new Kvar(mInputFile);
            mMicGain = kvar.getAudioGain();
        }
        LogU.i(GPUMp4Composer.TAG, getClass().getSimpleName() +
                " setup startTimeUs: " + mStartTimeUs +
                ",endTimeUs: " + mEndTimeUs +
                ",durationUs: " + mOutputDurationUs+" ,mMicGain:"+mMicGain);
        return true;
    }

    @Override
    public long getOutDurationUs() {
        return mOutputDurationUs;
    }

    @Override
    public void cancel() {
        isCancel = true;
    }

    /**
     * Both range ends are inclusive; with no ranges every time is accepted.
     */
    protected boolean isValidSource(long presentTimeUs) {
        if ( mTrimTimes == null || mTrimTimes.isEmpty()){
            return true;
        }

        boolean isFind = false;
        for(TimeRange timeRange :mTrimTimes){
            if ( presentTimeUs >= timeRange.fromTimeUs && presentTimeUs <= timeRange.toTimeUs){
                isFind = true;
                break;
            }
        }
        return isFind;
    }

    protected long getOutputPts(long sourcePts){
        return TimePointUtil.calculateOutputPts(listSpeed,mTrimTimes,mReduceSpeed,sourcePts);
    }

    protected long calculateOutputDuration(){
        return TimePointUtil.calculateOutputDuration(listSpeed,mTrimTimes,mReduceSpeed);
    }

    @Override
    public float getProgress(){
        // Reports 1 once finished or when the duration is 0 or negative, which also avoids
        // dividing by zero.
        if (isFinished()){
            return 1.0f;
        }else if (mOutputDurationUs <= 0){
            return 1.0f;
        }

        return (float)getWrittenPresentationTimeUs() / mOutputDurationUs;
    }

    @Override
    public boolean isSourceAudio() {
        return true;
    }
}
