/*
 * Feeds encoded video frames to an asynchronous MediaCodec decoder that renders straight to the
 * surface. setFormat builds the MediaFormat from the stream description, including codec-specific
 * data, and then creates, configures and starts the codec. The codec's callback thread queues free
 * input buffer indices. decodeFrame waits for an index, copies the frame into that buffer and
 * queues it with its timestamp. Output buffers are released for rendering as soon as they arrive.
 * release stops and frees the codec, and after that decodeFrame drops frames.
 */
package com.sydalix.xeme.sbc.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.icatch.wificam.customer.type.ICatchVideoFormat;
import com.sydalix.common.util.LogU;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class VideoDecoder extends AbsDecoder {

    private static final int CODEC_H264 = 41;

    private String TAG = "VideoDecoder";
    MediaCodec mVideoMediaCodec = null;
    MediaFormat mMediaFormat;
    /**
     * Holds the input buffer indices the codec has made available but that have not yet been used;
     * its capacity is 100.
     */
    private BlockingQueue<Integer> mInputBufferIndexQueue = new ArrayBlockingQueue<>(100);

    public VideoDecoder(Surface mSurface) {
        super(mSurface);
    }

    @Override
    public void setFormat(int videoFormat, int videoWidth, int videoHeight) {

    }

    @Override
    public void setFormat(ICatchVideoFormat format) {
        String mime = null;

        // Only the H.264 codec value is mapped to a fixed MIME type; any other codec uses the MIME
        // type reported by the format.
        if (CODEC_H264 != format.getCodec()) {
            LogU.i(" video mime = " + format.getMineType());
            mime = format.getMineType();
        } else {
            mime = "video/avc";
        }
        mMediaFormat = MediaFormat.createVideoFormat(mime,
                format.getVideoW(), format.getVideoH());
        // Codec-specific data is wrapped with its own size field, so only that many bytes of each
        // array reach the decoder.
        mMediaFormat.setByteBuffer("csd-0",
                ByteBuffer.wrap(format.getCsd_0(), 0, format.getCsd_0_size()));
        mMediaFormat.setByteBuffer("csd-1",
                ByteBuffer.wrap(format.getCsd_1(), 0, format.getCsd_1_size()));
        mMediaFormat.setInteger("durationUs", format.getDurationUs());
        mMediaFormat.setInteger("max-input-size", format.getMaxInputSize());
        mMediaFormat.setInteger("width", format.getVideoW());
        mMediaFormat.setInteger("height", format.getVideoH());
        mMediaFormat.setInteger("frame-rate", format.getFps());

        setupDecoder();
    }

    @Override
    public void decodeFrame(byte[] frameData, int length, long pts) {
        feedInputBuffer(frameData, length, pts);
    }

    private void setupDecoder() {
        if (mMediaFormat == null) {
            LogU.d(TAG, "MediaFormat argument missed ");
            return;
        }

        LogU.i(" mediaFormat " + mMediaFormat);

        try {
            // A failed create or configure is logged and the codec released, which leaves it
            // null.
            mVideoMediaCodec = MediaCodec.createDecoderByType(mMediaFormat.getString(MediaFormat.KEY_MIME));
            mVideoMediaCodec.configure(mMediaFormat, mSurface,
                    null, 0);
            // Setting the callback before start puts the codec in asynchronous mode, so input
            // indices arrive only through onInputBufferAvailable.
            mVideoMediaCodec.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec codec, int index) {
                    try {
                        // put blocks this callback thread if 100 indices are already waiting.
                        mInputBufferIndexQueue.put(index);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                    // The long overload takes a render time in nanoseconds, so the microsecond
                    // presentation time is multiplied by 1000; the frame goes to the configured
                    // surface.
                    codec.releaseOutputBuffer(index, info.presentationTimeUs * 1000);
                }

                @Override
                public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                    e.printStackTrace();
                }

                @Override
                public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                    LogU.i(TAG, "onOutputFormatChanged " + format);
                }
            });

            mVideoMediaCodec.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            release();
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }

    }

    /**
     * Synchronized so only one caller at a time takes an index from the queue and fills that
     * buffer.
     */
    private synchronized void feedInputBuffer(byte[] pData, int length, long nTimeStamp) {
        // Non-null frames shorter than 5 bytes are dropped before any buffer is taken.
        if (null != pData && pData.length < 5) {
            LogU.e(" frame data error ");
            return;
        }

        if (mVideoMediaCodec == null) {
            LogU.d(TAG, "decoder not ready ");
            return;
        }

        Integer indexObj = null;
        int inputBufferIndex = -1;
        // wait until the codec hands out a free input buffer
        do {
            // poll does not block, so this loops until the callback thread supplies an index.
            indexObj = mInputBufferIndexQueue.poll();
        } while (indexObj == null);
        inputBufferIndex = indexObj;

        if (inputBufferIndex < 0) {
            LogU.d(TAG, "feed input buffer error ");
            return;
        }

        ByteBuffer inpubuffer;
        try {
            inpubuffer = mVideoMediaCodec.getInputBuffer(inputBufferIndex);
            inpubuffer.clear();
            inpubuffer.put(pData, 0, length);
            mVideoMediaCodec.queueInputBuffer(inputBufferIndex,
                    0, length,
                    nTimeStamp,
                    0);
        } catch (Exception e) {

            e.printStackTrace();
            // The index is put back so the buffer can be used for the next frame instead of being
            // lost.
            mInputBufferIndexQueue.offer(inputBufferIndex);
        }
    }

    @Override
    public void release() {
        if (mVideoMediaCodec != null) {
            try {
                // stop throws IllegalStateException when the codec never started, for example
                // after a failed configure; release still runs.
                mVideoMediaCodec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mVideoMediaCodec.release();
            // A null codec makes feedInputBuffer drop frames until setFormat builds a new one.
            mVideoMediaCodec = null;
        }
    }
}
