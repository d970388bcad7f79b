/*
 * Extends the media player contract with background-audio and original-audio controls that every
 * implementation must provide. It also adds editing hooks for render notices, play mode, special
 * effects, time ranges and time points, whose default bodies do nothing, so a player overrides
 * only the hooks it supports.
 */
package com.sydalix.meidacore.player;

import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimeRange;

import java.util.List;

public interface IEditVideoPlayer extends IMediaPlayer {

    int PLAYMODE_CONTINUELLY = 1;
    int PLAYMODE_WHEN_REQUEST = 2;

    void setBackgroundEnable(boolean enable);

    void setBackgroundAudioSource(String path);

    void setBackgroundAudioVolume(float volume);

    void setOriginalAudioEnable(boolean enable);

    default void setRenderNoticeSwitch(boolean isReady) {
    }

    default void notifyFrameAvailable() {
    }

    default void setPlayMode(int playMode) {
    }

    /**
     * Without an override, a player reports continuous play mode even if setPlayMode was called.
     */
    default int getPlayMode() {
        return PLAYMODE_CONTINUELLY;
    }

    default void addSpecialEffect(SpecialEffectRenderer effect) {
    }

    default void removeSpecialEffectAndRelease(int effectId) {
    }

    default void resetSpecialEffect(int effectId) {
    }

    default boolean hasSpecialEffect(int effectId) {
        return false;
    }

    default void setTimeRange(List<TimeRange> timeRange) {
    }

    default void setTimePoints(List<TimePoint> timePoints) {
    }
}
