/*
 * Wraps one Android MediaPlayer for a background music track whose playback follows IMediaPlayer
 * states. setup loads and prepares a file and marks it playable. play starts only while both that
 * mark and the background-music switch are set. setCurrentState maps player states to play, pause,
 * or a pause with rewind.
 */
package com.sydalix.meidacore.player;

import android.media.MediaPlayer;

import com.sydalix.common.util.LogU;
import com.sydalix.media.IMediaPlayer;

import java.io.IOException;

public class KdBackgroundAudioPlayer {

    private static final String TAG = "BackgroundAudioPlayer";
    private MediaPlayer mAudioPlayer = null;
    private boolean mAudioPlaying = false;
    /**
     * Switch checked by play; defaults to on.
     */
    private boolean mHasBackgroundMusic = true;

    public KdBackgroundAudioPlayer() {
        init();
    }

    private void init() {
        mAudioPlayer = new MediaPlayer();
    }

    /**
     * PLAYING starts playback, PAUSE and READ_EOF pause, and COMPLETED pauses and rewinds to the
     * start; other states are ignored.
     */
    public void setCurrentState(IMediaPlayer.STATE state) {
        switch (state) {
            case PLAYING:
                play();
                break;
            case PAUSE:
                pause();
                break;
            case READ_EOF:
                pause();
                break;
            case COMPLETED:
                pause();
                seekTo(0);
                break;
        }
    }

    /**
     * Tells whether setup loaded a source, not whether the MediaPlayer is actually playing;
     * isPlaying asks the player.
     */
    public boolean isAudioPlaying() {
        LogU.d(TAG, "isAudioPlaying: " + mAudioPlaying);
        return mAudioPlaying;
    }
    public boolean isPlaying(){
        if(mAudioPlayer!=null){
            return mAudioPlayer.isPlaying();
        }
        return false;
    }
    /**
     * Returns the MediaPlayer to idle so setup can load a new file; play does nothing until then.
     */
    public void resetMedia() {
        LogU.d(TAG, "resetMedia: ");
        mAudioPlaying = false;
        if (mAudioPlayer != null) {
            mAudioPlayer.reset();
        }
    }

    /**
     * mAudioPlaying turns true before loading and back to false, with the player reset, when
     * setDataSource or prepare throws; the IOException is logged. prepare blocks the calling thread.
     */
    public void setup(String audioPath) {
        LogU.d(TAG, "setup: " + audioPath);
        mAudioPlaying = true;
        try {
            mAudioPlayer.setDataSource(audioPath);
            mAudioPlayer.prepare();
        } catch (IOException e) {
            mAudioPlaying = false;
            mAudioPlayer.reset();
            e.printStackTrace();
        }
    }

    public void play() {
        LogU.d(TAG, "play: " + mHasBackgroundMusic);
        if (mHasBackgroundMusic && mAudioPlaying) {
            mAudioPlayer.start();
        }
    }

    /**
     * MediaPlayer throws IllegalStateException when paused in a state that does not allow it, so
     * failures are only logged.
     */
    public void pause() {
        LogU.d(TAG, "pause: ");
        try {
            mAudioPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        LogU.d(TAG, "stop: ");
        try {
            mAudioPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After release the player field is null, so this object cannot be set up again.
     */
    public void release() {
        LogU.d(TAG, "release: ");
        if (mAudioPlayer != null) {
            stop();
            try {
                mAudioPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAudioPlayer = null;
        }
    }

    public void setLooping(boolean loop) {
        LogU.d(TAG, "setLooping: " + loop);
        mAudioPlayer.setLooping(loop);
    }

    public void setHasBackgroundMusic(boolean hasBackgroundMusic) {
        this.mHasBackgroundMusic = hasBackgroundMusic;
    }


    /**
     * Converts microseconds to milliseconds and wraps by the duration when it is known. Example:
     * 75000000 us on a 30000 ms track gives 75000 % 30000 = 15000 ms.
     */
    public void seekTo(long timeUs) {
        int timeMs = (int) (timeUs / 1000);
        if (mAudioPlayer != null) {
            try {
                if (mAudioPlayer.getDuration() > 0) {
                    timeMs = timeMs % mAudioPlayer.getDuration();
                }
                LogU.d(TAG, "seekTo timeMs: " + timeMs + ",Duration： " + mAudioPlayer.getDuration());
                mAudioPlayer.seekTo(timeMs);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setVolume(float volume) {
        LogU.d(TAG, "setVolume: " + volume);
        try {
            mAudioPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
