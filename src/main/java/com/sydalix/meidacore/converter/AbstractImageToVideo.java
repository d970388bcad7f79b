/*
 * Turns a stream of still images into an H.264 MP4 by drawing each one with OpenGL onto a
 * MediaCodec input surface and muxing the encoded output. run() sets up the encoder, then loops: a
 * subclass hook supplies a source, decodes it to a Bitmap and draws it. Each frame is then
 * timestamped, swapped into the encoder and drained to the muxer until the run is cancelled,
 * stopped on an empty poll, or the encoder fails. The worker thread owns the codec, muxer, EGL
 * surface and frame index, while cancel() and setStopFlag() may be called from other threads
 * through the volatile flags. Listener callbacks report start, progress, error and the final
 * finish or cancel state.
 */
package com.sydalix.meidacore.converter;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.WindowSurface;
import com.sydalix.meidacore.util.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractImageToVideo implements Runnable{

    private int mCurrentFrameIndex = 0;
    private float mFrameRate = 30;
    /**
     * 20 * 1024 * 1024 = 20971520 bits per second.
     */
    private int mBitRate = 20*1024*1024;
    /**
     * 视频编码参数
     */
    private Surface mInputSurface;
    private MediaMuxer mMediaMuxer;
    private MediaCodec mMediaCodec;
    private int mTrackIndex;
    private AsyncTaskListener mAsyncTaskListener = null;
    private String mOutputVideoPath = null;
    private String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    /**
     * Halved in place by setupEncoder when the full size cannot be encoded, and read by subclasses
     * as the render size.
     */
    protected Size mVideoSize = new Size(3840,1920);
    // The size last asked for, which setupEncoder may halve in mVideoSize for one run.
    private Size mRequestedSize = mVideoSize;
    /**
     * Compared with the codec's reported maximum width in setupEncoder.
     */
    protected int mDefaultWidth = 3840;
    /**
     * Checked only when pollSource returns null, so sources still queued are still encoded after a
     * stop is requested.
     */
    volatile boolean mStopFlag = false;
    protected volatile boolean mCancel = false;
    protected int fileCount;
    /**
     * True only when the reported maximum width is below mDefaultWidth, and then decode is asked
     * for half-size bitmaps.
     */
    private boolean mHalf = false;
    private boolean mEncodeFailed = false;

    public AbstractImageToVideo(int count){
        fileCount = count;
    }

    public void config(Object... param){
        // The first argument is the MP4 output path that setupEncoder hands to MediaMuxer.
        mOutputVideoPath = (String) param[0];
    }

    public void setVideoSize(Size size){
        LogU.d(" size " + size);
        mVideoSize = size;
        mRequestedSize = size;
    }

    public void setListener(AsyncTaskListener listener) {
        mAsyncTaskListener = listener;
    }

    public void cancel() {
        mCancel = true;
    }

    public void setStopFlag(boolean stopFlag) {
        mStopFlag = stopFlag;
    }

    public int getCurrentFrameIndex(){
        return mCurrentFrameIndex;
    }

    @Override
    public void run() {
        // Each run starts at frame 0 from the requested size, so a second run is not halved again.
        mVideoSize = mRequestedSize;
        mCurrentFrameIndex = 0;
        mHalf = false;
        mEncodeFailed = false;
        if(setupEncoder()) {
            EglCore eglCore = new EglCore();
            WindowSurface windowSurface = new WindowSurface(eglCore,mInputSurface,true);
            windowSurface.makeCurrent();
            onSurfaceCreate(eglCore);

            if (null != mAsyncTaskListener)
                mAsyncTaskListener.onStateChange(this, AsyncTaskListener.STATE.STARTED);

            //start encode digest
            while (!mCancel && !mEncodeFailed) {
                // An empty poll loops straight back to poll again until the stop flag is set.
                Object source = pollSource();
                if(source == null){
                    LogU.e("path invalid ");
                    if (mStopFlag)
                        break;
                    else
                        continue;
                }

                Bitmap bitmap = decode(source,mHalf);
                LogU.d("mCurrentFrameIndex path:" + source + " ,mHalf:" + mHalf);
                onDrawFrame(bitmap);
                // The source is deleted once it has been drawn, so each file is used for at most
                // one frame.
                File f = new File((String)source);
                if (f.exists()) {
                    f.delete();
                }

                // At 30 fps, frame 3 gets 3 * 1000000 / 30 = 100000 microseconds, and that value
                // times 1000 is passed as nanoseconds.
                long pts = computePresentationTime(mCurrentFrameIndex,mFrameRate);
                LogU.d("mCurrentFrameIndex " + mCurrentFrameIndex + " pts " + pts );
                windowSurface.setPresentationTime(pts *1000);
                windowSurface.swapBuffers();
                if (null != mAsyncTaskListener)
                    mAsyncTaskListener.onProgressChange(this,mCurrentFrameIndex);
                // Incremented before draining, so subclass pollSource calls see the count of
                // frames already drawn.
                mCurrentFrameIndex++;
                //drain output data
                encodeVideoFrame();
            }
            if (!mCancel && !mEncodeFailed)
                drainToEndOfStream();
            if (mEncodeFailed) {
                // A broken video ends as cancelled, not finished, and its queued sources are dropped.
                cancel();
                if (null != mAsyncTaskListener)
                    mAsyncTaskListener.onStateChange(this, AsyncTaskListener.STATE.ERROR);
            }
            onRenderFinish();
            windowSurface.releaseEglSurface();
        }else{
            if (null != mAsyncTaskListener)
                mAsyncTaskListener.onStateChange(this, AsyncTaskListener.STATE.ERROR);
        }

        // Released on every path, including a failed setup, where codec and muxer may be null.
        releaseEncoder();
        AsyncTaskListener.STATE state = AsyncTaskListener.STATE.FINISH;
        // A failed encode also ends here as CANCEL, after the ERROR event, because of the cancel()
        // call above.
        if (mCancel ){
            state = AsyncTaskListener.STATE.CANCEL;
        }

        if (null != mAsyncTaskListener)
            mAsyncTaskListener.onStateChange(this, state);

        LogU.i("work is finish!");
    }

    /**
     * The maximum width starts at mDefaultWidth and only changes if ResourceUtils calls back. With
     * a reported width of 1920 the full-size attempt is skipped by short-circuit and 3840x1920
     * becomes 1920x960. If the width is enough but configuring at full size fails, the size is
     * still halved but mHalf stays false. Fails if the half size also cannot be configured, or if
     * the muxer cannot open the output path.
     */
    private boolean setupEncoder() {
        AtomicInteger maxSupportedWidth = new AtomicInteger(mDefaultWidth);
        ResourceUtils.INSTANCE.getMaxSupportedVideoResolution(MIME_TYPE, (w, h) -> {
            LogU.d("Supported max resolution = Width: " + w + ", Height: " + h);
            maxSupportedWidth.set(w);
            return null;
        });
        if (maxSupportedWidth.get() < mDefaultWidth || !setUpConfigStart(mVideoSize.getWidth(), mVideoSize.getHeight())) {
            mHalf = maxSupportedWidth.get() < mDefaultWidth;
            mVideoSize = new Size(mVideoSize.getWidth() / 2, mVideoSize.getHeight() / 2);
            if (!setUpConfigStart(mVideoSize.getWidth(), mVideoSize.getHeight())) {
                return false;
            }
        }

        try {
            mMediaMuxer = new MediaMuxer(mOutputVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    abstract void onSurfaceCreate(EglCore eglCore);

    abstract Object pollSource();

    /**
     * return Bitmap which texture need and render
     */
    abstract Bitmap decode(Object source,boolean isHalf);

    abstract boolean onDrawFrame(Bitmap bitmap);

    abstract void onRenderFinish();


    /**
     * createInputSurface must come after configure and before start, as MediaCodec requires. On
     * any exception the partly built codec is released so a retry at another size starts fresh.
     */
    private boolean setUpConfigStart(int width, int height) {
        try {
            mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                    MIME_TYPE, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            // Adding 0.5 rounds the float rate to the nearest int, so 30f gives 30.
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, (int) (0.5 + mFrameRate));
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // A key frame is requested every second.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            LogU.d("mediaFormat " + mediaFormat);
            mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            mInputSurface = mMediaCodec.createInputSurface();
            mMediaCodec.start();
        } catch (Exception e) {
            e.printStackTrace();
            LogU.w("failed to create encoder for size " + width + " x " + height);
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
            return false;
        }
        return true;
    }

    /**
     * Waits in 5 ms steps until one non-empty sample is written, an output buffer is null, an
     * encoder error occurs, or the run is cancelled. Zero-size buffers are released and the loop
     * continues.
     */
    private boolean encodeVideoFrame() {
        LogU.d("Encode frame start");
        if (mMediaCodec == null || mMediaMuxer == null) {
            LogU.e(" encoder | muxer is null");
            return false;
        }

        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

        try {
            while (!mCancel) {
                int encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 5000);
                LogU.d("encodeVideoFrame encoderStatus " + encoderStatus + " mCurrentFrameIndex " + mCurrentFrameIndex + " mBufferInfo.time " + mBufferInfo.presentationTimeUs);

                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    LogU.d("No output from encoder available");
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    MediaFormat newFormat = mMediaCodec.getOutputFormat();
                    mTrackIndex = mMediaMuxer.addTrack(newFormat);
                    // The track must be added before start, and samples can only be written after
                    // start, so no sample is written before this format event.
                    mMediaMuxer.start();
                } else if (encoderStatus < 0) {
                    LogU.e("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                } else if (mBufferInfo.size != 0) {
                    // Normal flow: get output encoded data, send to muxer.
                    ByteBuffer encoderOutputBuffer = mMediaCodec.getOutputBuffer(encoderStatus);
                    if (encoderOutputBuffer == null) {
                        LogU.e("encoderOutputBuffer " + encoderStatus + " was null");
                        break;
                    }

                    encoderOutputBuffer.position(mBufferInfo.offset);
                    encoderOutputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMediaMuxer.writeSampleData(mTrackIndex, encoderOutputBuffer, mBufferInfo);
                    mMediaCodec.releaseOutputBuffer(encoderStatus, false);
                    // Returns after one sample so the next frame can be drawn.
                    break;
                } else {
                    mMediaCodec.releaseOutputBuffer(encoderStatus, false);
                }
            }
        }catch (IllegalStateException e){
            // An encoder error ends this drain and stops the frame loop.
            LogU.e("encoderOutputBuffer err:" + e);
            mEncodeFailed = true;
        }
        LogU.d("Encode frame end");
        return true;
    }

    /**
     * Signals end of input on the surface and keeps writing samples until a buffer carries the
     * end-of-stream flag, or until cancel.
     */
    private void drainToEndOfStream() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            mMediaCodec.signalEndOfInputStream();
            while (!mCancel) {
                int status = mMediaCodec.dequeueOutputBuffer(info, 5000);
                if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    mTrackIndex = mMediaMuxer.addTrack(mMediaCodec.getOutputFormat());
                    mMediaMuxer.start();
                } else if (status >= 0) {
                    ByteBuffer buffer = mMediaCodec.getOutputBuffer(status);
                    if (buffer != null && info.size != 0) {
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        mMediaMuxer.writeSampleData(mTrackIndex, buffer, info);
                    }
                    mMediaCodec.releaseOutputBuffer(status, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        break;
                }
            }
        } catch (IllegalStateException e) {
            LogU.e("drain at end of stream err:" + e);
            mEncodeFailed = true;
        }
    }

    /**
     * Each stop is wrapped so that release still runs even if stop throws.
     */
    private void releaseEncoder() {
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaCodec.release();
            mMediaCodec = null;
        }
        if (mMediaMuxer != null) {
            try {
                mMediaMuxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaMuxer.release();
            mMediaMuxer = null;
        }
    }
    /**
     * Returns microseconds. The product is computed as long before the float division.
     */
    private long computePresentationTime(long frameIndex,float frameRate) {
        return (long)(frameIndex * 1000000L / frameRate);
    }

}
