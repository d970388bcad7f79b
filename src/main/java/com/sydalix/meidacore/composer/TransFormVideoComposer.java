/*
 * Transcodes one video track: samples go from the shared extractor into a decoder that renders
 * into the renderer's first surface, each accepted frame is blended onto the encoder's input
 * surface, and encoded output is written to the muxer. setup must run first: it starts the encoder
 * and makes its EGL surface current, then starts the decoder, then starts any effect track
 * decoders. After that, callers drive stepPipeline repeatedly. Each step drains the encoder, then
 * the decoder, then feeds the extractor, so downstream buffers free up before new input is queued.
 * End of stream travels the same path: the extractor queues the EOS flag, decoder EOS triggers
 * signalEndOfInputStream, and encoder EOS marks the composer finished.
 */
package com.sydalix.meidacore.composer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.mini.IEffectTrackDecoder;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.util.FormatUtils;
import com.sydalix.meidacore.view.KdSurface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TransFormVideoComposer extends BaseBlendVideoComposer {
    /**
     * Return codes of the drain methods: NONE means no work was possible, SHOULD_RETRY_IMMEDIATELY
     * asks stepPipeline to call the same stage again at once, and CONSUMED means a buffer was
     * handled.
     */
    private static final int DRAIN_STATE_CONSUMED = 2;
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private MediaFormat actualOutputFormat;
    /**
     * Shared by drainDecoder and drainEncoder; each one refills it through its own
     * dequeueOutputBuffer call, so its contents hold only until the next drain.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private boolean decoderStarted;
    private EncoderSurface encoderSurface;
    private final List<IEffectTrackDecoder> effectDecoders = new ArrayList<>();
    private boolean isEncoderEOS;
    private boolean isExtractorEOS;
    /**
     * Output-timeline pts of the last frame sent to rendering, as mapped by getOutputPts.
     */
    private long writtenPresentationTimeUs;
    private MediaCodec encoder;
    private MediaCodec decoder = null;
    /**
     * Set only when the renderer's first surface is a KdSurface; it is given each rendered frame's
     * pts.
     */
    private KdSurface mKdSurface;
    private final IComposerRender renderer;
    private MergingDecoderSurface decoderSurface;
    private boolean isDecoderEOS;
    private boolean encoderStarted;
    /**
     * Pixel aspect ratio added to the muxer's format when the encoder reports its output format;
     * null leaves that format as the encoder gave it.
     */
    private Size sarSize;
    /**
     * Set by release so that the effect decode loop in decodeSpecialEffectFrame stops.
     */
    private boolean mStopFlag = false;
    private String TAG = "TransFormVideoComposer";

    TransFormVideoComposer(IExtractor iExtractor, int trackIndex, MediaFormat outputFormat, MuxRender muxRender, Size outputSize, IComposerRender renderer) {
        super(iExtractor, trackIndex, muxRender, outputFormat, outputSize);
        this.renderer = renderer;
    }

    /**
     * Returns false if the base setup fails or the renderer offers no surface, and throws if the
     * encoder or decoder cannot be started. For 10-bit sources, outputFormat is changed in place
     * before the encoder is configured.
     */
    public boolean setup(long startTimeUs) {
        if (!super.setup(startTimeUs)) {
            return false;
        }
        LogU.d("encoder output format " + this.outputFormat);

        String mime = outputFormat.getString(MediaFormat.KEY_MIME);

        // Each codec gets up to three attempts with one second between them; an interrupt during
        // the wait restores the thread's interrupt flag and stops retrying, which then ends in the
        // exception below.
        int tryTimes = 3;
        for (int i = 0; i < tryTimes; i++) {
            //重试间隔sleep 1s
            if (i > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            try {
                encoder = MediaCodec.createEncoderByType(mime);
                boolean is10bit = FormatUtils.INSTANCE.is10bit(outputFormat);
                boolean support10bit = false;
                if (is10bit) {
                    support10bit = FormatUtils.INSTANCE.support10bitEncode(encoder, mime);
                }
                // Without 10-bit encode support the output is forced to HEVC Main with BT.709, and
                // the renderer converts HLG to SDR. With support, the transfer is tagged PQ and the
                // renderer converts HLG to PQ.
                if (is10bit) {
                    if (!support10bit) {
                        outputFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain);
                        outputFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT709);
                    } else {
                        outputFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_ST2084);
                    }
                }
                LogU.d("setup encoder output format: " + outputFormat + " 10bit " + support10bit);
                if (is10bit) {
                    if (!support10bit) {
                        // no 10-bit encoding support: convert HLG to SDR
                        renderer.setColorConversion(IComposerRender.ColorConversion.HLG_SDR);
                    } else {
                        renderer.setColorConversion(IComposerRender.ColorConversion.HLG_PQ);
                    }
                }
                int encodeFlags = 0;
                if (support10bit) {
                    encodeFlags |= 4;
                }
                // The encoder is configured before createInputSurface and started afterwards;
                // making the surface's EGL context current binds it to this thread, so later
                // blending on this thread draws into the encoder input.
                encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                Surface inputSurface = encoder.createInputSurface();
                encoder.start();
                encoderSurface = new EncoderSurface(inputSurface, encodeFlags);
                encoderSurface.makeCurrent();
                encoderStarted = true;
                break;
            } catch (Exception e) {
                LogU.e("error creating encoder: " + e.getMessage());
                e.printStackTrace();
                // A half-set-up encoder is released so that the next attempt starts from a fresh
                // instance.
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }
            }
        }

        if (!encoderStarted) {
            throw new RuntimeException("Cannot create encoder.");
        }

        MediaFormat inputFormat = getMediaExtractor().getTrackFormat(getTrackIndex());
        // Rotation is cleared so the decoder renders frames to the surface unrotated.
        if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            inputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
        }

        LogU.i(TAG, this.getClass().getSimpleName() + " setUp : " + renderer);
        LogU.i(TAG, this.getClass().getSimpleName() + " inputFormat : " + inputFormat);

        // The decoder renders into the renderer's first surface; decoderSurface wraps the renderer
        // and is waited on after each rendered frame.
        decoderSurface = new MergingDecoderSurface(renderer);
        decoderSurface.setOutputResolution(outputSize);
        List<Surface> surfaceList = renderer.getSurfaceList();
        LogU.d(TAG, this.getClass().getSimpleName() + " setup: " + surfaceList);
        // Returning false here leaves the started encoder in place; release still frees it because
        // encoder is non-null.
        if (surfaceList == null || surfaceList.isEmpty()) {
            return false;
        }
        Surface surface = surfaceList.get(0);
        if (surface instanceof KdSurface) {
            mKdSurface = (KdSurface) surface;
        }
        LogU.i(TAG, this.getClass().getSimpleName() + " setUp Surface: " + surface + ",inputFormat: " + inputFormat);
        for (int i = 0; i < tryTimes; i++) {
            //重试间隔sleep 1s
            if (i > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogU.e(TAG, "setupDecoder thread interrupted");
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // Cleared on each attempt so the catch block releases only a decoder created in this
            // attempt.
            decoder = null;
            try {
                decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
                decoder.configure(inputFormat, surface, null, 0);
                decoder.start();
                decoderStarted = true;
                LogU.i("setupDecoder created: " + decoder);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                LogU.e("setupDecoder exception: " + e.getMessage());
                if (decoder != null) {
                    try {
                        decoder.release();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        LogU.e("setupDecoder release exception: " + ee.getMessage());
                    }
                    decoder = null;
                }
            }
        }
        if (!decoderStarted) {
            throw new IllegalStateException("setupDecoder failed");
        }
        // Effect decoders start only after both main codecs are running.
        setupSpecialEffect();
        return true;
    }

    /**
     * Starts every effect decoder, first passing the source start time to it when that time is
     * positive; a start time of zero is not passed on.
     */
    private void setupSpecialEffect() {
        if (!effectDecoders.isEmpty()) {
            for (IEffectTrackDecoder decoder : effectDecoders) {
                if (mStartTimeUs > 0) {
                    decoder.setSourceStartTimeUs(mStartTimeUs);
                }
                decoder.setupAndStart();
            }
        }
    }

    /**
     * Runs one non-blocking round and returns true if any stage handled a buffer or format change,
     * so false means every stage had to wait. The decoder loop repeats only on
     * SHOULD_RETRY_IMMEDIATELY, so it handles at most one frame per call, while the encoder and
     * extractor loops continue until they return NONE.
     */
    public boolean stepPipeline(IComposer currentComposer) {
        boolean made_progress = false;
        while (drainEncoder() != DRAIN_STATE_NONE) {
            made_progress = true;
        }
        int drainResult;
        do {
            drainResult = drainDecoder();
            if (drainResult != DRAIN_STATE_NONE) {
                made_progress = true;
            }
        } while (drainResult == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);
        while (drainExtractor(currentComposer) != DRAIN_STATE_NONE) {
            made_progress = true;
        }

        return made_progress;
    }

    public long getWrittenPresentationTimeUs() {
        return this.writtenPresentationTimeUs;
    }

    /**
     * Finished only once the encoder reports end of stream, which follows the decoder's
     * signalEndOfInputStream; extractor or decoder EOS alone is not enough.
     */
    public boolean isFinished() {
        return this.isEncoderEOS;
    }

    /**
     * Each codec call is wrapped separately so that a failure in flush or stop still lets the
     * remaining resources be released. mStopFlag is set first so that any effect decode loop ends.
     */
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
            try {
                decoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
            try {
                encoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            encoder = null;
        }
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
     * Feeds at most one sample per call, returning CONSUMED after queueing it and NONE otherwise.
     * The EOS flag is queued only once an input buffer is free, so a busy decoder pushes it back
     * to a later step.
     */
    private int drainExtractor(IComposer currentComposer) {
        if (isExtractorEOS || isEncoderEOS) {
            return DRAIN_STATE_NONE;
        }
        int trackIndex = getMediaExtractor().getSampleTrackIndex();
        LogU.d(TAG, this.getClass().getSimpleName() + " drainExtractor trackIndex: " + trackIndex);
        // Samples from another track are skipped with advance, except when currentComposer is
        // non-null, unfinished and owns that track; then the sample is left for it. For example,
        // with this composer on track 0, a track-1 sample stays put while a running track-1
        // composer exists, and this call returns NONE.
        if (trackIndex >= 0 && trackIndex != getTrackIndex()) {
            // 如果当前track不是composer设置的track
            if (!((currentComposer == null || !currentComposer.isFinished()) &&
                    (currentComposer != null && trackIndex == currentComposer.getTrackIndex()))) {
                getMediaExtractor().advance();
            }
            return DRAIN_STATE_NONE;
        }
        int result = decoder.dequeueInputBuffer(0 /* timeoutUs */);
        LogU.d(TAG, this.getClass().getSimpleName() + " drainExtractor result: " + result);
        if (result < 0) {
            return DRAIN_STATE_NONE;
        }
        if (trackIndex < 0) {
            isExtractorEOS = true;
            LogU.i(TAG, this.getClass().getSimpleName() + " drainExtractor isExtractorEOS: " + isExtractorEOS);
            decoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }
        ByteBuffer inputBuffer = decoder.getInputBuffer(result);
        ((Buffer) inputBuffer).clear();
        int sampleSize = getMediaExtractor().readSampleData(inputBuffer, 0 /* offset */);
        LogU.i(TAG, this.getClass().getSimpleName() + " drainExtractor sampleSize: " + sampleSize);
        // Only the extractor's sync flag is carried over, as the decoder's key-frame flag.
        int isKeyFrame = (getMediaExtractor().getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;

        decoder.queueInputBuffer(result, 0 /* offset */, sampleSize, getMediaExtractor().getSampleTime(), isKeyFrame);
        getMediaExtractor().advance();
        return DRAIN_STATE_CONSUMED;
    }

    /**
     * Handles at most one decoder output buffer per call.
     */
    private int drainDecoder() {
        if (isDecoderEOS) {
            return DRAIN_STATE_NONE;
        }
        int output = decoder.dequeueOutputBuffer(bufferInfo, 0 /* timeoutUs */);
        LogU.d(TAG, this.getClass().getSimpleName() + " drainDecoder result: " + output);
        switch (output) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            // Logs the new format, then falls through to the retry return like a buffer change.
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                LogU.i("decoder output format: " + decoder.getOutputFormat());
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // Stream end, or isEnd on this pts, ends decoding. The encoder is told its input is over,
        // and size is zeroed so that this last buffer is released unrendered;
        // decodeSpecialEffectFrame still runs for it.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                || isEnd(bufferInfo.presentationTimeUs)) {
            encoder.signalEndOfInputStream();
            isDecoderEOS = true;
            LogU.i(TAG, this.getClass().getSimpleName() + " drainDecoder isDecoderEOS: " + isDecoderEOS);
            bufferInfo.size = 0;
        }


        LogU.d(TAG, this.getClass().getSimpleName() + " drainDecoder pts: " + bufferInfo.presentationTimeUs
                + " isValid " + isValidSource(bufferInfo.presentationTimeUs));

        decodeSpecialEffectFrame(bufferInfo.presentationTimeUs);

        // A frame is rendered only if it is non-empty and isValidSource accepts its pts; other
        // frames are released without drawing.
        boolean doRender = bufferInfo.size > 0 && isValidSource(bufferInfo.presentationTimeUs) /* good frame */;

        decoder.releaseOutputBuffer(output, doRender);
        if (doRender) {
            if (mKdSurface != null) {
                // The surface is given the microsecond pts multiplied by 1000.
                mKdSurface.setFramePTS(bufferInfo.presentationTimeUs * 1000);
            }
            LogU.d("render frame pts: " + bufferInfo.presentationTimeUs);
            writtenPresentationTimeUs = getOutputPts(bufferInfo.presentationTimeUs);

            // Rendering through releaseOutputBuffer reaches the surface asynchronously, so
            // awaitNewImage waits for the frame before it is blended onto the encoder surface.
            decoderSurface.awaitNewImage();
            blendDrawImage(decoderSurface, encoderSurface, bufferInfo.presentationTimeUs);
        }

        return DRAIN_STATE_CONSUMED;
    }

    // Moves encoded output from the encoder into the muxer.
    private int drainEncoder() {
        if (isEncoderEOS) {
            return DRAIN_STATE_NONE;
        }

        int result = encoder.dequeueOutputBuffer(bufferInfo, 0L);
        LogU.d(TAG, this.getClass().getSimpleName() + " drainEncoder result: " + result);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // The format change must arrive before any data buffer. The muxer gets the
                // encoder's real format plus the optional pixel aspect ratio, and a data buffer
                // seen before this point throws below.
                actualOutputFormat = encoder.getOutputFormat();
                if (sarSize != null) {
                    actualOutputFormat.setInteger(MediaFormat.KEY_PIXEL_ASPECT_RATIO_WIDTH, sarSize.getWidth());
                    actualOutputFormat.setInteger(MediaFormat.KEY_PIXEL_ASPECT_RATIO_HEIGHT, sarSize.getHeight());
                }
                muxRender.setOutputFormat(MuxRender.SampleType.VIDEO, actualOutputFormat);
                LogU.i("encoder actual output format: " + actualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        if (this.actualOutputFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }

        // At end of stream the offset, size and pts are zeroed but the flags are kept;
        // isEncoderEOS then keeps this buffer out of the muxer, though it is still released below.
        if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            this.isEncoderEOS = true;
            LogU.i(TAG, this.getClass().getSimpleName() + " drainEncoder isEncoderEOS: " + isEncoderEOS);
            //reset the bufferInfo info
            this.bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }
        if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // SPS or PPS, which should be passed by MediaFormat.
            //release ByteBuffer
            encoder.releaseOutputBuffer(result, false /* render */);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        LogU.i(TAG, "TransFormVideoComposer drainEncoder: " + bufferInfo.presentationTimeUs
                + ",mDurationUs: " + this.mOutputDurationUs + " ,result:" + result);

        // Buffers with a negative pts are released without being written.
        if (!isEncoderEOS && bufferInfo.presentationTimeUs >= 0 && result >= 0) {
            ByteBuffer encodedData = encoder.getOutputBuffer(result);
            if (encodedData != null) {
                this.muxRender.writeSampleData(MuxRender.SampleType.VIDEO, encodedData, this.bufferInfo);
            }
        }
        encoder.releaseOutputBuffer(result, false /* render */);
        return DRAIN_STATE_CONSUMED;
    }

    /**
     * For each effect decoder that has not ended and is not too far ahead, decodes frames until
     * one reaches the main frame's pts. A decoder is skipped when its last pts is more than 33000
     * µs past this frame: at pts 1,000,000 a decoder at 1,040,000 is skipped and one at 1,020,000
     * is decoded. The loop stops when decodeFrame returns a pts of zero or less, or one at or past
     * the frame pts, or when release or encoder EOS sets its flag.
     */
    private void decodeSpecialEffectFrame(long presentationTimeUs) {
        if (effectDecoders.isEmpty()) {
            return;
        }
        long gap = 33000;  //33ms
        for (IEffectTrackDecoder decoder : effectDecoders) {
            if (decoder.isEnd() || decoder.getLastPts() > (presentationTimeUs + gap)) {
                continue;
            }
            while (!mStopFlag && !isEncoderEOS) {
                long pts = decoder.decodeFrame(presentationTimeUs);
                if (pts <= 0 || pts >= presentationTimeUs) {
                    break;
                }
            }
        }
    }

    /**
     * Effects added after setup are not started by setupSpecialEffect. A null list is ignored and
     * duplicates are kept.
     */
    public void setEffects(List<IEffectTrackDecoder> effectList) {
        if (effectList != null) {
            effectDecoders.addAll(effectList);
        }
    }

    /**
     * Read only when the encoder reports its output format, so it has an effect only if set before
     * then.
     */
    public void setSarSize(Size sarSize) {
        this.sarSize = sarSize;
    }
}
