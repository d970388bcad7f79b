/*
 * Decodes the first audio track of a media file with an asynchronous MediaCodec. Codec callbacks
 * push free input-buffer indices and decoded output frames into bounded queues. Each input
 * callback feeds one sample from the MediaExtractor, and each output callback notifies
 * IDecoderCallBack.onAudioBufferAvailable, after which the caller pulls frames with
 * drainOutputBuffer. Expected order is setDecodeCallBack, setup, start, then repeated drains.
 * release, feedInputBuffer and drainOutputBuffer share the instance lock, so codec and extractor
 * teardown cannot overlap a feed or a drain.
 */
package com.sydalix.meidacore.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.sydalix.common.util.LogU;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class AudioTrackDecoder {
    private MediaCodec mMediaCodec =   null;
    private MediaExtractor mExtractor = null;
    private MediaFormat mFormat = null;
    /**
     * Capacity 100; put on a full queue blocks the codec callback thread until a drain frees a
     * slot.
     */
    private BlockingQueue<Frame> mFrameQueue = new ArrayBlockingQueue<Frame>(100);
    private BlockingQueue<Integer> mInputBufferIndexQueue = new ArrayBlockingQueue<Integer>(100);
    private BlockingQueue<Integer> mDecodedFrameQueue=new ArrayBlockingQueue<Integer>(10);
    private String mAudioPath = null;
    private  long mAudioDurationUs = 0;
    private boolean mPendingDecodeFrame = true;
    private IDecoderCallBack mCallBack = null;

    private int mTotalCyclesCount = 0;
    private int mCurCyclesCount = 0;
    private long mExportTime = 0;

    public void setAudioPath(String path){
        mAudioPath = path;
    }
    public boolean setup(String videoPath) {
        mAudioPath = videoPath;
        // Clears any previous codec, extractor and queued indices or frames, so calling setup
        // again starts from a clean state.
        release();
        String mine = setExtractor(videoPath);
        if (mine != null)
            return setupAsyncDecoder(mine);
        return false;
    }
    public void start() {
        if (mMediaCodec != null)
            mMediaCodec.start();

    }
    /**
     * stop can throw IllegalStateException, for example before start; the finally block still
     * releases the codec.
     */
    public synchronized void release() {
        LogU.d(" release ");
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                mMediaCodec.release();
            }
            mMediaCodec = null;
        }
        mFrameQueue.clear();
        mInputBufferIndexQueue.clear();
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }
    public void setExportTime(long exportTime)
    {
        mExportTime = exportTime;
    }
    public void seekto(long us) {
        if (mExtractor != null) {
            // Moves to the sync sample at or before us, so decoding can resume slightly earlier
            // than requested.
            mExtractor.seekTo(us, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
    }
    public void setDecodeCallBack(IDecoderCallBack callBack) {
        mCallBack = callBack;
    }
    public long getDuration() {
        return mAudioDurationUs;
    }
    /**
     * Returns the MIME type of the first track whose type starts with "audio/", after selecting it
     * and recording its format and duration. Returns null when no audio track exists or
     * setDataSource throws. The duration is 0 when the format lacks KEY_DURATION.
     */
    private String setExtractor(String path) {
        LogU.d(" setExtractor "+path);
        String mine = null;
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(path);
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                LogU.d("setVideoResolution format = " + format);
                String trackMime = format.getString(MediaFormat.KEY_MIME);
                if (trackMime.startsWith("audio/")) {
                    mine = trackMime;
                    mExtractor.selectTrack(i);
                    mFormat = format;
                    mAudioDurationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                    LogU.d("setExtractor mVideoDurationUs "+mAudioDurationUs+"="+"mExportTime="+mExportTime+"=="+"mTotalCyclesCount="+mTotalCyclesCount);
                    return mine;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mine;
    }

    private boolean setupAsyncDecoder(String mime) {
        LogU.d(" setupAsyncDecoder  "+"mine== "+mime);
        try {
            mMediaCodec = MediaCodec.createDecoderByType(mime);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The callback is installed before configure, which the platform requires for asynchronous
        // mode.
        mMediaCodec.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                try {
                    mInputBufferIndexQueue.put(index);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Feeds only while mPendingDecodeFrame is true; each callback feeds at most one
                // buffer.
                if (mPendingDecodeFrame)
                    feedInputBuffer();
            }
            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                Frame frame = new Frame(index, info);
                try {
                    mFrameQueue.put(frame);
                    if (mCallBack != null)
                        mCallBack.onAudioBufferAvailable();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                e.printStackTrace();
                if (mCallBack != null)
                    mCallBack.onError(codec, e);
            }
            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                LogU.i("onOutputFormatChanged "+format);
            }

        });
        // No output surface, no crypto, and flag 0, so the codec is configured as a decoder.
        mMediaCodec.configure(mFormat, null, null, 0);
        LogU.d("setupAsyncDecoder finish ");
        return true;
    }
    private synchronized void feedInputBuffer() {
        // Non-blocking poll, so an empty queue simply ends this call.
        Integer e = mInputBufferIndexQueue.poll();
        if (e == null)
            return;
        int inputBufferIndex = e;
        if (inputBufferIndex < 0) {
            LogU.d("feed input buffer error ");
            return;
        }
        try {
            ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputBufferIndex);
            inputBuffer.clear();
            int sampleSize = mExtractor.readSampleData(inputBuffer, 0);
            LogU.i("inputBuffer Index："+inputBufferIndex+" sampleSize " + sampleSize+" mCallBack "+mCallBack);
            if (sampleSize < 0) {
                // End of the extractor data starts another pass while loops remain. Example: with
                // a 10,000,000 us duration on pass 1, a sample at 2,000,000 us is queued at
                // 12,000,000 us, keeping timestamps increasing across loops.
                if (mCurCyclesCount<mTotalCyclesCount) {
                    mCurCyclesCount++;
                    seekto(0);
                } else {
                    // An empty buffer flagged END_OF_STREAM tells the codec that input is
                    // complete; the listener receives onEOF(false, false).
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    if (mCallBack != null)
                        mCallBack.onEOF(false, false);
                }
            } else {
                mMediaCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, mExtractor.getSampleTime() + mAudioDurationUs*mCurCyclesCount, 0);
                mExtractor.advance();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
    /**
     * Returns null when no decoded frame is queued. Otherwise it copies info.size bytes from the
     * start of the output buffer into frame.readData and hands the buffer back to the codec,
     * converting the microsecond timestamp to nanoseconds. readData stays null for a zero-size
     * frame.
     */
    public synchronized Frame drainOutputBuffer() {
        Frame frame = mFrameQueue.poll();
        if (frame == null)
            return null;
        MediaCodec.BufferInfo info = frame.info;
        int outputBufferIndex = frame.index;
        long relTime=info.presentationTimeUs;
        // Only a flags value exactly equal to END_OF_STREAM counts as the end. That frame comes
        // back without data, and the codec and extractor are released, so a new setup is needed
        // before decoding again.
        if (info.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            try {
                ByteBuffer outputBuffer = mMediaCodec.getOutputBuffer(outputBufferIndex);
                if(info.size>0) {
                    byte[] ret = new byte[info.size];
                    outputBuffer.position(0);
                    outputBuffer.get(ret);
                    frame.readData = ret;
                }
                outputBuffer.clear();
                mMediaCodec.releaseOutputBuffer(outputBufferIndex,relTime*1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else
            release();
        return frame;
    }
    public MediaFormat getFormat() {
        return mFormat;
    }
    /**
     * Listener for decoder events. onAudioBufferAvailable fires on the codec callback thread once
     * per queued output frame.
     */
    public interface IDecoderCallBack {
        void onAudioBufferAvailable();
        void onEOF(boolean isVideo, boolean isStreaming);
        void onError(MediaCodec codec, Exception e);
    }

    /**
     * Output frame pairing the codec buffer index and BufferInfo from onOutputBufferAvailable;
     * drainOutputBuffer fills readData.
     */
    public static class Frame {
        public ByteBuffer byteBuffer = null;
        public int index;
        public MediaCodec.BufferInfo info;
        public byte[] readData =  null;

        public Frame(int index, MediaCodec.BufferInfo info) {
            this.index = index;
            this.info = info;
        }

        @Override
        public String toString() {
            return "Frame{" +
                    "index=" + index +
                    ", info=" + info +
                    ", byteBuffer=" + byteBuffer +
                    '}';
        }
    }
}
