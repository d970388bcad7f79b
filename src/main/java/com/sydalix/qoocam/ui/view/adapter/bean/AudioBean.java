/*
 * Holds one audio track: a name, a download URL, an id that is -1 when unset, and a play state
 * that takes one of the three state constants.
 */
package com.sydalix.qoocam.ui.view.adapter.bean;

public class AudioBean {
    public static final int NON_PLAY_STATE = 0;
    public static final int PLAYING_STATE = 1;
    public static final int DOWNLOADING_STATE = 2;
    public String  audioName = "";
    public String downloadUrl = "";
    public int audioId = -1;
    /**
    0 未播放
    1 正在播放
    2 下载中
     */
    public int  playState = NON_PLAY_STATE;
}
