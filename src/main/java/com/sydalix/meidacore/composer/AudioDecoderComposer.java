/*
 * Each stepPipeline call pumps the stages in a fixed order: encoder output to the muxer, decoder
 * output through the filters into an AudioChannel queue, that queue into the encoder, then
 * extractor samples into the decoder. The extractor is shared with the video composer, so video
 * samples stay in place while that composer is running. setup must succeed before stepPipeline,
 * because setup creates both codecs and the channel. End of stream travels from the extractor
 * through the decoder, filters and channel to the encoder, and the composer counts as finished
 * only when the encoder reports its end.
 */
package com.sydalix.meidacore.composer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.audio.AudioFilter;
import com.sydalix.meidacore.audio.AudioFrame;
import com.sydalix.meidacore.parser.extractor.IExtractor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Re-encodes the source's own audio track to AAC: samples are decoded, passed through the filters
 * (spatial, speed, loudness) and encoded for the muxer.
 */
class AudioDecoderComposer extends BaseAudioComposer {
    /**
     * NONE means the stage did nothing, RETRY means a format or buffer change so call again at
     * once, and CONSUMED means one buffer was handled.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;
    private static final int AUDIO_CHANNELS = 2;
    private static final int AUDIO_BITRATE = 128000;
    private final MediaFormat outputFormat;
    /**
     * Shared by both drain methods; each reads it straight after its own dequeue call.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec decoder;
    private MediaCodec encoder;
    /**
     * Set once, from the encoder's format-changed event. A second change throws, and so does any
     * encoded data that arrives before the format.
     */
    private MediaFormat actualOutputFormat;
    private AudioChannel mAudioChannel;
    /**
     * These flags are set in order as the end of stream passes from the extractor to the decoder
     * to the encoder.
     */
    private boolean isExtractorEOS;
    private boolean isDecoderEOS;
    private boolean isEncoderEOS;
    private boolean decoderStarted;
    private boolean encoderStarted;
    /**
     * The output timestamp of the last decoded sample accepted by isValidSource, taken before
     * filtering.
     */
    private long writtenPresentationTimeUs;
    private int mSourceChannelCount;
    private int mSampleRate;
    private List<AudioFilter> mFilters;

