/*
 * Plays an edited video: a dedicated handler thread drives a multi-track video decoder frame by
 * frame, while a source audio player (through speed, spatial and loudness filters) and an optional
 * looping background track follow the video position. Public calls on the caller's thread record
 * settings and post messages, and messageHandle then runs source setup, prepare, seek, per-frame
 * decode and release in queue order, so setDataSource has to be called before prepareAsync. Time
 * points, time ranges and wall-clock anchors map source timestamps to output time, pace frames and
 * let playback jump ahead to key frames when it falls behind.
 */
package com.sydalix.meidacore.player;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import com.sydalix.camera.ICamera;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.audio.AudioFilter;
import com.sydalix.meidacore.audio.filter.LoudnessFilter;
import com.sydalix.meidacore.audio.filter.SpatialFilter;
import com.sydalix.meidacore.audio.filter.SpeedFilter;
import com.sydalix.meidacore.decoder.mini.IMultiTrackDecoder;
import com.sydalix.meidacore.decoder.mini.ITrackDecoder;
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.meidacore.transform.timepoint.TimeRange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements IEditVideoPlayer around the given decoder; after release the handler is null, so the
 * posting methods stop sending messages.
 */
public class KdBasePlayer implements IEditVideoPlayer {

    private Context mContext = null;

    /**
     * Output surfaces handed to the decoder's setup in prepareHandle; setSurfaces must run before
     * MSG_PREPARE is handled to take effect.
     */
    private List<Surface> mListSurface = new ArrayList<>();

    private HandlerThread mHandlerThread = null;

    /**
     * Handler bound to mHandlerThread's looper; releaseHandle sets it to null, which is why every
     * posting method checks it first.
     */
    private Handler mVideoHandler = null;

    /**
     * Message codes read by messageHandle; seek and next-frame messages carry a 64-bit time split
     * into arg1 (high 32 bits) and arg2 (low 32 bits).
     */
    private final static int MSG_SEEK = 1;
    private final static int MSG_QUIT = 2;
    private final static int MSG_NEXT_FRAME = 3;
    private final static int MSG_SET_SOURCE = 5;
    private final static int MSG_PREPARE = 6;
    private final static int MSG_SET_URI = 7;
    private final static int MSG_SET_TIMEPOINTS = 8;
    private final static int MSG_SET_STREAM_SOURCE = 9;

    // decoder
    private IMultiTrackDecoder mVideoDecoder = null;

    // player callback

    private IMediaPlayer.IOnPreparedListener mIOnPreparedListener = null;

    private IMediaPlayer.IOnCompletionListener mIOnCompletionListener = null;

    private IMediaPlayer.IOnSeekCompleteListener mIOnSeekCompleteListener = null;

    private IMediaPlayer.IOnProgressChangeListener mIOnProgressChangeListener = null;



    private IMediaPlayer.IOnErrorListener mErrorListener = null;
    private IMediaPlayer.OnReleasedListener mReleasedListener = null;

    private String mVideoPath;

    // background audio
    private boolean mBackgroundAudioEnable = false;

    private KdAudioPlayer mBackgroundAudioPlayer = null;

    private String mBackgroundAudioUrl = null;

    private float mBackgroundAudioVolume = 1.0f;

    private boolean mSourceAudioEnable = true;
    private KdAudioPlayer mSourceAudioPlayer = null;

    /**
     * The three filters are created once and the same list, in speed, spatial, loudness order,
     * goes to every source audio player, so settings made here survive recreating that player;
     * they are released only in release.
     */
    private SpatialFilter mSpatialFilter = new SpatialFilter();
    private SpeedFilter mSpeedFilter = new SpeedFilter();
    private LoudnessFilter mLoudnessFilter = new LoudnessFilter();
    private List<AudioFilter> mAudioFilters = Arrays.asList(mSpeedFilter, mSpatialFilter, mLoudnessFilter);

    /**
     * Playback state read by the frame loop; written under this object's lock by start, pause,
     * seekTo and the decoder state listener.
     */
    private IMediaPlayer.STATE mCurrentState = IMediaPlayer.STATE.IDLE;

    /**
     * Source frames per second used for frame pacing; 30 until probed from the source or set by
     * setSourceFps.
     */
    private float mSourceFps = 30;

