/*
 * Defines the contract shared by track decoders. A caller sets up an output surface, starts the
 * decoder, then pulls frames one by one and can seek at any point. Duration, format and current
 * pts are read from the track. Free-form options travel by string key, and state changes are
 * reported through a listener.
 */
package com.sydalix.meidacore.decoder.mini;

import android.media.MediaFormat;
import android.view.Surface;

public interface ITrackDecoder {
    /**
     * The option key strings are shared by callers and decoders. The audio decoder checks only the
     * first three, the hard-decode key and the trim start key, which it also writes back.
     */
    public static final String OPTION_TRIM_ENABLE = "trim_enable";
    public static final String OPTION_TRIM_START_TIME = "trim_start_time";
    public static final String OPTION_TRIM_END_TIME = "trim_end_time";
    public static final String OPTION_EXPORT_TOTAL_TIME = "export_total_time";
    public static final String OPTION_HARD_DECODE_TYPE ="hard_decode_type";
    /**
     * set surface
     *
     * @param surface
     * @return true if success.
     */
    boolean setup(Surface surface);

    void start();

    /**
     * 解码出一帧数据
     * @return
     */
    Frame decodeFrame();

    /**
     * 解码出指定时间点的一幀数据
     * @param actualDrawTimeMs 期望帧被绘制的时间点
     * @return
     */
    default Frame decodeFrame2(long actualDrawTimeMs) {
        return decodeFrame();
    }

    void release();

    void seekTo(long timeUs);

    MediaFormat getFormat();

    long getDuration();

    long getCurrentPts();

    void setOption(String key, Object value);

    Object getOption(String key);

    void setOnStateChangeListener(IOnStateChangeListener listener);

    interface IOnStateChangeListener {
        public void onStateChange(STATE state, Object arg);
    }

    public enum STATE {
        IDLE,
        WORKING,
        SEEKING,
        SEEKING_COMPLETE,
        EOF,
        ERROR,
        DATA_SOURCE_ERROR
    }
}
