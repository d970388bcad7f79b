/*
 * Encodes a video track by drawing queued frames through a transform renderer into a MediaCodec
 * input surface on an encoder thread, while a second looper thread pulls encoded samples from the
 * codec and writes them to the muxer. The render, muxer and format must be set before start().
 * start() brings up the handler thread, waits for its handler, then starts the encoder thread,
 * whose run() sets up the codec and EGL surface and loops over the frame queue. Each drawn frame
 * posts one drain message to the handler. stop() and cancel() both push a sentinel frame with flag
 * -1 to wake the loop, and state changes go to the listener.
 */
package com.sydalix.meidacore.encoder.pipeline;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.converter.AsyncTaskListener;
import com.sydalix.meidacore.decoder.test.DeviceTest;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.encoder.IMediaMuxer;
import com.sydalix.meidacore.encoder.KdEncodeFrameInfo;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.WindowSurface;
import com.sydalix.meidacore.transform.ITransformRender;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Renders queued frames into the encoder input surface on the encoder thread and
 * drains the encoder output on a separate looper thread.
 */

public class VideoEncoderPipeline implements TrackEncoderPipeLine, Runnable {

    /**
     * Message codes for VideoHandler: MSG_ENCODE_VIDEO drains one output sample and MSG_QUIT ends
     * the looper.
     */
    private final static int      MSG_ENCODE_VIDEO = 1;
    private final static int MSG_QUIT = 2;

    private final String TAG = "VideoEncoderPipeline";

    Thread mVideoEncoderThread = null;

    private MediaCodec mMediaCodec ;
    private Surface mInputSurface;

    private int mTrackIndex;

    /**
     * stop() sets this on a caller thread, while run() and drainEncoder() read it on the encoder
     * and handler threads.
     */
    private volatile boolean mStopFlag = false;
    private boolean          mCancel   = false;
    private AsyncTaskListener mAsyncTaskListener = null;
    private EncodeFormat mEncodeFormat = null;
    private ITransformRender mRender = null;
    private EGLContext mShareContext = null;
    private IMediaMuxer mMediaMuxer;
    /**
     * Written only in run(). handleFrameAvailable accepts frames only while this is STARTED.
     */
    private AsyncTaskListener.STATE mCurEncoderState = AsyncTaskListener.STATE.IDLE;
    /**
     * Bounded to 100 frames. offer() drops a frame when the queue is full instead of blocking, and
     * the sentinel from stop() or cancel() is treated the same way.
     */
    private BlockingQueue<KdEncodeFrameInfo> mFrameQueue = new LinkedBlockingQueue<>(100);
    private VideoHandler mVideoHandler = null;

    public VideoEncoderPipeline(EncodeFormat encodeFormat, ITransformRender render) {
        mEncodeFormat = encodeFormat;
        this.mRender = render;

    }

    @Override
    public void setListener(AsyncTaskListener listener) {
        this.mAsyncTaskListener = listener;
    }

    public void setEncodeFormat(EncodeFormat encodeFormat) {
        this.mEncodeFormat = encodeFormat;
    }

    @Override
    public void setMediaMuxer(IMediaMuxer muxer) {
        this.mMediaMuxer = muxer;
    }

    public void setRender(ITransformRender render) {
        this.mRender = render;
    }

    public void setShareContext(EGLContext shareContext) {
        mShareContext = shareContext;
    }

    @Override
    public void handleFrameAvailable(KdEncodeFrameInfo frameInfo) {
        // Frames that arrive before run() reaches STARTED, or after stop(), are discarded.
        if (mCurEncoderState == AsyncTaskListener.STATE.STARTED && !mStopFlag) {
            mFrameQueue.offer(frameInfo);
        }
    }