    /**
     * Once true, the path overload of setDataSource no longer probes the file, so an explicit
     * setSourceFps wins over probing.
     */
    private boolean mSourceFpsSet = false;

    /**
     * Speed time points as seen by the handler thread; assigned only while handling
     * MSG_SET_TIMEPOINTS, so changes land between frames.
     */
    private List<TimePoint> mTimePoints = null;

    /**
     * When true, the frame loop may jump to later key frames instead of waiting for audio, and
     * audio players get no sync source.
     */
    private boolean mSkipFrames = false;

    /**
     * Wall-clock time and matching output time, both in microseconds, captured when a frame run
     * starts; the skip logic compares elapsed wall time against elapsed output time from these
     * anchors.
     */
    private long mStartPlayTimeUs = 0;
    private long mStartOutputTimeUs = 0;

    /**
     * Ranges of source time that are played; shared with the decoder and the source audio player
     * and used to map source time to output time.
     */
    private List<TimeRange> mTimeRanges = null;

    /**
     * Starts a private handler thread whose looper feeds messageHandle, then listens to decoder
     * state changes. The listener locks on this player (the lambda keeps the outer this), so it
     * serializes with the synchronized public methods.
     */
    public KdBasePlayer(IMultiTrackDecoder videoDecoder) {
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            return;
        }
        mHandlerThread = new HandlerThread("video_handler");

        mHandlerThread.start();

        mVideoHandler = new Handler(mHandlerThread.getLooper(), msg -> messageHandle(msg));

        // 设置Decoder
        mVideoDecoder = videoDecoder;

