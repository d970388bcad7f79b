/*
 * Decodes the audio track of a separate source, scales its PCM by a volume factor, re-encodes it
 * as AAC-LC and writes it to the muxer's audio track, looping the source for as long as another
 * composer keeps producing. setup opens the extractor, picks the audio track, and starts an AAC
 * encoder and a matching decoder, which an AudioChannel joins. stepPipeline paces the work against
 * the other composer's written time. Each drainMedia pass empties the encoder into the muxer,
 * moves decoded PCM into the channel, lets the channel feed the encoder, then feeds new samples to
 * the decoder. One BufferInfo is shared by both codecs.
 */
package com.sydalix.meidacore.composer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;
import com.sydalix.meidacore.util.AudioJNIUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 组合背景音乐
 */
class BackgroundAudioComposer extends BaseAudioComposer {

    /**
     * Drain results: NONE means nothing moved and the caller's loop stops,
     * SHOULD_RETRY_IMMEDIATELY means a format or buffer change was handled and the call should
     * repeat, and CONSUMED means one buffer was handled.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    /**
     * Filled by both the decoder and the encoder dequeue calls, so its timestamp is whichever
     * codec was dequeued last; stepPipeline compares the source's time against it.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private final String mBackgroundAudioUrl;
    /**
     * Factor handed to the native PCM amplifier for every decoded buffer.
     */
    private final float mBackgroundAudioVolume;
    /**
     * Bit rate per channel; stereo output gets 128,000 bps.
     */
    private final int defaultBitRate = 64_000;
    /**
     * Track duration from the format, or 0 when the format has none, which makes looping fall back
     * to the last-sample estimate.
     */
    private long mBackgroundAudioDurationUs = 0;
    /**
     * Offset added to every sample time; it grows by one source length each time the extractor
     * wraps around.
     */
    private long mLastPresentationTimeUs = 0;
    /**
     * Last queued timestamp and the gap to the one before it, used to place the next loop when the
     * duration is unknown.
     */
    private long mLastQueuedPresentationTimeUs = 0;
    private long mLastQueuedSampleDurationUs = 0;

    private int mTrackIndex;
    private MediaCodec decoder;
    private MediaCodec encoder;
    private boolean encoderStarted;
    private boolean isDecoderEOS;
    private boolean isEncoderEOS;
    private boolean decoderStarted;
    private IExtractor mMediaExtractor;
    private long writtenPresentationTimeUs;
    private MediaFormat actualOutputFormat;

    private boolean isExtractorEOS;
    private AudioChannel audioChannel;

    /**
     * Passes no extractor and track -1 to the base; the real extractor and track are made in setup
     * and returned by the overrides below.
     */
    public BackgroundAudioComposer(MuxRender muxRender, String backgroundAudioUrl, float backgroundAudioVolume) {
        super(null, -1, muxRender);
        this.mBackgroundAudioUrl = backgroundAudioUrl;
        this.mBackgroundAudioVolume = backgroundAudioVolume;
    }

    @Override
    protected IExtractor getMediaExtractor() {
        return mMediaExtractor;
    }

    @Override
    public int getTrackIndex() {
        return mTrackIndex;
    }

