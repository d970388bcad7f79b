/*
 * Transcodes one video track: samples read from the extractor feed a decoder that renders onto the
 * decoder surface, the renderer draws each frame onto the encoder's input surface, and encoded
 * output goes to the muxer. setup must run first, creating and starting both codecs and any effect
 * track decoders. After that, stepPipeline is called repeatedly; each call drains encoder output,
 * then decoder output, then feeds extractor input, using zero-timeout dequeues. End of stream
 * moves from extractor to decoder to encoder, and isFinished turns true only once the encoder
 * reports it.
 */
package com.sydalix.meidacore.composer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.mini.IEffectTrackDecoder;
import com.sydalix.meidacore.decoder.test.DeviceTest;
import com.sydalix.meidacore.decoder.util.CodecUtil;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.view.KdSurface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes composed video frames into the muxer.
 */
class VideoComposer extends BaseVideoComposer {
    /**
     * NONE means the stage did nothing and the caller moves on. SHOULD_RETRY_IMMEDIATELY means a
     * status such as a format change was handled and the same stage should be drained again.
     * CONSUMED means a buffer was processed.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    /**
     * Shared by drainDecoder and drainEncoder, and refilled by each dequeueOutputBuffer call, so
     * its contents are only meaningful within the drain call that filled it.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private final Renderer renderer;
    private MediaCodec decoder;
    private MediaCodec encoder;
    /**
     * Set once, from the encoder's first INFO_OUTPUT_FORMAT_CHANGED. A second change throws, and
     * so does any encoded buffer that arrives before it.
     */
    private MediaFormat actualOutputFormat;
    private DecoderSurface decoderSurface;
    private EncoderSurface encoderSurface;

    private boolean isExtractorEOS;
    private boolean isDecoderEOS;

    /**
     * Output-timeline time of the last frame drawn, after mapping through getOutputPts.
     */
    private long writtenPresentationTimeUs;
    private Size sarSize;
    /**
     * These flags let release skip flush and stop on codecs that were created but never started.
     */
    private boolean encoderStarted;
    private boolean decoderStarted;
    private final List<IEffectTrackDecoder> effectDecoders = new ArrayList<>();
    private boolean isEncoderEOS;
    /**
     * Set by release so the catch-up loop in decodeSpecialEffectFrame stops.
     */
    private boolean mStopFlag = false;
    /**
     * Only set when the decoder surface is a KdSurface; each rendered frame's time is then passed
     * to it in nanoseconds.
     */
    private KdSurface mKdSurface;

    VideoComposer(IExtractor videoExtractor, int videoTrackIndex,
                  MediaFormat outputVideoFormat, MuxRender muxRender,
                  Size outputResolution,
                  Renderer renderer) {
        super(videoExtractor, videoTrackIndex, muxRender, outputVideoFormat, outputResolution);
        this.renderer = renderer;
    }

