/*
 * Implements IMediaPlayer around an IjkMediaPlayer set up by the config, but only stores the
 * surface and data source. prepareAsync never starts playback: it logs and reports
 * MEDIA_ERROR_UNSUPPORTED to the error listener. start, pause and stop only flip the flag that
 * isPlaying reads, and position, duration and resolution are always zero. release clears the
 * surface and releases the ijk player.
 */
package com.sydalix.meidacore.player;

import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.media.IMediaPlayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a camera's RTSP live stream with an ijk player set up by the given config. Without a
 * stream decoder on the host, preparing reports an error to the error listener.
 */
public class RTSPPlayerIJK implements IMediaPlayer {

    private static final String TAG = "RTSPPlayerIJK";
    /**
     * The error code that prepareAsync hands to the error listener.
     */
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    private final IjkMediaPlayer mPlayer = new IjkMediaPlayer();
    private String mDataSource;
    private Surface mSurface;
    private boolean mPlaying = false;
    private IOnErrorListener mOnErrorListener;

    /**
     * A null config leaves the ijk player with its defaults.
     */
    public RTSPPlayerIJK(IPlayerConfig config) {
        if (config != null) {
            config.init(mPlayer);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setDataSource(String path) {
        mDataSource = path;
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void setOnErrorListener(IOnErrorListener l) {
        mOnErrorListener = l;
    }

    @Override
    public void prepareAsync() {
        LogU.e(TAG, "no RTSP decoder for " + mDataSource);
        if (mOnErrorListener != null) {
            // Called on the caller's thread before prepareAsync returns; with no listener set, the
            // failure is only logged.
            mOnErrorListener.onError(this, MEDIA_ERROR_UNSUPPORTED);
        }
    }

    @Override
    public void start() {
        mPlaying = true;
    }

    @Override
    public void pause() {
        mPlaying = false;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public void stop() {
        mPlaying = false;
    }

    @Override
    public void release() {
        mPlaying = false;
        mSurface = null;
        mPlayer.release();
    }

    @Override
    public void nextFrame() {
    }

    @Override
    public Size getVideoRes() {
        return new Size(0, 0);
    }
}
