/*
 * Contract for one track composer that is set up, stepped repeatedly until finished, then
 * released, reporting progress and timing.
 */
package com.sydalix.meidacore.composer;

interface IComposer {
    boolean stepPipeline(IComposer audioComposer);

    long getWrittenPresentationTimeUs();

    boolean isFinished();

    void release();

    long getOutDurationUs();

    boolean setup(long sourceStartTimeUs);

    void cancel();

    /**
     * 返回进度
     */
    float getProgress();

    /**
     *
     * @return 当前执行的复合处理的track index
     */
    int getTrackIndex();
}
