/*
 * Plays an ordered list of media as one continuous video on a PanoRender, with optional audio and
 * transition animations between clips. Public methods only post Event objects onto a bounded
 * queue. A single DecodeVideoThread takes those events, drives a CombineVideoDecoder one frame at
 * a time and sleeps to match frame timestamps to wall-clock time. Decoder callbacks feed progress,
 * resolution and animation changes back to the listener, the render and the queue. An
 * AudioDecoderThread writes PCM to an AudioTrack and paces itself against the latest video
 * timestamp, which it reads from a volatile field shared with the video thread.
 */
package com.sydalix.meidacore.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.InputMedia;
import com.sydalix.meidacore.converter.animation.Animation;
import com.sydalix.meidacore.converter.animation.AnimationFactory;
import com.sydalix.meidacore.decoder.AudioTrackDecoder;
import com.sydalix.meidacore.decoder.CombineVideoDecoder;
import com.sydalix.meidacore.decoder.VideoTrackDecoder;
import com.sydalix.meidacore.renderer.PanoRender;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class MixMediaPlayer
{
    /**
     * Owns the decoder for its whole life: it builds it through setup and releases it after the
     * loop ends, so all CombineVideoDecoder calls in the loop run on this one thread.
     */
    private class DecodeVideoThread extends Thread
    {
        /**
         * Wall-clock time and frame timestamp of the timing anchor. A value of 0 in
         * playStartTimeMs forces a new anchor on the next pass.
         */
        private long playStartTimeMs = 0;
        private long playStartFramePts = 0;
        private long currentTime;
        private long waitTime;
        /**
         * Index of the clip the anchor belongs to; -1 never matches a real index, so setting it
         * forces a new anchor.
         */
        private int currentVideoIndex = -1;

        @Override
        public void run() {
            // setup runs on this thread, so setSurface and setMediaList must be called before
            // play, or setup throws when the list is empty.
            setup(mSurface);

            boolean finished = false;
            while (!finished) {
                try {
                    // Blocks until an event arrives. While paused no DECODING event is queued, so
                    // the thread waits here until a public method posts one.
                    Event event = mEventQueue.take();
                    LogU.d(" mEventQueue " + mEventQueue.size() + " event " + event.event);
                    switch (event.event) {
                        case Event.PLAY:
                            LogU.d(" mThreadPlay play = ");
                            playing = true;
                            playStartTimeMs = 0;
                            break;
                        case Event.PAUSE:
                            LogU.d(" mThreadPlay pause = ");
                            playing = false;
                            break;
                        case Event.RELEASE:
                            LogU.d(" mThreadPlay release = ");
                            playing = false;
                            finished = true;
                            break;
                        case Event.PLAY_TARGET_MEDIA:
                            LogU.d(" PLAY_TARGET_MEDIA  = ");
                            // Each event that jumps to another position clears the anchor, so the
                            // next frame's timestamp becomes the new reference instead of
                            // producing a huge or negative wait.
                            mCombineVideoDecoder.playTargetMedia((Integer) event.param);
                            playing = true;
                            playStartTimeMs = 0;
                            currentVideoIndex = -1;
                            break;
                        case Event.SEEK:
                            LogU.d(" SEEK  = ");
                            mCombineVideoDecoder.seekto((Long) event.param);
                            playing = true;
                            playStartTimeMs = 0;
                            currentVideoIndex = -1;
                            break;
                        case Event.PLAY_TARGET_MEDIA_WITH_STARTTIME:
                            LogU.d(" PLAY_TARGET_MEDIA_WITH_STARTTIME " + event.param);
                            mCombineVideoDecoder.playTargetMediaWithStartTime(event.arg1, (Long) event.param);
                            // This does not change playing; the render state and the timing
                            // anchor are reset.
                            mRender.resetRender();
                            playStartTimeMs = 0;
                            break;
                        case Event.SWAP_DECODER2:
                            mCombineVideoDecoder.updateDecoders();
                            playing = true;
                            playStartTimeMs = 0;
                            currentVideoIndex = -1;
                            break;
                        case Event.SETUP_DECODER2:
                            VideoTrackDecoder decoder = mCombineVideoDecoder.setupDecoder2((Surface) event.param);
                            if (decoder != null) {
                                Size resolution = decoder.getResolution();
                                LogU.d(" SETUP_DECODER2 setVideo2Resolution " + resolution);
                                mRender.setVideo2Resolution(resolution.getWidth(), resolution.getHeight());
                                mRender.setColorTransfer2(decoder.getColorTransfer());
                            }
                            playStartTimeMs = 0;
                            currentVideoIndex = -1;
                            break;
                        default:
                            break;
                    }
                    // Each decoded frame queues a DECODING event, which keeps the loop running;
                    // DECODING has no case of its own, so it only passes through this block.
                    if (playing) {
                        mCombineVideoDecoder.decodeFrame();
                        mCurVideoPresentationTimeUs = mCombineVideoDecoder.getCurMeidaPresentationTimeUs();
                        /** avoid queueing more than one decode event */
                        if (!hasEvent(Event.DECODING)) {
                            mEventQueue.offer(new Event(Event.DECODING));
                        }
                    }
                    currentTime = System.currentTimeMillis();
                    // A new anchor is taken when none exists or when the decoder has moved to
                    // another clip, since timestamps restart per clip.
                    if (playStartTimeMs == 0 || currentVideoIndex != mCombineVideoDecoder.getCurMediaIndex()) {
                        currentVideoIndex = mCombineVideoDecoder.getCurMediaIndex();
                        playStartTimeMs = currentTime;
                        playStartFramePts = mCurVideoPresentationTimeUs;
                        waitTime = 0;
                        LogU.d("mix play video " + playStartFramePts + " play time " + playStartTimeMs);
                    } else {
                        // Wait is the media time elapsed since the anchor minus the wall time
                        // elapsed since it. Example: anchor pts 0 at 1000 ms, frame pts 500000 us
                        // at 1300 ms gives 500 - 300 = 200 ms of sleep.
                        waitTime = (mCurVideoPresentationTimeUs - playStartFramePts) / 1000 - (currentTime - playStartTimeMs);
                    }
                    // Waits of 1 ms or less, and negative waits when decoding runs late, skip the
                    // sleep so the next frame is decoded at once.
                    if (waitTime > 1) {
                        Thread.sleep(waitTime);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogU.d(" play thread finish");
            // Cleanup happens only after RELEASE ends the loop; pending events are dropped and the
            // listener is told the player finished.
            mCombineVideoDecoder.release();
            mEventQueue.clear();
            if (mIPlayerListener != null) {
                mIPlayerListener.onFinish(MixMediaPlayer.this);
            }
        }
    }

    /**
     * Shared state: the decode thread, the audio thread, decoder callbacks and the caller's thread
     * all touch these fields.
     */
    private PanoRender mRender = null;
    /**
     * Holds copies of the caller's media, so animation changes made here do not alter the caller's
     * objects.
     */
    private List<InputMedia> mMediaList = new CopyOnWriteArrayList<>();
    private CombineVideoDecoder mCombineVideoDecoder = null;
    private DecodeVideoThread mThreadPlay = null;
    private IPlayerListener mIPlayerListener = null;
    private Surface mSurface = null;
    private boolean mAnimationLoop = false;
    private int mMediaIndex = 0;
    private long mDuration = 0;
    /**
     * Capacity 40; offer returns false when full, so an event posted to a full queue is dropped.
     */
    private ArrayBlockingQueue<Event> mEventQueue;
    private AudioDecoderThread mAudioDecoderThread = null;

    public long getDuration() {
        return mDuration;
    }

    /**
     * Written by the decode thread after each frame and read by the audio thread to pace audio
     * output.
     */
    private volatile long mCurVideoPresentationTimeUs = 0;
    /**
     * Starts true, so the first events already decode frames before a PLAY arrives.
     */
    volatile boolean playing = true;
    private boolean mNeedPlayAudio = true;

    /**
     * One queued command for the decode thread; arg1 and param carry the media index, seek time or
     * surface, depending on the type.
     */
    private static class Event
    {
        static final int PLAY = 1;
        static final int PAUSE = 2;
        static final int RELEASE = 3;
        static final int PLAY_TARGET_MEDIA = 4;
        static final int DECODING = 5;
        static final int SEEK = 6;
        static final int PLAY_TARGET_MEDIA_WITH_STARTTIME = 7;
        static final int SWAP_DECODER2 = 8;
        static final int SETUP_DECODER2 = 9;

        final int event;
        int arg1;
        Object param;

        Event(int event) {
            this.event = event;
        }
    }

    public MixMediaPlayer(PanoRender render)
    {
        mRender = render;

        mEventQueue = new ArrayBlockingQueue<>(40);
    }

    /**
     * Appends to the existing list rather than replacing it, then recomputes the total duration.
     */
    public void setMediaList(List<InputMedia> list)
    {
        for (InputMedia media : list) {
            LogU.d(" media uri " + media.uri);
            InputMedia copy = InputMedia.copy(media);
            mMediaList.add(copy);
        }
        setDuration();
    }

    /**
     * Sums every clip's duration and subtracts 1000 for each clip whose out animation is a
     * dissolve, since those clips overlap the next one. Example: three 5000 clips with one
     * dissolve give 14000.
     */
    private void setDuration()
    {
        mDuration = 0;
        for (InputMedia media : mMediaList) {
            mDuration = mDuration + media.mDuration;
            if (media.getAnimationOut() == Animation.ANIMATION_TYPE.DISSOLVE) {
                mDuration -= 1000;
            }
        }
    }

    public void setSurface(Surface surface)
    {
        mSurface = surface;
    }

    /**
     * Callback wiring must happen before the decoder's setup and start so early events are not
     * missed; the order of render, media list, setup and start below is kept.
     */
    private void setup(Surface surface)
    {
        mSurface = surface;
        if (mMediaList.size() <= 0) {
            throw new RuntimeException("please invoke setMediaList firstly!");
        }
        mCombineVideoDecoder = new CombineVideoDecoder();
        mCombineVideoDecoder.setDecodeCallBack(new VideoTrackDecoder.IDecoderCallBack()
        {
            @Override
            public void onError(MediaCodec mediaCodec, Exception e)
            {
            }

            @Override
            public void onEOF(boolean end, boolean isAudio)
            {
                LogU.d(" EOF " + end );
                if(end) {
                    mEventQueue.offer(new Event(Event.RELEASE));
                }
            }

            @Override
            public void onVideoResolutionChange(int width, int height)
            {
                if (mIPlayerListener != null) {
                    mIPlayerListener.onResolutionChange(MixMediaPlayer.this, width, height);
                }
            }

            @Override
            public void onColorTransfer(int colorTransfer)
            {
                if (mIPlayerListener != null) {
                    mIPlayerListener.onColorTransfer(MixMediaPlayer.this, colorTransfer);
                }
            }

            @Override
            public void addAudioTrack(MediaFormat format) {

            }

            @Override
            public void addAudioPcmData(byte[] bytes, int i, long time) {

            }

            @Override
            public void onDecodeProgress(int mediaIndex, float mediaProgress, float progress)
            {

                LogU.d(" onDecodeProgress " + progress);
                if (mIPlayerListener != null) {
                    mIPlayerListener.onProgressChange(MixMediaPlayer.this, mediaIndex, mediaProgress, progress);
                }
            }

            @Override
            public void onAnimationPrepare(InputMedia mixVideo)
            {
                if (mixVideo.getAnimationOut() == Animation.ANIMATION_TYPE.DISSOLVE) {
                    mRender.addRender2();
                }
            }

            @Override
            public void onAnimationInProgress(float progress, Animation animation)
            {
                if (animation != null) {
                    animation.onAnimationIn(progress);
                }
            }

            @Override
            public void onAnimationOutProgress(float progress, Animation animation)
            {
                if (animation != null) {
                    animation.onAnimationOut(progress);
                    if (mIPlayerListener != null) {
                        mIPlayerListener.onAnimationProgressChange(MixMediaPlayer.this, progress);
                    }
                }
            }

            @Override
            public void onAnimationFinished(Animation animation, int mediaIndex)
            {
                animation.onAnimationFinish();
                LogU.d(" onAnimationFinished " + animation);
                // After a dissolve the second layer is dropped and SWAP_DECODER2 makes the decode
                // thread adopt the incoming decoder as its current one.
                if (animation.getType().equals(Animation.ANIMATION_TYPE.DISSOLVE)) {
                    mRender.releaseRender2();
                    //When animation finish set current playing video to combinedecoder
                    mEventQueue.offer(new Event(Event.SWAP_DECODER2));
                    if (mAnimationLoop) {
                        playTargetAnimation(mMediaIndex);
                    }
                } else if (mAnimationLoop && animation.isAnimationIn()
                        && mediaIndex != mMediaIndex){
                    if (Animation.ANIMATION_TYPE.SHAKE.equals(animation.getType())) {
                        // replay the shake animation after a one-second delay
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                playTargetAnimation(mMediaIndex);
                                timer.cancel();
                            }
                        }, 1000);
                    } else {
                        playTargetAnimation(mMediaIndex);
                    }
                }
            }

            // In animation-loop mode audio is never started, so looping previews stay silent.
            @Override
            public void onStartPlayAudio(String audioPath) {
                mNeedPlayAudio = true;
                if(mAnimationLoop){
                    mNeedPlayAudio = false;
                }
                if(audioPath != null&& mNeedPlayAudio) {
                    mAudioDecoderThread = new AudioDecoderThread();
                    mAudioDecoderThread.initDecoder(audioPath);
                }
            }

            @Override
            public void onAudioStartOrEnd(boolean isStart) {
                // Start is ignored when no audio thread exists or when its format could not be
                // read; end stops the thread and releases its resources.
                if(isStart){
                    if(mAudioDecoderThread!=null&& mNeedPlayAudio){
                        mAudioDecoderThread.start();
                    }
                }else{
                    if(mAudioDecoderThread!=null){
                        mAudioDecoderThread.interruprtThread();
                    }
                }
            }
        });
        mCombineVideoDecoder.setRender(mRender);
        mCombineVideoDecoder.setMediaList(mMediaList);
        mCombineVideoDecoder.setup(mSurface);
        mCombineVideoDecoder.start();
    }

    /**
     * Starts the decode thread only if none is alive, so repeated calls just queue another PLAY.
     */
    public void play()
    {
        setupPlayThread();
        mEventQueue.offer(new Event(Event.PLAY));
    }

    public void pause()
    {
        mEventQueue.offer(new Event(Event.PAUSE));
    }

    /**
     * Clearing first makes room in the bounded queue and keeps RELEASE from waiting behind older
     * events.
     */
    public void release()
    {
        mEventQueue.clear();
        mEventQueue.offer(new Event(Event.RELEASE));
    }

    public void playTargetMedia(int index)
    {
        Event event = new Event(Event.PLAY_TARGET_MEDIA);
        event.param = index;
        mEventQueue.offer(event);
    }

    public void seekTo(long us)
    {
        Event event = new Event(Event.SEEK);
        event.param = us;
        mEventQueue.offer(event);
    }

    public void setAnimationLoop(boolean animationLoop)
    {
        mAnimationLoop = animationLoop;
    }

    /**
     * Jumps to a point shortly before the end of the chosen clip so its out animation plays. An
     * index past the end, or a clip with no out animation, posts nothing.
     */
    public void playTargetAnimation(int mediaIndex)
    {
        if (mediaIndex >= mMediaList.size()) {
            LogU.d(" out of boundary ");
            return;
        }
        mMediaIndex = mediaIndex;
        InputMedia media = mMediaList.get(mediaIndex);
        // start shortly before the end of the media so the out animation plays
        Animation animation = AnimationFactory.createAnimation(media.getAnimationOut(), mRender);
        if (animation != null) {
            // Clip duration is scaled to microseconds and 1.5 animation lengths are taken off.
            // Example: 5000 ms clip and 1000000 animation give 3500000; shorter clips clamp to 0.
            long startTime = media.mDuration * 1000 - (long) (animation.getDuration() * 1.5f);
            if (startTime < 0) {
                startTime = 0;
            }
            LogU.d("playTargetAnimation startTime " + startTime + " index " + mediaIndex +
                    " duration " + media.mDuration);
            Event event = new Event(Event.PLAY_TARGET_MEDIA_WITH_STARTTIME);
            event.arg1 = mediaIndex;
            event.param = startTime;
            mEventQueue.offer(event);
        }
    }

    /**
     * Updates the running decoder if one exists, the local copies, the total duration and the
     * render state, in that order.
     */
    public void setAnimationType(int mediaIndex, Animation.ANIMATION_TYPE type)
    {
        LogU.d(" setAnimationType mediaIndex " + mediaIndex + " animation type " + type);
        if (mCombineVideoDecoder != null) {
            mCombineVideoDecoder.setAnimationType(mediaIndex, type);
        }
        setMediaList(mediaIndex, type);
        setDuration();
        mRender.resetRender();
    }

    /**
     * Resets both animations of every clip to none but leaves the total duration as it was.
     */
    public void clearAnimation() {
        if (mMediaList == null) {
            return;
        }

        for (int i = 0; i < mMediaList.size(); i++) {
            mMediaList.get(i).setAnimationIn(Animation.ANIMATION_TYPE.NONE);
            mMediaList.get(i).setAnimationOut(Animation.ANIMATION_TYPE.NONE);
            if (mCombineVideoDecoder != null) {
                mCombineVideoDecoder.setAnimationType(i, Animation.ANIMATION_TYPE.NONE);
            }
        }
    }

    /**
     * The type becomes the out animation of this clip and the in animation of the next one.
     * XTRANSLATE is never set as an out animation, and DISSOLVE is never set as an in animation.
     * The last clip has no next clip to update.
     */
    private void setMediaList(int mediaIndex, Animation.ANIMATION_TYPE type)
    {
        if (mediaIndex < mMediaList.size()) {
            if (!type.equals(Animation.ANIMATION_TYPE.XTRANSLATE)) {
                mMediaList.get(mediaIndex).setAnimationOut(type);
            }
        }
        if (mediaIndex < mMediaList.size() - 1) {
            if (!type.equals(Animation.ANIMATION_TYPE.DISSOLVE)) {
                mMediaList.get(mediaIndex + 1).setAnimationIn(type);
            }
        }
    }

    /**
     * The surface is kept in mSurface and also passed through the event so the decode thread
     * builds the second decoder on it.
     */
    public void setupDecoder2(final Surface surface)
    {
        mSurface = surface;
        Event event = new Event(Event.SETUP_DECODER2);
        event.param = surface;
        mEventQueue.offer(event);
    }

    /**
     * Returns 0 until the decode thread has created the decoder.
     */
    public long getCurrentTimeUs()
    {
        if (mCombineVideoDecoder != null) {
            return mCombineVideoDecoder.getPresentationTimeUs();
        }
        return 0;
    }

    public void setPlayerListener(IPlayerListener listener)
    {
        mIPlayerListener = listener;
    }

    /**
     * A thread that has finished after RELEASE is replaced by a new one, which runs setup again.
     */
    private void setupPlayThread()
    {
        if ((mThreadPlay != null) && (mThreadPlay.isAlive())) {
            return;
        }
        mThreadPlay = new DecodeVideoThread();
        mThreadPlay.start();
    }

    /**
     * Scans the queue in order and returns true at the first event of the given type.
     */
    public boolean hasEvent(int eventId)
    {
        if ((mEventQueue != null) && (mEventQueue.size() > 0)) {
            for (Event event : mEventQueue) {
                if (event.event == eventId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decodes one audio file and plays it through a streaming AudioTrack, paced against the video
     * position.
     */
    private class AudioDecoderThread extends Thread{
        private AudioTrack mAudioTrack = null;
        private AudioTrackDecoder mAudioTrackDecoder = null;
        private long lasttime = 0;
        private long decodeCostTime = 0;
        /**
         * Cleared by interruprtThread to end the playback loop.
         */
        private volatile boolean mCanPlay = true;

        /**
         * When the decoder yields no format, no AudioTrack is built and mNeedPlayAudio is cleared,
         * so the thread is never started.
         */
        public void initDecoder(String path){
            mAudioTrackDecoder = new AudioTrackDecoder();
            mAudioTrackDecoder.setup(path);
            MediaFormat format = mAudioTrackDecoder.getFormat();
            if(format != null) {
                initAudioTrack(format);
            } else {
                mNeedPlayAudio = false;
            }
        }

        private void initAudioTrack(MediaFormat format){
            int streamType = AudioManager.STREAM_MUSIC;
            int sampleRateInHz = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int channelConfig;
            // For HE-AAC streams the sample rate read from the format is doubled before the track
            // is built.
            if(format.containsKey(MediaFormat.KEY_AAC_PROFILE)
                    && format.getInteger(MediaFormat.KEY_AAC_PROFILE) == MediaCodecInfo.
                    CodecProfileLevel.AACObjectHE){
                sampleRateInHz *= 2;
            }
            // Two or more channels map to stereo output, fewer to mono.
            if (channelCount >= 2){
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            }else{
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            }
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            // The minimum buffer size reported for these settings is used as the stream buffer
            // size.
            int offlineBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig,
                    audioFormat);
            mAudioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat,
                    offlineBufferSize, AudioTrack.MODE_STREAM);
        }

        @Override
        public void run() {
            super.run();
            mAudioTrack.play();
            if(mAudioTrackDecoder != null){
                mAudioTrackDecoder.start();
            }
            while(mCanPlay){
                // While paused no frames are drained, and the loop keeps checking until playback
                // resumes or the thread is stopped.
                if(playing){
                    lasttime = System.currentTimeMillis();
                    AudioTrackDecoder.Frame frame = mAudioTrackDecoder.drainOutputBuffer();
                    decodeCostTime = System.currentTimeMillis() - lasttime;
                    if(frame != null){
                        mAudioTrack.write(frame.readData, 0, frame.info.size);
                        // Audio may run ahead of video by up to 100 ms before sleeping. Example:
                        // audio pts 2500000 us against video 2000000 us gives 500 - 100 = 400 ms
                        // of sleep.
                        long waittime = (frame.info.presentationTimeUs -
                                mCurVideoPresentationTimeUs) / 1000 - 100;
                        if(waittime > 1){
                            try {
                                Thread.sleep(waittime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Decoder and track are released on this thread once the loop ends.
            release();
        }

        /**
         * Clears the loop flag, and the interrupt cuts short any sleep so the thread reaches
         * release quickly.
         */
        public void interruprtThread(){
            mCanPlay = false;
            this.interrupt();
        }

        private void release(){
            mAudioTrackDecoder.release();
            mAudioTrack.release();
        }
    }

    /**
     * Callbacks run on whatever thread reports them, mostly the decode thread; onFinish comes from
     * the decode thread after cleanup.
     */
    public interface IPlayerListener
    {
        void onPrepare(MixMediaPlayer player);

        void onResolutionChange(MixMediaPlayer player, int width, int height);

        /**
         * Has an empty default body, so implementers may leave it out.
         */
        default void onColorTransfer(MixMediaPlayer player, int colorTransfer) {}

        void onProgressChange(MixMediaPlayer player, int mediaIndex, float mediaProgress, float progress);

        void onAnimationProgressChange(MixMediaPlayer player, float progress);

        void onFinish(MixMediaPlayer player);
    }
}
