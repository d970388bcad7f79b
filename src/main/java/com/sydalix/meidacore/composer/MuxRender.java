/*
 * Writes encoded video and audio samples into an IMediaMuxer, holding back samples that arrive
 * before the track formats are known. setOutputFormat collects each format, and the muxer starts
 * once video is known, plus audio when mHasAudio is set. At that point tracks are added, the muxer
 * starts and the held-back samples are replayed in arrival order. Later samples are written
 * straight through, with timestamps nudged so each track never goes backward.
 */
package com.sydalix.meidacore.composer;

import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.encoder.IMediaMuxer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MuxRender {
    /**
     * Initial capacity of the holding buffer: 64 * 1024 * 128 = 8,388,608 bytes (8 MiB), doubled
     * when a sample does not fit.
     */
    private static final int BUFFER_SIZE = 64 * 1024 * 128;

    private final IMediaMuxer mMuxer;
    private ByteBuffer mByteBuffer;
    private final List<SampleInfo> mSampleInfoList;
    private boolean mStarted;
    private int mVideoTrackIndex;
    private int mAudioTrackIndex;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    /**
     * setHasAudio(false) lets the muxer start on the video format alone.
     */
    private boolean mHasAudio = true;//default is true;

    // last written time stamp per track, used to keep each track's pts increasing
    private long lastVideoWritePresentationTimeUs = 0L;
    private long lastAudioWritePresentationTimeUs = 0L;

    MuxRender(IMediaMuxer muxer) {
        mMuxer = muxer;
        mSampleInfoList = new ArrayList<>();
    }

    public void setHasAudio(boolean hasAudio) {
        mHasAudio = hasAudio;
    }

    public enum SampleType{ VIDEO, AUDIO }

    void setOutputFormat(SampleType sampleType, MediaFormat format) {
        LogU.d(GPUMp4Composer.TAG,this.getClass().getSimpleName() + " setOutputFormat sampleType: " + sampleType + ",format:" + format);
        switch (sampleType) {
            case VIDEO:
                mVideoFormat = format;
                break;
            case AUDIO:
                mAudioFormat = format;
                break;
            default:
                throw new AssertionError();
        }

        // without audio, the muxer starts as soon as the video format is known
        if(mHasAudio) {
            if (mVideoFormat != null && mAudioFormat != null) {
                onSetOutputFormat();
            }
        }else {
            if (mVideoFormat != null) {
                onSetOutputFormat();
            }
        }
    }

    private void onSetOutputFormat() {
        if(mVideoFormat != null && mAudioFormat != null){
            // Video is added before audio, so with both formats present video normally gets the
            // lower track index.
            mVideoTrackIndex = mMuxer.addTrack(mVideoFormat);
            LogU.v(GPUMp4Composer.TAG, this.getClass().getSimpleName() + " Added track #" + mVideoFormat);
            mAudioTrackIndex = mMuxer.addTrack(mAudioFormat);
            LogU.v(GPUMp4Composer.TAG, this.getClass().getSimpleName() + " Added track #" + mAudioFormat);
        }else if(mVideoFormat != null){
            mVideoTrackIndex = mMuxer.addTrack(mVideoFormat);
            LogU.v(GPUMp4Composer.TAG, this.getClass().getSimpleName() + " Added track #" + mVideoFormat);
        }

        mMuxer.start();
        mStarted = true;

        // When nothing was held back, an empty buffer is allocated so flip and the replay loop
        // still run without error.
        if(mByteBuffer == null){
            mByteBuffer = ByteBuffer.allocate(0);
        }
        // flip sets the limit to the bytes held and the position to 0, ready for the replay.
        mByteBuffer.flip();
        LogU.v(GPUMp4Composer.TAG, "Output format determined, writing " + mSampleInfoList.size() + " samples / " + mByteBuffer.limit() + " bytes to muxer.");

        // Samples sit back to back, so each offset is the sum of earlier sizes; sizes 100 and 50
        // give offsets 0 and 100.
        int offset = 0;

        for (SampleInfo sampleInfo : mSampleInfoList) {
            BufferInfo bufferInfo = new BufferInfo();
            sampleInfo.writeToBufferInfo(bufferInfo,offset);
            mMuxer.writeSampleData(getTrackIndexForSampleType(sampleInfo.sampleType), mByteBuffer, bufferInfo);
            offset += sampleInfo.size;
        }

        // After the replay the holding buffer and list are dropped; from now on writeSampleData
        // writes directly.
        mSampleInfoList.clear();
        mByteBuffer = null;
    }

    /**
     * Before the muxer starts, the range offset..offset+size of byteBuf is copied into the holding
     * buffer, which changes byteBuf's limit and position.
     */
    void writeSampleData(SampleType sampleType, ByteBuffer byteBuf, BufferInfo bufferInfo) {
        if (mStarted) {
            checkAndChangePTS(sampleType,bufferInfo);
            LogU.d(GPUMp4Composer.TAG,this.getClass().getSimpleName() + " writeSampleData: " + sampleType + ",byteBuf: " + byteBuf + ",size: " + bufferInfo.size + ",pts: " + bufferInfo.presentationTimeUs + ",flags: " + bufferInfo.flags);
            mMuxer.writeSampleData(getTrackIndexForSampleType(sampleType), byteBuf, bufferInfo);
            return;
        }

        byteBuf.limit(bufferInfo.offset + bufferInfo.size);
        byteBuf.position(bufferInfo.offset);
        if(mByteBuffer == null) {
            mByteBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder());
        }

        // When space runs short, a buffer of twice the capacity is made and the bytes written so
        // far are copied into it.
        if(mByteBuffer.remaining() < bufferInfo.size){
            ByteBuffer newBuffer = ByteBuffer.allocateDirect(mByteBuffer.capacity() * 2);
            mByteBuffer.limit(mByteBuffer.position());
            mByteBuffer.rewind();
            newBuffer.put(mByteBuffer);
            mByteBuffer = newBuffer;
        }

        LogU.d("buffer size " + bufferInfo.size + " type " + sampleType
            + " position " + mByteBuffer.position() + " cap " + mByteBuffer.capacity() + " free " + mByteBuffer.remaining());
        mByteBuffer.put(byteBuf);
        // The record keeps size, pts and flags; its offset is rebuilt from the sizes at replay
        // time.
        mSampleInfoList.add(new SampleInfo(sampleType, bufferInfo.size, bufferInfo));
    }

    /**
     * Keeps pts from going backward within a track. With a last video pts of 40000 and an incoming
     * 33000, the sample becomes 41000, which is then stored as the new last value. An equal pts is
     * left as is.
     */
    private void checkAndChangePTS(SampleType sampleType, BufferInfo bufferInfo) {

        if(sampleType == SampleType.AUDIO){
            if(bufferInfo.presentationTimeUs < lastAudioWritePresentationTimeUs){
                bufferInfo.presentationTimeUs = lastAudioWritePresentationTimeUs + 1000;//simply add one more millisecond
            }
            lastAudioWritePresentationTimeUs = bufferInfo.presentationTimeUs;
        }else {
            if(bufferInfo.presentationTimeUs < lastVideoWritePresentationTimeUs){
                bufferInfo.presentationTimeUs = lastVideoWritePresentationTimeUs + 1000;//simply add one more millisecond
            }
            lastVideoWritePresentationTimeUs = bufferInfo.presentationTimeUs;
        }
    }

    private int getTrackIndexForSampleType(SampleType sampleType) {
        switch (sampleType) {
            case VIDEO:
                return mVideoTrackIndex;
            case AUDIO:
                return mAudioTrackIndex;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Copies pts and flags out of the BufferInfo, so the record no longer depends on that object.
     */
    private static class SampleInfo {
        private final SampleType sampleType;
        private final int size;
        private final long presentationTimeUs;
        private final int flags;

        private SampleInfo(SampleType sampleType, int size, BufferInfo bufferInfo) {
            this.sampleType = sampleType;
            this.size = size;
            presentationTimeUs = bufferInfo.presentationTimeUs;
            flags = bufferInfo.flags;
        }

        private void writeToBufferInfo(BufferInfo bufferInfo, int offset) {
            bufferInfo.set(offset, size, presentationTimeUs, flags);
        }
    }

    /**
     * The muxer is stopped only if it was started, which needs all required formats to have
     * arrived.
     */
    public void stop() {
        if (mStarted) {
            LogU.e(GPUMp4Composer.TAG, this.getClass().getSimpleName() + " stop: ");
            mMuxer.stop();
        }
    }
}
