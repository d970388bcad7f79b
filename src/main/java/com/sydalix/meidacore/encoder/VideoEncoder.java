/*
 * Runs one recording session on its own HandlerThread. startRecording posts setup, and each later
 * frame, audio, track and stop call posts a task, so GL drawing, codec work and muxing happen in
 * call order on that thread. Each video frame is drawn by the render into the encoder's input
 * surface, stamped and swapped, and then the encoder output is drained into the muxer. The muxer
 * starts only when the expected number of tracks (1, or 2 with audio) has been added; samples
 * produced before that are copied, queued and written in order once it starts. stopRecord signals
 * end of stream, drains both codecs, frees everything on the thread and reports the path.
 */
package com.sydalix.meidacore.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.RectShape;
import com.sydalix.meidacore.gles.WindowSurface;
import com.sydalix.meidacore.transform.ITransformRender;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes what a render draws (MediaCodec video encoder fed through its input surface) and the
 * audio (AAC encoder for PCM, or samples passed through as they are), and hands both tracks to a
 * muxer: an MP4 file at the path given to startRecording, unless a subclass sets another muxer.
 * Drawing and encoding run on the encoder's own thread, in a GL context shared with the one given.
 *
 * frameAvailable(pts, encodePts, newFrame): pts is the frame's time in the source and encodePts the
 * time it gets in the output, both in microseconds. newFrame true means the render takes in a new
 * input frame before drawing (WRITE_TO_FBO); false means the render's current picture is drawn
 * and sent to the codec again (WRITE_TO_CODEC).
 */
public class VideoEncoder {

    public interface RecordCompleteListener {
        void onComplete(String path);
    }

    public interface IonFrameProcessedListener {
        void onFrameProcessed();
    }

    private static final String TAG = "VideoEncoder";
    private static final String AUDIO_MIME = "audio/mp4a-latm";
    private static final int TIMEOUT_US = 10 * 1000;
    /**
     * Number of empty polls that drain accepts while it waits for end of stream; at 10 ms per
     * poll, the wait is bounded near one second per codec.
     */
    private static final int MAX_EOS_WAIT = 100;

    /**
     * setup makes an MP4 MediaMuxerWrapper only when this is still null, so a subclass can set its
     * own muxer before recording.
     */
    protected IMediaMuxer mMuxer = null;
    private ITransformRender mRender = null;
    private IonFrameProcessedListener mFrameProcessedListener = null;
    /**
     * Below 0, no logo is drawn.
     */
    private int mLogoTextureId = -1;
    private RectShape mLogoShape = null;

    private HandlerThread mThread = null;
    private Handler mHandler = null;
    private String mPath;
    private EncodeFormat mFormat;

    private MediaCodec mVideoCodec = null;
    private MediaCodec mAudioCodec = null;
    private EglCore mEglCore = null;
    private WindowSurface mWindowSurface = null;
    /**
     * Identity 4x4 matrix passed to the render for each frame.
     */
    private final float[] mIdentity = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /**
     * Guards the track counts, track indices, pending samples and muxer start, which drain,
     * addAudioTrack, writeSample and release all touch.
     */
    private final Object mMuxerLock = new Object();
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    /**
     * Starts at 1; setup sets it to 2 when the format has audio, and addAudioTrack with null
     * lowers it back to 1.
     */
    private int mTracksExpected = 1;
    private int mTracksAdded = 0;
    /**
     * Each entry is {Boolean video, ByteBuffer copy, BufferInfo copy}, held until the muxer
     * starts.
     */
    private final List<Object[]> mPending = new ArrayList<>();
    /**
     * Cleared when setup fails and on stop; posted tasks check it before drawing or encoding.
     */
    private volatile boolean mRecording = false;

    public void setRender(ITransformRender render) {
        mRender = render;
    }

    public void setLogoTextureId(int textureId) {
        mLogoTextureId = textureId;
    }

    public void setOnFrameProcessedListener(IonFrameProcessedListener listener) {
        mFrameProcessedListener = listener;
    }

