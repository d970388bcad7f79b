/*
 * Plays a camera-side file by streaming it through VideoPlaybackImpl and exposing it as an
 * IMediaPlayer. Public calls such as prepareAsync, start, pause, seekTo and stop only post
 * messages to a handler thread, where ControlCenter drives the stream: MSG_START opens it and
 * schedules MSG_SETUP, which attaches the decoder to the surface and starts VideoPlayTask.
 * VideoPlayTask pulls frames in a loop, records the latest timestamp, signals preparation on the
 * first frame and reports progress. Playback state, the current timestamp and the listeners are
 * shared between the caller, the handler thread and the frame thread. setDataSource must come
 * before prepareAsync and setSurface before MSG_SETUP runs, since the path and surface are read at
 * those points.
 */
package com.sydalix.xeme.sbc.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import com.icatch.wificam.customer.ICatchWificamControl;
import com.icatch.wificam.customer.ICatchWificamListener;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.sydalix.common.util.LogU;
import com.sydalix.file.IFile;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.xeme.sbc.file.SBCFile;
import com.sydalix.xeme.sbc.session.ISDKSession;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A video playback component, it use stream to play video
 *
 */
class VideoPlayBackPlayer implements IMediaPlayer {

    /**
     * Held weakly; release() removes the SDK listeners only while the session is still reachable.
     */
    private WeakReference<ISDKSession> mSDKSessionRef;
    private Surface mSurface;
    private String mFilePath;
    private VideoPlaybackImpl mPlayBackImpl;
    private SBCFile mSBCFile;
    private AudioPlayTask mAudioPlayTask = null;
    private VideoPlayTask mVideoPlayTask = null;
    private Handler mHandler;
    private ControlCenter mPlaybackInternal;
    private IOnPreparedListener mOnPreparedListener;
    private IOnCompletionListener mOnCompletionListener;
    private IOnSeekCompleteListener mOnSeekCompleteListener;
    private IOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    /**
     * Written by VideoPlayTask for each frame with a positive timestamp and read by
     * getCurrentPosition from any thread, hence volatile.
     */
    private volatile long mCurrentPts = 0;
    /**
     * Cached by getDuration once VideoPlaybackImpl returns a positive value; zero means not yet
     * known.
     */
    private long mDurationUs = 0;
    private IOnProgressChangeListener mIOnProgressChangeListener;
    private IOnBufferingUpdateListener mIOnBufferingUpdateListener;
    /**
     * Both SDK listeners are kept in fields so removeListener can unregister the same instances.
     */
    private ICatchWificamListener cacheProgressListener = null;
    private ICatchWificamListener mCacheStateChangedListener = null;
    private IOnErrorListener mErrorListener;
    enum STATE{
        IDLE, PREPARED, PLAYING, PAUSE, READ_EOF, COMPLETED
    }
    /**
     * Moved to PLAYING by MSG_RESUME or by the first frame while IDLE, to PAUSE only from PLAYING,
     * and back to IDLE by MSG_STOP.
     */
    private STATE mCurrentState = STATE.IDLE;