    AudioDecoderComposer(IExtractor extractor, int trackIndex, MuxRender muxRender, List<AudioFilter> filters) {
        super(extractor, trackIndex, muxRender);
        mFilters = filters;
        MediaFormat inputFormat = extractor.getTrackFormat(trackIndex);
        mSourceChannelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mSampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // HE-AAC decodes at twice the sample rate the track states.
        if (inputFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)
                && inputFormat.getInteger(MediaFormat.KEY_AAC_PROFILE) == MediaCodecInfo.CodecProfileLevel.AACObjectHE) {
            // Example: a 22050 Hz HE-AAC track gets a 44100 Hz output format.
            mSampleRate *= 2;
        }
        outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, AUDIO_CHANNELS);
        outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BITRATE);
        LogU.i(GPUMp4Composer.TAG, "AudioDecoderComposer channels " + mSourceChannelCount + " sampleRate " + mSampleRate);
    }

    @Override
    public boolean setup(long originDurationUs) {
        // If the base setup fails, it returns false before any codec is created.
        if (!super.setup(originDurationUs)) {
            return false;
        }
        try {
            // The encoder is started before the decoder. If the decoder then fails, the
            // IOException is rethrown unchecked with the encoder still running. release stops each
            // codec only if its started flag is set.
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            encoderStarted = true;

            MediaFormat inputFormat = getMediaExtractor().getTrackFormat(getTrackIndex());
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, null, null, 0);
            decoder.start();
            decoderStarted = true;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // This class always passes -2 or -1, so AudioChannel never releases decoder buffers;
        // drainDecoder releases them itself.
        mAudioChannel = new AudioChannel(decoder, encoder, outputFormat);
        // The filters hand on stereo PCM at the output rate.
        mAudioChannel.setActualDecodedFormat(outputFormat);
        return true;
    }

    @Override
    public boolean stepPipeline(IComposer videoComposer) {
        boolean busy = false;
        int status;
        // Draining encoder output first frees encoder buffers for the feed step below.
        while (drainEncoder() != DRAIN_STATE_NONE) {
            busy = true;
        }
        // Only RETRY repeats this loop, so at most one decoded buffer is handled per step.
        do {
            status = drainDecoder();
            if (status != DRAIN_STATE_NONE) {
                busy = true;
            }
        } while (status == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);
        // Feeds without waiting until the queue is empty, no encoder input is free, or the end
        // marker has been queued.
        while (mAudioChannel.feedEncoder(0)) {
            busy = true;
        }
        while (drainExtractor(videoComposer) != DRAIN_STATE_NONE) {
            busy = true;
        }
        // True when any stage did some work during this step.
        return busy;
    }

    @Override
    public long getWrittenPresentationTimeUs() {
        return writtenPresentationTimeUs;
    }

    @Override
    public boolean isFinished() {
        return isEncoderEOS;
    }

    @Override
    public void release() {
        // Failures of stop are printed and ignored, so release still runs for both codecs.
        if (decoder != null) {
            if (decoderStarted) {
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
            if (encoderStarted) {
                try {
                    encoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            encoder.release();
            encoder = null;
        }
        for (AudioFilter filter : mFilters) {
            filter.release();
        }
        // Replacing the list means a second release does not release the filters again.
        mFilters = new ArrayList<>();
    }

    /** Samples of other tracks are left for their composer (video) or skipped. */
    private int drainExtractor(IComposer videoComposer) {
        // Stops reading once the extractor or the encoder has reached its end.
        if (isExtractorEOS || isEncoderEOS) {
            return DRAIN_STATE_NONE;
        }
        int track = getMediaExtractor().getSampleTrackIndex();
        if (track >= 0 && track != getTrackIndex()) {
            // A sample of the running video composer's track is left unread for that composer. A
            // sample of any other track is skipped. Returning NONE ends this step's extractor
            // loop, so the video composer gets a turn.
            if (videoComposer == null || videoComposer.isFinished() || track != videoComposer.getTrackIndex()) {
                getMediaExtractor().advance();
            }
            return DRAIN_STATE_NONE;
        }
        int result = decoder.dequeueInputBuffer(0);
        if (result < 0) {
            return DRAIN_STATE_NONE;
        }
        // A negative track index means the extractor has no more samples, so the dequeued input
        // buffer carries the end flag.
        if (track < 0) {
            isExtractorEOS = true;
            decoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }
        ByteBuffer inputBuffer = decoder.getInputBuffer(result);
        inputBuffer.clear();
        int sampleSize = getMediaExtractor().readSampleData(inputBuffer, 0);
        // The extractor's sync flag is passed to the decoder as the key-frame flag.
        boolean isKeyFrame = (getMediaExtractor().getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        decoder.queueInputBuffer(result, 0, sampleSize, getMediaExtractor().getSampleTime(), isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        getMediaExtractor().advance();
        return DRAIN_STATE_CONSUMED;
    }

    private int drainDecoder() {
        if (isDecoderEOS) {
            return DRAIN_STATE_NONE;
        }
        int result = decoder.dequeueOutputBuffer(bufferInfo, 0);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            // The decoder's format is not read, because the filters decide the layout that is
            // encoded.
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        // The end of the stream, or a sample past the end of the trim, flushes the filters.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || isEnd(bufferInfo.presentationTimeUs)) {
            isDecoderEOS = true;
            // The flush passes a null frame to the first filter, and each filter's result goes on
            // to the next. Any remaining data is queued before the end marker.
            AudioFrame audioFrame = null;
            for (AudioFilter filter : mFilters) {
                audioFrame = filter.process(audioFrame);
            }
            if (audioFrame != null && audioFrame.data.length > 0) {
                mAudioChannel.addFilledBuffer(ByteBuffer.wrap(audioFrame.data), -2, getOutputPts(audioFrame.pts));
            }
            mAudioChannel.addFilledBuffer(null, -1, 0);
            decoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_CONSUMED;
        }
        // Samples that are empty or rejected by isValidSource are still released below.
        if (bufferInfo.size > 0 && isValidSource(bufferInfo.presentationTimeUs)) {
            writtenPresentationTimeUs = getOutputPts(bufferInfo.presentationTimeUs);
            ByteBuffer buffer = decoder.getOutputBuffer(result);
            byte[] outData = new byte[bufferInfo.size];
            buffer.position(bufferInfo.offset);
            buffer.get(outData, 0, bufferInfo.size);
            // Each frame carries the source layout into the filters, using the possibly doubled
            // sample rate.
            AudioFrame outputFrame = new AudioFrame(bufferInfo.presentationTimeUs, mSourceChannelCount, mSampleRate, outData);
            for (AudioFilter filter : mFilters) {
                outputFrame = filter.process(outputFrame);
            }
            // A filter may return null or an empty frame while it holds data back; nothing is
            // queued in that case.
            if (outputFrame != null && outputFrame.data.length > 0) {
                mAudioChannel.addFilledBuffer(ByteBuffer.wrap(outputFrame.data), -2, getOutputPts(outputFrame.pts));
            }
        }
        decoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }

    private int drainEncoder() {
        if (isEncoderEOS) {
            return DRAIN_STATE_NONE;
        }
        int result = encoder.dequeueOutputBuffer(bufferInfo, 0);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                if (actualOutputFormat != null) {
                    throw new RuntimeException("Audio output format changed twice.");
                }
                actualOutputFormat = encoder.getOutputFormat();
                // The muxer gets the encoder's real output format before any audio sample is
                // written.
                muxRender.setOutputFormat(MuxRender.SampleType.AUDIO, actualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        if (actualOutputFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            isEncoderEOS = true;
            // The end-of-stream buffer is zeroed but keeps its flags, so the muxer receives an
            // empty sample marked as the end.
            bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }
        // Codec config data is not written as a sample; for AAC it travels in the output format
        // passed to the muxer.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            encoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        ByteBuffer buffer = encoder.getOutputBuffer(result);
        // A null buffer skips the write, but it is still released.
        if (buffer != null) {
            muxRender.writeSampleData(MuxRender.SampleType.AUDIO, buffer, bufferInfo);
        }
        encoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }
}
