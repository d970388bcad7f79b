package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The 2D template player's view: play state, per-clip and whole progress, and the export.
 */
public interface Load2DTemplateCallBack {
    void setSavingPercent(float mPercent);
    void showSavingFinish(String ShareUrl);
    void playOrPause(boolean isPlaying);
    void setExcessiveEffectProgress(float progress);
    void setPlayerProgress(int mediaIndex, float progress);
    void setEntirePlayerProgress(String playTime);
}
