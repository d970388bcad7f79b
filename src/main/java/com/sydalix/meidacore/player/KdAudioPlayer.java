/*
 * Plays the first audio track of a file or URI through a streaming AudioTrack, using its own
 * audio-priority handler thread. Public calls post messages, so setting the data source,
 * preparing, seeking, pacing frames and quitting all run one at a time on that thread, in the
 * order posted. The frame message that start posts is therefore queued behind any earlier data
 * source and prepare messages. Each frame step decodes about 60 ms of PCM, passes it through the
 * filter chain, writes it and reschedules itself by wall-clock time, holding back when ahead of a
 * sync source. The playback state is shared across threads and becomes COMPLETED when the decoder
 * reports end of stream.
 */
package com.sydalix.meidacore.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.sydalix.common.util.LogU;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.audio.AudioFilter;
import com.sydalix.meidacore.audio.AudioFrame;
import com.sydalix.meidacore.decoder.mini.Frame;
import com.sydalix.meidacore.decoder.mini.ITrackDecoder;
import com.sydalix.meidacore.decoder.mini.MediaAudioTrackDecoder;
import com.sydalix.meidacore.decoder.mini.RawDataDecoder;
import com.sydalix.meidacore.parser.extractor.FFmpegExtractor;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;
import com.sydalix.meidacore.transform.timepoint.TimeRange;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class KdAudioPlayer {

    /**
     * Supplies the position that audio is paced against; when the decoder runs far enough ahead of
     * it, frame steps wait instead of decoding.
     */
    public interface KdAudioSyncSource {
        long getCurrentPosition();
    }

    private static final int MSG_SEEK = 1;
    private static final int MSG_QUIT = 2;
    private static final int MSG_NEXT_FRAME = 3;
    private static final int MSG_SET_DATASOURCE = 4;
    private static final int MSG_PREPARE = 5;
    private AudioTrack mAudioTrack = null;
    private ITrackDecoder mAudioDecoder;
    private IMediaPlayer.OnReleasedListener mOnReleasedListener;
    /**
     * Volatile because it is written both by caller threads (start, pause, seekTo) and by the
     * handler thread.
     */
    private volatile IMediaPlayer.STATE mCurrentState = IMediaPlayer.STATE.IDLE;
    /**
     * Created once by the constructor and cleared when the quit message runs.
     */
    private Handler mHandler = null;
    private HandlerThread mHandlerThread = null;
    private String mPath;
    /**
     * These defaults hold until initAudio reads the track format; they are also used to build each
     * AudioFrame and to convert written bytes into play time.
     */
    private int mChannelCount = 1;
    private int mSampleRate = 48000;
    /**
     * Set only when initAudio finds an audio track; stays false if the source has none or failed
     * to open.
     */
    private boolean mHasAudio = false;

    private float mVolume = 1.0f;

    private KdAudioSyncSource mSyncSource = null;
    private boolean mLooping = false;
    /**
     * Applied in list order on the handler thread, each filter receiving the previous one's
     * output; all are flushed on seek.
     */
    private List<AudioFilter> mFilters = new ArrayList<>();

    private Context mContext = null;
    /**
     * Kept so that a decoder created later in initAudio receives the ranges; only
     * MediaAudioTrackDecoder takes them.
     */
    private List<TimeRange> mTimeRanges = null;

    /**
     * Starts the handler thread right away, so every later message call has a live handler.
     */
    public KdAudioPlayer() {
        setupHandler();
    }

    public void setOnReleasedListener(IMediaPlayer.OnReleasedListener listener) {
        mOnReleasedListener = listener;
    }

    /**
     * A null list becomes an empty one, so the frame loop and the seek handler can iterate without
     * null checks.
     */
    public void setFilters(List<AudioFilter> filters) {
        mFilters = filters != null ? filters : new ArrayList<>();
    }

    public void setSyncSource(KdAudioSyncSource syncSource) {
        mSyncSource = syncSource;
    }

    /**
     * Read only when initAudio creates a MediaAudioTrackDecoder, so it must be set before the data
     * source message is handled.
     */
    public void setLooping(boolean enabled) {
        mLooping = enabled;
    }

    /**
     * Ranges set after the decoder exists are forwarded at once; earlier ones are applied when
     * initAudio builds the decoder.
     */
    public void setTimeRanges(List<TimeRange> timeRanges) {
        mTimeRanges = timeRanges;
        if (mAudioDecoder != null && mAudioDecoder instanceof MediaAudioTrackDecoder) {
            // only support MediaAudioTrackDecoder
            ((MediaAudioTrackDecoder) mAudioDecoder).setTimeRanges(timeRanges);
        }
    }

    /**
     * The context is stored for the handler thread, which opens the URI later; opening errors are
     * logged there rather than thrown here.
     */
    public void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, IllegalStateException {
        mContext = context;
        mPath = uri.getPath();
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_DATASOURCE, uri));
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            IllegalStateException {
        LogU.d("audio data source " + path);
        mPath = path;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_DATASOURCE, path));
    }

    public String getDataSource() {
        return mPath;
    }

    /**
     * Queued behind the data source message, so the decoder and AudioTrack it starts already exist
     * if initAudio succeeded.
     */
    public void prepareAsync() throws IllegalStateException {
        mHandler.sendEmptyMessage(MSG_PREPARE);
    }

    /**
     * The volume is stored so that initAudio applies it to an AudioTrack created later; an
     * existing track changes immediately.
     */
    public void setVolume(float volume) {
        mVolume = volume;
        if (mAudioTrack != null) {
            mAudioTrack.setVolume(volume);
        }
    }

    /**
     * From COMPLETED, seekTo(0) first rewinds and moves the state to PAUSE. Any state other than
     * PLAYING then becomes PLAYING, and one frame message starts the pacing loop with pts 0.
     */
    public void start() throws IllegalStateException {
        LogU.d("start at state " + mCurrentState);
        if (mCurrentState == IMediaPlayer.STATE.COMPLETED) {
            seekTo(0);
        }
        if (mCurrentState != IMediaPlayer.STATE.PLAYING) {
            setCurrentState(IMediaPlayer.STATE.PLAYING);
            nextFrame();
        }
    }

    /**
     * The message carries zero arguments, which nextFrameInternal reads as pts 0 and replaces with
     * the current wall-clock time.
     */
    private void nextFrame() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_NEXT_FRAME);
        }
    }

    /**
     * pts is a wall-clock target in microseconds for when the next audio chunk should start. The
     * method sleeps until 60 ms before it, writes about 60 ms of audio and posts the next step at
     * pts plus the written duration. Example: a first call with pts 0 does not sleep, writes three
     * 20 ms frames and posts the current time in microseconds plus 60000.
     */
    private void nextFrameInternal(long pts) {
        if (mAudioDecoder == null || mAudioTrack == null
                || mCurrentState != IMediaPlayer.STATE.PLAYING) {
            LogU.w("decoder null or not in play state. decoder = " + mAudioDecoder
                    + " track = " + mAudioTrack);
            // In PAUSE or COMPLETED this just ends the loop, which start restarts; only a playing
            // loop with no decoder or track is marked READ_EOF.
            if (mCurrentState == IMediaPlayer.STATE.PLAYING) {
                setCurrentState(IMediaPlayer.STATE.READ_EOF);
            }
            return;
        }
        try {
            long totalPlayTimeUs = 0; // us
            // When the decoder is at least 120000 ahead of the sync source (120 ms in microsecond
            // units), this step sleeps 5 ms and decodes nothing. The next step is then posted with
            // the same pts, or with the current time if pts was 0.
            if (mSyncSource != null &&
                    mAudioDecoder.getCurrentPts() >= mSyncSource.getCurrentPosition() + 120000) {
                LogU.d("wait for video");
                delayUntil(System.currentTimeMillis() + 5);
            } else {
                delayUntil(pts / 1000 - 60);
                // write decoded audio until about 60ms of playback is queued
                while (totalPlayTimeUs < 60000) {
                    Frame frame = mAudioDecoder.decodeFrame();
                    if (frame != null && frame.getDst() != null) {
                        // Flipping makes the decoded bytes readable from the start; the cast to
                        // Buffer keeps the call linked to the Buffer method on runtimes older than
                        // the compiling JDK.
                        ByteBuffer byteBuffer = (ByteBuffer) frame.getDst();
                        ((Buffer) byteBuffer).flip();
                        byte[] bufferBytes = new byte[byteBuffer.remaining()];
                        byteBuffer.get(bufferBytes);
                        AudioFrame audioFrame = new AudioFrame(frame.getPts(), mChannelCount, mSampleRate, bufferBytes);
                        for (AudioFilter filter : mFilters) {
                            audioFrame = filter.process(audioFrame);
                        }
                        LogU.d("frame size " + audioFrame.data.length + " pts " + audioFrame.pts);
                        // Empty filter output writes nothing and adds no play time, so the loop
                        // keeps decoding until 60 ms is reached.
                        if (audioFrame.data.length > 0) {
                            mAudioTrack.write(audioFrame.data, 0, audioFrame.data.length);
                            // Duration in microseconds for 16-bit PCM: bytes times 1000000,
                            // divided by channels, by 2 bytes per sample and by the sample rate.
                            // Example: 3840 bytes of stereo at 48000 Hz gives 3840000000 / 2 / 2 /
                            // 48000 = 20000 us.
                            final long frameDuration = audioFrame.data.length * 1000000L / audioFrame.channels / 2L / audioFrame.sampleRate;
                            totalPlayTimeUs += frameDuration;
                        }
                    } else {
                        // A missing frame ends the loop without posting another step; the state is
                        // left unchanged.
                        LogU.w("null frame: " + frame);
                        return;
                    }
                }
            }
            if (mCurrentState == IMediaPlayer.STATE.PLAYING && mHandler != null) {
                // Dropping any queued step first keeps only one pacing chain alive, for example
                // when start posted a message while this step was running.
                if (mHandler.hasMessages(MSG_NEXT_FRAME)) {
                    mHandler.removeMessages(MSG_NEXT_FRAME);
                }
                // pts 0 marks the first step, so timing restarts from the current clock in
                // microseconds.
                long basePts = pts <= 0 ? System.currentTimeMillis() * 1000 : pts;
                long nextPts = basePts + totalPlayTimeUs;
                // The 64-bit pts is split into high and low 32-bit halves to fit the int message
                // arguments; the handler masks the low half so a negative int does not
                // sign-extend. Example: 0x180000000 becomes arg1 1 and arg2 0x80000000, which is
                // rebuilt as 0x180000000.
                Message msg = mHandler.obtainMessage(MSG_NEXT_FRAME, (int) (nextPts >> 32),
                        (int) nextPts);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any decode, filter or write failure ends playback as READ_EOF instead of letting the
            // handler thread throw.
            e.printStackTrace();
            if (mCurrentState == IMediaPlayer.STATE.PLAYING) {
                setCurrentState(IMediaPlayer.STATE.READ_EOF);
            }
        }
    }

    /**
     * Sleeps on the handler thread until the given wall-clock millisecond; targets in the past or
     * within 1 ms return at once. An interrupt is logged and cuts the wait short.
     */
    private void delayUntil(long timeMs) {
        long delayMs = timeMs - System.currentTimeMillis();
        if (delayMs > 1) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the state changes; the next frame step sees it is not PLAYING and stops rescheduling,
     * while audio already written to the track still plays out.
     */
    public void pause() throws IllegalStateException {
        if (mCurrentState == IMediaPlayer.STATE.PLAYING) {
            setCurrentState(IMediaPlayer.STATE.PAUSE);
        }
    }

    public boolean isPlaying() {
        return mCurrentState == IMediaPlayer.STATE.PLAYING;
    }

    public void stop() throws IllegalStateException {

    }

    /**
     * Only the newest pending seek is kept. Leaving COMPLETED here lets a following start skip its
     * own rewind; the decoder seek and the flushes happen later on the handler thread.
     */
    public void seekTo(long time) throws IllegalStateException {
        if (time < 0) {
            time = 0;
        }
        if (mCurrentState == IMediaPlayer.STATE.COMPLETED) {
            mCurrentState = IMediaPlayer.STATE.PAUSE;
            LogU.d("current state is " + mCurrentState);
        }
        if (mHandler != null) {
            if (mHandler.hasMessages(MSG_SEEK)) {
                mHandler.removeMessages(MSG_SEEK);
            }
            LogU.d("seek is alive= " + mHandler.getLooper().getThread().isAlive() + " >>> time " + time);
            Message msg = mHandler.obtainMessage(MSG_SEEK, time);
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Returns 0 before a decoder exists or after release.
     */
    public long getCurrentPosition() {
        if (mAudioDecoder != null) {
            return mAudioDecoder.getCurrentPts();
        }
        return 0;
    }

    public long getDuration() {
        if (mAudioDecoder != null) {
            return mAudioDecoder.getDuration();
        }
        return 0;
    }

    /**
     * Release is asynchronous: the quit message runs after any queued work, and the released
     * listener fires on the handler thread.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_QUIT);
        }
    }

    /**
     * A URI source always goes through MediaExtractorWrapper with the stored context.
     */
    private void initAudio(Context context, Uri uri) throws IOException {
        MediaExtractorWrapper extractor = new MediaExtractorWrapper();
        extractor.setDataSource(context, uri);
        initAudio(extractor);
    }

    private void initAudio(String path) throws IOException {
        IExtractor extractor;
        // Files ending in .aac, in any letter case, use MediaExtractorWrapper; every other path
        // uses FFmpegExtractor.
        if (path.toLowerCase().endsWith(".aac")) {
            extractor = new MediaExtractorWrapper();
        } else {
            extractor = new FFmpegExtractor();
        }
        extractor.setDataSource(path);
        LogU.i("initAudio trackCount:" + extractor.getTrackCount() + " ,path:" + path);
        initAudio(extractor);
    }

    /**
     * Scans tracks in order and configures only the first one whose MIME type starts with audio/;
     * without one, the decoder and the track stay null.
     */
    private void initAudio(IExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            LogU.i("initAudio format:" + format);
            if (format.containsKey(MediaFormat.KEY_MIME)) {
                String mime = format.getString(MediaFormat.KEY_MIME);
                LogU.d("initAudio mime " + mime);
                if (mime.startsWith("audio/")) {
                    mHasAudio = true;
                    extractor.selectTrack(i);
                    // Raw PCM goes to RawDataDecoder; other formats get a MediaAudioTrackDecoder
                    // that also takes the looping flag and the time ranges.
                    if (MediaFormat.MIMETYPE_AUDIO_RAW.equals(mime)) {
                        mAudioDecoder = new RawDataDecoder(extractor, i, -1);
                    } else {
                        MediaAudioTrackDecoder mediaAudioTrackDecoder = new MediaAudioTrackDecoder(extractor, i, mime);
                        mediaAudioTrackDecoder.setLooping(mLooping);
                        mediaAudioTrackDecoder.setTimeRanges(mTimeRanges);
                        mAudioDecoder = mediaAudioTrackDecoder;
                    }
                    if (mAudioDecoder != null) {
                        mAudioDecoder.setOption("hard_decode_type", false);
                    }
                    LogU.i("initAudio mAudioDecoder:" + mAudioDecoder);
                    // The listener turns decoder EOF into COMPLETED, which stops the frame loop.
                    setAudioTrackDecoderListener();
                    mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    // HE-AAC formats can report the core rate, so doubling gives the output rate,
                    // for example 24000 to 48000.
                    if (format.containsKey(MediaFormat.KEY_AAC_PROFILE) &&
                            format.getInteger(MediaFormat.KEY_AAC_PROFILE) == MediaCodecInfo.CodecProfileLevel.AACObjectHE) {
                        mSampleRate *= 2;
                    }
                    mChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    // One channel maps to mono and two or more to stereo, so sources with more
                    // than two channels are still configured as stereo.
                    int channel = AudioFormat.CHANNEL_OUT_MONO;
                    if (mChannelCount >= 2) {
                        channel = AudioFormat.CHANNEL_OUT_STEREO;
                    }
                    // The track buffer is the platform minimum for this rate and layout, in stream
                    // mode so nextFrameInternal can write chunk by chunk.
                    int miniBufferSize = AudioTrack.getMinBufferSize(mSampleRate,
                            channel, AudioFormat.ENCODING_PCM_16BIT);
                    LogU.i("initAudio miniBufferSize:" + miniBufferSize + " ,mSampleRate:" + mSampleRate + " ,mChannelCount:" + mChannelCount + " ,miniBufferSize:" + miniBufferSize);
                    mAudioTrack = new AudioTrack(
                            AudioManager.STREAM_MUSIC,
                            mSampleRate,
                            channel,
                            AudioFormat.ENCODING_PCM_16BIT,
                            miniBufferSize,
                            AudioTrack.MODE_STREAM);
                    mAudioTrack.setVolume(mVolume);
                    break;
                }
            }
        }
    }

    public boolean hasAudio() {
        return mHasAudio;
    }

    private void setAudioTrackDecoderListener() {
        if (mAudioDecoder == null) {
            LogU.e(" audio decode is null");
            return;
        }
        mAudioDecoder.setOnStateChangeListener(new ITrackDecoder.IOnStateChangeListener() {
            @Override
            public void onStateChange(ITrackDecoder.STATE state, Object arg) {
                if (state == ITrackDecoder.STATE.EOF) {
                    setCurrentState(IMediaPlayer.STATE.COMPLETED);
                }
            }
        });
    }

    private void setCurrentState(IMediaPlayer.STATE state) {
        mCurrentState = state;
    }

    public IMediaPlayer.STATE getCurrentState() {
        return mCurrentState;
    }

    /**
     * Returns at once if a live thread already exists, so a second call does not start another.
     */
    private void setupHandler() {
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            return;
        }
        mHandlerThread = new HandlerThread("audio_handler",
                Process.THREAD_PRIORITY_AUDIO);
        mHandlerThread.start();
        LogU.d(" setupHandler  new mHandler");
        // Every message is handled here one at a time on the audio thread, so queued data source,
        // prepare, seek, frame and quit work never overlaps.
        mHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Seeks the decoder, then flushes the filters and the AudioTrack so that audio
                    // from before the seek is dropped. COMPLETED is reset again because the EOF
                    // listener may have set it after seekTo returned.
                    case MSG_SEEK:
                        long timeUs = (long) msg.obj;
                        if (mAudioDecoder != null) {
                            mAudioDecoder.seekTo(timeUs);
                        }
                        for (AudioFilter filter : mFilters) {
                            filter.flush();
                        }
                        if (mAudioTrack != null) {
                            mAudioTrack.flush();
                        }
                        if (getCurrentState() == IMediaPlayer.STATE.COMPLETED) {
                            setCurrentState(IMediaPlayer.STATE.PAUSE);
                        }
                        break;
                    case MSG_NEXT_FRAME:
                        // rebuild the 64-bit pts from the two int message arguments
                        long pts = (long)msg.arg1 << 32 | msg.arg2 & 0xFFFFFFFFL;
                        nextFrameInternal(pts);
                        break;
                    // For URI data, mContext must already be set, which setDataSource(Context,
                    // Uri) does before posting.
                    case MSG_SET_DATASOURCE:
                        handleSetDataSource(msg.obj);
                        break;
                    case MSG_PREPARE:
                        handlePrepare();
                        break;
                    // Releases the decoder, then the track, notifies the listener once, and quits
                    // the looper after pending messages. Clearing mHandler turns later nextFrame,
                    // seekTo and release calls into no-ops.
                    case MSG_QUIT:
                        LogU.d("quiting audio player");
                        if (mAudioDecoder != null) {
                            mAudioDecoder.release();
                            mAudioDecoder = null;
                        }
                        if (mAudioTrack != null) {
                            mAudioTrack.release();
                            mAudioTrack = null;
                        }
                        if (mOnReleasedListener != null) {
                            mOnReleasedListener.onReleased();
                            mOnReleasedListener = null;
                        }
                        if (mHandler != null) {
                            mHandler.getLooper().quitSafely();
                            mHandler = null;
                        }
                        LogU.d("quit audio player done");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * An IOException is only logged and leaves no decoder, so a later prepare does nothing and
     * start ends in READ_EOF.
     */
    private void handleSetDataSource(Object data) {
        try {
            if (data instanceof Uri) {
                initAudio(mContext, (Uri) data);
            } else if (data instanceof String) {
                initAudio((String) data);
            }
        } catch (IOException e) {
            LogU.e("init audio failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Starts the decoder and then AudioTrack playback; either step is skipped if initAudio did not
     * create that object.
     */
    private void handlePrepare() {
        if (mAudioDecoder != null) {
            mAudioDecoder.setup(null);
            mAudioDecoder.start();
        }
        if (mAudioTrack != null) {
            mAudioTrack.play();
        }
    }
}