    /**
     * The IFile must be an SBCFile or the cast throws ClassCastException; the VideoPlaybackImpl is
     * built even when the session is already gone, but listeners are registered only with a live
     * session.
     */
    public VideoPlayBackPlayer(ISDKSession sdkSession, IFile sbcFile) {
        mSDKSessionRef = new WeakReference<ISDKSession>(sdkSession);
        ISDKSession sSession = mSDKSessionRef.get();
        mSBCFile = (SBCFile) sbcFile;
        mPlayBackImpl = new VideoPlaybackImpl(sSession, mSBCFile.getCatchFile());
        if(sSession != null){
            try {
                addListener(sSession.getSDKSession().getControlClient());
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }
    }

    private void addListener(final ICatchWificamControl sdkControl){
        cacheProgressListener = new ICatchWificamListener() {
            @Override
            public void eventNotify(ICatchEvent icatchEvent) {
                if (mIOnBufferingUpdateListener != null) {
                    // The event's first integer is divided by 100 and capped at 1; for example 45
                    // gives 0.45 and 150 gives 1.0.
                    float progress = (float) icatchEvent.getIntValue1() / 100;
                    if(progress > 1.0f){
                        progress = 1.0f;
                    }
                    mIOnBufferingUpdateListener.onBufferingUpdate(VideoPlayBackPlayer.this, progress);
                }
            }
        };
        mCacheStateChangedListener = new ICatchWificamListener() {
            @Override
            public void eventNotify(ICatchEvent icatchEvent) {
            }
        };
        // 69: cache progress event, 70: cache state changed event
        try {
            // Registration failures are only logged, so playback continues without buffering
            // updates.
            sdkControl.addEventListener(69, cacheProgressListener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        try {
            sdkControl.addEventListener(70, mCacheStateChangedListener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listener is removed only if it was created; missing registrations and invalid sessions
     * are logged and ignored.
     */
    private void removeListener(ICatchWificamControl sdkControl){
        if(cacheProgressListener != null){
            try {
                sdkControl.delEventListener(69, cacheProgressListener);
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }
        if(mCacheStateChangedListener != null){
            try {
                sdkControl.delEventListener(70, mCacheStateChangedListener);
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
        mFilePath = path;
    }

    @Override
    public String getDataSource() {
        return mFilePath;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        LogU.i(" mFilePath " + mFilePath + " mSurface " + mSurface);
        // The handler thread may have quit after an earlier stop or failure, so it is recreated
        // here before MSG_START is posted.
        initHandler();
        Message message = mHandler.obtainMessage(ControlCenter.MSG_START);
        // The path is captured at this moment, so a later setDataSource does not affect this
        // start.
        message.obj = mFilePath;
        message.sendToTarget();
    }

    @Override
    public void start() throws IllegalStateException {
        // Also called from MSG_SETUP; startPlayThread creates a VideoPlayTask only when none is
        // alive, so the second call does nothing while frames are being read.
        startPlayThread();
        if(mHandler != null){
            mHandler.sendEmptyMessage(ControlCenter.MSG_RESUME);
        }
    }

    @Override
    public void nextFrame() {
        throw new RuntimeException("has not implement!");
    }

    @Override
    public void stop() throws IllegalStateException {
        LogU.i(" stop ");
        if(mHandler != null){
            mHandler.sendEmptyMessage(ControlCenter.MSG_STOP);
        }
        if(mAudioPlayTask != null){
            mAudioPlayTask.setRunFlag(false);
        }
        if(mVideoPlayTask != null){
            mVideoPlayTask.setRunFlag(false);
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if(mHandler != null){
            mHandler.sendEmptyMessage(ControlCenter.MSG_PAUSE);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
        // stop() only posts MSG_STOP, so the listener removal below can happen before the stream
        // has actually stopped.
        stop();
        try {
            ISDKSession sSession = mSDKSessionRef.get();
            if(sSession != null){
                removeListener(sSession.getSDKSession().getControlClient());
            }
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Size getVideoRes() {
        // Returns null while VideoPlaybackImpl has no video format.
        return (mPlayBackImpl == null || mPlayBackImpl.getVideoFormat() == null) ? null : new Size(mPlayBackImpl
                .getVideoFormat().getVideoW(), mPlayBackImpl.getVideoFormat().getVideoH());
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE.PLAYING;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if(mHandler != null){
            // Removing a pending seek before posting a new one coalesces rapid calls: seeks at 0,
            // 10 and 20 ms leave a single message that runs at 50 ms with the last position.
            if(mHandler.hasMessages(ControlCenter.MSG_SEEK)){
                mHandler.removeMessages(ControlCenter.MSG_SEEK);
            }
            Message message = mHandler.obtainMessage(ControlCenter.MSG_SEEK);
            message.obj = msec;
            //Delay to send
            mHandler.sendMessageDelayed(message, 30);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentPts;
    }

    @Override
    public long getDuration() {
        // Keeps asking VideoPlaybackImpl while the cached value is zero or negative, and stops
        // asking once a positive value is stored.
        if(mDurationUs <= 0 && mPlayBackImpl != null){
            mDurationUs = mPlayBackImpl.getDuration();
        }
        LogU.i(" durationUs " + mDurationUs + " mPlayBackImpl " + mPlayBackImpl);
        return mDurationUs;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
            IllegalStateException {

    }

    @Override
    public void setOnPreparedListener(IOnPreparedListener l) {
        mOnPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(IOnCompletionListener l) {
        mOnCompletionListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(IOnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(IOnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    @Override
    public void setOnProgressChangedListener(IOnProgressChangeListener l) {
        mIOnProgressChangeListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(IOnBufferingUpdateListener l) {
        mIOnBufferingUpdateListener = l;
    }

    @Override
    public void setOnErrorListener(IOnErrorListener l) {
        mErrorListener = l;
    }

    private void initHandler(){
        // After MSG_QUIT the looper's thread ends and is no longer alive, which leads to a fresh
        // HandlerThread and ControlCenter.
        if(mHandler == null || !mHandler.getLooper().getThread().isAlive()){
            HandlerThread handlerThread = new HandlerThread("xeme-playback");
            handlerThread.start();
            mPlaybackInternal = new ControlCenter();
            mHandler = new Handler(handlerThread.getLooper(), mPlaybackInternal);
        }
    }

    /**
     * Runs on the xeme-playback thread, so stream calls made through messages are serialized
     * there; returning false lets the Handler's own handleMessage run too, which a plain Handler
     * leaves empty.
     */
    class ControlCenter implements Handler.Callback{
        static final int MSG_START = 1;
        static final int MSG_STOP = 2;
        static final int MSG_QUIT = 4;
        static final int MSG_SETUP = 5;
        static final int MSG_PAUSE = 6;
        static final int MSG_RESUME = 7;
        static final int MSG_SEEK = 8;
        boolean mGetFrameContinue = true;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START:
                    String path = (String) msg.obj;
                    // On success decoder setup is deferred 20 ms through MSG_SETUP, and the size
                    // listener is told 0 by 0; the real size is available from getVideoRes once
                    // the format is known.
                    if(mPlayBackImpl.startStream(path)){
                        msg.getTarget().sendEmptyMessageDelayed(MSG_SETUP, 20);
                        if(mOnVideoSizeChangedListener != null){
                            mOnVideoSizeChangedListener.onVideoSizeChanged(VideoPlayBackPlayer.this,0,0);
                        }
                        mGetFrameContinue = true;
                    }else{
                        //Get file fail
                        mGetFrameContinue = false;
                        // On failure the stream is stopped, onError gets -1 and MSG_QUIT ends the
                        // thread, so a later prepareAsync builds a new one.
                        mPlayBackImpl.stopStream();
                        if(mErrorListener != null){
                            mErrorListener.onError(VideoPlayBackPlayer.this,-1);
                        }
                        msg.getTarget().sendEmptyMessage(MSG_QUIT);
                    }
                    break;
                case MSG_SETUP:
                    // Reads mSurface at this point; a decoder failure takes the same error path as
                    // a failed start.
                    if(mPlayBackImpl.setupDecoder(mSurface)){
                        startPlayThread();
                    }else{
                        //Decoder error
                        mGetFrameContinue = false;
                        mPlayBackImpl.stopStream();
                        if(mErrorListener != null){
                            mErrorListener.onError(VideoPlayBackPlayer.this,-1);
                        }
                        msg.getTarget().sendEmptyMessage(MSG_QUIT);
                    }
                    break;
                case MSG_STOP:
                    // onCompletion is reported here and also by VideoPlayTask when its loop ends,
                    // so a listener can receive it from both threads.
                    mGetFrameContinue = false;
                    mCurrentState = STATE.IDLE;
                    mPlayBackImpl.stopStream();
                    if(mOnCompletionListener != null){
                        mOnCompletionListener.onCompletion(VideoPlayBackPlayer.this);
                    }

                    // quitSafely still handles messages already due but drops delayed ones, such
                    // as a pending seek.
                    msg.getTarget().sendEmptyMessage(MSG_QUIT);
                    break;
                case MSG_PAUSE:
                    // Pause only takes effect while PLAYING; a pause sent before the first frame
                    // is ignored.
                    if(mCurrentState == STATE.PLAYING){
                        mPlayBackImpl.pauseStream();
                        mCurrentState = STATE.PAUSE;
                    }
                    break;
                case MSG_RESUME:
                    // Resuming from IDLE also sets PLAYING, so a start() handled before the first
                    // frame means VideoPlayTask, which fires onPrepared only from IDLE, skips that
                    // callback.
                    if(mCurrentState != STATE.PLAYING){
                        mPlayBackImpl.resumeStream();
                        mCurrentState = STATE.PLAYING;
                    }
                    break;
                case MSG_SEEK:
                    // The position is passed unchanged to seekStreamTo, and onSeekComplete fires
                    // once that call returns.
                    long pts = (long) msg.obj;
                    mPlayBackImpl.seekStreamTo(pts);
                    if(mOnSeekCompleteListener != null){
                        mOnSeekCompleteListener.onSeekComplete(VideoPlayBackPlayer.this);
                    }
                    break;

                case MSG_QUIT:
                    msg.getTarget().getLooper().quitSafely();
                    break;
            }
            return false;
        }
    }

    private void startPlayThread(){
        // Thrown and caught only to log the caller's stack trace
        try {
            throw new RuntimeException("startPlayThread");
        }catch (Exception e){
            e.printStackTrace();

            LogU.i( " mVideoPlayTask= " + mVideoPlayTask);
            // A new task is made only when none exists or the previous one has ended, so repeated
            // calls never run two frame readers.
            if (mVideoPlayTask == null || !mVideoPlayTask.isAlive()) {
                mVideoPlayTask = new VideoPlayTask();
                mVideoPlayTask.start();
            }
        }

    }

    class VideoPlayTask extends Thread {
        /**
         * Read by the run loop and cleared from the caller's thread through stop(), hence
         * volatile.
         */
        private volatile boolean mFlag = true;

        void setRunFlag(boolean flag) {
            mFlag = false;
        }

        @Override
        public void run() {
            while (mFlag) {
                // -3 is the value that ends the loop, so it is also the default when there is no
                // VideoPlaybackImpl.
                long videoPts = -3;
                if(mPlayBackImpl != null){
                    videoPts = mPlayBackImpl.getNextFrame();
                }
                if (videoPts == -3) {
                    mFlag = false;
                }
                // Zero and negative values other than -3 are skipped and the loop polls again.
                if (videoPts > 0) {
                    mCurrentPts = videoPts;
                    // The first frame with a positive timestamp while IDLE triggers onPrepared and
                    // moves the state to PLAYING.
                    if (mCurrentState == STATE.IDLE) {
                        if (mOnPreparedListener != null) {
                            mOnPreparedListener.onPrepared(VideoPlayBackPlayer.this);
                        }
                        mCurrentState = STATE.PLAYING;
                    }
                    if (mIOnProgressChangeListener != null) {
                        // Progress is timestamp over duration; a timestamp of 5,000,000 with a
                        // duration of 20,000,000 reports 0.25.
                        float progress = (float) ((double) videoPts / getDuration());
                        mIOnProgressChangeListener.onProgressChanged(VideoPlayBackPlayer.this, progress);
                    }
                }
            }
            // Runs on this frame thread after the loop, whether it ended through stop or through
            // -3, before the video side of VideoPlaybackImpl is released.
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(VideoPlayBackPlayer.this);
            }
            if(mPlayBackImpl != null){
                mPlayBackImpl.releaseVideo();
            }
            LogU.i(" video play thread end ");
        }
    }

    class AudioPlayTask extends Thread {
        private boolean mFlag = true;

        void setRunFlag(boolean flag) {
            mFlag = flag;
        }

        @Override
        public void run() {

            while (mFlag) {
                // As in VideoPlayTask, -3 ends the loop and audio resources are released
                // afterwards; audio timestamps are not recorded.
                long audioPts = -3;
                if(mPlayBackImpl != null){
                    audioPts = mPlayBackImpl.getNextAudioFrame();
                }
                if (audioPts == -3) {
                    mFlag = false;
                }
            }
            if(mPlayBackImpl != null){
                mPlayBackImpl.releaseAudio();
            }
            LogU.i("audio play thread end ");
        }
    }
}
