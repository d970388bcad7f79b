/*
 * Adapts an ExoPlayer instance to the IMediaPlayer interface by mapping IMediaPlayer calls onto
 * ExoPlayer calls and translating ExoPlayer listener events into IMediaPlayer callbacks. The
 * constructor builds the player and registers one Player.Listener. That listener reads the shared
 * isPrepare and isSeeking flags, which prepareAsync and seekTo raise, to decide whether a ready
 * state means prepared, buffered or seek complete. Callers set a data source, optionally surfaces,
 * then call prepareAsync before start. The video size ExoPlayer reports is cached for
 * getVideoWidth, getVideoHeight and getVideoRes. A string source may be a single file or URI, an
 * RTSP stream, or a directory whose video files are merged into one source.
 */
package com.sydalix.meidacore.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoSize;
import com.sydalix.common.util.LogU;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.parser.SupportExtension;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class KdExoPlayer implements IMediaPlayer {

    private static final String TAG = "KdExoPlayer";

    private final Context mContext;
    private String mPath;

    /**
     * Last size from onVideoSizeChanged; both stay 0 until ExoPlayer reports a size.
     */
    private int videoWidth, videoHeight;
    /**
     * Raised by prepareAsync so the first STATE_READY afterwards fires onPrepared once; later
     * ready states are reported as buffering updates instead.
     */
    private volatile boolean isPrepare = false;
    /**
     * This is true between seekTo() and the next seek-complete report.
     */
    private volatile boolean isSeeking = false;

    protected final ExoPlayer mExoPlayer;
    /**
     * Bound to the looper of the constructing thread; post() queues work there.
     */
    private final Handler playHandler;

    public KdExoPlayer(Context context) {
        this(context, null, null);
    }

    public KdExoPlayer(Context context, RenderersFactory factory, TrackSelector selector) {
        this(context, factory, selector, false);
    }

    /**
     * A null factory falls back to DefaultRenderersFactory, and a null selector keeps the
     * builder's default track selector. enableLowLatency swaps in a load control with all four
     * buffer thresholds at zero, so playback needs no buffered lead to start or resume.
     */
    public KdExoPlayer(Context context, RenderersFactory factory, TrackSelector selector, boolean enableLowLatency) {
        mContext = context;
        playHandler = new Handler(Looper.myLooper());
        if (factory == null) {
            factory = new DefaultRenderersFactory(context);
        }
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context, factory);
        if (selector != null) {
            builder.setTrackSelector(selector);
        }
        if (enableLowLatency) {
            //低延时的相关优化
            DefaultLoadControl defaultLoadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(0, 0, 0, 0)
                    .build();
            builder.setLoadControl(defaultLoadControl);
        }
        mExoPlayer = builder.build();

        LogU.e(TAG, "KdExoPlayer create: " + Thread.currentThread().getName());

        mExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(@Player.State int playbackState) {
                LogU.e(TAG, "onPlaybackStateChanged: " + playbackState);
                // READY serves up to two roles in one event: the first ready after prepareAsync
                // means prepared, and any later ready means buffering finished, reported as 1.
                // Independently, if a seek is pending, this ready also completes it.
                if (playbackState == Player.STATE_READY) {
                    if (isPrepare) {
                        isPrepare = false;
                        if (preparedListener != null) {
                            preparedListener.onPrepared(KdExoPlayer.this);
                        }
                    } else if (bufferingUpdateListener != null) {
                        bufferingUpdateListener.onBufferingUpdate(KdExoPlayer.this, 1);
                    }
                    // Whichever comes first, this ready state or onRenderedFirstFrame, reports the
                    // seek; clearing isSeeking keeps the other from reporting it again.
                    if (isSeeking) {
                        isSeeking = false;
                        if (seekCompleteListener != null) {
                            seekCompleteListener.onSeekComplete(KdExoPlayer.this);
                        }
                    }
                } else if (playbackState == Player.STATE_ENDED) {
                    if (completionListener != null) {
                        completionListener.onCompletion(KdExoPlayer.this);
                    }
                }
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                LogU.e(TAG, "onPlayWhenReadyChanged: " + playWhenReady + ",reason: " + reason);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                LogU.e(TAG, "onIsPlayingChanged: " + isPlaying);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                LogU.e(TAG, "onPlayerError: " + error);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
                LogU.e(TAG, "onPlayerErrorChanged: " + Log.getStackTraceString(error));
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                LogU.e(TAG, "onVideoSizeChanged: " + videoSize);
                // Cached before notifying so a listener that calls getVideoRes sees the new size.
                videoWidth = videoSize.width;
                videoHeight = videoSize.height;
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(KdExoPlayer.this, videoWidth, videoHeight);
                }
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                LogU.e(TAG, "onSurfaceSizeChanged: " + width + ",height: " + height);
            }


            @Override
            public void onRenderedFirstFrame() {
                LogU.e(TAG, "onRenderedFirstFrame: ");
                // Also fires for the first frame after prepare; with no seek pending it only logs.
                if (isSeeking) {
                    isSeeking = false;
                    if (seekCompleteListener != null) {
                        LogU.e("lzh", "onRenderedFirstFrame: ");
                        seekCompleteListener.onSeekComplete(KdExoPlayer.this);
                    }
                }
            }

        });
    }

    @Override
    public void post(Runnable runnable) {
        playHandler.post(runnable);
    }

    public ExoPlayer getExoPlayer() {
        return mExoPlayer;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void setSurface(Surface surface) {
        LogU.e(TAG, "setSurface: " + Thread.currentThread().getName() + ", " + surface);
        mExoPlayer.setVideoSurface(surface);
    }

    @Override
    public void setSurfaces(List<Surface> surfaces) {
        List<Renderer> videoRenderers = new ArrayList<>();
        for (int i = 0, length = mExoPlayer.getRendererCount(); i < length; i++) {
            Renderer renderer = mExoPlayer.getRenderer(i);
            if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                videoRenderers.add(renderer);
            }
        }
        if (!videoRenderers.isEmpty() && !surfaces.isEmpty() && surfaces.size() == videoRenderers.size()) {
            for (int i = 0; i < surfaces.size(); i++) {
                Surface surface = surfaces.get(i);
                Renderer renderer = videoRenderers.get(i);
                // 消息 1：设置视频输出 surface
                mExoPlayer.createMessage(renderer).setType(1).setPayload(surface).send();
            }
            setVideoSurfaceInvoke(surfaces.get(0));
        }
    }

    /**
     * Writes the surface into a private field named videoOutput. getDeclaredField only sees fields
     * declared on the runtime class itself, so if the field is absent or inaccessible, the
     * exception is logged and swallowed and the field is left as it was.
     */
    private void setVideoSurfaceInvoke(Surface surface) {
        if (mExoPlayer == null) {
            return;
        }
        try {
            Field f = mExoPlayer.getClass().getDeclaredField("videoOutput");
            f.setAccessible(true);
            f.set(mExoPlayer, surface);
            LogU.e(TAG, "setVideoSurfaceInvoke");
        } catch (Exception e) {
            e.printStackTrace();
            LogU.e(TAG, "setVideoSurfaceInvoke Exception: " + e.getMessage());
        }
    }

    @Override
    public final void setDataSource(Context context, Uri path) throws IOException, IllegalArgumentException, IllegalStateException {
        mPath = path.getPath();
        LogU.e(TAG, "setDataSource: " + Thread.currentThread().getName() + ", " + path);
        setExoPlayerDataSource(path);
    }

    @Override
    public final void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
        // Stored as given, so getDataSource returns the same string.
        mPath = path;
        LogU.e(TAG, "setDataSource: " + Thread.currentThread().getName() + ", " + path);
        setExoPlayerDataSource(path);
    }

    protected void setExoPlayerDataSource(Uri path) {
        MediaItem mediaItem = MediaItem.fromUri(path);
        mExoPlayer.setMediaItem(mediaItem);
    }

    /**
     * Chooses the source by path form: an existing directory, a string starting with rtsp, or
     * anything else as a plain MediaItem URI.
     */
    protected void setExoPlayerDataSource(String path) throws IOException {
        File file = new File(path);
        if (file.isDirectory()) {
            // listFiles returns null when the directory can't be read; both that and a directory
            // holding no supported video raise IOException.
            File[] files = file.listFiles();
            if (files == null) {
                throw new IOException("no video file");
            }
            DefaultMediaSourceFactory sourceFactory = new DefaultMediaSourceFactory(mContext);
            List<MediaSource> playlist = new ArrayList<>();
            // Track order in the merged source follows listFiles, whose order is unspecified.
            for (File f : files) {
                if (SupportExtension.isVideo(f.getName())) {
                    MediaItem mediaItem = MediaItem.fromUri(f.getAbsolutePath());
                    playlist.add(sourceFactory.createMediaSource(mediaItem));
                }
            }
            if (playlist.isEmpty()) {
                throw new IOException("no video file");
            }
            // MergingMediaSource exposes the tracks of all its sources together in one period
            // instead of playing them one after another.
            MediaSource mediaSource = new MergingMediaSource(playlist.toArray(new MediaSource[0]));
            mExoPlayer.setMediaSource(mediaSource);
        } else if (path.startsWith("rtsp")) {
            RtspMediaSource.Factory factory = new RtspMediaSource.Factory();
            factory.setForceUseRtpTcp(true);
            factory.setDisableAudio(true);
            RtspMediaSource rtspMediaSource = factory.createMediaSource(MediaItem.fromUri(path));
            mExoPlayer.setMediaSource(rtspMediaSource);
        } else {
            MediaItem mediaItem = MediaItem.fromUri(path);
            mExoPlayer.setMediaItem(mediaItem);
        }
    }

    @Override
    public String getDataSource() {
        return mPath;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        LogU.e(TAG, "prepareAsync: " + Thread.currentThread().getName());
        mExoPlayer.prepare();
        isPrepare = true;
    }

    @Override
    public void start() throws IllegalStateException {
        LogU.e(TAG, "start: " + Thread.currentThread().getName());
        mExoPlayer.play();
    }

    @Override
    public void stop() throws IllegalStateException {
        LogU.e(TAG, "stop: " + Thread.currentThread().getName());
        mExoPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        LogU.e(TAG, "pause: " + Thread.currentThread().getName());
        mExoPlayer.pause();
    }

    @Override
    public Size getVideoRes() {
        // Built from the cached size, so it is 0x0 before the first size report.
        return new Size(videoWidth, videoHeight);
    }

    @Override
    public boolean isPlaying() {
        LogU.e(TAG, "isPlaying: " + Thread.currentThread().getName());
        return mExoPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msc) throws IllegalStateException {
        LogU.e(TAG, "seekTo: " + msc + ", " + Thread.currentThread().getName());
        isSeeking = true;
        mExoPlayer.seekTo(msc);
    }

    @Override
    public long getCurrentPosition() {
        LogU.e(TAG, "getCurrentPosition: " + Thread.currentThread().getName());
        return mExoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        LogU.e(TAG, "getDuration: " + Thread.currentThread().getName());
        // Returns C.TIME_UNSET while the duration is unknown, for example before preparation.
        return mExoPlayer.getDuration();
    }

    @Override
    public void release() {
        LogU.e(TAG, "release: " + Thread.currentThread().getName());
        mExoPlayer.release();
    }

    @Override
    public void reset() {
        LogU.e(TAG, "reset: " + Thread.currentThread().getName());
        mExoPlayer.stop();
    }

    @Override
    public void nextFrame() {

    }

    //播放监听
    private IOnPreparedListener preparedListener;
    private IOnCompletionListener completionListener;
    private IOnSeekCompleteListener seekCompleteListener;
    private IOnVideoSizeChangedListener videoSizeChangedListener;

    /**
     * 播放进度监听
     */
    private IOnProgressChangeListener progressChangeListener;

    /**
     * 视频缓冲进度监听
     */
    private IOnBufferingUpdateListener bufferingUpdateListener;

    @Override
    public void setOnPreparedListener(IOnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IOnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IOnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(IOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnProgressChangedListener(IOnProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(IOnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }
}