    @Override
    public boolean setup(long sourceStartTimeUs) {
        // If base setup fails, this returns false before any codec is created.
        if (!super.setup(sourceStartTimeUs)) return false;

        try {
            String mime = outputFormat.getString(MediaFormat.KEY_MIME);
            // Uses the hardware encoder when DeviceTest reports support, otherwise the software
            // encoder that CodecUtil names for this mime type.
            if (DeviceTest.supportHardEncoder(outputFormat, mime)) {
                encoder = MediaCodec.createEncoderByType(mime);
            } else {
                //需要使用软编码
                String SoftWareDecoderName = CodecUtil.getSoftWareEncoderName(mime);
                LogU.d(GPUMp4Composer.TAG, "setup encoder SoftWareDecoderName: " + SoftWareDecoderName);
                encoder = MediaCodec.createByCodecName(SoftWareDecoderName);
            }
        } catch (IOException e) {
            // Codec creation failure is rethrown unchecked rather than returned as false.
            throw new IllegalStateException(e);
        }

        LogU.d("setup encoder output format: " + outputFormat);
        // The encoder takes surface input; createInputSurface must follow configure and precede
        // start. The encoder surface is made current before the decoder surface and its renderer
        // are created.
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoderSurface = new EncoderSurface(encoder.createInputSurface());
        encoderSurface.makeCurrent();
        encoder.start();
        encoderStarted = true;

        MediaFormat videoInputFormat = getMediaExtractor().getTrackFormat(getTrackIndex());

        // Decode without rotation
        if (videoInputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            // Rotation is cleared so the decoder outputs frames in their stored orientation.
            videoInputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
        }

        LogU.e(GPUMp4Composer.TAG, "setUp : " + renderer);
        decoderSurface = new DecoderSurface(renderer);
        decoderSurface.setOutputResolution(outputSize);
        try {
            String mime = videoInputFormat.getString(MediaFormat.KEY_MIME);
            if (DeviceTest.supportHardDecode(videoInputFormat, mime)) {
                decoder = MediaCodec.createDecoderByType(mime);
            } else {
                //需要使用软解码
                String SoftWareDecoderName = CodecUtil.getSoftWareDecoderName(mime);
                LogU.d(GPUMp4Composer.TAG, "setup decoder SoftWareDecoderName: " + SoftWareDecoderName);
                decoder = MediaCodec.createByCodecName(SoftWareDecoderName);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        Surface surface = decoderSurface.getSurface();
        if (surface instanceof KdSurface) {
            mKdSurface = (KdSurface) surface;
        }
        LogU.e(GPUMp4Composer.TAG, "setUp Surface: " + surface);
        // The decoder is configured with an output surface, so releaseOutputBuffer with render
        // true sends frames to that surface instead of returning bytes.
        decoder.configure(videoInputFormat, surface, null, 0);
        decoder.start();
        decoderStarted = true;

        // Effect decoders start only after both codecs are running.
        setupSpecialEffect();
        return true;
    }

    private void setupSpecialEffect() {
        if (!effectDecoders.isEmpty()) {
            for (IEffectTrackDecoder decoder : effectDecoders) {
                // mStartTimeUs is forwarded only when positive.
                if (mStartTimeUs > 0) {
                    decoder.setSourceStartTimeUs(mStartTimeUs);
                }
                decoder.setupAndStart();
            }
        }
    }

    @Override
    public boolean stepPipeline(IComposer audioComposer) {
        boolean busy = false;
        int dState = DRAIN_STATE_NONE;
        while (drainEncoder() != DRAIN_STATE_NONE) busy = true;
        do {
            // Only SHOULD_RETRY repeats the loop, so at most one decoded frame is drawn per step.
            dState = drainDecoder();
            if (dState != DRAIN_STATE_NONE) busy = true;
        } while (dState == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);
        while (drainExtractor(audioComposer) != DRAIN_STATE_NONE) busy = true;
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
        mStopFlag = true;

        if (!effectDecoders.isEmpty()) {
            for (IEffectTrackDecoder decoder : effectDecoders) {
                decoder.release();
            }
            effectDecoders.clear();
        }
        if (decoder != null) {
            if (decoderStarted) {
                // flush and stop are each wrapped separately, so a failure in one still lets stop
                // and release run.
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
            if (encoderStarted) {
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
        // Surfaces are released after both codecs that render into or read from them.
        if (decoderSurface != null) {
            decoderSurface.release();
            decoderSurface = null;
        }
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }
    }

    /**
     * Fills decoder's input from the mediaExtractor.
     *
     * @return the drain state.
     */
    private int drainExtractor(IComposer audioComposer) {
        // Once the encoder has ended, no more input is fed.
        if (isExtractorEOS || isEncoderEOS) return DRAIN_STATE_NONE;

        int trackIndex = getMediaExtractor().getSampleTrackIndex();
        // The extractor can hold other tracks. A sample from another track is left for that
        // track's composer, and is skipped only once the audio composer has finished.
        if (trackIndex >= 0 && trackIndex != getTrackIndex()) {
            // Skip samples of another track once that track's composer is finished
            if (audioComposer != null && audioComposer.isFinished()) {
                getMediaExtractor().advance();
            }
            return DRAIN_STATE_NONE;
        }

        // Zero timeout: with no free input buffer the sample stays in the extractor for a later
        // step.
        int result = decoder.dequeueInputBuffer(0);
        if (result < 0) return DRAIN_STATE_NONE;

        // A negative track index means the extractor is out of samples; one empty buffer carrying
        // the end-of-stream flag is queued, and isExtractorEOS prevents another.
        if (trackIndex < 0) {
            isExtractorEOS = true;
            LogU.e(GPUMp4Composer.TAG, getClass().getSimpleName() + " drainExtractor isExtractorEOS: " + isExtractorEOS);
            decoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }

        ByteBuffer inputBuffer = decoder.getInputBuffer(result);
        ((Buffer) inputBuffer).clear();

        int sampleSize = getMediaExtractor().readSampleData(inputBuffer, 0);

        // The extractor's sync flag is carried over as the codec's key-frame flag.
        boolean isKeyFrame = (getMediaExtractor().getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        decoder.queueInputBuffer(result, 0, sampleSize, getMediaExtractor().getSampleTime(), isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        getMediaExtractor().advance();
        return DRAIN_STATE_CONSUMED;
    }

    /**
     * Pulls a frame from the decoder, sets up and draws the texture, then pushes it to the encoder.
     */
    private int drainDecoder() {
        if (isDecoderEOS) return DRAIN_STATE_NONE;

        int result = decoder.dequeueOutputBuffer(bufferInfo, 0);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            // Format changes are only logged; the surface output does not need the new format, so
            // the decoder is polled again.
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                LogU.i("decoder output format: " + decoder.getOutputFormat());
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // isEnd ends decoding early, for example at a trim end, even before the stream's own flag.
        // Size is zeroed so this frame is not rendered, and encoder end of stream is signalled
        // through its input surface.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 ||
                isEnd(bufferInfo.presentationTimeUs)) {
            encoder.signalEndOfInputStream(); // 信号源结束，输入流结束，生成BUFFER_FLAG_END_OF_STREAM
            isDecoderEOS = true;
            LogU.e(GPUMp4Composer.TAG, getClass().getSimpleName() + " drainDecoder isDecoderEOS: " + isDecoderEOS);
            bufferInfo.size = 0;
        }

        // Effect decoders are brought up to this frame's time before it is drawn; this also runs
        // for the final, unrendered buffer.
        decodeSpecialEffectFrame(bufferInfo.presentationTimeUs);

        boolean doRender = (bufferInfo.size > 0);

        // Rendering true releases the frame to the decoder surface; awaitNewImage then waits for
        // it to arrive before drawing.
        decoder.releaseOutputBuffer(result, doRender);
        if (doRender) {
            if (mKdSurface != null) {
                // Microseconds to nanoseconds, e.g. 40000 us becomes 40,000,000 ns.
                mKdSurface.setFramePTS(bufferInfo.presentationTimeUs * 1000);
            }
            writtenPresentationTimeUs = getOutputPts(bufferInfo.presentationTimeUs);
            decoderSurface.awaitNewImage();
            decoderSurface.drawImage();
            // Example: an output time of 1,000,000 us becomes 1,000,000,000 ns. When
            // needSwapBuffers returns false, the frame is drawn but not sent to the encoder,
            // although writtenPresentationTimeUs has already advanced.
            long nsPts = getOutputPts(bufferInfo.presentationTimeUs) * 1000;
            if (needSwapBuffers(nsPts)) {
                encoderSurface.setPresentationTime(nsPts);
                encoderSurface.swapBuffers();
            }
        }
        return DRAIN_STATE_CONSUMED;
    }

    /**
     * Pulls a frame from the encoder and passes it to the mediaMuxer.
     */
    private int drainEncoder() {
        if (isEncoderEOS) return DRAIN_STATE_NONE;

        int result = encoder.dequeueOutputBuffer(bufferInfo, 0);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // The muxer takes one format per track, so a second change cannot be applied.
                if (actualOutputFormat != null) {
                    throw new RuntimeException("Video output format changed twice.");
                }
                actualOutputFormat = encoder.getOutputFormat();
                // The sample aspect ratio, if set, is added to the format the muxer receives, not
                // to the encoder's configuration.
                if (sarSize != null) {
                    actualOutputFormat.setInteger(MediaFormat.KEY_PIXEL_ASPECT_RATIO_WIDTH, sarSize.getWidth());
                    actualOutputFormat.setInteger(MediaFormat.KEY_PIXEL_ASPECT_RATIO_HEIGHT, sarSize.getHeight());
                }
                muxRender.setOutputFormat(MuxRender.SampleType.VIDEO, actualOutputFormat);
                LogU.i("encoder actual output format: " + actualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                // Ignore this status
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // Any data buffer must follow the format change, because the muxer needs the format first.
        if (actualOutputFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            isEncoderEOS = true;
            LogU.e(GPUMp4Composer.TAG, getClass().getSimpleName() + " drainEncoder isEncoderEOS: " + isEncoderEOS);
            // The end-of-stream buffer is zeroed and, because isEncoderEOS is now true, is not
            // written.
            bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }
        // Codec-config data is already carried in the output format, so it is released without
        // being muxed.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // SPS or PPS, which should be passed by MediaFormat.
            encoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        LogU.i(GPUMp4Composer.TAG, getClass().getSimpleName() + " drainEncoder: " + bufferInfo.presentationTimeUs + ",mDurationUs: " + mOutputDurationUs);
        // Buffers with negative timestamps are dropped rather than written.
        if (!isEncoderEOS && bufferInfo.presentationTimeUs >= 0 && result >= 0) {
            ByteBuffer encodedData = encoder.getOutputBuffer(result);

            if (encodedData != null) {
                muxRender.writeSampleData(MuxRender.SampleType.VIDEO, encodedData, bufferInfo);
            }
        }
        // Every dequeued buffer is returned to the encoder, written or not, so its buffers are not
        // exhausted.
        encoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }

    private void decodeSpecialEffectFrame(long presentationTimeUs) {
        if (effectDecoders.isEmpty()) return;
        for (IEffectTrackDecoder decoder : effectDecoders) {
            // Skips effect decoders that have ended or are more than 33000 us ahead. Example: for
            // a frame at 100000 us, a decoder whose last pts is 140000 is skipped, because 140000
            // > 133000.
            if (decoder.isEnd() || decoder.getLastPts() > presentationTimeUs + 33000) {
                continue;
            }

            //累计到达该pts的所有帧
            while (!mStopFlag && !isEncoderEOS) {
                // decodeFrame is called until it returns a time at or past the target, or a
                // non-positive one; release or encoder end of stream also stops the loop.
                long pts = decoder.decodeFrame(presentationTimeUs);
                if (pts <= 0 || pts >= presentationTimeUs) {
                    break;
                }
            }
        }
    }

    /**
     * Adds effect track decoders; they are set up and started in setup.
     *
     * @param sSpecialEffectDecoders
     */
    public void setEffects(List<IEffectTrackDecoder> sSpecialEffectDecoders) {
        // A null list is ignored. Lists accumulate across calls, and only decoders added before
        // setup are started there.
        if (sSpecialEffectDecoders != null)
            this.effectDecoders.addAll(sSpecialEffectDecoders);
    }

    public void setSarSize(Size sarSize) {
        // Applied only when the encoder reports its output format, so it must be set before that
        // point.
        this.sarSize = sarSize;
    }
}