    @Override
    public void start() {
        // A new thread object is made when none exists or the previous one has ended.
        if (mVideoEncoderThread == null || !mVideoEncoderThread.isAlive()) {
            mVideoEncoderThread = new Thread(this, "video-encode");
        }
        // The latch makes start() block until the looper thread has created mVideoHandler, so
        // run() never posts to a null handler.
        final CountDownLatch handlerReady = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare binds a looper to this thread. VideoHandler, constructed with no
                // argument, attaches to it, so drain messages run here rather than on the caller's
                // thread.
                Looper.prepare();
                mVideoHandler = new VideoHandler();
                handlerReady.countDown();
                Looper.loop();
            }
        }).start();
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            // Restores the interrupt status. The encoder thread is still started afterwards.
            Thread.currentThread().interrupt();
        }
        mVideoEncoderThread.start();
    }

    @Override
    public void cancel() {
        // The sentinel wakes a run() blocked in poll() at once instead of after its 1500 ms
        // timeout.
        mCancel = true;
        KdEncodeFrameInfo nullFrame = new KdEncodeFrameInfo();
        nullFrame.flag = -1;
        mFrameQueue.offer(nullFrame);
    }

    @Override
    public void stop() {
        LogU.d( "stop ");
        // Once this is set, handleFrameAvailable drops new frames and drainEncoder stops writing
        // to the muxer. run() finishes the frame in hand, waits 1500 ms, clears the queue and
        // exits.
        mStopFlag = true;
        KdEncodeFrameInfo nullFrame = new KdEncodeFrameInfo();
        nullFrame.flag = -1;
        mFrameQueue.offer(nullFrame);
    }

    @Override
    public void run() {
        // Without a render, muxer and format, the thread ends with no state callback.
        if (mRender == null || mMediaMuxer == null || mEncodeFormat == null) {
            return;
        }
        // Both flags are reset here, so the same pipeline can run again after a stop or cancel.
        mCancel = false;
        mStopFlag = false;
        KdEncodeFrameInfo frameInfo;
        if (setupEncoder(mEncodeFormat)) {
            EglCore eglCore = new EglCore(mShareContext, 1);
            // The window surface is built on the codec's input surface, so each swapBuffers hands
            // one drawn frame to the encoder.
            WindowSurface windowSurface = new WindowSurface(eglCore, mInputSurface, true);

            // The surface must be current before the renderer's GL setup calls, which run on this
            // thread.
            windowSurface.makeCurrent();
            mRender.onSurfaceCreated();
            mRender.onSurfaceChanged(mEncodeFormat.width, mEncodeFormat.height);
            mCurEncoderState = AsyncTaskListener.STATE.STARTED;
            notifyEncoderState();
            while (!mCancel) {
                frameInfo = null;
                try {
                    // The 1500 ms timeout lets the loop recheck mCancel and mStopFlag even when no
                    // frames arrive.
                    frameInfo = mFrameQueue.poll(1500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (frameInfo != null && frameInfo.flag != -1) {
                    // pts is scaled by 1000 for both the renderer and the surface timestamp, e.g.
                    // 33333 becomes 33333000.
                    long pts = frameInfo.getPresentationTime();

                    LogU.d(" pts "+pts);
                    // The drain request is posted before drawing. The handler thread then waits in
                    // dequeueOutputBuffer until output appears, and each message takes out at most
                    // one sample.
                    mVideoHandler.sendEmptyMessage(MSG_ENCODE_VIDEO);
                    mRender.onDrawFrame(frameInfo.getTransform(), pts * 1000);
                    windowSurface.setPresentationTime(pts * 1000);
                    windowSurface.swapBuffers();
                    if (mAsyncTaskListener != null) {
                        // Progress is always reported as 0.
                        mAsyncTaskListener.onProgressChange(this, 0);
                    }
                }
                LogU.e("info invalid ");
                // Checked after each poll, so a stop lets the current frame finish first.
                if (mStopFlag) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Frames still queued after the wait are discarded, not encoded.
                    mFrameQueue.clear();
                    break;
                }
            }
            // GL resources are released while the EGL surface is still current, then the surface,
            // then the context.
            mRender.release();
            windowSurface.releaseEglSurface();
            eglCore.release();
        } else {
            mCurEncoderState = AsyncTaskListener.STATE.ERROR;
            notifyEncoderState();
        }
        releaseEncoder();
        // MSG_QUIT is queued after any drain messages already posted.
        if (mVideoHandler != null) {
            mVideoHandler.sendEmptyMessage(MSG_QUIT);
        }
        // A cancel overrides FINISH, so exactly one of FINISH or CANCEL ends the run. A failed
        // setup reports ERROR first.
        mCurEncoderState = AsyncTaskListener.STATE.FINISH;
        if (mCancel) {
            mCurEncoderState = AsyncTaskListener.STATE.CANCEL;
        }
        notifyEncoderState();
    }

    private void notifyEncoderState() {
        if (mAsyncTaskListener != null) {
            mAsyncTaskListener.onStateChange(this, mCurEncoderState);
        }
    }

    /**
     * Configures encoder
     *
     * @param format
     */
    private boolean setupEncoder(EncodeFormat format) {

        if (format == null) {
            return false;
        }
        LogU.d(TAG,"setupEncoder mediaFormat mime:"+format.mime+" ,frameRate:"+format.frameRate);
        // Builds a surface-input, constant-bitrate format with one key frame per second, since
        // KEY_I_FRAME_INTERVAL is in seconds.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(format.mime, format.width, format.height);

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, format.videoBitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, format.frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities
                .BITRATE_MODE_CBR);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities
                .COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        LogU.d(TAG,"setupEncoder mediaFormat start:"+mediaFormat);
        // If DeviceTest rejects the format for this mime, the frame rate is lowered to 30 and the
        // format is not checked again.
        if (!DeviceTest.supportHardEncoder(mediaFormat,format.mime)) {
            LogU.d(TAG,"setupEncoder mediaFormat \u4e0d\u652f\u630160fps");
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        }

        LogU.d(TAG,"setupEncoder mediaFormat end"+mediaFormat);
        try {
            // createInputSurface must come after configure and before start, as MediaCodec
            // requires for surface input.
            mMediaCodec = MediaCodec.createEncoderByType(format.mime);
            mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mMediaCodec.createInputSurface();
            mMediaCodec.start();
        } catch (Exception e) {
            LogU.d(TAG,"setupEncoder error: "+e.getMessage());
            e.printStackTrace();
            // On failure the partly built codec is released and the field cleared, so
            // releaseEncoder later skips it.
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
            return false;
        }

        return true;
    }

    /**
     * Runs on the handler thread, once per MSG_ENCODE_VIDEO. It retries every 5 ms (5 * 1000 µs)
     * on INFO_TRY_AGAIN_LATER until one non-empty sample is handled or a cancel occurs. It returns
     * false only when the codec or muxer is missing.
     */
    private boolean drainEncoder() {
        LogU.d("Encode frame start");

        // Read once into a local, so releaseEncoder nulling the field does not change the codec
        // used in this call.
        MediaCodec codec = mMediaCodec;
        if (codec == null || mMediaMuxer == null) {
            LogU.e( " encoder | muxer is null");
            return false;
        }
        ByteBuffer encoderOutputBuffer = null;
        int encoderStatus;
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        try {
            while (!mCancel) {
                encoderStatus = codec.dequeueOutputBuffer(mBufferInfo, 5 * 1000);
                LogU.d("encodeVideoFrame encoderStatus " + encoderStatus+" mBufferInfo.time "+mBufferInfo.presentationTimeUs);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    continue;
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = codec.getOutputFormat();
                    LogU.d(TAG,"newFormat " + newFormat);
                    if (!mStopFlag && mMediaMuxer != null) {
                        mTrackIndex = mMediaMuxer.addTrack(newFormat);
                        mMediaMuxer.start();
                    }
                } else if (encoderStatus < 0) {
                    LogU.e("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                } else if (mBufferInfo.size != 0) {
                    encoderOutputBuffer = codec.getOutputBuffer(encoderStatus);
                    if (encoderOutputBuffer == null) {
                        LogU.e("encoderOutputBuffer " + encoderStatus + " was null");
                        break;
                    }
                    // Position and limit restrict the buffer to the valid bytes the muxer should
                    // read.
                    encoderOutputBuffer.position(mBufferInfo.offset);
                    encoderOutputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    if (!mStopFlag && mMediaMuxer != null) {
                        LogU.e("mMediaMuxer","pts: "+mBufferInfo.presentationTimeUs/1000);
                        mMediaMuxer.writeSampleData(mTrackIndex,encoderOutputBuffer, mBufferInfo);
                    }
                    // The buffer goes back to the codec whether or not it was written. false means
                    // it is not rendered to a surface.
                    codec.releaseOutputBuffer(encoderStatus, false);
                    break;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        LogU.d(TAG,"Encode frame end");
        return true;
    }

    /**
     * Releases encoder resources.
     */
    private void releaseEncoder() {
        // The codec is stopped and released before the muxer is stopped. If the muxer's stop
        // throws, mMediaMuxer stays set.
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        if ( mMediaMuxer != null) {
            try {
                mMediaMuxer.stop();
                mMediaMuxer = null;

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    /**
     * Attaches to the looper of the thread that constructs it, which is the thread created in
     * start().
     */
    private class VideoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENCODE_VIDEO:
                    drainEncoder();
                    break;
                case MSG_QUIT:
                    // quitSafely still handles messages already due before the loop ends, so drain
                    // messages posted earlier still run.
                    Looper.myLooper().quitSafely();
                    break;
                default:
            }
        }
    }
}
