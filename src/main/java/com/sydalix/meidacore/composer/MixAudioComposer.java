/*
 * Re-encodes one audio track of a shared extractor into stereo AAC, optionally mixing in a looping
 * background track, and writes the result to muxRender. Each stepPipeline pass drains the encoder
 * into the muxer, drains decoded PCM through the filter chain and the background mix into the
 * AudioChannel, lets the channel feed the encoder, and then feeds new extractor samples into the
 * decoder. setup must run before stepPipeline because it creates and starts both codecs, the
 * background decoder and the channel; release tears them down. End of stream moves from the
 * extractor flag to the decoder flag to the encoder flag, and only the last one counts as
 * finished.
 */
package com.sydalix.meidacore.composer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.audio.AudioFilter;
import com.sydalix.meidacore.audio.AudioFrame;
import com.sydalix.meidacore.decoder.mini.Frame;
import com.sydalix.meidacore.decoder.mini.ITrackDecoder;
import com.sydalix.meidacore.decoder.mini.MediaAudioTrackDecoder;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;
import com.sydalix.meidacore.util.AudioJNIUtils;
import com.sydalix.meidacore.util.ByteQueue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class MixAudioComposer extends BaseAudioComposer {
    /**
     * Return codes of the drain steps: NONE means nothing was done, SHOULD_RETRY_IMMEDIATELY means
     * a format or buffer change was handled and the step should be called again, CONSUMED means a
     * buffer was moved along.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;
    /**
     * The encoder is configured for this channel count whatever the source or background track
     * has.
     */
    private static final int AUDIO_CHANNELS = 2;
    private static final int AUDIO_BITRATE = 128000;  // 128kbps
    private final MediaFormat outputFormat;
    /**
     * Shared by drainDecoder and drainEncoder; each reads it right after its own
     * dequeueOutputBuffer, so its contents are only meaningful within a single drain call.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec decoder;
    private MediaCodec encoder;
    private MediaFormat actualOutputFormat;
    private AudioChannel mAudioChannel;
    private boolean isExtractorEOS;
    private boolean isDecoderEOS;
    private boolean isEncoderEOS;
    private boolean decoderStarted;
    private boolean encoderStarted;
    private long writtenPresentationTimeUs;
    private ITrackDecoder mBackAudioTrackDecoder;
    /**
     * Set from the chosen background track; the value 1 makes mixBackgroundAudio expand each
     * decoded frame before queueing it.
     */
    private int mBackAudioChannelCount = 1;
    private int mSourceChannelCount = 1;
    private int mSampleRate = 48000;
    private List<AudioFilter> mFilters = new ArrayList<>();
    /**
     * Created on the first mix and kept between calls, so background bytes left over from one
     * source frame are used for the next.
     */
    private ByteQueue mBackgroundAudioBuffer = null;
    private final String mBackgroundAudioUrl;
    private final float mBackgroundAudioVolume;

    public MixAudioComposer(IExtractor extractor, int trackIndex, MuxRender muxRender, List<AudioFilter> filters, String backAudioUrl, float volume) {
        super(extractor, trackIndex, muxRender);
        mFilters = filters;
        mBackgroundAudioUrl = backAudioUrl;
        mBackgroundAudioVolume = volume;

        MediaFormat inputFormat = extractor.getTrackFormat(trackIndex);
        // getInteger throws if the track format lacks these keys, so construction fails on such a
        // track.
        mSourceChannelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mSampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        if (inputFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
            int profile = inputFormat.getInteger(MediaFormat.KEY_AAC_PROFILE);
            // For HE-AAC the rate is doubled: a track reporting 24000 Hz gets an encoder at 48000
            // Hz, and frames built in drainDecoder also carry 48000.
            if (profile == MediaCodecInfo.CodecProfileLevel.AACObjectHE) //HE
                mSampleRate *=2;
        }
        LogU.e(GPUMp4Composer.TAG, "MixAudioComposer channels " + mSourceChannelCount + " sampleRate: " + mSampleRate);
        // The output keeps the source rate but forces two channels, the LC profile and a fixed
        // bitrate.
        outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, AUDIO_CHANNELS);
        outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BITRATE);
        LogU.e(GPUMp4Composer.TAG, this.getClass().getSimpleName() + " MixAudioComposer: " + outputFormat);
    }

    @Override
    public boolean setup(long cutVideoDurationUs) {
        // No codec is created when the base setup returns false.
        if (!super.setup(cutVideoDurationUs))
            return false;
        try {
            encoder = MediaCodec.createEncoderByType(outputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            // Codec creation failure is rethrown unchecked instead of being reported through the
            // boolean result.
            throw new IllegalStateException(e);
        }
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        // These started flags let release skip flush and stop on a codec that was never started.
        encoderStarted = true;

        MediaFormat inputFormat = getMediaExtractor().getTrackFormat(getTrackIndex());
        //强制重置mime为aac
        inputFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        try {
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The decoder is configured from the track format with only its MIME overwritten, so all
        // other keys such as rate and channels come from the track.
        decoder.configure(inputFormat, null, null, 0);
        decoder.start();
        decoderStarted = true;

        // May be null for an unreadable path or a file without an audio track; mixBackgroundAudio
        // then passes source audio through unchanged.
        mBackAudioTrackDecoder = createBackgroundAudioDecoder(mBackgroundAudioUrl);
        if (mBackAudioTrackDecoder != null) {
            mBackAudioTrackDecoder.setup(null);
            mBackAudioTrackDecoder.start();
        }

        mAudioChannel = new AudioChannel(decoder, encoder, outputFormat);
        // The encoder's own format is passed as the decoded format, not the decoder's reported
        // output format.
        mAudioChannel.setActualDecodedFormat(outputFormat);
        return true;
    }

    private ITrackDecoder createBackgroundAudioDecoder(String path) {
        MediaExtractorWrapper extractor = new MediaExtractorWrapper();
        try {
            // Any failure here releases the extractor and returns null, which switches background
            // mixing off rather than failing setup.
            extractor.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
            extractor.release();
            return null;
        }

        // the last audio track found is used
        int trackIndex = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                // Overwritten for every audio track, so it ends up matching the track finally kept
                // in trackIndex.
                mBackAudioChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                LogU.i("back audio channels " + mBackAudioChannelCount);
                trackIndex = i;
            }
        }
        if (trackIndex < 0) {
            extractor.release();
            return null;
        }

        MediaAudioTrackDecoder audioTrackDecoder = new MediaAudioTrackDecoder(extractor, trackIndex);
        // Looping is set on the background decoder before it is returned.
        audioTrackDecoder.setLooping(true);
        return audioTrackDecoder;
    }

    @Override
    public boolean stepPipeline(IComposer videoComposer) {
        // Order matters: the encoder is drained first to free its outputs, then one decoded buffer
        // at most (the loop repeats only on retry), then the channel feeds the encoder, then new
        // samples go to the decoder; busy is true if any step did work.
        boolean busy = false;
        int status;
        while (drainEncoder() != DRAIN_STATE_NONE)
            busy = true;
        do {
            status = drainDecoder();
            if (status != DRAIN_STATE_NONE)
                busy = true;
        } while (status == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);
        while (mAudioChannel.feedEncoder(0))
            busy = true;
        while (drainExtractor(videoComposer) != DRAIN_STATE_NONE)
            busy = true;
        return busy;
    }

    @Override
    public long getWrittenPresentationTimeUs() {
        return writtenPresentationTimeUs;
    }

    @Override
    public boolean isFinished() {
        // Finished only once the encoder has emitted its end-of-stream buffer; extractor or
        // decoder end of stream alone is not enough.
        return isEncoderEOS;

    }

    @Override
    public void release() {
        // Each codec's flush and stop are tried separately and any error is only printed, so
        // release() on both codecs is still reached.
        if (mBackAudioTrackDecoder != null){
            mBackAudioTrackDecoder.release();
        }
        if (decoder != null) {
            if (decoderStarted) {
                try {
                    decoder.flush();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                try {
                    decoder.stop();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            decoder.release();
            decoder = null;
        }
        if (encoder != null) {
            if (encoderStarted) {
                try {
                    encoder.flush();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                try {
                    encoder.stop();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            encoder.release();
            encoder = null;
        }
        for (AudioFilter filter : mFilters) {
            filter.release();
        }
        // The list is replaced so a repeated release does not release the same filters twice.
        mFilters = new ArrayList<>();
    }

    private int drainExtractor(IComposer videoComposer) {
        // Nothing more is fed once the extractor is exhausted or the encoder has already ended.
        if (isExtractorEOS)
            return DRAIN_STATE_NONE;
        if (isEncoderEOS)
            return DRAIN_STATE_NONE;
        int track = getMediaExtractor().getSampleTrackIndex();
        // The extractor is shared with the video composer: another track's sample is skipped if
        // the video composer is finished or the track is unrelated, but the video's own sample is
        // left in place; either way NONE stops the stepPipeline loop for this pass.
        if (track >= 0 && track != getTrackIndex()) {
            if (videoComposer != null && videoComposer.isFinished()){
                getMediaExtractor().advance();
            } else if (videoComposer != null && track == videoComposer.getTrackIndex()) {
                // leave the sample for the video composer
            } else{
                getMediaExtractor().advance();
            }
            return DRAIN_STATE_NONE;
        }
        // Dequeued without waiting; with no free input buffer the step simply retries on a later
        // pass.
        int result = decoder.dequeueInputBuffer(0);
        if (result < 0)
            return DRAIN_STATE_NONE;
        // A negative track index means no samples remain; end of stream is queued only here, after
        // a free input buffer was obtained, so it is never dropped.
        if (track < 0) {
            isExtractorEOS = true;
            decoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }
        ByteBuffer inputBuffer = decoder.getInputBuffer(result);
        inputBuffer.clear();
        int sampleSize = getMediaExtractor().readSampleData(inputBuffer, 0);
        // The extractor's sync flag is passed on to the decoder as the key-frame flag.
        boolean isKeyFrame = (getMediaExtractor().getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        decoder.queueInputBuffer(result, 0, sampleSize, getMediaExtractor().getSampleTime(), isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        getMediaExtractor().advance();
        return DRAIN_STATE_CONSUMED;
    }

    private int drainDecoder() {
        if (isDecoderEOS)
            return DRAIN_STATE_NONE;
        int result = decoder.dequeueOutputBuffer(bufferInfo, 0);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            // Format and buffer changes only ask stepPipeline to call drainDecoder again at once.
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        // Taken when the decoder reports end of stream or isEnd says the timestamp is past the cut
        // end; either way no later decoder output is read.
        if (!((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0 && !isEnd(bufferInfo.presentationTimeUs))) {
            isDecoderEOS = true;
            // Each filter gets the previous filter's result, starting from null, and only the last
            // filter's non-null return is mixed and queued.
            AudioFrame audioFrame = null;
            for (AudioFilter filter : mFilters) {
                audioFrame = filter.process(audioFrame);
            }
            if (audioFrame != null) {
                ByteBuffer audioBuffer = ByteBuffer.wrap(audioFrame.data);
                audioBuffer = mixBackgroundAudio(audioBuffer);
                mAudioChannel.addFilledBuffer(audioBuffer, -2, getOutputPts(audioFrame.pts));
            }
            // -1 marks the end of stream for the audio channel
            mAudioChannel.addFilledBuffer(null, -1, 0);
            return DRAIN_STATE_CONSUMED;
        }
        // Empty output buffers are returned to the decoder without reaching the filters.
        if (bufferInfo.size <= 0) {
            decoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_CONSUMED;
        }
        // Buffers rejected by isValidSource are released with no output; writtenPresentationTimeUs
        // advances only for kept buffers, mapped through getOutputPts.
        if (isValidSource(bufferInfo.presentationTimeUs)) {
            writtenPresentationTimeUs = getOutputPts(bufferInfo.presentationTimeUs);
            ByteBuffer buffer = decoder.getOutputBuffer(result);
            // The PCM is copied out so the codec buffer can be released at the end of this call
            // while the copy goes on through filters and the mix.
            byte[] outData = new byte[bufferInfo.size];
            buffer.position(bufferInfo.offset);
            buffer.get(outData, 0, bufferInfo.size);
            AudioFrame inputFrame = new AudioFrame(bufferInfo.presentationTimeUs, mSourceChannelCount, mSampleRate, outData);
            AudioFrame outputFrame = inputFrame;
            for (AudioFilter filter : mFilters) {
                outputFrame = filter.process(outputFrame);
            }
            // A filter may return an empty frame, in which case nothing from this buffer reaches
            // the channel.
            if (outputFrame.data.length > 0) {
                ByteBuffer audioBuffer = ByteBuffer.wrap(outputFrame.data);
                audioBuffer = mixBackgroundAudio(audioBuffer);
                mAudioChannel.addFilledBuffer(audioBuffer, -2, getOutputPts(outputFrame.pts));
            }
        }
        decoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }

    private int drainEncoder() {
        if (isEncoderEOS)
            return DRAIN_STATE_NONE;
        int result = encoder.dequeueOutputBuffer(bufferInfo, 0);
        LogU.i(GPUMp4Composer.TAG, this.getClass().getSimpleName() + " drainEncoder: " + result);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // A second format change throws, so the muxer's audio format is set exactly once.
                if (actualOutputFormat != null)
                    throw new RuntimeException("Audio output format changed twice.");
                actualOutputFormat = encoder.getOutputFormat();
                muxRender.setOutputFormat(MuxRender.SampleType.AUDIO, actualOutputFormat);
                LogU.e(GPUMp4Composer.TAG, this.getClass().getSimpleName() + " actualOutputFormat: " + actualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        // A real buffer arriving before INFO_OUTPUT_FORMAT_CHANGED throws, since the muxer has no
        // audio format yet.
        if (actualOutputFormat == null)
            throw new RuntimeException("Could not determine actual output format.");
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            isEncoderEOS = true;
            // Offset, size and timestamp are zeroed so the end-of-stream write carries only the
            // flag.
            bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }
        // Codec-config buffers are released without writing; their data is already part of the
        // output format given to the muxer.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            encoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        LogU.i(GPUMp4Composer.TAG,"drainEncoder-audio pts音话同步: "+bufferInfo.presentationTimeUs+",mDurationUs: "+mOutputDurationUs);
        if (result >= 0) {
            ByteBuffer buffer = encoder.getOutputBuffer(result);
            if (buffer != null) {
                muxRender.writeSampleData(MuxRender.SampleType.AUDIO, buffer, bufferInfo);
            }
        }
        encoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }

    private ByteBuffer mixBackgroundAudio(ByteBuffer sourceBuffer) {
        // Without a background decoder the source buffer is returned unchanged.
        if (null == mBackAudioTrackDecoder) {
            LogU.w("no background audio decoder");
            return sourceBuffer;
        }
        if (null == mBackgroundAudioBuffer) {
            mBackgroundAudioBuffer = new ByteQueue(1024 * 128);
        }
        // The source buffers are created with ByteBuffer.wrap, so limit equals the full PCM
        // length.
        int desiredBufferSize = sourceBuffer.limit();
        // Background frames are decoded until the queue covers the source length, stopping early
        // if the decoder returns no frame or no data.
        while (mBackgroundAudioBuffer.size() < desiredBufferSize) {
            Frame frame = mBackAudioTrackDecoder.decodeFrame();
            if (null == frame || null == frame.getDst()) {
                break;
            }
            ByteBuffer buffer = (ByteBuffer) frame.getDst();
            byte[] byteArr;
            // A mono frame is written into an array twice its backing array's length, e.g. 2048
            // bytes become 4096 queued bytes, to match the stereo output.
            if (mBackAudioChannelCount == 1) {
                byteArr = new byte[buffer.array().length * 2];
                AudioJNIUtils.byteMerger(buffer.array(), byteArr);
            } else {
                byteArr = buffer.array();
            }
            mBackgroundAudioBuffer.enqueue(byteArr);
        }
        int size = mBackgroundAudioBuffer.size();
        // If no background bytes could be gathered the source is returned unchanged.
        if (size == 0) {
            return sourceBuffer;
        }
        sourceBuffer.position(0);
        byte[] sourceArr, desStreamArr, mixArr;
        // More queued than needed: the whole source array is mixed with an equally long slice of
        // background, and the rest stays queued for the next frame.
        if (size > desiredBufferSize) {
            sourceArr = sourceBuffer.array();
            desStreamArr = new byte[sourceArr.length];
            mixArr = new byte[sourceArr.length];
            mBackgroundAudioBuffer.dequeue(desStreamArr, 0, desStreamArr.length);
        } else {
            desStreamArr = new byte[size];
            sourceArr = new byte[size];
            mixArr = new byte[size];
            sourceBuffer.get(sourceArr, 0, size);
            mBackgroundAudioBuffer.dequeue(desStreamArr, 0, size);
        }

        float sourceVolume = 1;
        // The source keeps full volume while the background is scaled by mBackgroundAudioVolume;
        // the mix then overwrites the start of sourceBuffer.
        AudioJNIUtils.audioMix(sourceArr, desStreamArr, mixArr, sourceVolume, mBackgroundAudioVolume);
        sourceBuffer.position(0);
        sourceBuffer.put(mixArr);
        //安全起见恢复读取点
        sourceBuffer.position(0);
        return sourceBuffer;
    }
}
