/*
 * Plays a video from a Uri with MediaPlayer inside a TextureView, doing most player work on a
 * private HandlerThread. Public calls and surface callbacks post messages to that thread, where
 * playVideo creates, prepares and starts the player on a Surface wrapping this view's texture, and
 * releasePlayer tears it down. While mNeedSeekPorgress is set, a self-repeating message polls the
 * position every 10 ms and reports it on a 0 to 10000 scale to the SeekBar and the
 * MediaPlayerCallback. Playback only begins once set_act and setSource have been called, and
 * release() must be called to stop the thread and unregister any fragment callbacks.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.common.util.TimeUtil;
import com.sydalix.qoocam.model.Util;

import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AutoVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Message codes handled by mPlayHandler; INTERVAL_TIME is the delay in milliseconds between
     * progress polls.
     */
    private static final int GET_PLAYER_PROGRESS = 100;
    private static final int START_PLAY = 101;
    private static final int PAUSE_PLAY = 102;
    private static final int STOP_PLAY = 103;
    private static final int INTERVAL_TIME = 10;

    private Activity _act;
    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks;
    private Fragment mFragment;

    /**
     * Held while the player is built in createPlayer and while it is torn down in releasePlayer.
     */
    private Lock lock = new ReentrantLock();


    private int mVideoHeight;
    private int mVideoWidth;

    private MediaPlayer mMediaPlayer;//mp
    private Surface mPlayerSurface;
    private boolean isLooping = true;//loop
    private boolean mVoiceSwitch = false;//if need voice,defult without voice
    private boolean mNeedSeekPorgress = false;//if need display seek progress ui,defult not display
    /**
     * myFuncIn runs once the player is prepared and showThumb runs when a new player is created;
     * showThumbnail calls them only when both are set.
     */
    private Callable<Integer> myFuncIn = null;
    private Callable<Integer> showThumb = null;

    private boolean mCanPlay = false;
    /**
     * Both values are in milliseconds, as returned by MediaPlayer.
     */
    private int mCurPalyPosition = 0;//current play progress
    private int mDuration = 0;//current play duration

    /**
     * Progress written to this bar is on a 0 to 10000 scale of the duration.
     */
    protected SeekBar mSeekBar = null;//seekBar
    private boolean isDragSeekBar = false;//is drag seekBar by user

    private MediaPlayerCallback mMediaPlayerCallback = null;
    private Context mContext;

    private boolean isPlaying = false;

    //play thread
    private HandlerThread mHandlerThread = null;
    private Handler mPlayHandler = null;
    private Uri mSource;

    /**
     * When false, the video keeps its aspect ratio through a transform computed in
     * updateTextureViewSizeCenter; when true the texture's default mapping to the view is left
     * alone.
     */
    private boolean isFullScreenPlayback = true;

    /**
     * Makes a nested call to releasePlayer return at once.
     */
    private boolean mReleasingPlayer = false;

    //If you don't want to zoom viedo, set it to false
    private boolean mIsScale = true;

    public AutoVideoView(Context context) {
        this(context, null);
    }

    public AutoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        setSurfaceTextureListener(this);

        // Each instance owns a running thread from construction until release() is called.
        initPlayHandler();
    }


    /*
    * isFullPlayback
    **/
    public void setFullScreenplayback(boolean bFullScreenPlayback) {
        isFullScreenPlayback = bFullScreenPlayback;
    }

    /*
    * paly handler
    **/
    private void initPlayHandler() {
        // The second argument is the thread priority.
        mHandlerThread = new HandlerThread("auto_play_view", 9);
        mHandlerThread.start();
        mPlayHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GET_PLAYER_PROGRESS:
                        if (mMediaPlayer != null) {
                            try {
                                if (mMediaPlayer.isPlaying()) {
                                    // Values are refreshed only while playing, so a paused player
                                    // keeps reporting its last position.
                                    mCurPalyPosition = mMediaPlayer.getCurrentPosition();
                                    mDuration = mMediaPlayer.getDuration();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Skipping zero avoids dividing by a zero duration and suppresses
                            // updates before playback has moved.
                            if (mDuration !=0 && mCurPalyPosition != 0) {
                                if (!isDragSeekBar) {
                                    // For example 15000 ms of 60000 ms gives 0.25 * 10000 = 2500.
                                    int progress = (int) (((float) (mCurPalyPosition) / mDuration) * 10000f);

                                    //update seekbar bar
                                    if (mSeekBar != null) {
                                        mSeekBar.setProgress(progress);
                                    }

                                    //mediapayercallback is not null
                                    if (mMediaPlayerCallback != null) {
                                        //callback display progress date
                                        mMediaPlayerCallback.updatePlayProgress(TimeUtil.generateTime(mCurPalyPosition), TimeUtil.generateTime(mDuration), progress);
                                    }
                                }
                            }
                        }

                        // Reschedules under the view's monitor, which release() also holds, so no
                        // tick is posted once the handler has been nulled; only stopGetProgress
                        // breaks this loop.
                        synchronized (AutoVideoView.this) {
                            if (mPlayHandler != null) {
                                mPlayHandler.sendEmptyMessageDelayed(GET_PLAYER_PROGRESS, INTERVAL_TIME);
                            }
                        }

                        break;
                    case START_PLAY:
                        playVideo();
                        break;
                    case PAUSE_PLAY:
                        if (mMediaPlayer != null) {
                            // Polling stops before the pause so the last reported position is not
                            // overwritten.
                            stopGetProgress();
                            mMediaPlayer.pause();
                        }
                        break;
                    case STOP_PLAY:
                        releasePlayer();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /*
    * set asset
    **/
    public void setSource(Uri source) {
        this.mSource = source;
    }

    /*
    * set act
    **/
    public void set_act(Activity act) {
        this._act = act;
    }

    /*
 * set fragment
 **/
    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;

        // The callbacks compare against the captured fragment, so only its pause (full player
        // release) and resume (player re-created) affect playback.
        fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPaused(FragmentManager fm, Fragment f) {
                super.onFragmentPaused(fm, f);
                try {
                    if (fragment == f) {
                        stopVideo();
                    }
                } catch (IllegalStateException e) {
                    LogU.d("error "+ e.getMessage());

                }
            }

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                super.onFragmentResumed(fm, f);
                try {
                    if (fragment == f) {
                        startVideo();
                    }
                } catch (IllegalStateException e) {
                    LogU.d("error "+ e.getMessage());
                }
            }
        };

        fragment.getFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
    }

    /*
    * myfuncin
    **/
    public void setMyFuncIn(Callable<Integer> func) {
        myFuncIn = func;
    }

    public void setShowThumb(Callable<Integer> func) {
        showThumb = func;
    }

    /*
    * show seekBar
    **/
    public void setSeekBar(SeekBar mSeekBar) {
        this.mSeekBar = mSeekBar;

        // initSeekBar replaces any listener already on the bar, so the bar passed in must not be
        // null.
        initSeekBar();
    }

    /*
     * set progress
     * */
    public void setProgress(int progress) {
        // Expects a value on the same 0 to 10000 scale the poller writes.
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
    }

    /*
    * set loop
    **/
    public void setLooping(boolean looping) {
        // Looping and volume are applied only in createPlayer, so they take effect for the next
        // player created.
        this.isLooping = looping;
    }

    /*
    * set Voice switch
    **/
    public void setVoiceSwitch(boolean VoiceSwitch) {
        this.mVoiceSwitch = VoiceSwitch;
    }

    /*
        *  set NeedSeekPorgress
        */
    public void setNeedSeekPorgress(boolean NeedSeekPorgress) {
        // Read by startGetProgress and stopGetProgress; when false neither polling nor the
        // isPlaying flag is updated.
        this.mNeedSeekPorgress = NeedSeekPorgress;
    }

    /*
     * size change
     * */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /*
    * texture is create
    **/
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogU.d("dev", "onSurfaceTextureAvailable");
        // Auto-play starts here only if the activity and a non-empty source were set before the
        // texture became available.
        if (this._act != null && !this._act.isFinishing()) {
            //begin auto playvideo
            if (this.mSource != null && !this.mSource.toString().isEmpty()) {
                synchronized (this) {
                    if (mPlayHandler != null) {
                        // STOP runs before START on the play thread, so any player bound to an
                        // earlier surface is released and a new one is built on this texture.
                        mPlayHandler.sendEmptyMessage(STOP_PLAY);
                        mPlayHandler.sendEmptyMessage(START_PLAY);
                    }
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only the aspect-preserving mode needs the transform recomputed for the new view size.
        if (!isFullScreenPlayback) {
            updateTextureViewSizeCenter();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surfaceTexture.release();

        //send stop msg
        synchronized (this) {
            // The player and its Surface are released on the play thread rather than here.
            if (mPlayHandler != null) {
                mPlayHandler.sendEmptyMessage(STOP_PLAY);
            }
        }

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /*
    * pauseVideo
    **/
    public synchronized void pauseVideo() {
        if (mPlayHandler != null) {
            // Dropping a queued pause keeps at most one pending; the same pattern is used for
            // STOP.
            if (mPlayHandler.hasMessages(PAUSE_PLAY)) {
                mPlayHandler.removeMessages(PAUSE_PLAY);
            }
            mPlayHandler.sendEmptyMessage(PAUSE_PLAY);
        }
    }

    /*
    * stop
    **/
    public synchronized void stopVideo() {

        if (mPlayHandler != null) {
            if (mPlayHandler.hasMessages(STOP_PLAY)) {
                mPlayHandler.removeMessages(STOP_PLAY);
            }
            mPlayHandler.sendEmptyMessage(STOP_PLAY);
        }

    }

    /*
    * play
    **/
    public synchronized void startVideo() {
        if (mPlayHandler != null) {
            // Repeated starts are not collapsed; when a player already exists, playVideo simply
            // calls start on it again.
            mPlayHandler.sendEmptyMessage(START_PLAY);
        }
    }

    /**
     * quitSafely still runs messages already due, so the STOP posted by stopVideo releases the
     * player before the thread ends.
     */
    public synchronized void release() {
        stopVideo();
        if (mFragment != null && fragmentLifecycleCallbacks != null && mFragment.getFragmentManager() != null) {
            mFragment.getFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
            fragmentLifecycleCallbacks = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }

        // With the handler gone every posting method becomes a no-op, so this view cannot play
        // again afterwards.
        mPlayHandler = null;
    }

    /*
       * releasePlayer
       * */
    private void releasePlayer() {
        LogU.d("release video player");
        if(mReleasingPlayer){
            return;
        }
        mReleasingPlayer = true;
        lock.lock();
        try {

            // Polling stops first so no tick reads the player while it is being released.
            stopGetProgress();
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mPlayerSurface != null) {
                mPlayerSurface.release();
                mPlayerSurface = null;
            }
        } finally {
            mReleasingPlayer = false;
            lock.unlock();
        }
    }

    /*
    * playVideo
    **/
    private void playVideo() {
        LogU.d("play video");

        // Each guard returns silently, leaving any existing player untouched.
        if (_act == null || _act.isFinishing()) {
            return;
        }

        if (this.mSource == null || this.mSource.toString().isEmpty()) {
            return;
        }

        SurfaceTexture surface = getSurfaceTexture();
        if (surface == null || surface.isReleased()) {
            return;
        }

        // A new player is built only when none exists; otherwise a paused player resumes. Any
        // earlier Surface is released before a new one wraps the current texture.
        if (mMediaPlayer == null) {
            if (mPlayerSurface != null) {
                mPlayerSurface.release();
            }
            mPlayerSurface = new Surface(surface);
            createPlayer(mPlayerSurface);
        }

        // createPlayer leaves mMediaPlayer null when setup fails, which skips starting here.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
               e.printStackTrace();
            }
            startGetProgress();
            try {
                if (mCanPlay) {
                    myFuncIn.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * showThumb
    **/
    private void showThumbnail(final boolean bShow) {
        // Both callbacks run on the UI thread, since the caller is the play thread.
        if (_act != null && myFuncIn != null && showThumb != null) {
            _act.runOnUiThread(() -> {
                try {
                    if (bShow) {
                        showThumb.call();
                    } else {
                        myFuncIn.call();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }
    }


    /*
    * create player
    **/
    private void createPlayer(Surface lSurface) {
        lock.lock();
        try {
            mMediaPlayer = new MediaPlayer();

            // The thumbnail is shown before the source is loaded and hidden again in the prepared
            // listener.
            showThumbnail(true);

            setMediaPlayerListener();

            mMediaPlayer.setLooping(isLooping);
            mMediaPlayer.setDataSource(_act, mSource);
            mMediaPlayer.setSurface(lSurface);
            // prepare is synchronous, so it blocks the play thread rather than the UI thread.
            mMediaPlayer.prepare();
            // Sound plays at half volume on both channels when enabled; otherwise the player is
            // muted.
            if (mVoiceSwitch) {
                mMediaPlayer.setVolume(0.5f, 0.5f);
            } else {
                mMediaPlayer.setVolume(0, 0);
            }
        } catch (Exception e) {
            // Any failure releases the partly built player and leaves the field null.
            e.printStackTrace();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }finally {
            lock.unlock();
        }
    }


    /*
    * setMediaPlayerListener
    **/
    private void setMediaPlayerListener() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(mp -> {
                // Caches the duration so the SeekBar mapping and the first callback have it before
                // polling starts.
                mDuration = mMediaPlayer.getDuration();

                if (mMediaPlayerCallback != null) {
                    mMediaPlayerCallback.updatePlayProgress(TimeUtil.generateTime(mCurPalyPosition), TimeUtil.generateTime(mDuration), 0);
                    mMediaPlayerCallback.onPrepared(mp);
                }

                playVideo();

                showThumbnail(false);
            });

            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                // Restarts polling after a seek only if polling was active, since isPlaying is set
                // by startGetProgress.
                if (isPlaying) {
                    startGetProgress();
                }
            });

            mMediaPlayer.setOnCompletionListener(mp -> {
                if (mMediaPlayerCallback != null) {
                    mMediaPlayerCallback.onCompletion();
                }
                stopGetProgress();
            });

            mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                if (!isFullScreenPlayback) {
                    // The video size is stored for the transform, which is applied on the UI
                    // thread because it changes the view.
                    mVideoHeight = mMediaPlayer.getVideoHeight();
                    mVideoWidth = mMediaPlayer.getVideoWidth();

                    ThreadUtils.runOnUiThread(() -> updateTextureViewSizeCenter());
                }
            });
        }
    }

    /*
    * get playing status
    **/
    public boolean isPlaying() {
        // Queries the player on the caller's thread rather than through the play handler.
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /*
    * seekto
    **/
    public synchronized void seekTo(int progressTime) {
        // Queued on the play thread like the other player calls, so it runs in order with create
        // and release and never on a released player.
        if (mPlayHandler != null) {
            mPlayHandler.post(() -> {
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(progressTime);
                }
            });
        }
    }

    /*
    *start progress
    **/
    private void startGetProgress() {

        // When progress display is off this returns before touching isPlaying or the handler.
        if (!mNeedSeekPorgress) {
            return;
        }

        isPlaying = true;

        synchronized (this) {
            if (mPlayHandler != null) {
                // Removing a pending tick before sending a new one keeps a single polling chain
                // alive.
                if (mPlayHandler.hasMessages(GET_PLAYER_PROGRESS)) {
                    mPlayHandler.removeMessages(GET_PLAYER_PROGRESS);
                }

                mPlayHandler.sendEmptyMessage(GET_PLAYER_PROGRESS);
            }
        }
    }

    /*
    * stop progress
    **/
    private void stopGetProgress() {
        if (!mNeedSeekPorgress) {
            return;
        }
        isPlaying = false;
        synchronized (this) {
            if (mPlayHandler != null) {
                if (mPlayHandler.hasMessages(GET_PLAYER_PROGRESS)) {
                    mPlayHandler.removeMessages(GET_PLAYER_PROGRESS);
                }
            }
        }
    }

    /*
* init seekBar
*/
    public void initSeekBar() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mMediaPlayerCallback != null) {
                    // Converts bar progress back to time for display, e.g. 2500 of a 60000 ms
                    // duration shows 15000 ms; -1 marks the callback as a drag preview.
                    int mCurrentTimeShow = (int) ((mDuration) * (progress / 10000f));
                    mMediaPlayerCallback.updatePlayProgress(TimeUtil.generateTime(mCurrentTimeShow), TimeUtil.generateTime(mDuration), -1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this flag is set the poller stops writing to the bar, so it does not fight
                // the user's drag.
                isDragSeekBar = true;
                if (mMediaPlayerCallback != null) {
                    mMediaPlayerCallback.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDragSeekBar = false;
                //set move
                int mCurrentTime = (int) ((mDuration) * (seekBar.getProgress() / 10000f));
                seekTo(mCurrentTime);

                if (mMediaPlayerCallback != null) {
                    mMediaPlayerCallback.onseekOver();
                }
            }
        });
    }

    /*
    * mediaplayercallback
    * */
    public interface MediaPlayerCallback {
        /**
         * playProgress is 0 to 10000 from polling, 0 when prepared and -1 during a seek-bar drag.
         */
        void updatePlayProgress(String currentTime, String allTime, int playProgress);

        void onPrepared(MediaPlayer mp);

        void onCompletion();

        void onSeekStart();

        void onseekOver();
    }

    public void setMediaPlayerCallback(MediaPlayerCallback mMediaPlayerCallback) {
        this.mMediaPlayerCallback = mMediaPlayerCallback;
    }

    /*
    * set whether scale video
    * true is default
    */
    public void setIsScaleVideo(boolean isScale){
        this.mIsScale = isScale;
    }

    //if video scale compare to the view size
    private void updateTextureViewSizeCenter() {
        // Returns until the player has reported a video size.
        if(mVideoWidth == 0 || mVideoHeight ==0) return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // Fit ratios per axis, e.g. a 1080x1920 view and a 1920x1080 video give sx 0.5625 and sy
        // about 1.78.
        float sx = (float) viewWidth / (float) mVideoWidth;
        float sy = (float) viewHeight / (float) mVideoHeight;


        if (Util.isAllScreenDevice(mContext) && mIsScale) {
            // On devices reported by Util.isAllScreenDevice, with scaling on, both ratios shrink
            // by 0.08 to leave a margin.
            sx = (float) (sx - 0.08);
            sy = (float) (sy - 0.08);
        }
        // The texture is stretched to the view by default; the pre-scale by video/view and the
        // pre-translate undo that, leaving the frame at its native size centred in the view (the
        // translate uses integer division).
        Matrix matrix = new Matrix();
        //First, move the center to the origin position
        matrix.preTranslate((viewWidth - mVideoWidth) / 2, (viewHeight - mVideoHeight) / 2);
        //Then zoom in the center by the ratio of video / view
        matrix.preScale(mVideoWidth / (float) viewWidth, mVideoHeight / (float) viewHeight);

        // The smaller ratio is applied around the view centre so the whole frame fits; in the
        // example 0.5625 turns 1920x1080 into 1080x607.5.
        if (sx >= sy) {
            matrix.postScale(sy, sy, viewWidth / 2, viewHeight / 2);
        } else {
            matrix.postScale(sx, sx, viewWidth / 2, viewHeight / 2);
        }

        setTransform(matrix);
        // postInvalidate is used because this runs on the UI thread from one caller and on the
        // play thread from another.
        postInvalidate();
    }
}
