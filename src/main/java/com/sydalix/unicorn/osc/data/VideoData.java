package com.sydalix.unicorn.osc.data;

/**
 * The video format the camera is set to, shared by the screens that show it.
 */
public class VideoData {

    private static final VideoData sInstance = new VideoData();
    private int mFps;

    public static VideoData getInstance() {
        return sInstance;
    }

    public void setFps(int fps) {
        mFps = fps;
    }
}
