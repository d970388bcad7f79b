/*
 * Decodes an H.264 stream onto a Surface with MediaCodec. Until the codec is configured, each
 * incoming frame is checked for a key frame, from which SPS and PPS are cut as csd-0 and csd-1;
 * then the codec and a worker thread start and that frame is queued. Later frames are wrapped and
 * offered to a shared queue, and the worker drains it into codec input buffers while rendering
 * decoded output. setFormat must run before the first key frame because setupDecoder reads the
 * stored size and rate, and release stops the worker before it stops and releases the codec.
 */
package com.sydalix.rhino.protocol.preview;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.SpeedSampler;
import com.sydalix.media.AbsBaseDecoder;
import com.sydalix.meidacore.ffmpeg.KdFrame;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoDecoder extends AbsBaseDecoder {
    private  String TAG = "VideoDecoder";
    private final static int VIDEO_IFRAME_INTERVAL = 30;

    MediaCodec mVideoMediaCodec =null;
    Size mVideoSize;
    int mFrameRate;
    private DeCoderThread mDeCoderThread = null;
    private long mStartTime = 0;
    MediaFormat mMediaFormat;
    boolean mCodecConfiged = false;
    private BlockingQueue<Integer> mInputBufferIndexQueue = new ArrayBlockingQueue<Integer>(100);
    /**
     * Shared between the thread calling decodeFrame, which offers frames, and DeCoderThread, which
     * polls them; the default LinkedBlockingQueue has no practical bound, so frames pile up if
     * decoding falls behind.
     */
    Queue<KdFrame> mVideoFrameQueue = new LinkedBlockingQueue<>();
    /**
     * Hold the SPS and PPS bytes for csd-0 and csd-1, rewound to position 0 so MediaFormat reads
     * them from the start.
     */
    ByteBuffer csd_0;
    ByteBuffer csd_1;
    public VideoDecoder(Surface surface) {
        super(surface);
    }

    /**
     * Only stores the values; nothing is applied until setupDecoder builds the format from them.
     */
    @Override public void setFormat(int width, int height, int frameRate) {
        mVideoSize = new Size(width, height);
        mFrameRate = frameRate;
    }

    /**
     * An IllegalStateException, such as one rethrown from setupDecoder after the codec is
     * released, is printed and the frame is lost.
     */
    @Override public void decodeFrame(byte[] dst, int size, long presentationTimeUs) {
        try {
            if (mCodecConfiged) {
                addVideoFrame(dst, size, presentationTimeUs);
            } else{
                initDecoderData(dst, size, presentationTimeUs);
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }
    private SpeedSampler seedSamplerVideo = new SpeedSampler();
    private long lastInputTime = 0;
    private long lastOutputTime = 0;
    private void addVideoFrame(byte[] dst, int size, long presentationTimeUs) {
        lastInputTime = presentationTimeUs;
        // A positive sample is posted on the event bus with two decimals, so 29.5 is sent as
        // "29.50".
        float seedAdd = seedSamplerVideo.speedSamplerAdd();
        if (seedAdd > 0) {
            EventBusUtil.sendEvent(100, String.format("%.2f", seedAdd));
        }
        KdFrame frame = new KdFrame();
        frame.setBuffer(dst, 0, size);
        frame.setPresentationTime(presentationTimeUs);
        frame.setFrameSize(size);
        mVideoFrameQueue.offer(frame);
    }
    private void initDecoderData(byte[] dst, int size, long presentationTimeUs) {
        // Frames under 16 bytes are skipped because the header log below reads dst[0] through
        // dst[15].
        if (dst == null || dst.length < 16) {
            LogU.i(" frame too short");
            return;
        }
        LogU.i(" frame header "+String.format(" %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x", dst[0], dst[1], dst[2], dst[3], dst[4], dst[5], dst[6], dst[7], dst[8], dst[9], dst[10], dst[11], dst[12], dst[13], dst[14],  dst[15]));

        // Non-key frames arriving before the first key frame are dropped, because only a key frame
        // carries the parameter sets.
        if (InfoExtractor.isIFrame(dst)) {
            // SPS follows the 6-byte header up to the next NAL start, PPS up to the one after
            int start = InfoExtractor.findNalStart(dst, 10);
            // start must be at least 6 so the SPS length is not negative; if start is 30, the SPS
            // is bytes 6 to 29, 24 bytes.
            if (start < 6 || start > dst.length - 4) {
                LogU.i(" invalid sps in key frame");
                return;
            }
            int spsLength = start - 6;
            csd_0 = ByteBuffer.allocate(spsLength);
            csd_0.position(0);
            csd_0.put(dst, 6, spsLength);
            csd_0.position(0);
            // The search resumes 4 bytes past start, and the PPS copy begins at start itself; with
            // start 30 and end 38, csd_1 holds bytes 30 to 37, 8 bytes.
            int end = InfoExtractor.findNalStart(dst, start + 4);
            // Returning here leaves mCodecConfiged false, so the next key frame tries the
            // extraction again.
            if (end < start || end > dst.length) {
                LogU.i(" invalid pps in key frame");
                return;
            }
            int ppsLength = end - start;
            csd_1 = ByteBuffer.allocate(ppsLength);
            csd_1.position(0);
            csd_1.put(dst, start, ppsLength);
            csd_1.position(0);
            setupDecoder();
            // The key frame is queued even if setupDecoder returned early; mCodecConfiged then
            // stays false and later frames come back through this path.
            addVideoFrame(dst, size, presentationTimeUs);
        } else {
            LogU.i( " is not key frame");
        }
    }
    private void setupDecoder() {
        if (mSurface ==null) {
            Log.d(TAG, "MediaFormat argument missed ");
            return ;
        }

        mMediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mVideoSize.getWidth(), mVideoSize.getHeight());
        mMediaFormat.setByteBuffer("csd-0", csd_0);
        mMediaFormat.setByteBuffer("csd-1", csd_1);
        mMediaFormat.setInteger(MediaFormat.KEY_WIDTH,mVideoSize.getWidth());
        mMediaFormat.setInteger(MediaFormat.KEY_HEIGHT,mVideoSize.getHeight());
        // Sized from the frame area, e.g. 1920x1080 requests 2,073,600 bytes per input buffer.
        mMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,mVideoSize.getWidth()*mVideoSize.getHeight());
        mMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);// caller's fps
        try {
            mVideoMediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mVideoMediaCodec.configure(mMediaFormat, mSurface, null, 0);
            mVideoMediaCodec.start();
            mDeCoderThread = new DeCoderThread();
            mDeCoderThread.start();
            // Set only after the codec and worker thread are running, so any earlier failure keeps
            // decodeFrame in initDecoderData.
            mCodecConfiged =true;
            mStartTime = System.currentTimeMillis();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            if (mVideoMediaCodec != null) {
                mVideoMediaCodec.release();
                mVideoMediaCodec = null;
            }
            throw e;
        }
    }
    @Override public void release() {
        LogU.i("preview release ");
        if (mVideoMediaCodec !=null){
            // The order matters: the worker is stopped and joined first so it no longer touches
            // the codec when stop and release run.
            synchronized (mVideoMediaCodec){
                if (mDeCoderThread != null && mDeCoderThread.isAlive()) {
                    mVideoFrameQueue.clear();
                    mDeCoderThread.closeDecoder();
                    try {
                        mDeCoderThread.join();
                    } catch (InterruptedException e) {
                        // If interrupted, the flag is set again and the reference is dropped
                        // without waiting for the thread to end.
                        mDeCoderThread.closeDecoder();
                        e.printStackTrace();
                    }
                    mDeCoderThread = null;
                }
                try {
                    if (mVideoMediaCodec !=null){
                        mVideoMediaCodec.stop();
                    }
                }catch (IllegalStateException e){
                    e.printStackTrace();
                }
                if (mVideoMediaCodec !=null){
                    mVideoMediaCodec.release();
                }
                mVideoMediaCodec =null;
            }
        }
    }
    private class DeCoderThread extends Thread {
        /**
         * volatile so the flag set by closeDecoder on another thread is seen by the loop.
         */
        private volatile boolean stopFlag = false;
        @Override public void run() {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!stopFlag) {
                KdFrame poll = mVideoFrameQueue.poll();
                if (poll != null) {
                    try {
                        // retry until the frame has been queued into an input buffer
                        while (!stopFlag) {
                            // Waits up to 10 ms (10000 µs); output is drained on each attempt so
                            // the codec can free input buffers, and the loop repeats until an
                            // input buffer was obtained.
                            int index = mVideoMediaCodec.dequeueInputBuffer(10000);
                            if (index >= 0) {
                                ByteBuffer inputBuffers = mVideoMediaCodec.getInputBuffer(index);
                                // Resets position to 0 so put writes from the start of the buffer.
                                inputBuffers.clear();
                                try {
                                    inputBuffers.put(poll.getBuffer());
                                } catch (BufferOverflowException e) {
                                    // The index goes back to the codec empty; the frame is dropped.
                                    mVideoMediaCodec.queueInputBuffer(index, 0, 0, poll.getPresentationTime(), 0);
                                    // Caught by the outer handler, which only prints it, so the
                                    // worker moves on to the next frame.
                                    throw e;
                                }
                                if (mVideoMediaCodec != null) {
                                    mVideoMediaCodec.queueInputBuffer(index, 0, poll.getFrameSize(), poll.getPresentationTime(), 0);
                                }
                            }
                            int outIndex = mVideoMediaCodec.dequeueOutputBuffer(info, 10000);
                            if (outIndex >= 0) {
                                // Renders to the surface with a nanosecond timestamp, e.g. 33,000
                                // µs becomes 33,000,000 ns; negative indexes such as format
                                // changes are ignored.
                                mVideoMediaCodec.releaseOutputBuffer(outIndex, info.presentationTimeUs * 1000);
                            }
                            if (index >= 0) break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Only sets the flag; the thread ends after its current 10 ms wait or sleep.
         */
        public void closeDecoder() {
            stopFlag = true;
        }
    }
}
