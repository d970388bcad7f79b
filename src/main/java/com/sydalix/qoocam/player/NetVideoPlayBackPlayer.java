/*
 * Wraps a KdExoPlayer behind the IMediaPlayer interface and sends every state-changing call
 * through one Handler. Setters and transport calls post a runnable, so they run in call order on
 * the handler's thread. Queries such as isPlaying and getCurrentPosition read the player directly
 * on the caller's thread. The same handler drives a progress loop: start queues WHAT_PROGRESS,
 * each handled message reports a ratio and re-arms itself 200 ms later, and pause, stop, release
 * and completion remove it.
 */
package com.sydalix.qoocam.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.player.KdExoPlayer;
import com.sydalix.meidacore.player.exo.KdRenderersFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class NetVideoPlayBackPlayer implements IMediaPlayer {

    /**
     * Kept nonzero because posted runnables carry what 0, so removeMessages(WHAT_PROGRESS) clears
     * only the progress loop and never drops a queued start, pause or stop.
     */
    private static final int WHAT_PROGRESS = 1;
    private final KdExoPlayer mExoPlayer;
    private String mUri;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * player, so construction needs a thread with a Looper, and every posted player call later
     * runs there.
     */
    private final Handler mProgressHandler = new ProgressHandler(this);
    private IOnProgressChangeListener progressChangeListener;

    public NetVideoPlayBackPlayer(Context context) {
        mExoPlayer = new KdExoPlayer(context, new KdRenderersFactory(context), null);
    }

    @Override
    public void setSurface(Surface surface) {
        mProgressHandler.post(() -> mExoPlayer.setSurface(surface));
    }

    @Override
    public void setDataSource(Context context, Uri dataUri) throws IOException, IllegalArgumentException, IllegalStateException {
        // mUri changes at once, so getDataSource shows the new source before the posted task has
        // updated the player; failures in that task are only printed, so the declared exceptions
        // never reach the caller.
        this.mUri = dataUri.getPath();
        mProgressHandler.post(() -> {
            try {
                mExoPlayer.setDataSource(context, dataUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void setDataSource(String url) throws IOException, IllegalArgumentException, IllegalStateException {
        this.mUri = url;
        mProgressHandler.post(() -> {
            try {
                mExoPlayer.setDataSource(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public String getDataSource() {
        return mUri;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mProgressHandler.post(mExoPlayer::prepareAsync);
    }

    @Override
    public void start() throws IllegalStateException {
        // Both go to the same queue, so the player's start runs before the first progress report.
        mProgressHandler.post(mExoPlayer::start);
        mProgressHandler.sendEmptyMessage(WHAT_PROGRESS);
    }

    @Override
    public void stop() throws IllegalStateException {
        mProgressHandler.removeMessages(WHAT_PROGRESS);
        mProgressHandler.post(() -> {
            try {
                mExoPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void pause() throws IllegalStateException {
        mProgressHandler.post(mExoPlayer::pause);
        mProgressHandler.removeMessages(WHAT_PROGRESS);
    }

    @Override
    public Size getVideoRes() {
        return new Size(mExoPlayer.getVideoWidth(), mExoPlayer.getVideoHeight());
    }

    @Override
    public boolean isPlaying() {
        return mExoPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mProgressHandler.post(() -> mExoPlayer.seekTo(msec));
    }

    @Override
    public long getCurrentPosition() {
        // The player's value is multiplied by 1000, so a raw position of 2500 is returned as
        // 2500000; getDuration scales the same way, while onProgressChanged divides the raw
        // values.
        return 1000L * mExoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return 1000L * mExoPlayer.getDuration();
    }

    @Override
    public void release() {
        mProgressHandler.removeMessages(WHAT_PROGRESS);
        mProgressHandler.post(mExoPlayer::release);
    }

    @Override
    public void reset() {
        mProgressHandler.post(mExoPlayer::reset);
    }

    @Override
    public void setOnPreparedListener(IOnPreparedListener listener) {
        // Callbacks are rewrapped to carry this wrapper instead of the inner player; the listener
        // must be non-null, since it is called without a check when the event fires.
        mExoPlayer.setOnPreparedListener(id -> listener.onPrepared(NetVideoPlayBackPlayer.this));
    }

    @Override
    public void setOnCompletionListener(IOnCompletionListener listener) {
        mExoPlayer.setOnCompletionListener(player -> {
            // The loop is stopped first, then one last report is sent so the listener sees the
            // final ratio before completion is announced.
            mProgressHandler.removeMessages(WHAT_PROGRESS);
            onProgressChanged();
            listener.onCompletion(NetVideoPlayBackPlayer.this);
        });
    }

    @Override
    public void setOnSeekCompleteListener(IOnSeekCompleteListener listener) {
        mExoPlayer.setOnSeekCompleteListener(player -> listener.onSeekComplete(NetVideoPlayBackPlayer.this));
    }

    @Override
    public void setOnVideoSizeChangedListener(IOnVideoSizeChangedListener listener) {
        mExoPlayer.setOnVideoSizeChangedListener((player, width, height) ->
                listener.onVideoSizeChanged(NetVideoPlayBackPlayer.this, width, height));
    }

    @Override
    public void setOnProgressChangedListener(IOnProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(IOnBufferingUpdateListener listener) {
        mExoPlayer.setOnBufferingUpdateListener((player, percent) ->
                listener.onBufferingUpdate(NetVideoPlayBackPlayer.this, percent));
    }

    @Override
    public void nextFrame() {

    }

    private void onProgressChanged() {
        if (progressChangeListener != null) {
            // Raw position over raw duration, e.g. 3000 over 12000 gives 0.25; a duration of 0
            // makes the float division yield NaN or infinity instead of throwing.
            final float progressRatio = mExoPlayer.getCurrentPosition() / (float) mExoPlayer.getDuration();
            progressChangeListener.onProgressChanged(NetVideoPlayBackPlayer.this, progressRatio);
        }
    }

    private static class ProgressHandler extends Handler {

        /**
         * Held weakly so pending delayed messages don't keep the player reachable; once it is
         * collected, the next message returns without re-arming and the loop ends.
         */
        private final WeakReference<NetVideoPlayBackPlayer> playerWeakReference;

        ProgressHandler(NetVideoPlayBackPlayer player) {
            this.playerWeakReference = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            final NetVideoPlayBackPlayer player = playerWeakReference.get();
            if (player == null) {
                return;
            }
            if (msg.what == WHAT_PROGRESS) {
                player.onProgressChanged();
                sendEmptyMessageDelayed(WHAT_PROGRESS, 200);
            }
        }

    }
}
