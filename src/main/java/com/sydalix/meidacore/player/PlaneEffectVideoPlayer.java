/*
 * Wraps a KdExoPlayer as an edit-video player and adds an optional looping background-audio track
 * and a list of special-effect players that follow the video clock. When the attached renderer
 * reports a new video frame, the listener posts a task through the wrapped player, reads the
 * current position and asks each effect player to decode up to that time. Seek, pause and start
 * are passed on to the video, the effects and the background audio together. Times at this
 * interface are the wrapped player's values scaled by 1000: divided on the way in, multiplied on
 * the way out. Effects advance only after setRenderer has attached the frame listener, and release
 * detaches it and releases every player this object owns.
 */
package com.sydalix.meidacore.player;

import android.content.Context;
import android.net.Uri;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.player.exo.KdRenderersFactory;
import com.sydalix.meidacore.renderer.PlaneEffectVideoRender;
import com.sydalix.meidacore.renderer.PlaneRender;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;
import com.sydalix.meidacore.view.KdSurface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaneEffectVideoPlayer implements IEditVideoPlayer {

    private static final String TAG = "EffectVideoPlayer";
    private final KdExoPlayer mExoPlayer;
    private String mBackgroundAudioUrl = null;
    private PlaneEffectVideoRender mRenderer;
    private KdBackgroundAudioPlayer mBackgroundAudioPlayer;
    private boolean mBackgroundAudioEnable = false;
    /**
     * Only stored and returned by getPlayMode; nothing else in this class reads it.
     */
    private int mPlayMode = 1;
    /**
     * Effects keep insertion order and are addressed by list position, so removing one shifts the
     * later ones down: with three effects, removing index 0 turns the old index 2 into index 1.
     */
    private final List<SpecialEffectPlayer> effectPlayerList = new ArrayList<>();
    private IMediaPlayer.OnReleasedListener mReleasedListener;

    public PlaneEffectVideoPlayer(Context context) {
        mExoPlayer = new KdExoPlayer(context, new KdRenderersFactory(context), null);
    }

    public void setRenderer(PlaneEffectVideoRender renderer) {

        // Null or the already attached renderer is ignored, so the frame listener is never
        // registered twice; otherwise the listener moves from the old renderer to the new one.
        if (renderer != null && mRenderer != renderer) {
            if (mRenderer != null) {
                mRenderer.removeOnVideoFrameAvailableListener(mVideoFrameAvailableListener);
            }
            this.mRenderer = renderer;
            this.mRenderer.addOnVideoFrameAvailableListener(mVideoFrameAvailableListener);
        }
    }

    @Override
    public void post(Runnable runnable) {
        mExoPlayer.post(runnable);
    }

    @Override
    public void setBackgroundAudioSource(String url) {
        this.mBackgroundAudioUrl = url;
    }

    @Override
    public void setBackgroundEnable(boolean enable) {
        this.mBackgroundAudioEnable = enable;
        // Enabling creates a looping background player the first time; disabling only pauses it
        // and keeps the instance, so a later enable reuses it.
        if (mBackgroundAudioEnable) {
            if (mBackgroundAudioPlayer == null) {
                mBackgroundAudioPlayer = new KdBackgroundAudioPlayer();
                mBackgroundAudioPlayer.setLooping(true);
            }
            mBackgroundAudioPlayer.setHasBackgroundMusic(true);
        } else {
            if (mBackgroundAudioPlayer != null) {
                mBackgroundAudioPlayer.setHasBackgroundMusic(false);
                mBackgroundAudioPlayer.pause();
            }
        }
    }

    @Override
    public void setOriginalAudioEnable(boolean enable) {
        LogU.e(TAG, "setOriginalAudioEnable: " + enable);
        if (enable) {
            // Only the video's own audio is muted or restored; background audio volume is
            // unaffected.
            mExoPlayer.getExoPlayer().setVolume(1);
        } else {
            mExoPlayer.getExoPlayer().setVolume(0);
        }
    }

    @Override
    public void setBackgroundAudioVolume(float volume) {
        // Has no effect until a background player has been created by setBackgroundEnable or
        // resetBackgroundAudioSource.
        if (mBackgroundAudioPlayer != null) {
            mBackgroundAudioPlayer.setVolume(volume);
        }
    }

    /**
     * Creates the background player if needed but does not mark background music as enabled; the
     * stored URL is used by start when background audio is enabled.
     */
    public void resetBackgroundAudioSource(String url) {
        this.mBackgroundAudioUrl = url;
        if (mBackgroundAudioPlayer == null) {
            mBackgroundAudioPlayer = new KdBackgroundAudioPlayer();
        }
        mBackgroundAudioPlayer.resetMedia();
        mBackgroundAudioPlayer.setLooping(true);
    }


    @Override
    public void setPlayMode(int mode) {
        // Pauses first, so a mode change never happens during playback.
        pause();
        mPlayMode = mode;
    }

    @Override
    public int getPlayMode() {
        return mPlayMode;
    }

    @Override
    public void nextFrame() {

    }

    @Override
    public void removeSpecialEffectAndRelease(int index) {
        if (index >= 0 && index < effectPlayerList.size()) {
            effectPlayerList.remove(index).release();
        }
    }

    @Override
    public void addSpecialEffect(SpecialEffectRenderer renderer) {
        // Each effect gets its own player and thread; setup(0) starts its decoder without a source
        // start time.
        SpecialEffectPlayer effectPlayer = new SpecialEffectPlayer(renderer);
        effectPlayer.setup(0);
        effectPlayerList.add(effectPlayer);
    }

    @Override
    public boolean hasSpecialEffect(int index) {
        return index >= 0 && index < effectPlayerList.size();
    }

    @Override
    public void setRenderNoticeSwitch(boolean enableRenderNotice) {

    }

    @Override
    public void resetSpecialEffect(int index) {
        // Out-of-range indexes are ignored; a valid one rebuilds that effect's decoder from time 0
        // on its own thread.
        if (hasSpecialEffect(index)) {
            SpecialEffectPlayer specialEffectPlayer = effectPlayerList.get(index);
            if (specialEffectPlayer != null) {
                specialEffectPlayer.reset(0);
            }
        }
    }

    private void seekSpecialEffect(long timeUs) {
        if (!effectPlayerList.isEmpty()) {
            // Only queues a seek on each effect thread; this returns before any decoder has moved.
            for (SpecialEffectPlayer effectPlayer : effectPlayerList) {
                effectPlayer.seekTo(timeUs);
            }
        }
    }

    private void decodeNextSpecialEffectPacket(long timeUs) {
        if (!effectPlayerList.isEmpty()) {
            for (SpecialEffectPlayer effectPlayer : effectPlayerList) {
                effectPlayer.playNextFrame(timeUs);
            }
        }
    }

    private void clearAndReleaseEffectPlayer() {
        if (effectPlayerList.isEmpty()) return;
        for (SpecialEffectPlayer effectPlayer : effectPlayerList) {
            effectPlayer.release();
        }
        effectPlayerList.clear();
    }

    private final PlaneRender.OnVideoFrameAvailableListener mVideoFrameAvailableListener = new PlaneRender.OnVideoFrameAvailableListener() {
        @Override
        public void onVideoFrameAvailable() {
            // The position read and the decode requests run in the task given to the wrapped
            // player's post, not in the renderer's callback; the renderer check happens when the
            // task runs.
            post(() -> {
                if (mRenderer != null) {
                    // Already in microseconds here: 1500 from the wrapped player becomes
                    // 1,500,000.
                    long currentPosition = getCurrentPosition();
                    decodeNextSpecialEffectPacket(currentPosition);
                }
            });
        }
    };


    @Override
    public void setSurface(Surface surface) {
        mExoPlayer.setSurface(surface);
        // Only a KdSurface gets a frame-metadata listener; other surfaces are set without one.
        if (surface instanceof KdSurface) {
            KdSurface kdSurface = (KdSurface) surface;
            mExoPlayer.getExoPlayer().setVideoFrameMetadataListener((presentationTimeUs, releaseTimeNs, format, mediaFormat) -> {
                if (kdSurface != null) {
                    // Presentation time is multiplied by 1000 before being stored, e.g. 40,000
                    // becomes 40,000,000.
                    kdSurface.setFramePTS(presentationTimeUs * 1000L);
                }
            });
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, IllegalStateException {
        mExoPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
        mExoPlayer.setDataSource(path);
    }

    @Override
    public String getDataSource() {
        return mExoPlayer.getDataSource();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mExoPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mExoPlayer.start();
        // Background audio starts only when enabled, a URL is set and the player exists; setup
        // runs only if it is not already playing, and the state is set to PLAYING either way.
        if (mBackgroundAudioEnable) {
            if (mBackgroundAudioUrl != null && mBackgroundAudioPlayer != null) {
                if (!mBackgroundAudioPlayer.isAudioPlaying()) {
                    mBackgroundAudioPlayer.setup(mBackgroundAudioUrl);
                }
                mBackgroundAudioPlayer.setCurrentState(IMediaPlayer.STATE.PLAYING);
            }
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        // Stops the video only; effect threads and background audio are left as they are.
        mExoPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mExoPlayer.pause();
        if (mBackgroundAudioPlayer != null)
            mBackgroundAudioPlayer.setCurrentState(IMediaPlayer.STATE.PAUSE);
    }

    @Override
    public boolean isPlaying() {
        return mExoPlayer.isPlaying();
    }

    @Override
    public void seekTo(long timeUs) throws IllegalStateException {
        // Playback is paused so video, effects and background audio are all moved while stopped.
        boolean isPlaying = isPlaying();
        if (isPlaying) pause();
        // Integer division truncates: 2,500,999 becomes 2500 for the video, while effects and
        // background audio receive the full 2,500,999.
        long ms = timeUs / 1000L;
        mExoPlayer.seekTo(ms);
        seekSpecialEffect(timeUs);
        if (mBackgroundAudioPlayer != null) mBackgroundAudioPlayer.seekTo(timeUs);
        // This restarts the video and, when enabled, the background audio that pause() paused
        // above.
        if (isPlaying) start();
    }

    @Override
    public long getCurrentPosition() {
        long position = mExoPlayer.getCurrentPosition();
        // Scaled back by 1000, so anything below one unit of the wrapped player's position is
        // lost.
        return position * 1000L;
    }

    @Override
    public long getDuration() {
        return mExoPlayer.getDuration() * 1000L;
    }

    @Override
    public Size getVideoRes() {
        // Always null; callers must not rely on a size from this player.
        return null;
    }

    @Override
    public void release() {
        // The frame listener is removed first so no new effect decode tasks are posted during
        // release.
        if (mRenderer != null) {
            mRenderer.removeOnVideoFrameAvailableListener(mVideoFrameAvailableListener);
        }
        if (mBackgroundAudioPlayer != null) {
            // Failures here and in the video release are caught and printed, so the effect threads
            // are still released and the released listener still fires.
            try {
                mBackgroundAudioPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            mExoPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        clearAndReleaseEffectPlayer();
        if (mReleasedListener != null) {
            mReleasedListener.onReleased();
        }

    }

    @Override
    public void reset() {
        // Resets only the wrapped video player; effects and background audio keep their state.
        mExoPlayer.reset();
    }


    @Override
    public void setOnPreparedListener(IMediaPlayer.IOnPreparedListener listener) {
        mExoPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.IOnCompletionListener listener) {
        // The listener must be non-null; it is called on completion, before the background audio
        // is set to READ_EOF.
        mExoPlayer.setOnCompletionListener(new IMediaPlayer.IOnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                listener.onCompletion(iMediaPlayer);
                if (mBackgroundAudioPlayer != null) {
                    mBackgroundAudioPlayer.setCurrentState(IMediaPlayer.STATE.READ_EOF);
                }
            }

        });
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.IOnSeekCompleteListener listener) {
        mExoPlayer.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.IOnVideoSizeChangedListener listener) {
        mExoPlayer.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnProgressChangedListener(IMediaPlayer.IOnProgressChangeListener listener) {
        mExoPlayer.setOnProgressChangedListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.IOnBufferingUpdateListener listener) {
        mExoPlayer.setOnBufferingUpdateListener(listener);
    }


    @Override
    public void setOnReleasedListener(IMediaPlayer.OnReleasedListener listener) {
        // Called once at the end of release, after every owned player has been released.
        mReleasedListener = listener;
    }


}