        mVideoDecoder.setOnStateChangeListener((state, userTime) -> {

            LogU.d("mVideoDecoder onStateChange " + state);

            synchronized (this) {
                // End of stream is handled only when a completion listener is set: pending frame
                // messages are dropped so the loop stops, audio is paused and the state becomes
                // COMPLETED.
                if (state == ITrackDecoder.STATE.EOF && mIOnCompletionListener != null) {
                    if (mVideoHandler.hasMessages(MSG_NEXT_FRAME)) {
                        mVideoHandler.removeMessages(MSG_NEXT_FRAME);
                    }
                    mIOnCompletionListener.onCompletion(this);

                    pauseAudio();

                    mCurrentState = IMediaPlayer.STATE.COMPLETED;
                    LogU.d("current state is " + mCurrentState);

                } else {
                    // Decoder errors map to code 500 and data source errors to 404; both return
                    // without changing the state.
                    if (state == ITrackDecoder.STATE.ERROR && mErrorListener != null) {
                        mErrorListener.onError(this, 500);
                        return;
                    } else if (state == ITrackDecoder.STATE.DATA_SOURCE_ERROR && mErrorListener != null) {
                        mErrorListener.onError(this, 404);
                        return;
                    }


                    // A seek finishing after completion moves the state to PAUSE so start can play
                    // again from the new position.
                    if (state == ITrackDecoder.STATE.SEEKING_COMPLETE && mCurrentState == IMediaPlayer.STATE.COMPLETED) {
                        mCurrentState = IMediaPlayer.STATE.PAUSE;
                        LogU.d("current state is " + mCurrentState);
                    }
                }
            }
        });
    }

    protected IMultiTrackDecoder getVideoDecoder() {
        return mVideoDecoder;
    }

    /**
     * Also asks the decoder to support next key frame lookups, which nextFrameHandle needs when
     * skipping.
     */
    public void setSkipFrames(boolean skipFrames) {
        mSkipFrames = skipFrames;
        mVideoDecoder.setSupportGetNextKeyframePts(skipFrames);
    }

    public void setProject(Kvar.Project project) {
        mSpatialFilter.setProject(project);
    }

    /**
     * Marks the rate as set so the path overload of setDataSource does not replace it with a
     * probed value.
     */
    protected void setSourceFps(float fps) {
        LogU.i("set source fps " + fps);
        mSourceFps = fps;
        mSourceFpsSet = true;
    }

    @Override
    public void setSurfaces(List<Surface> surfaces) {
        LogU.i("set output surfaces: " + surfaces);
        mListSurface = surfaces;
    }

    @Override
    public String getDataSource() {
        return mVideoPath;
    }

    @Override
    public void setDataSource(String path) {
        setDataSource(Arrays.asList(path));
    }

    @Override
    public void setDataSource(String videoPath, String audioPath) {
        setDataSource(Arrays.asList(videoPath, audioPath));
    }

    /**
     * The camera, audio path and cache dir go to the handler thread as a SegmentSource, whose
     * decoder format later replaces the provisional 30 fps; the source audio player is built from
     * videoPath, not audioPath.
     */
    public void setDataSource(ICamera camera, String videoPath, String audioPath, String cacheDir) {
        if (camera == null) {
            LogU.e("Camera is null");
            return;
        }

        if (audioPath == null || audioPath.isEmpty() || cacheDir == null || cacheDir.isEmpty()) {
            LogU.e("Invalid path " + audioPath + " or dir " + cacheDir);
            return;
        }

        LogU.d("camera data source " + videoPath + ", " + audioPath + " cache " + cacheDir);

        mVideoPath = videoPath;
        mSourceFps = 30;

        SegmentSource source = new SegmentSource(camera, audioPath, cacheDir);

        if (mVideoHandler != null) {
            mVideoHandler.sendMessage(mVideoHandler.obtainMessage(MSG_SET_STREAM_SOURCE, source));
        }

        if (mSourceAudioEnable) {
            createSourceAudioPlayer(null, null, videoPath);
        }
    }

    /**
     * The first path is the primary video: getDataSource returns it, it is probed for frame rate
     * and read by the source audio player, while the whole list goes to the decoder on the handler
     * thread.
     */
    public void setDataSource(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            LogU.e("Invalid data source");
            return;
        }
        LogU.d("set data source paths " + paths);

        mVideoPath = paths.get(0);
        if (mVideoHandler != null) {
            mVideoHandler.sendMessage(mVideoHandler.obtainMessage(MSG_SET_SOURCE, paths));
        }

        if (!mSourceFpsSet) {
            FFmpegReadVideoFormat mediaFormat = new FFmpegReadVideoFormat(paths.get(0));
            // The rate is num/den, for example 30000/1001 gives about 29.97; if either part is not
            // positive the previous rate (30 by default) stays, yet the flag is still set so
            // probing is not retried.
            if (mediaFormat.getFpsDen() > 0 && mediaFormat.getFpsNum() > 0) {
                mSourceFps = mediaFormat.getFpsNum() / (float) mediaFormat.getFpsDen();
            }

            mSourceFpsSet = true;
        }

        LogU.d("source fps " + mSourceFps);

        if (mSourceAudioEnable) {
            createSourceAudioPlayer(null, null, paths.get(0));
        }
    }

    /**
     * The context is stored for the handler thread's MSG_SET_URI handling, and the frame rate is
     * read from the first video track of the first uri.
     */
    public void setDataSource(Context context, List<android.net.Uri> uris) {
        if (uris == null || uris.size() == 0) {
            LogU.e("Invalid data source");
            return;
        }

        LogU.i("set data source uris " + uris);

        mContext = context;
        if (mVideoHandler != null) {
            mVideoHandler.sendMessage(mVideoHandler.obtainMessage(MSG_SET_URI, uris));
        }

        // This branch does not set mSourceFpsSet, so each call probes again unless setSourceFps
        // was used.
        if (!mSourceFpsSet) {
            MediaExtractorWrapper extractorWrapper = new MediaExtractorWrapper();
            try {
                extractorWrapper.setDataSource(context, uris.get(0));
                // Get Frame Rate
                for (int i = 0; i < extractorWrapper.getTrackCount(); i++) {
                    MediaFormat mediaFormat = extractorWrapper.getTrackFormat(i);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if (mime != null) {
                        if (mime.startsWith("video/")) {
                            // If the frame rate key is missing or not an integer, getInteger
                            // throws and the catch below keeps the previous rate.
                            mSourceFps = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogU.w("Cannot get framerate");
            }
        }
        LogU.d("source fps " + mSourceFps);

        if (mSourceAudioEnable) {
            createSourceAudioPlayer(context, uris, null);
        }
    }

    /**
     * Replaces any existing source audio player with one that shares the filter chain and current
     * time ranges, reading the first uri when a context and uris are given, else the path. Without
     * frame skipping its sync source is getCurrentPosition, so audio follows the decoder. Any
     * failure releases the half-built player and reports error 500.
     */
    private void createSourceAudioPlayer(Context context, List<android.net.Uri> uris, String paths) {
        try {
            if (mSourceAudioPlayer != null) {
                mSourceAudioPlayer.release();
            }
            mSourceAudioPlayer = new KdAudioPlayer();
            mSourceAudioPlayer.setFilters(mAudioFilters);
            mSourceAudioPlayer.setTimeRanges(mTimeRanges);

            if (context != null && uris != null && !uris.isEmpty()) {
                mSourceAudioPlayer.setDataSource(context, uris.get(0));
            } else {
                mSourceAudioPlayer.setDataSource(paths);
            }

            if (!mSkipFrames) {
                mSourceAudioPlayer.setSyncSource(() -> getCurrentPosition());
            }

            LogU.d("KdPlayer mAudioPlayer:" + mSourceAudioPlayer + " fps " + mSourceFps);
        } catch (Exception e) {
            e.printStackTrace();
            if (mSourceAudioPlayer != null) {
                mSourceAudioPlayer.release();
                mSourceAudioPlayer = null;
            }
            if (mErrorListener != null) {
                mErrorListener.onError(this, 500);
            }
        }
    }

    @Override
    public synchronized void setTimePoints(List<TimePoint> timePoint) {
        mSpeedFilter.setTimePoints(timePoint);
        if (mVideoHandler != null) {
            mVideoHandler.sendMessage(mVideoHandler.obtainMessage(MSG_SET_TIMEPOINTS, timePoint));
        }
    }

    @Override
    public synchronized void setTimeRange(List<TimeRange> timeRanges) {
        LogU.i("set time range " + timeRanges);
        mTimeRanges = timeRanges;

        mVideoDecoder.setTimeRanges(timeRanges);

        if (mSourceAudioPlayer != null) {
            mSourceAudioPlayer.setTimeRanges(timeRanges);
        }
    }

    public synchronized void setRotationProvider(SpatialFilter.RotationProvider rotationProvider) {
        LogU.i("rotation provider: " + rotationProvider);
        mSpatialFilter.setRotationProvider(rotationProvider);
    }

    @Override
    public void prepareAsync() {
        if (mVideoHandler != null) {
            mVideoHandler.sendEmptyMessage(MSG_PREPARE);
        }

        if (mSourceAudioPlayer != null) {
            mSourceAudioPlayer.prepareAsync();
        }
    }

    @Override
    public synchronized void setVolume(float volume) {
        LogU.d("set source volume " + volume);
        mLoudnessFilter.setLoudness(volume);
    }

    public synchronized void setDenoise(float denoise) {
        LogU.d("set denoise level " + denoise);
        mSpatialFilter.setNoiseReduction(denoise);
    }


    @Override
    public synchronized void start() throws IllegalStateException {
        mCurrentState = IMediaPlayer.STATE.PLAYING;
        LogU.d("current state is " + mCurrentState);

        startAudio();

        nextFrame();
    }

    @Override
    public void stop() throws IllegalStateException {
        LogU.i("stop play");
    }

    @Override
    public synchronized void pause() throws IllegalStateException {
        mCurrentState = IMediaPlayer.STATE.PAUSE;
        LogU.d("current state is " + mCurrentState);

        pauseAudio();
    }

    @Override
    public synchronized void nextFrame() {
        if (mVideoHandler != null) {
            mVideoHandler.sendEmptyMessage(MSG_NEXT_FRAME);
        }
    }

    /**
     * Source audio is seeked to the video's current source position before starting. The
     * background track is recreated when its url changed, loops, and is positioned at the output
     * time of the current frame, since it follows the edited timeline.
     */
    private void startAudio() {
        if (mSourceAudioPlayer != null) {
            mSourceAudioPlayer.seekTo(getCurrentPosition());
            mSourceAudioPlayer.start();
        }

        LogU.d("background audio " + mBackgroundAudioEnable + ", " + mBackgroundAudioUrl);
        if (mBackgroundAudioEnable && StringUtil.isNotEmpty(mBackgroundAudioUrl)) {
            if (null != mBackgroundAudioPlayer && !mBackgroundAudioUrl.equals(mBackgroundAudioPlayer.getDataSource())) {
                LogU.d("release old background player");
                mBackgroundAudioPlayer.release();
                mBackgroundAudioPlayer = null;

            }
            if (null == mBackgroundAudioPlayer) {
                try {
                    LogU.d("create new background player");

                    mBackgroundAudioPlayer = new KdAudioPlayer();
                    mBackgroundAudioPlayer.setLooping(true);

                    if (!mSkipFrames) {
                        mBackgroundAudioPlayer.setSyncSource(() -> getOutputTime(getCurrentPosition()));
                    }

                    mBackgroundAudioPlayer.setDataSource(mBackgroundAudioUrl);
                    mBackgroundAudioPlayer.setVolume(mBackgroundAudioVolume);

                    mBackgroundAudioPlayer.prepareAsync();
                } catch (IOException e) {
                    LogU.e("error start background audio player");
                    e.printStackTrace();
                    mBackgroundAudioPlayer.release();
                    mBackgroundAudioPlayer = null;
                }
            }
            if (null != mBackgroundAudioPlayer) {
                LogU.d("start background audio player");

                mBackgroundAudioPlayer.seekTo(getOutputTime(getCurrentPosition()));
                mBackgroundAudioPlayer.start();
            }
        }
    }

    private void pauseAudio() {
        if (mSourceAudioPlayer != null) {
            mSourceAudioPlayer.pause();
        }

        if (mBackgroundAudioPlayer != null) {
            mBackgroundAudioPlayer.pause();
        }
    }

    @Override
    public Size getVideoRes() {
        int width = 0;
        int height = 0;
        try {
            width = mVideoDecoder.getFormat().getInteger(MediaFormat.KEY_WIDTH);
            height = mVideoDecoder.getFormat().getInteger(MediaFormat.KEY_HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Size(width, height);
    }

    @Override
    public synchronized boolean isPlaying() {
        return mCurrentState == IMediaPlayer.STATE.PLAYING;
    }

    @Override
    public synchronized void seekTo(long timeMs) throws IllegalStateException {
        seekTo(timeMs, null);
    }

    @Override
    public synchronized void seekTo(long timeMs, final IMediaPlayer.IOnSeekCompleteListener l) throws IllegalStateException {
        LogU.d("real seekTo timeUs " + timeMs + " getCurrentPosition() " + getCurrentPosition() + " state " + mCurrentState);

        if (timeMs < 0) {
            timeMs = 0;
        }

        if (mCurrentState == IMediaPlayer.STATE.COMPLETED) {
            mCurrentState = IMediaPlayer.STATE.PAUSE;
            LogU.d("current state is " + mCurrentState);
        }

        pauseAudio();

        IMediaPlayer.IOnSeekCompleteListener listener = player -> {

            synchronized (this) {
                if (mCurrentState == IMediaPlayer.STATE.PLAYING) {
                    startAudio();
                }
            }

            if (l != null) {
                l.onSeekComplete(this);
            }
        };

        if (mVideoHandler != null) {
            if (mVideoHandler.hasMessages(MSG_SEEK)) {
                mVideoHandler.removeMessages(MSG_SEEK);
            }
            // 创建message
            Message message = mVideoHandler.obtainMessage(MSG_SEEK, (int) (timeMs >> 32), (int) timeMs, listener);

            // 通过handler发送消息
            mVideoHandler.sendMessage(message);
        }
    }

    @Override
    public synchronized long getCurrentPosition() {
        return mVideoDecoder.getCurrentPts();
    }

    /**
     * Maps a source pts onto the edited output timeline using the speed points and kept ranges at
     * a base speed of 1.
     */
    private long getOutputTime(long timeInSource) {
        return TimePointUtil.calculateOutputPts(mTimePoints, mTimeRanges, 1.f, timeInSource);
    }

    @Override
    public synchronized long getDuration() {
        return mVideoDecoder.getDuration();
    }

    @Override
    public synchronized void release() {
        LogU.i("release kdplayer " + this + " handler " + mVideoHandler);

        // The audio filters are shared with the source audio player, so they are released from its
        // release callback, or directly when there is no such player.
        if (mSourceAudioPlayer != null) {
            mSourceAudioPlayer.setOnReleasedListener(() -> {
                LogU.i("release audio filters");
                for (AudioFilter filter : mAudioFilters) {
                    filter.release();
                }
            });
            mSourceAudioPlayer.release();
            mSourceAudioPlayer = null;
        } else {
            for (AudioFilter filter : mAudioFilters) {
                filter.release();
            }
        }

        if (mBackgroundAudioPlayer != null) {
            mBackgroundAudioPlayer.release();
            mBackgroundAudioPlayer = null;
        }

        if (mVideoHandler != null) {
            mVideoHandler.sendEmptyMessage(MSG_QUIT);
        }
    }

    @Override
    public synchronized IMediaPlayer.STATE getCurrentState() {
        return mCurrentState;
    }


    @Override
    public void setOnPreparedListener(IMediaPlayer.IOnPreparedListener l) {
        mIOnPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.IOnCompletionListener l) {
        mIOnCompletionListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.IOnSeekCompleteListener l) {
        mIOnSeekCompleteListener = l;
    }

    @Override
    public void setOnProgressChangedListener(IMediaPlayer.IOnProgressChangeListener l) {
        mIOnProgressChangeListener = l;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.IOnErrorListener l) {
        mErrorListener = l;
    }

    @Override
    public void setOnReleasedListener(IMediaPlayer.OnReleasedListener listener) {
        mReleasedListener = listener;
    }

    @Override
    public synchronized void setBackgroundAudioSource(String path) {
        LogU.d(" setBackgroundAudioSource " + path);
        mBackgroundAudioUrl = path;
    }

    @Override
    public synchronized void setBackgroundEnable(boolean enable) {
        LogU.d(" setBackgroundEnable " + enable);
        mBackgroundAudioEnable = enable;

        if (!enable) {
            if (mBackgroundAudioPlayer != null) {
                mBackgroundAudioPlayer.pause();
            }
        }
    }

    @Override
    public synchronized void setOriginalAudioEnable(boolean enable) {
        LogU.d("source audio enable " + enable);

        mSourceAudioEnable = enable;

        if (mSourceAudioPlayer != null) {
            mSourceAudioPlayer.setVolume(enable ? 1.0f : 0);
        }
    }

    @Override
    public synchronized void setBackgroundAudioVolume(float volume) {
        LogU.d("background audio volume= " + volume);

        // 设置音量
        mBackgroundAudioVolume = volume;
        if (null != mBackgroundAudioPlayer) {
            mBackgroundAudioPlayer.setVolume(volume);
        }
    }

    /**
     * Runs on the handler thread for each queued message in send order, which puts source setup
     * before prepare and time point changes between frames. Always returns true, marking the
     * message handled.
     */
    private boolean messageHandle(Message msg) {
        switch (msg.what) {
            case MSG_PREPARE:
                prepareHandle();
                break;
            case MSG_NEXT_FRAME:
                // arg2 is masked to its unsigned value before joining; without the mask a negative
                // low half would sign-extend over the high half.
                long nextPlayTimeUs = ((long) msg.arg1) << 32 | (msg.arg2 & 0xFFFFFFFFL);
                nextFrameHandle(nextPlayTimeUs);
                break;
            case MSG_SEEK:
                long timeUs = (((long) msg.arg1) << 32) | (msg.arg2 & 0xFFFFFFFFL);
                seekHandle(timeUs, (IMediaPlayer.IOnSeekCompleteListener) msg.obj);
                break;
            case MSG_SET_SOURCE:
                mVideoDecoder.setDataSource((List<String>) msg.obj);
                break;
            case MSG_SET_STREAM_SOURCE: {
                SegmentSource segmentSource = (SegmentSource) msg.obj;
                mVideoDecoder.setDataSource(segmentSource.camera, segmentSource.path, segmentSource.cacheDir);

                // Camera sources take their frame rate from the decoder format once the source is
                // set, replacing the 30 set in setDataSource.
                MediaFormat format = mVideoDecoder.getFormat();
                if (format != null) {
                    mSourceFps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    LogU.d("source fps " + mSourceFps);
                }
                break;
            }
            case MSG_SET_URI:
                mVideoDecoder.setDataSource(mContext, (List<android.net.Uri>) msg.obj);
                break;
            case MSG_SET_TIMEPOINTS:
                mTimePoints = (List<TimePoint>) msg.obj;
                break;
            case MSG_QUIT:
                releaseHandle();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sets up the decoder with the stored surfaces and starts it; onPrepared fires only after both
     * succeed, while a false result or an exception reports error 500.
     */
    private void prepareHandle() {
        try {
            boolean success = mVideoDecoder.setup(mListSurface);
            if (!success) {
                LogU.e("videoDecoder setup failed: " + mListSurface);
                if (mErrorListener != null) {
                    mErrorListener.onError(this, 500);
                }
                return;
            } else {
                mVideoDecoder.start();

                if (mIOnPreparedListener != null) {
                    mIOnPreparedListener.onPrepared(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mErrorListener != null) {
                mErrorListener.onError(this, 500);
            }
        }
    }

    /**
     * Handles one frame tick. nextPlayTimeUs is the wall-clock time in microseconds when this
     * frame is due, or 0 for the first frame of a run. The tick may skip ahead, then decodes or
     * waits for lagging audio, posts the next tick one frame duration later and reports progress.
     */
    private void nextFrameHandle(long nextPlayTimeUs) {
        long playTimeUs = getCurrentPosition();
        long outplayTimeUs = getOutputTime(playTimeUs);
        long duration = getFrameDuration(playTimeUs);
        long enterTimeUs = System.currentTimeMillis() * 1000;

        // Skipping applies only within a run. From 15 ms past the current pts it walks up to 20
        // later key frames, keeping the last whose output offset from mStartOutputTimeUs is
        // already reached by wall time since mStartPlayTimeUs; 500 ms into a run, a key frame 400
        // ms into the output is taken and one 600 ms in stops the walk.
        if (mSkipFrames && nextPlayTimeUs > 0) {
            long nextTime = playTimeUs + 15000;
            long nextPts = 0;
            long nextOutputTime = 0;
            int count = 0;
            // skip ahead over key frames whose output time has already passed
            while (count < 20) {
                long keyFramePts = mVideoDecoder.getNextKeyframePts(nextTime);

                // Stops on no key frame, one at or past the end, or one not after the search
                // point.
                if (keyFramePts <= 0 || keyFramePts >= getDuration() || keyFramePts < nextTime) {
                    break;
                }

                long keyFrameOutputTime = getOutputTime(keyFramePts);
                if (enterTimeUs - mStartPlayTimeUs < keyFrameOutputTime - mStartOutputTimeUs) {
                    break;
                }

                nextTime = keyFramePts + 15000;
                nextOutputTime = keyFrameOutputTime;
                nextPts = keyFramePts;
                count++;
            }

            // Jumps the decoder to the chosen key frame, asking with 100 ms beyond its pts, and
            // retimes the target so that frame is due at its place on the run's clock.
            if (nextPts > 0) {
                long pts = mVideoDecoder.seekToKeyframe(nextPts + 100000);
                nextPlayTimeUs = mStartPlayTimeUs + nextOutputTime - mStartOutputTimeUs;
                LogU.d("decode release seek key frame current: "
                        + enterTimeUs/1000
                        + " - " + mStartPlayTimeUs/1000
                        + " " + playTimeUs
                        + " next: " + nextOutputTime/1000
                        + " - " + mStartOutputTimeUs/1000
                        + " key: " + nextPts + " " + pts
                        + " target: " + nextPlayTimeUs/1000);
            }
        }

        // With audio sync active and source audio over 120 ms (120000 µs) behind the video,
        // nothing is decoded: the thread sleeps to the target so audio can catch up while the
        // current frame stays shown.
        if (!mSkipFrames
                && mSourceAudioEnable
                && mSourceAudioPlayer != null
                && mSourceAudioPlayer.isPlaying()
                && mSourceAudioPlayer.getCurrentPosition() < getCurrentPosition() - 120000) {
            LogU.d("wait for audio " + getCurrentPosition() + " audio " + mSourceAudioPlayer.getCurrentPosition());
            delayUntil(nextPlayTimeUs/1000);
        } else {
            try {
                // The decoder gets the target as wall-clock milliseconds.
                mVideoDecoder.decodeFrame2(nextPlayTimeUs/1000);
            } catch (Exception e) {
                e.printStackTrace();
                if (mErrorListener != null) {
                    mErrorListener.onError(this, 500);
                }
            }
        }

        long nowTime = System.currentTimeMillis();
        LogU.d("target time = " + nextPlayTimeUs/1000 + " enter " + enterTimeUs/1000 + ", now " + nowTime + " diff " + (enterTimeUs/1000 - nextPlayTimeUs/1000));

        if (getCurrentState() == IMediaPlayer.STATE.PLAYING && mVideoHandler != null) {
            if (mVideoHandler.hasMessages(MSG_NEXT_FRAME)) {
                mVideoHandler.removeMessages(MSG_NEXT_FRAME);
            }

            // 创建message
            if (nextPlayTimeUs <= 0) {
                nextPlayTimeUs = System.currentTimeMillis() * 1000;
                mStartOutputTimeUs = outplayTimeUs;
                mStartPlayTimeUs = nextPlayTimeUs;
            }
            // The next tick is due one frame duration later, e.g. 33333 µs at 30 fps and speed 1.
            // The message is sent without delay, so pacing rests on the target time, not on the
            // handler queue.
            nextPlayTimeUs = nextPlayTimeUs + duration;
            Message message = mVideoHandler.obtainMessage(MSG_NEXT_FRAME, (int) (nextPlayTimeUs >> 32), (int) nextPlayTimeUs);

            // 通过handler发送消息
            mVideoHandler.sendMessage(message);
        }

        if (mIOnProgressChangeListener != null) {
            // Progress is source position over total duration, a fraction between 0 and 1 in
            // normal play.
            float progress = (float) playTimeUs / (float) getDuration();
            mIOnProgressChangeListener.onProgressChanged(this, progress);
        }
    }

    /**
     * Seeks the decoder on the handler thread, then notifies the player-wide listener before the
     * per-call one, which is seekTo's audio-restarting wrapper. An exception reports error 500 and
     * skips both listeners.
     */
    private void seekHandle(long timeUs, final IMediaPlayer.IOnSeekCompleteListener l) {
        LogU.d("seek handle " + timeUs);

        try {
            mVideoDecoder.seekTo(timeUs);

            if (mIOnSeekCompleteListener != null) {
                mIOnSeekCompleteListener.onSeekComplete(this);
            }

            if (l != null) {
                l.onSeekComplete(this);
            }

            LogU.d("seek completed");
        } catch (Exception e) {
            e.printStackTrace();
            if (mErrorListener != null) {
                mErrorListener.onError(this, 500);
            }
        }
    }

    /**
     * The null check makes a second quit message do nothing. The decoder is released on this
     * thread, the looper quits, and the release callback is posted to the main thread.
     */
    private void releaseHandle() {
        LogU.d("release handle video " + mVideoHandler);

        if (mVideoHandler == null) {
            return;
        }

        mVideoDecoder.release();

        mHandlerThread.quit();
        mVideoHandler = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mReleasedListener != null) {
                mReleasedListener.onReleased();
            }
        });
    }

    /**
     * Sleeps until the given wall-clock millisecond; waits of 1 ms or less, or targets already
     * passed, return at once.
     */
    private void delayUntil(long abosoluteTimeMs) {
        long timeMsToSleep = abosoluteTimeMs - System.currentTimeMillis();

        if (timeMsToSleep > 1) {
            try {
                Thread.sleep(timeMsToSleep);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Speed of the time point TimePointUtil finds before the position, or 1.0 when there are no
     * points or none precedes it.
     */
    private float getSpeed(long playTimeUs) {
        float speed = 1.0f;

        if (mTimePoints != null) {
            TimePoint pre = TimePointUtil.getPreSpeedPoint(playTimeUs, mTimePoints);
            if (pre != null) {
                speed = pre.speed;
            }
        }

        return speed;
    }

    /**
     * Wall-clock length of one source frame in µs, 1,000,000 / fps / speed; 30 fps at speed 2
     * gives 16667. Positions outside the kept ranges give 0, so the next tick is due at once.
     */
    private long getFrameDuration(long playTimeUs) {
        if (!TimePointUtil.inTimeRanges(playTimeUs, mTimeRanges)) {
            return 0;
        }

        float speed = getSpeed(playTimeUs);

        return Math.round(1000000 / mSourceFps / speed);
    }

    /**
     * Carries the camera, the audio path (as path) and the cache dir from setDataSource to the
     * handler thread in one message object.
     */
    private static class SegmentSource {
        public ICamera camera;
        public String path;
        public String cacheDir;

        public SegmentSource(ICamera camera, String path, String cacheDir) {
            this.camera = camera;
            this.path = path;
            this.cacheDir = cacheDir;
        }
    }
}
