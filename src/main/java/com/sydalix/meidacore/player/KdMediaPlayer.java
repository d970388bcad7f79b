/*
 * Plays a video through a native decoder using three worker threads and a handler thread. A reader
 * pulls packets. A decode thread paces video frames against an audio clock. An audio thread writes
 * queued audio frames to an AudioTrack, going through a MediaCodec decoder when the source audio
 * is AAC. Audio frames reach mAudioQueue through the native decoder callback, and the audio
 * thread's last presentation time, kept in mCurrentAudioPTS, holds the video thread back when
 * video runs ahead. Pause and resume go through mCurrentState and the mObjPlayerState monitor,
 * which all three loops check at the top of each pass, while seeks, frame steps and shutdown are
 * posted to the handler thread. setDataSource must succeed before start(), since it creates the
 * AudioTrack that start() plays.
 */
package com.sydalix.meidacore.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.ffmpeg.KdFrame;
import com.sydalix.meidacore.ffmpeg.NativeMediaDecoder;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class KdMediaPlayer implements IEditVideoPlayer {
    /**
     * Fallback frame rate for pacing when the source reports none: an mFrameRate of 0 gives 1000 /
     * 30 = 33 ms per frame.
     */
    private final int FRAME_RATE = 30;
    /**
     * Fallback sample rate: mAudioSampleRate starts with it, and setDataSource falls back to it
     * when the decoder reports a rate below 1024.
     */
    private final int AUDIO_SAMPLE_RATE = 48000;

    private NativeMediaDecoder mNativeMediaDecoder = null;

    private IOnPreparedListener mIOnPreparedListener;
    private IOnVideoSizeChangedListener mIOnVideoSizeChangedListener;
    private IOnCompletionListener mIOnCompletionListener;
    private IOnSeekCompleteListener mIOnSeekCompleteListener;
    private OnReleasedListener mReleasedListener;

    private AudioTrack mAudioTrack = null;
    private KdBackgroundAudioPlayer mBackgroundAudioPlayer = null;

    private long mDuration = 0;
    private int mFrameRate = 0;
    private Thread mReadeThread = null;
    private Thread mVideoDecodeThread = null;
    private Thread mAudioPlayThread = null;
    /**
     * volatile so each worker loop sees stop() or release() at its next check without holding a
     * lock.
     */
    private volatile boolean mStopFlag = false;
    /**
     * Audio frames handed over by the native decoder callback and consumed by the audio thread;
     * every add, poll and clear synchronizes on the list itself.
     */
    private LinkedList<KdFrame> mAudioQueue = new LinkedList<KdFrame>();
    /**
     * Pause monitor: each worker loop waits on it while mCurrentState is PAUSE, and play() changes
     * the state and calls notifyAll under it.
     */
    private Object mObjPlayerState = new Object();
    /**
     * Cleared when the source has no audio or its frame rate exceeds 30; while false, no audio
     * thread starts, callback frames are dropped and video is paced by frame rate alone.
     */
    private boolean mAudioEnable = true;
    private boolean mBackgoundAudioEnable = false;
    private boolean mOriginalAudioEnable = true;
    private String mbackgoundAudioUrl = null;
    private Handler mVideoHandler = null;
    private HandlerThread mHandlerThread = null;
    /**
     * Audio clock: presentation time of the last frame the audio thread took from the queue, reset
     * to the target on each seek; the decode thread waits while the video position is ahead of it.
     */
    private long mCurrentAudioPTS = 0;
    /**
     * True only inside seek(), where it turns off the decode thread's wait for audio.
     */
    private boolean mIsSeeking = false;
    private long mStartTime = 0;
    private long mEndTime = 0;
    /**
     * Starts as IDLE, and the code never sets IDLE again, so setSurface only has an effect before
     * the first start().
     */
    private STATE mCurrentState = STATE.IDLE;
    private boolean mVideoPlaying = false;
    private boolean mAudioPlaying = false;
    /**
     * 1 is the only value for which play() wakes the loops and the decoder callback queues audio;
     * with other values, frames are stepped with nextFrame().
     */
    private int mPlayMode = 1;
    /**
     * Render gate: cleared before each decode and set again by notifyFrameAvailable() or by a
     * decode that produced no frame; while it is false and mRenderNotifySwitch is on, the decode
     * thread loops without decoding.
     */
    private boolean mLastFrameComplete = true;
    private boolean mRenderNotifySwitch = true;
    /**
     * Non-null only when setDataSource found AAC audio; queued frames are then decoded to PCM
     * before they reach mAudioTrack.
     */
    private MediaCodec mAudioDecoder;
    private int mAudioSampleRate = AUDIO_SAMPLE_RATE;

    /**
     * Overlays that advance once per decoded video frame and move on each seek; each one is set up
     * and reset relative to mStartTime.
     */
    private List<SpecialEffectPlayer> effectPlayerList = new ArrayList<>();

    /**
     * Delivers onReleased on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static final int MSG_SEEK = 1; //seek
    private static final int MSG_QUIT = 2; //quit
    private static final int MSG_NEXT_FRAME = 3; //next frame
    private static final int MSG_SETUP = 4; //setup
    private static final int MSG_RESET = 5; //reset

    public KdMediaPlayer() {
        mNativeMediaDecoder = new NativeMediaDecoder();
        // The handler thread starts here, so seekTo(), nextFrame() and release() work even before
        // start().
        setupVideoHandler();
        // The callback only enqueues; pacing and output happen on the audio thread. Frames are
        // dropped when audio is off or the play mode is not 1, so frame stepping builds no audio
        // backlog.
        mNativeMediaDecoder.setOnNativeDecoderListener(new NativeMediaDecoder.INativeDecoderListener() {
            @Override
            public void onNewAudioFrame(byte[] data, int frameSize, long timestamps, int flag) {
                LogU.d("onNewAudioFrame mAudioEnable " + mAudioEnable + " frameSize " + frameSize + " timestamps " + timestamps + " flag " + flag + " cache size " + mAudioQueue.size());
                if (mAudioEnable && mPlayMode == 1) {
                    KdFrame kdFrame = new KdFrame();
                    kdFrame.setBuffer(data);
                    kdFrame.setFrameSize(frameSize);
                    kdFrame.setPresentationTime(timestamps);
                    synchronized (mAudioQueue) {
                        mAudioQueue.add(kdFrame);
                    }
                }
            }
        });
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, IllegalStateException {

    }

    @Override
    public String getDataSource() {
        return null;
    }

    @Override
    public void setDataSource(String path) {
        // On a negative result nothing else happens: no listener fires and no AudioTrack is
        // created.
        int ret = mNativeMediaDecoder.setDataSource(path);
        if (ret >= 0) {
            mDuration = mNativeMediaDecoder.getLong(MediaFormat.KEY_DURATION);
            int frameRate = mNativeMediaDecoder.getInt(MediaFormat.KEY_FRAME_RATE);
            int channelCount = mNativeMediaDecoder.getInt(MediaFormat.KEY_CHANNEL_COUNT);
            mAudioSampleRate = mNativeMediaDecoder.getInt(MediaFormat.KEY_SAMPLE_RATE);
            // Example: a reported rate of 0 becomes 48000, so AudioTrack still gets a usable rate.
            if (mAudioSampleRate < 1024){
                mAudioSampleRate = AUDIO_SAMPLE_RATE;
            }
            mAudioEnable = mNativeMediaDecoder.hasAudio();
            LogU.d("setDataSource mAudioEnable " + mAudioEnable + " framerate " + frameRate);

            // Sources above 30 fps play silent; at 60 fps, audio is turned off even when the file
            // has it, so the video thread paces by frame rate alone.
            if (frameRate > 30) {
                mAudioEnable = false;
            }
            mFrameRate = frameRate;

            // Only AAC goes through MediaCodec; other audio bytes are written to the track
            // unchanged as 16-bit PCM.
            if (mAudioEnable && mNativeMediaDecoder.isAACAudio()){
                setupAudioDecode(path);
            }

            int channel;
            // Example: 2 channels map to stereo, 4 map to surround, and any other count, such as 1
            // or 6, maps to mono.
            if (channelCount == 2) {
                channel = AudioFormat.CHANNEL_OUT_STEREO;
            } else if (channelCount == 4) {
                channel = AudioFormat.CHANNEL_OUT_SURROUND;
            } else {
                channel = AudioFormat.CHANNEL_OUT_MONO;
            }

            // The track buffer is the platform minimum for this rate and layout, so little audio
            // is buffered ahead of playback.
            int miniBufferSize = AudioTrack.getMinBufferSize(
                    mAudioSampleRate,
                    channel,
                    AudioFormat.ENCODING_PCM_16BIT);
            LogU.d("miniBufferSize " + miniBufferSize);
            // Created even when audio is disabled; start() only plays it when mAudioEnable is
            // true, and either the MSG_QUIT handler or the exiting audio thread releases it.
            mAudioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    mAudioSampleRate,
                    channel,
                    AudioFormat.ENCODING_PCM_16BIT,
                    miniBufferSize,
                    AudioTrack.MODE_STREAM);
            int width = mNativeMediaDecoder.getInt(MediaFormat.KEY_WIDTH);
            int height = mNativeMediaDecoder.getInt(MediaFormat.KEY_HEIGHT);

            // Both listeners fire synchronously on the caller's thread, size first, then prepared.
            if (mIOnVideoSizeChangedListener != null) {
                mIOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
            }

            if (mIOnPreparedListener != null) {
                mIOnPreparedListener.onPrepared(this);
            }
        }
    }

    /**
     * Opens a separate extractor on the same path only to read the track formats, then creates,
     * configures and starts a decoder for the first track whose MIME type starts with "audio/".
     * Exceptions are printed, not rethrown, so setDataSource carries on, and the extractor is
     * released either way.
     */
    private void setupAudioDecode(String path){
        MediaExtractorWrapper wrapper = new MediaExtractorWrapper();
        try {
            wrapper.setDataSource(path);
            for (int i = 0; i < wrapper.getTrackCount(); i++) {
                MediaFormat format = wrapper.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null) {
                    if (mime.startsWith("audio/")) {
                        mAudioDecoder = MediaCodec.createDecoderByType(mime);
                        mAudioDecoder.configure(format,null,null,0);
                        mAudioDecoder.start();
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            wrapper.release();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    /**
     * Start offset used when effects are set up and reset, and subtracted from seek targets sent
     * to background audio.
     */
    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    @Override
    public Size getVideoRes() {
        return null;
    }

    @Override
    public void setBackgroundAudioSource(String path) {
        mbackgoundAudioUrl = path;
    }

    @Override
    public void setBackgroundEnable(boolean enable) {
        // Turning this on creates the background player once and reuses it afterwards; turning it
        // off pauses the player but keeps it.
        mBackgoundAudioEnable = enable;
        if (enable) {
            if (mBackgroundAudioPlayer == null) {
                mBackgroundAudioPlayer = new KdBackgroundAudioPlayer();
            }
            mBackgroundAudioPlayer.setHasBackgroundMusic(true);
        }else{
            if (mBackgroundAudioPlayer != null) {
                mBackgroundAudioPlayer.setHasBackgroundMusic(false);
                mBackgroundAudioPlayer.pause();
            }
        }

    }

    @Override
    public void setOriginalAudioEnable(boolean enable) {
        // Read only by the audio thread: when false, frames are still taken and the audio clock
        // still advances, but nothing is written, so video pacing is unchanged.
        mOriginalAudioEnable = enable;
    }

    @Override
    public void setBackgroundAudioVolume(float volume) {
        if (mBackgroundAudioPlayer != null) {
            mBackgroundAudioPlayer.setVolume(volume);
        }
    }

    /**
     * Swaps the URL and resets the background player, creating one if needed; start() sets it up
     * with the new URL only when background audio is enabled and not already playing.
     */
    public void resetBackgroundAudioSource(String backgroundAudioUrl){
        mbackgoundAudioUrl = backgroundAudioUrl;
        if (mBackgroundAudioPlayer == null) {
            mBackgroundAudioPlayer = new KdBackgroundAudioPlayer();
        }
        mBackgroundAudioPlayer.resetMedia();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {

    }

    @Override
    public void setSurface(Surface surface) {
        if (mCurrentState==STATE.IDLE){
            mNativeMediaDecoder.setSurface(surface);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void removeSpecialEffectAndRelease(int index) {
        // Out-of-range indexes are ignored; a removal shifts every later effect down by one index.
        if (index >= 0 && index < effectPlayerList.size()) {
            SpecialEffectPlayer removedPlayer = effectPlayerList.remove(index);
            removedPlayer.release();
        }
    }

    @Override
    public boolean hasSpecialEffect(int index){
        return index>=0&&index<effectPlayerList.size();
    }

    @Override
    public void resetSpecialEffect(int index) {
        if(hasSpecialEffect(index)){
            SpecialEffectPlayer removedPlayer = effectPlayerList.get(index);
            if(removedPlayer!=null){
                // Rewinds to mStartTime, not to the current position.
                removedPlayer.reset(mStartTime);
            }
        }
    }

    @Override
    public void addSpecialEffect(SpecialEffectRenderer renderer) {
        // A new effect starts at mStartTime, not at the current position, until the next seek
        // moves it.
        SpecialEffectPlayer specialEffectPlayer = new SpecialEffectPlayer(renderer);
        specialEffectPlayer.setup(mStartTime);
        effectPlayerList.add(specialEffectPlayer);
    }

    /**
     * Called from seek() while the player lock is held.
     */
    private void seekSpecialEffect(long seekTime) {
        if (!effectPlayerList.isEmpty()) {
            for (SpecialEffectPlayer specialEffectPlayer : effectPlayerList) {
                specialEffectPlayer.seekTo(seekTime);
            }
        }
    }

    private void decodeNextSpecialEffectPacket() {
        if (!effectPlayerList.isEmpty()) {
            for (SpecialEffectPlayer specialEffectPlayer : effectPlayerList) {
                // Every effect gets the same video position, read from the native decoder after
                // the frame was decoded.
                specialEffectPlayer.playNextFrame(getCurrentPosition());
            }
        }
    }

    /**
     * Used by release() to release every effect and empty the list.
     */
    private void clearAndReleaseEffectPlayer() {
        if (!effectPlayerList.isEmpty()) {
            for (SpecialEffectPlayer specialEffectPlayer : effectPlayerList) {
                specialEffectPlayer.release();
            }
            effectPlayerList.clear();
        }
    }

    @Override
    public void start() {
        // Clearing the flag first lets freshly created loops run after an earlier stop().
        mStopFlag = false;
        LogU.d("start mAudioEnable " + mAudioEnable);
        // Each setup method keeps a live thread and otherwise makes a new, unstarted one, so the
        // isAlive checks below start only new threads.
        setupReadThread();
        setupDecodeThread();
        setupAudioPlayThread();

        // The audio thread and track run only for sources with audio; otherwise mAudioPlaying
        // stays false and the video thread alone ends playback.
        if (mAudioEnable) {
            if (!mAudioPlayThread.isAlive()) {
                mAudioPlayThread.start();
            }
            mAudioTrack.play();
        }

        if (mBackgoundAudioEnable && mbackgoundAudioUrl != null && mBackgroundAudioPlayer != null && !mBackgroundAudioPlayer.isAudioPlaying()) {
            mBackgroundAudioPlayer.setup(mbackgoundAudioUrl);
        }

        if (!mReadeThread.isAlive()) {
            mReadeThread.start();
        }

        // A live decode thread means the player was already started, so only the pause is lifted.
        if (!mVideoDecodeThread.isAlive()) {
            mVideoDecodeThread.start();
        } else {
            play();
        }
    }

    private void setCurrentState(STATE currentState) {
        mCurrentState = currentState;
        // Every state change is also passed to the background audio player.
        if (mBackgroundAudioPlayer != null) {
            mBackgroundAudioPlayer.setCurrentState(currentState);
        }
    }

    public void play() {
        LogU.d("play 111 state " + mCurrentState + " , " + mPlayMode);
        // Resuming works only in play mode 1; notifyAll wakes every loop waiting on
        // mObjPlayerState.
        if (mPlayMode == 1) {
            synchronized (mObjPlayerState) {
                // A reader that already ended at end of stream gets READ_EOF back, so the decode
                // and audio loops still finish.
                setCurrentState(mReadeThread != null && mReadeThread.getState() == Thread.State.TERMINATED ? STATE.READ_EOF : STATE.PLAYING);
                mObjPlayerState.notifyAll();
            }
        }
        LogU.d("play 222 state" + mCurrentState);
    }

    @Override
    public void pause() {
        LogU.d("pause " + mCurrentState);
        // Only a playing or draining player pauses. The loops see PAUSE at the top of their next
        // pass, so a decode or write already under way finishes first.
        if (mCurrentState == STATE.PLAYING || mCurrentState == STATE.READ_EOF) {
            synchronized (mObjPlayerState) {
                setCurrentState(STATE.PAUSE);
            }
        }
    }

    @Override
    public void stop() {
        // Only raises the flag and does not notify the monitor, so a loop parked in pause stays
        // parked until play() or release() wakes it.
        mStopFlag = true;
    }

    @Override
    public void setPlayMode(int mode) {
        LogU.d(" mPlayMode " + mode);
        // Pausing first parks the loops before the mode changes; in any mode other than 1, play()
        // cannot wake them again.
        pause();
        mPlayMode = mode;
    }

    @Override
    public int getPlayMode() {
        return mPlayMode;
    }

    @Override
    public void nextFrame() {
        if (mVideoHandler != null) {
            // playNextFrame() runs on the handler thread, so steps are serialised with seeks and
            // with the quit message.
            mVideoHandler.sendEmptyMessage(MSG_NEXT_FRAME);
        }
    }

    @Override
    public void notifyFrameAvailable() {
        // Reopens the decode thread's render gate once a frame has been delivered.
        mLastFrameComplete = true;
    }

    @Override
    public void setRenderNoticeSwitch(boolean switcher) {
        mRenderNotifySwitch = switcher;
    }

    /**
     * One frame step: reads packets until the result is not 2, then decodes a single video packet.
     * A read result of -2 sets READ_EOF. A decode result of -2 posts another step to retry. A
     * decode result of -1 after the final read sets COMPLETED and calls onCompletion.
     */
    private void playNextFrame() {
        LogU.d("playNextFrame  ");

        boolean finishRead = false;
        while (true) {
            if (mNativeMediaDecoder != null) {
                int ret = mNativeMediaDecoder.readNextPacket();
                LogU.d("playNextFrame read packet status " + ret);
                if (ret == 2) {
                    continue;
                } else if (ret == -2) {
                    finishRead = true;
                    setCurrentState(STATE.READ_EOF);
                    break;
                }
            }
            // Reached when the decoder is gone or the read returned anything other than 2 or -2.
            finishRead = false;
            break;
        }

        LogU.d(" read  finish " + finishRead);

        if (mNativeMediaDecoder != null) {
            int ret = mNativeMediaDecoder.decodeNextVideoPacket();
            if (ret == -2) {
                nextFrame();
            }

            if (finishRead && ret == -1) {
                setCurrentState(STATE.COMPLETED);
                if (mIOnCompletionListener != null) {
                    LogU.d(" mVideoPlaying onCompletion --22--");
                    mIOnCompletionListener.onCompletion(KdMediaPlayer.this);
                }

            }
        }
        // After the final read, the state ends as COMPLETED even when the decode still produced a
        // frame.
        if (finishRead) {
            setCurrentState(STATE.COMPLETED);
        }
    }

    @Override
    public void release() {
        // Wakes any loop parked in pause so it can see mStopFlag and exit.
        play();
        mStopFlag = true;
        synchronized (mAudioQueue) {
            mAudioQueue.clear();
        }
        LogU.d("release " + mVideoHandler);
        clearAndReleaseEffectPlayer();
        if (mVideoHandler != null) {
            // Drops pending seeks and steps so MSG_QUIT is the next message handled.
            mVideoHandler.removeCallbacksAndMessages(null);
            mVideoHandler.sendEmptyMessage(MSG_QUIT);
        }
    }

    @Override
    public void setOnPreparedListener(IOnPreparedListener l) {
        mIOnPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(IOnCompletionListener l) {
        mIOnCompletionListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(IOnBufferingUpdateListener l) {
    }

    @Override
    public void setOnSeekCompleteListener(IOnSeekCompleteListener l) {
        mIOnSeekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(IOnVideoSizeChangedListener l) {
        mIOnVideoSizeChangedListener = l;
    }

    @Override
    public void setOnProgressChangedListener(IOnProgressChangeListener l) {
    }

    @Override
    public boolean isPlaying() {
        // READ_EOF, while the loops still drain, reports false just as PAUSE does.
        return mCurrentState == STATE.PLAYING;
    }

    @Override
    public void seekTo(long timeMs) throws IllegalStateException {
        LogU.d("seek to " + timeMs + " mVideoHandler " + mVideoHandler);
        // Negatives clamp to 0, and seeks are debounced: a pending seek is replaced, and the new
        // one runs 35 ms later. Example: calls at 0, 10 and 20 ms leave one seek, to the last
        // target, at about 55 ms.
        if (timeMs < 0) {
            timeMs = 0;
        }
        if (mVideoHandler != null) {
            if (mVideoHandler.hasMessages(MSG_SEEK)) {
                mVideoHandler.removeMessages(MSG_SEEK);
            }
            Message message = mVideoHandler.obtainMessage(MSG_SEEK, timeMs);

            mVideoHandler.sendMessageDelayed(message, 35);
        }
    }

    /**
     * Decodes outside the worker threads and fires onPrepared after every call, whatever the
     * decode result.
     */
    public boolean decodeOneFrame() {
        boolean useFrame = mNativeMediaDecoder.decodeNextFrame();
        if (mIOnPreparedListener != null) {
            mIOnPreparedListener.onPrepared(this);
        }
        return useFrame;
    }

    public void setVideoQueueMax(int max) {
        // The limit reaches the native decoder only when audio is enabled; otherwise the call does
        // nothing.
        if (mAudioEnable) {
            mNativeMediaDecoder.setVideoQueueMax(max);
        }
    }

    @Override
    public long getCurrentPosition() {
        long pts = 0;
        if (mNativeMediaDecoder != null) {
            // Returns 0 once the quit message has cleared the decoder.
            pts = mNativeMediaDecoder.getLong("current_position");
        }
        return pts;
    }

    @Override
    public long getDuration() {
        // 0 until setDataSource succeeds.
        LogU.d("mDuration= " + mDuration);
        return mDuration;
    }

    private void setupReadThread() {
        // A live reader is reused; a finished or missing one is replaced by a new thread, which
        // start() then starts.
        if (mReadeThread != null && mReadeThread.isAlive()) {
            return;
        }
        mReadeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mAudioQueue) {
                    // Drops stale audio left over from an earlier run.
                    mAudioQueue.clear();
                }
                // A newly started reader sets PLAYING, which also lets the loops run again after a
                // completed playback.
                setCurrentState(STATE.PLAYING);
                boolean readFinish = false;
                while (true && !mStopFlag) {
                    LogU.d("setupReadThread read state " + mCurrentState + " audio cache size " + mAudioQueue.size());
                    synchronized (mObjPlayerState) {
                        if (mCurrentState == STATE.PAUSE) {
                            try {
                                mObjPlayerState.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    int ret = 0;
                    // Back-pressure: with more than 10 audio frames queued, the reader sleeps 20
                    // ms before its next read so the audio thread can catch up.
                    if (mAudioQueue.size() > 10) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Holding the player lock keeps this read from overlapping seek() or the quit
                    // message, which nulls the decoder under the same lock.
                    synchronized (KdMediaPlayer.this) {
                        if (mNativeMediaDecoder != null) {
                            ret = mNativeMediaDecoder.readNextPacket();
                        }
                    }

                    LogU.d("setupReadThread read packet status " + ret);

                    // -2 ends reading; -1 sleeps one frame interval before the next read, for
                    // example 1000 / 25 = 40 ms at 25 fps; 1 and 2 read again at once.
                    if (ret == -2) {
                        readFinish = true;
                    } else if (ret == -1) {
                        long delay = 1000 / (mFrameRate > 0 ? mFrameRate : FRAME_RATE);
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (ret == 2 || ret == 1) {
                        continue;
                    }

                    if (readFinish) {
                        LogU.d("setupReadThread read readFinish ");
                        // READ_EOF tells the decode and audio loops that no more data is coming,
                        // so they end once they have drained.
                        setCurrentState(STATE.READ_EOF);
                        break;
                    }

                }
                LogU.d("read thread end ");
            }
        }, "read-thread");
    }

    private void setupDecodeThread() {
        if (mVideoDecodeThread != null && mVideoDecodeThread.isAlive()) {
            return;
        }

        LogU.d("setupDecodeThread before new decode Thread");
        mVideoDecodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean decodeFinish = false;
                setCurrentState(STATE.PLAYING);
                // playComplete() finishes playback only after this flag is cleared again when the
                // loop ends.
                mVideoPlaying = true;
                while (true && !mStopFlag) {
                    LogU.d("setupDecodeThread video mCurrentState " + mCurrentState + " ,pts:" + getCurrentPosition() + " ,mStopFlag:" + mStopFlag);

                    synchronized (mObjPlayerState) {
                        if (mCurrentState == STATE.PAUSE) {
                            try {
                                mObjPlayerState.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Audio-led sync: while the video position is ahead of the audio clock and
                    // audio is still queued, video waits in 15 ms steps. Example: video at 1200 ms
                    // and audio at 1150 ms with 3 frames queued means a wait; once audio reaches
                    // 1200 ms or the queue empties, decoding continues.
                    if (mAudioEnable && !mIsSeeking) {
                        long diffTime = getCurrentPosition() - mCurrentAudioPTS;
                        if (diffTime > 0 && mAudioQueue.size() > 0) {
                            try {
                                Thread.sleep(15);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                    }

                    LogU.d("setupDecodeThread mLastFrameComplete " + mLastFrameComplete + " ,mRenderNotifySwitch:" + mRenderNotifySwitch + " ,pts:" + getCurrentPosition());

                    // Without render callbacks this loop spins on the gate; clearing
                    // mRenderNotifySwitch turns the gate off.
                    if (!mLastFrameComplete && mRenderNotifySwitch) {
                        continue;
                    }
                    mLastFrameComplete = false;
                    long startTime = System.currentTimeMillis();
                    int ret;
                    synchronized (KdMediaPlayer.this) {
                        // The null check under the lock ends the thread once the quit message has
                        // released the decoder.
                        if (mNativeMediaDecoder == null) {
                            break;
                        }
                        ret = mNativeMediaDecoder.decodeNextVideoPacket();
                    }
                    LogU.d("setupDecodeThread decode packet status " + ret + " ,pts:" + getCurrentPosition());
                    // No frame yet, so the gate is reopened and decoding is tried again at once.
                    if (ret == -2) {
                        mLastFrameComplete = true;
                        continue;
                    }
                    if (ret == 1) {
                        decodeNextSpecialEffectPacket();
                        long currentTime = System.currentTimeMillis();
                        long decodeCostTime = currentTime - startTime;
                        LogU.d("setupDecodeThread decode success currentTime " + currentTime + "  cost time " + decodeCostTime);
                        // Sleeps for the rest of one frame interval. Example: at 30 fps, 1000 / 30
                        // = 33 ms; a decode that took 10 ms leaves 23 ms, and with audio on and
                        // fewer than 2 frames queued another 8 ms comes off, leaving 15 ms.
                        long delayTime = 1000 / (mFrameRate > 0 ? mFrameRate : FRAME_RATE) - decodeCostTime;
                        if (mAudioEnable && mAudioQueue.size() < 2) {
                            delayTime -= 8;
                        }
                        LogU.d("setupDecodeThread decode success waitTime " + delayTime);
                        if (delayTime > 0) {
                            try {
                                Thread.sleep(delayTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        mLastFrameComplete = true;
                        // -1 ends decoding only once the reader has reached READ_EOF; before that
                        // the loop just goes on.
                        if (ret == -1){
                            LogU.d("setupDecodeThread readThread alive " + mReadeThread.isAlive());
                            if (mCurrentState == STATE.READ_EOF) {
                                decodeFinish = true;
                            }
                        }
                    }

                    if (decodeFinish) {
                        break;
                    }
                }
                // The flag change and the check run under the player lock, so of the video and
                // audio threads only the one that exits last sees both flags false.
                synchronized (KdMediaPlayer.this) {
                    mVideoPlaying = false;
                    playComplete();
                }
                LogU.d("setupDecodeThread video decode thread end >>> " + mStopFlag);
            }
        }, "native-decoder");
    }

    private void setupVideoHandler(){
        LogU.d(" setupVideoHandler ");
        // Starts the handler thread once; later calls return while it is alive.
        if (mHandlerThread != null && mHandlerThread.isAlive()) return;

        mHandlerThread = new HandlerThread("video_handler");
        mHandlerThread.start();
        LogU.d(" setupVideoHandler  new mVideoHandler");
        mVideoHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                LogU.d(" setupVideoHandler  handleMessage:" + message.what);
                switch (message.what) {
                    case MSG_SEEK://seek
                        // seek() runs here on the handler thread, not on the caller's thread.
                        long seekTime = (Long) message.obj;
                        LogU.d(" seek MSG_SEEK " + seekTime);
                        seek(seekTime);
                        break;
                    case MSG_QUIT://quit
                        synchronized (KdMediaPlayer.this) {
                            // Released and nulled under the player lock, which the read and decode
                            // threads hold around each native call and null check.
                            if (mNativeMediaDecoder != null) {
                                mNativeMediaDecoder.release();
                                mNativeMediaDecoder = null;
                            }
                        }
                        if (mAudioDecoder != null) {
                            mAudioDecoder.release();
                        }
                        // While the audio thread is alive, it releases the track itself when it
                        // exits with mStopFlag set, so the track is released here only when no
                        // such thread is running.
                        if (mAudioTrack != null && (mAudioPlayThread == null || !mAudioPlayThread.isAlive())) {
                            LogU.d("mAudioPlayThread  mAudioTrack.release() ");
                            mAudioTrack.release();
                        }

                        if (mBackgroundAudioPlayer != null) {
                            mBackgroundAudioPlayer.release();
                        }
                        // quitSafely handles the messages already due and then ends the handler
                        // thread; nextFrame() or seekTo() messages sent after that are not
                        // handled.
                        mVideoHandler.getLooper().quitSafely();
                        if (mIOnCompletionListener != null) {
                            LogU.d(" mVideoPlaying onCompletion --33--");
                            mIOnCompletionListener.onCompletion(KdMediaPlayer.this);
                        }
                        // onReleased is posted to the main thread after onCompletion has been
                        // called on the handler thread.
                        mMainHandler.post(() -> {
                            if (mReleasedListener != null) {
                                mReleasedListener.onReleased();
                            }
                        });
                        break;
                    case MSG_NEXT_FRAME://next frame
                        playNextFrame();
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Synchronized on the player, so it waits for any read or decode in progress on the worker
     * threads. It saves the state, pauses, clears queued audio and resets the audio clock before
     * the native seek. It resumes only if the player had been PLAYING; from READ_EOF or PAUSE it
     * stays paused.
     */
    private synchronized void seek(long seekTime) {
        LogU.d("seek " + seekTime);
        STATE state = mCurrentState;
        pause();
        synchronized (mAudioQueue) {
            mAudioQueue.clear();
        }
        mIsSeeking = true;
        mCurrentAudioPTS = seekTime;
        if (mNativeMediaDecoder != null) {
            mNativeMediaDecoder.seek(seekTime);
        }
        seekSpecialEffect(seekTime);
        mCurrentAudioPTS = seekTime;
        LogU.d(" native seek finish ");
        if (mIOnSeekCompleteListener != null) {
            mIOnSeekCompleteListener.onSeekComplete(this);
        }
        mIsSeeking = false;

        if (mBackgroundAudioPlayer != null) {
            // Background audio is positioned relative to mStartTime. Example: seeking to 5000 with
            // an mStartTime of 2000 sends 3000.
            mBackgroundAudioPlayer.seekTo(seekTime - mStartTime);
        }

        LogU.d("seek " + seekTime + " end >>>> ");
        if (state == STATE.PLAYING) {
            play();
        }
    }

    private void setupAudioPlayThread(){
        // A live audio thread is reused; start() launches a new one only when audio is enabled.
        if (mAudioPlayThread != null && mAudioPlayThread.isAlive()){
            return;
        }
        mAudioPlayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared at the end of the loop before playComplete() checks it.
                mAudioPlaying = true;
                LogU.d("audio start ");
                long preTimestamps = 0;
                while (true) {
                    if (mStopFlag) {
                        LogU.d("audio stop");
                        break;
                    }
                    LogU.d("audio " + mCurrentState + " audio queue size " + mAudioQueue.size());
                    synchronized (mObjPlayerState) {
                        if (mCurrentState == STATE.PAUSE) {
                            try {
                                mObjPlayerState.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    LogU.d(" audio size " + mAudioQueue.size());

                    if (mAudioQueue.size() > 0) {
                        KdFrame frame;
                        synchronized (mAudioQueue) {
                            frame = mAudioQueue.poll();
                        }
                        LogU.d("audio frame " + frame);
                        if (frame != null) {
                            long curTimestamps = System.currentTimeMillis();
                            // The first frame goes out without delay because preTimestamps starts
                            // at that frame's wall-clock time.
                            if (preTimestamps ==  0){
                                preTimestamps = curTimestamps;
                            }
                            long delta = curTimestamps - preTimestamps;
                            // Frames go out at most once per 21 ms of wall time. Example: 5 ms
                            // after the previous frame the thread sleeps 16 ms; 25 ms after it,
                            // the thread does not sleep.
                            long audioWaitTime = 21 - delta;
                            LogU.d("mAudioPlayThread delta Time " + delta + " audioWaitTime " + audioWaitTime);
                            if (audioWaitTime > 0) {
                                try {
                                    Thread.sleep(audioWaitTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            preTimestamps = curTimestamps;
                            // Advances the audio clock even when nothing is written, so video sync
                            // keeps moving.
                            mCurrentAudioPTS = frame.getPresentationTime();
                            // Writes happen only while the track is playing and original audio is
                            // on; otherwise the frame is discarded.
                            if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && mOriginalAudioEnable) {
                                if (mAudioDecoder!=null){
                                    KdFrame pcmFrame = decodeAudioData(frame);
                                    if (pcmFrame!=null){
                                        mAudioTrack.write(pcmFrame.getBuffer(),0,pcmFrame.getFrameSize());
                                    }
                                }else{
                                    mAudioTrack.write(frame.getBuffer(), 0, frame.getFrameSize());
                                }
                            }
                        } else {
                            synchronized (mAudioQueue) {
                                mAudioQueue.remove(frame);
                                mAudioQueue.clear();
                            }
                        }
                    } else if (mCurrentState == STATE.READ_EOF) {
                        break;
                    }
                }
                synchronized (KdMediaPlayer.this) {
                    mAudioPlaying = false;
                    playComplete();
                }
                LogU.d(" audio play thread end >>> " + mStopFlag);
                // When stopped, this thread releases the track, because the quit message skips the
                // release while this thread is alive.
                if (mStopFlag) {
                    mAudioTrack.release();
                }
            }
        },"audio-play");
    }

    /**
     * Feeds one compressed frame to MediaCodec and takes at most one output buffer, both without
     * waiting (timeout 0). If no input slot is free or no output is ready yet, it returns null;
     * output held back this way comes out on a later call.
     */
    private KdFrame decodeAudioData(KdFrame frame){
        KdFrame ret = null;
        if(mAudioDecoder!=null&&frame.getBuffer()!=null){
            int inputBufferIndex = mAudioDecoder.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0){
                ByteBuffer buffer = mAudioDecoder.getInputBuffer(inputBufferIndex);
                ((Buffer) buffer).clear();
                buffer.put(frame.getBuffer());
                mAudioDecoder.queueInputBuffer(inputBufferIndex,0,frame.getFrameSize(),frame.getPresentationTime(),0);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int outputBufferIndex = mAudioDecoder.dequeueOutputBuffer(info,0);
                if (outputBufferIndex >= 0){
                    ByteBuffer outBuf = mAudioDecoder.getOutputBuffer(outputBufferIndex);
                    // Copies info.size bytes from the start of the output buffer, so the buffer
                    // can be released before the PCM is written.
                    byte[] pcm = new byte[info.size];
                    ((Buffer) outBuf).position(0);
                    outBuf.get(pcm);
                    ret = new KdFrame();
                    ret.setBuffer(pcm);
                    ret.setFrameSize(pcm.length);
                    ret.setPresentationTime(info.presentationTimeUs);
                    ret.setFlags(info.flags);
                    mAudioDecoder.releaseOutputBuffer(outputBufferIndex,false);
                }
            }
        }

        return ret;
    }

    /**
     * Finishes playback only when neither the video thread nor the audio thread is running: it
     * sets COMPLETED, queues a seek back to 0 and calls onCompletion on the exiting thread.
     */
    private void playComplete() {
        LogU.d(" mVideoPlaying " + mVideoPlaying + " mAudioPlaying " + mAudioPlaying);
        if (!mVideoPlaying && !mAudioPlaying) {
            setCurrentState(STATE.COMPLETED);
            seekTo(0);
            if (mIOnCompletionListener != null) {
                LogU.d(" mVideoPlaying onCompletion --11--");
                mIOnCompletionListener.onCompletion(KdMediaPlayer.this);
            }
        }
    }

    @Override
    public void setOnReleasedListener(OnReleasedListener l) {
        mReleasedListener = l;
    }
}