    public void startRecording(String path, EncodeFormat format, EGLContext sharedContext) {
        mPath = path;
        mFormat = format;
        mThread = new HandlerThread("video-encoder");
        // The looper exists only after the thread starts, so the handler is made afterwards.
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mRecording = true;
        // The rest of setup runs on the new thread, where the EGL surface is made current.
        mHandler.post(() -> setup(sharedContext));
    }

    private void setup(EGLContext sharedContext) {
        EncodeFormat format = mFormat;
        boolean hasAudio = format.hasAudio;
        try {
            if (mMuxer == null) {
                mMuxer = new MediaMuxerWrapper(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            MediaFormat videoFormat = MediaFormat.createVideoFormat(format.mime, format.width, format.height);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, format.videoBitrate);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, format.frameRate);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // One key frame per second.
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mVideoCodec = MediaCodec.createEncoderByType(format.mime);
            mVideoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface must be created after configure and before start.
            Surface inputSurface = mVideoCodec.createInputSurface();
            mVideoCodec.start();
            // The shared context lets the render use textures that were created in the caller's GL
            // context.
            mEglCore = new EglCore(sharedContext, EglCore.FLAG_RECORDABLE);
            mWindowSurface = new WindowSurface(mEglCore, inputSurface, true);
            mWindowSurface.makeCurrent();
            if (mRender != null) {
                mRender.onSurfaceCreated();
                mRender.onSurfaceChanged(format.width, format.height);
            }
            // Passthrough audio needs no encoder: its track comes through addAudioTrack and its
            // samples through appendAudioSample.
            if (hasAudio && !format.audioPassthrough) {
                // A missing channel count or bitrate defaults to 2 channels and 128,000 bit/s.
                int channels = format.channels > 0 ? format.channels : 2;
                MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, format.sampleRate, channels);
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, format.audioBitrate > 0 ? format.audioBitrate : 128000);
                audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
                mAudioCodec = MediaCodec.createEncoderByType(AUDIO_MIME);
                mAudioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mAudioCodec.start();
            }
        } catch (Exception e) {
            LogU.e(TAG, "setup failed: " + e);
            mRecording = false;
        }
        // This runs even after a failure; mRecording is then false, and later frame and audio
        // tasks do nothing.
        synchronized (mMuxerLock) {
            mTracksExpected = hasAudio ? 2 : 1;
        }
    }

    public void frameAvailable(long timestampNs) {
        // Nanoseconds become microseconds (33,366,666 ns gives 33,366 µs), used as both the source
        // time and the output time of a new frame.
        frameAvailable(timestampNs / 1000, timestampNs / 1000, true);
    }

    public void frameAvailable(long pts, long encodePts, boolean newFrame) {
        // Read once into a local, so the null check and the post use the same handler.
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            if (mRecording && mWindowSurface != null && mRender != null) {
                if (newFrame) {
                    mRender.updateTextureImages();
                }
                mRender.onDrawFrame(mIdentity, pts);
                drawLogo();
                // The surface takes nanoseconds, so encodePts in microseconds is multiplied by
                // 1000.
                mWindowSurface.setPresentationTime(encodePts * 1000);
                mWindowSurface.swapBuffers();
                // Drains without waiting, moving whatever output is ready to the muxer.
                drainVideo(false);
            }
            // The listener fires for every posted frame, including after recording has stopped or
            // setup has failed.
            if (mFrameProcessedListener != null) {
                mFrameProcessedListener.onFrameProcessed();
            }
        });
    }

    /** The render takes in the new input frame but nothing is encoded. */
    public void frameAbandon() {
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> {
            if (mRecording && mRender != null) {
                mRender.updateTextureImages();
            }
        });
    }

    private void drawLogo() {
        if (mLogoTextureId < 0) {
            return;
        }
        // Same place as the preview's watermark: 34 px in, one fifth of the width wide.
        if (mLogoShape == null) {
            mLogoShape = new RectShape();
        }
        int w = mFormat.width / 5;
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // For a 1920-pixel-wide output, the logo is 384 by 119 pixels (384 divided by 3.22,
        // truncated).
        GLES20.glViewport(34, 34, w, (int) (w / 3.22));
        mLogoShape.draw(mLogoTextureId);
        // The full viewport is restored for the next frame's drawing.
        GLES20.glViewport(0, 0, mFormat.width, mFormat.height);
    }

    /** Encodes PCM (16 bit, interleaved); pts of the first sample in microseconds. */
    public void encodeAudio(byte[] data, int size, int sampleRate, long pts) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // Copied now, so the task encodes the bytes as they were at the time of this call.
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        handler.post(() -> {
            if (!mRecording || mAudioCodec == null) {
                return;
            }
            int channels = mFormat.channels > 0 ? mFormat.channels : 2;
            int offset = 0;
            while (offset < size) {
                int index = mAudioCodec.dequeueInputBuffer(TIMEOUT_US);
                // With no free input buffer, draining output lets the codec free one, and the loop
                // then retries.
                if (index < 0) {
                    drainAudio(false);
                    continue;
                }
                ByteBuffer input = mAudioCodec.getInputBuffer(index);
                input.clear();
                // Data larger than one input buffer is split across several buffers.
                int n = Math.min(input.remaining(), size - offset);
                input.put(copy, offset, n);
                // Each chunk's time is the first sample's time plus the frames before the chunk:
                // at 44,100 Hz stereo, an offset of 4096 bytes is 1024 frames, which adds 23,219
                // µs.
                long chunkPts = pts + (long) offset / (2 * channels) * 1000000L / sampleRate;
                mAudioCodec.queueInputBuffer(index, 0, n, chunkPts, 0);
                offset += n;
                drainAudio(false);
            }
        });
    }

    /** Adds the track for audio samples passed through as they are (appendAudioSample). */
    public void addAudioTrack(MediaFormat format) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> {
            synchronized (mMuxerLock) {
                if (format == null) {
                    // A null format means there is no passthrough audio, so the muxer stops
                    // waiting for a second track.
                    mTracksExpected = 1;
                    startMuxerIfReady();
                } else {
                    // addTrack starts the muxer if this was the last expected track.
                    mAudioTrack = addTrack(format);
                }
            }
        });
    }

    public void appendAudioSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (mHandler == null) {
            return;
        }
        // The caller's buffer and info are copied so the data stays valid until the task runs; the
        // copy starts at offset 0.
        ByteBuffer copy = ByteBuffer.allocate(info.size);
        ByteBuffer src = buffer.duplicate();
        src.position(info.offset);
        src.limit(info.offset + info.size);
        copy.put(src);
        copy.flip();
        MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
        copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
        mHandler.post(() -> writeSample(false, copy, copyInfo));
    }

    public void stopRecording() {
        stopRecord(null);
    }

    public void stopRecord(RecordCompleteListener listener) {
        if (mHandler == null) {
            // Without a started session, the listener is told at once.
            if (listener != null) {
                listener.onComplete(mPath);
            }
            return;
        }
        mHandler.post(() -> {
            if (mRecording) {
                try {
                    if (mVideoCodec != null) {
                        mVideoCodec.signalEndOfInputStream();
                        drainVideo(true);
                    }
                    if (mAudioCodec != null) {
                        // End of stream reaches the audio encoder only if an input buffer frees up
                        // within TIMEOUT_US; drainAudio then waits a bounded time either way.
                        int index = mAudioCodec.dequeueInputBuffer(TIMEOUT_US);
                        if (index >= 0) {
                            mAudioCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                        drainAudio(true);
                    }
                } catch (IllegalStateException e) {
                    LogU.e(TAG, "stop: " + e);
                }
            }
            mRecording = false;
            release();
            mThread.quitSafely();
            if (listener != null) {
                listener.onComplete(mPath);
            }
        });
        // Cleared at once, so later calls post nothing; tasks that were already posted still run,
        // in order, before the stop task.
        mHandler = null;
    }

    private void release() {
        // The render is released only if it was given a surface in setup.
        if (mRender != null && mWindowSurface != null) {
            mRender.release();
        }
        if (mLogoShape != null) {
            mLogoShape.release();
            mLogoShape = null;
        }
        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        mVideoCodec = releaseCodec(mVideoCodec);
        mAudioCodec = releaseCodec(mAudioCodec);
        synchronized (mMuxerLock) {
            // A muxer that never started, for example because a track is missing, is released
            // without stop.
            if (mMuxer != null && mMuxer.isStarted()) {
                try {
                    mMuxer.stop();
                } catch (Exception e) {
                    LogU.e(TAG, "muxer stop: " + e);
                }
            }
            if (mMuxer != null) {
                mMuxer.release();
                mMuxer = null;
            }
            // The track count and the pending samples are reset along with the muxer.
            mTracksAdded = 0;
            mPending.clear();
        }
    }

    private MediaCodec releaseCodec(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                LogU.e(TAG, "codec stop: " + e);
            }
            codec.release();
        }
        return null;
    }

    private void drainVideo(boolean endOfStream) {
        drain(mVideoCodec, true, endOfStream);
    }

    private void drainAudio(boolean endOfStream) {
        drain(mAudioCodec, false, endOfStream);
    }

    /** Moves the codec's output to the muxer; at the end waits (bounded) for end of stream. */
    private void drain(MediaCodec codec, boolean video, boolean endOfStream) {
        if (codec == null) {
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int waits = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without end of stream, the first empty poll returns; at the end, up to
                // MAX_EOS_WAIT empty polls are allowed.
                if (!endOfStream || ++waits > MAX_EOS_WAIT) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                synchronized (mMuxerLock) {
                    // Adding the codec's output format as a track can start the muxer.
                    int track = addTrack(codec.getOutputFormat());
                    if (video) {
                        mVideoTrack = track;
                    } else {
                        mAudioTrack = track;
                    }
                }
            } else if (index >= 0) {
                ByteBuffer out = codec.getOutputBuffer(index);
                // The codec config already stands in the output format the muxer was given.
                if (out != null && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    out.position(info.offset);
                    out.limit(info.offset + info.size);
                    writeSample(video, out, info);
                }
                codec.releaseOutputBuffer(index, false);
                // The end-of-stream buffer stops draining only after it has been released.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private int addTrack(MediaFormat format) {
        // Callers hold mMuxerLock.
        int track = mMuxer.addTrack(format);
        mTracksAdded++;
        startMuxerIfReady();
        return track;
    }

    private void startMuxerIfReady() {
        if (mTracksAdded >= mTracksExpected && !mMuxer.isStarted()) {
            mMuxer.start();
            // Pending samples are written with the now-known track indices, in the order they
            // arrived.
            for (Object[] pending : mPending) {
                boolean video = (Boolean) pending[0];
                mMuxer.writeSampleData(video ? mVideoTrack : mAudioTrack,
                        (ByteBuffer) pending[1], (MediaCodec.BufferInfo) pending[2]);
            }
            mPending.clear();
        }
    }

    /** Samples that come before every track is known wait until the muxer starts. */
    private void writeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        synchronized (mMuxerLock) {
            if (mMuxer == null) {
                return;
            }
            if (mMuxer.isStarted()) {
                mMuxer.writeSampleData(video ? mVideoTrack : mAudioTrack, data, info);
                return;
            }
            // The codec buffer is released right after this call, so a queued sample needs its own
            // copy, starting at offset 0.
            ByteBuffer copy = ByteBuffer.allocate(data.remaining());
            copy.put(data.duplicate());
            copy.flip();
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, copy.remaining(), info.presentationTimeUs, info.flags);
            mPending.add(new Object[]{video, copy, copyInfo});
        }
    }
}