    @Override
    public boolean setup(long startTimeUs) {
        // The base step builds the trim range and output duration from the given value; with no
        // default extractor it selects and seeks no track.
        boolean setupOK = super.setup(startTimeUs);
        if (!setupOK){
            return setupOK;
        }

        mOutputDurationUs = calculateOutputDuration();
        mMediaExtractor = new MediaExtractorWrapper();
        IExtractor extractor;
        try {
            extractor = mMediaExtractor;
            extractor.setDataSource(mBackgroundAudioUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        int trackIndex = -1;
        // Every audio track overwrites the choice, so the last one wins, and the duration comes
        // from the last audio track that declares one.
        for (int i = 0; i < mMediaExtractor.getTrackCount(); i++) {
            final MediaFormat trackFormat = mMediaExtractor.getTrackFormat(i);
            final String mimeType = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mimeType != null && mimeType.startsWith("audio/")) {
                if (trackFormat.containsKey(MediaFormat.KEY_DURATION)){
                    mBackgroundAudioDurationUs  = trackFormat.getLong(MediaFormat.KEY_DURATION);
                }
                trackIndex = i;
            }
        }
        if (trackIndex < 0) {
            return false;
        }
        mTrackIndex = trackIndex;
        mMediaExtractor.selectTrack(trackIndex);
        final MediaFormat inputFormat = mMediaExtractor.getTrackFormat(mTrackIndex);
        int sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        if (inputFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
            // aac-he requires samplerate to be multiplied by 2
            if (inputFormat.getInteger(MediaFormat.KEY_AAC_PROFILE) == MediaCodecInfo.CodecProfileLevel.AACObjectHE) {
                // For example, an HE stream reporting 22,050 Hz is encoded at 44,100 Hz.
                sampleRate *= 2;
            }
        }
        final int channelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Output keeps the source rate and channel count but is always AAC-LC.
        final MediaFormat outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, defaultBitRate * channelCount);
        LogU.e(GPUMp4Composer.TAG, getClass().getSimpleName() + " outputFormat: " + outputFormat);

        try {
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // The encoder starts before the decoder; each started flag tells release whether flush and
        // stop are needed.
        encoder.start();
        encoderStarted = true;

        final MediaFormat decoderInputFormat = mMediaExtractor.getTrackFormat(trackIndex);
        try {
            decoder = MediaCodec.createDecoderByType(decoderInputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        decoder.configure(decoderInputFormat, null, null, 0);
        decoder.start();
        decoderStarted = true;

        audioChannel= new AudioChannel(decoder,encoder,outputFormat);

        return true;
    }

    @Override
    public boolean stepPipeline(IComposer sourceComposer) {
        boolean busy = false;
        // Without a source to pace against, nothing is done.
        if (sourceComposer == null){
            return false;
        }

        // Read once, so this call catches up only to where the source stood on entry; busy
        // reflects just the last pass.
        final long videoTimeUs = sourceComposer.getWrittenPresentationTimeUs();
        // For example, with the source at 2,000,000 µs and the shared timestamp at 1,500,000 µs,
        // passes repeat until a dequeued buffer reaches 2,000,000 µs or the source finishes.
        while (videoTimeUs > bufferInfo.presentationTimeUs && !sourceComposer.isFinished()) {
            busy = drainMedia(sourceComposer);
        }

        //sourceComposer 结束时要做最后一步
        while (sourceComposer.isFinished() && !isFinished()){
            // Passes continue until the encoder end is written, which drainEncoder forces as soon
            // as it sees the source finished.
            busy = drainMedia(sourceComposer);
        }

        return busy;
    }

    private boolean drainMedia(IComposer sourceComposer) {

        boolean busy = false;
        int status;

        //drain encoder
        while ( (status = drainEncoder(sourceComposer)) != DRAIN_STATE_NONE) {
            busy = true;
        }

        //drain decoder
        do {
            status = drainDecoder();
            if (status != DRAIN_STATE_NONE) {
                busy = true;
            }
        } while (status == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);

        //supply audio encoder
        while (audioChannel.feedEncoder(0)) {
            busy = true;
        }

        //drain extractor
        while (drainExtractor(sourceComposer) != DRAIN_STATE_NONE) {
            busy = true;
        }

        return busy;
    }

    @Override
    public long getWrittenPresentationTimeUs() {
        return writtenPresentationTimeUs;
    }

    @Override
    public boolean isFinished() {
        // Finished means the encoder end has been written, which also covers the source finishing
        // first.
        return isEncoderEOS;
    }

    @Override
    public void release() {
        // Each flush and stop is caught on its own so release still runs; the codecs are nulled
        // but the extractor reference is kept.
        if (decoder != null) {
            if (decoderStarted){
                try {
                    decoder.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    decoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            decoder.release();
            decoder = null;
        }
        if (encoder != null) {
            if (encoderStarted){
                try {
                    encoder.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    encoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            encoder.release();
            encoder = null;
        }
        if (mMediaExtractor != null) {
            mMediaExtractor.release();
        }
    }

    private int drainExtractor(IComposer sourceComposer) {
        if (isExtractorEOS || isEncoderEOS) {
            return DRAIN_STATE_NONE;
        }
        // A negative index means the extractor has no more samples; a sample from another track is
        // left for later.
        int trackIndex = getMediaExtractor().getSampleTrackIndex();
        if (trackIndex >= 0 && trackIndex != getTrackIndex()) {
            return DRAIN_STATE_NONE;
        }

        int result = decoder.dequeueInputBuffer(0);
        if (result < 0) {
            return DRAIN_STATE_NONE;
        }

        // Once the source is done, an empty end-of-stream buffer is queued instead of a sample,
        // and the EOS flag stops all later feeding.
        if (sourceComposer.isFinished()) {//最后要再给一个end
            isExtractorEOS = true;
            LogU.e(GPUMp4Composer.TAG, getClass().getSimpleName() + " drainExtractor isExtractorEOS: " + isExtractorEOS);
            decoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }

        // Looping: seek back to the start with mode 0 and move the offset past the last loop. For
        // example, with a 30,000,000 µs track the second pass's samples are queued at 30,000,000
        // µs plus their own sample time.
        if(trackIndex < 0 && !sourceComposer.isFinished()){
            getMediaExtractor().seekTo(0,0);

            if (mBackgroundAudioDurationUs > 0) {
                mLastPresentationTimeUs = mLastPresentationTimeUs + mBackgroundAudioDurationUs;
            }else {
                // Without a duration, the next loop starts one sample gap after the last queued
                // time; a last sample at 9,980,000 µs with a 20,000 µs gap gives 10,000,000 µs.
                mLastPresentationTimeUs = mLastQueuedPresentationTimeUs + mLastQueuedSampleDurationUs;
            }
        }

        final ByteBuffer inputBuffer = decoder.getInputBuffer(result);
        inputBuffer.clear();
        final int sampleSize = getMediaExtractor().readSampleData(inputBuffer, 0);
        LogU.e(GPUMp4Composer.TAG, getClass().getSimpleName() + " drainExtractor: " + sampleSize);
        final boolean isKeyFrame = (getMediaExtractor().getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        final long presentationTimeUs = mLastPresentationTimeUs + getMediaExtractor().getSampleTime();
        // Gap between this sample and the previous queued one; the first sample's gap is measured
        // from 0.
        mLastQueuedSampleDurationUs = presentationTimeUs - mLastQueuedPresentationTimeUs;
        mLastQueuedPresentationTimeUs = presentationTimeUs;
        // Sync samples are marked as key frames for the decoder.
        final int flag = isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME
                : 0;

        decoder.queueInputBuffer(result, 0, sampleSize, presentationTimeUs, flag);
        getMediaExtractor().advance();

        return DRAIN_STATE_CONSUMED;
    }

    private int drainDecoder() {
        if (isDecoderEOS) {
            return DRAIN_STATE_NONE;
        }

        // Zero timeout; the result lands in the shared bufferInfo.
        final int result = decoder.dequeueOutputBuffer(bufferInfo, 0L);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // The decoded PCM format goes to the channel, then the call repeats.
                audioChannel.setActualDecodedFormat(decoder.getOutputFormat());
                // fall through ...
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        //处理输出buffer
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            isDecoderEOS = true;
            LogU.e(GPUMp4Composer.TAG, getClass().getSimpleName() + " drainDecoder isDecoderEOS: " + isDecoderEOS);
            // A null buffer with index -1 tells the channel the decoder has ended.
            audioChannel.addFilledBuffer(null, -1, 0);
        } else if (bufferInfo.size > 0) {
            // Written time includes the loop offset, so it keeps rising across loops.
            writtenPresentationTimeUs = bufferInfo.presentationTimeUs ;
            ByteBuffer newInputData = setupAudioVolume(result, bufferInfo);
            if (newInputData != null) {
                // The amplified copy goes to the channel with the decoder buffer index; the
                // decoder buffer is not released here.
                audioChannel.addFilledBuffer(newInputData, result, bufferInfo.presentationTimeUs);
            } else {
                decoder.releaseOutputBuffer(result, false);
            }
        } else {
            // Empty buffers that are not the end are handed straight back.
            decoder.releaseOutputBuffer(result, false);
        }

        return DRAIN_STATE_CONSUMED;
    }

    /**
     * Copies size bytes starting at position 0 into heap arrays and runs the native amplifier into
     * a new array of equal length. It returns that array wrapped in a fresh buffer whose position
     * is left at its end, or null when the decoder gives no buffer.
     */
    private ByteBuffer setupAudioVolume(int outputBufferIndex, MediaCodec.BufferInfo bufferInfo) {
        ByteBuffer outputBufferContent = decoder.getOutputBuffer(outputBufferIndex);

        if (outputBufferContent != null) {
            byte[] outB = new byte[bufferInfo.size];
            outputBufferContent.position(0);
            outputBufferContent.get(outB);

            ByteBuffer outBigEndian = ByteBuffer.allocate(bufferInfo.size);
            outBigEndian.put(outB, 0, bufferInfo.size);

            int length = outBigEndian.array().length;
            byte[] outArray = new byte[length];

            AudioJNIUtils.amplifyPCMData(outBigEndian.array(), outArray, mBackgroundAudioVolume);

            ByteBuffer outputBuffer = ByteBuffer.allocate(length);
            outputBuffer.put(outArray, 0, length);
            return outputBuffer;
        } else return null;
    }

    private int drainEncoder(IComposer sourceComposer) {
        if (isEncoderEOS) return DRAIN_STATE_NONE;

        int result = encoder.dequeueOutputBuffer(bufferInfo, 0);
        LogU.i(GPUMp4Composer.TAG, getClass().getSimpleName() + " drainEncoder: " + result);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // A second format change throws, since the muxer's audio format is set only once.
                if (actualOutputFormat != null) {
                    throw new RuntimeException("Audio output format changed twice.");
                }
                LogU.e(GPUMp4Composer.TAG, getClass().getSimpleName() + " drainEncoder actualOutputFormat: " + actualOutputFormat);
                actualOutputFormat = encoder.getOutputFormat();
                muxRender.setOutputFormat(MuxRender.SampleType.AUDIO, actualOutputFormat);
                LogU.e(GPUMp4Composer.TAG, getClass().getSimpleName() + " actualOutputFormat: " + actualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                // NO OP
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // Any real output arriving before the format change throws.
        if (actualOutputFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }

        // End is also forced once the source finishes, even mid-stream; the buffer is then written
        // with size, offset and time 0, keeping its flags.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || sourceComposer.isFinished()) {
            isEncoderEOS = true;
            LogU.e(GPUMp4Composer.TAG, getClass().getSimpleName() + " drainEncoder isEncoderEOS: " + isEncoderEOS);
            bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }
        // Released without being written, and the call repeats.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // Codec config data, which should be passed by MediaFormat.
            encoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        if (result >= 0) {
            final ByteBuffer encodedData = encoder.getOutputBuffer(result);
            if (encodedData != null) {
                muxRender.writeSampleData(MuxRender.SampleType.AUDIO, encodedData, bufferInfo) ;
            }
        }
        encoder.releaseOutputBuffer(result, false);

        return DRAIN_STATE_CONSUMED;
    }

    @Override
    public boolean isSourceAudio() {
        // Overrides the base's true for this separately sourced track.
        return false;
    }
}
