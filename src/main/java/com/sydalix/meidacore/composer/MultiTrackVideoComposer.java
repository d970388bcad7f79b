/*
 * Builds one video track from several input files. A MultiTrackDecoder decodes the inputs onto the
 * renderer's surfaces, and MergingDecoderSurface blends each frame that falls inside the time
 * window into an EncoderSurface. A MediaCodec encoder then turns those frames into encoded output
 * that goes to MuxRender. setInput hands the file list, kvars and default extractor to the
 * decoder, and setup creates the encoder before starting the decoder on the renderer's surface
 * list. The caller repeats stepPipeline until isFinished reports encoder end of stream, then calls
 * release.
 */
package com.sydalix.meidacore.composer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.mini.Frame;
import com.sydalix.meidacore.decoder.mini.MultiTrackDecoder;
import com.sydalix.meidacore.parser.extractor.CameraSegmentExtractor;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.util.FormatUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class MultiTrackVideoComposer extends BaseBlendVideoComposer {

    /**
     * Results of drainDecoder and drainEncoder. NONE means nothing was ready.
     * SHOULD_RETRY_IMMEDIATELY asks for another call at once. CONSUMED means a frame or buffer was
     * handled. EOS means decoding has ended.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;
    private static final int DRAIN_STATE_EOS = 3;
    private String TAG = "MultiTrackVideoComposer";
    private final IComposerRender renderer;

    private MultiTrackDecoder mDecoder = null;

    private MediaCodec encoder;
    private MediaFormat actualOutputFormat;
    private MergingDecoderSurface decoderSurface;
    private EncoderSurface encoderSurface;

    private boolean decoderStarted;
    private boolean encoderStarted;

    /**
     * Output pts of the last frame sent to the encoder, mapped by getOutputPts from the decoded
     * frame's pts.
     */
    private long writtenPresentationTimeUs;
    /**
     * Set once end of input has been signalled to the encoder; it ends the decoder loop in
     * stepPipeline.
     */
    private boolean isDecoderEOS;
    /**
     * Set when the encoder emits its end-of-stream buffer; isFinished reports it and drainEncoder
     * returns NONE from then on.
     */
    private boolean isEncoderEOS;

    MultiTrackVideoComposer(IExtractor extractor, int trackIndex, MuxRender muxRender, MediaFormat outputFormat
                            , Size outputSize, IComposerRender renderer) {
        super(extractor, trackIndex, muxRender, outputFormat, outputSize);
        this.renderer = renderer;
        mDecoder= new MultiTrackDecoder();
        // Other tracks start out not skipped; drainDecoder turns skipping on once there is no
        // audio composer or it has finished.
        mDecoder.setSkipOtherTrack(false);
    }

    public void setInput(List<String> inputFiles, List<Kvar> kvars) throws IOException {
        // The base class's default extractor is handed to the decoder before the data source is
        // set.
        mDecoder.setDefaultExtractor(defaultMediaExtractor);
        mDecoder.setKvars(kvars);
        mDecoder.setDataSource(inputFiles);
    }

    public void setInput(Context ctx, List<Uri> inputFiles, List<Kvar> kvars) throws IOException {
        mDecoder.setDefaultExtractor(defaultMediaExtractor);
        mDecoder.setDataSource(ctx, inputFiles);
        mDecoder.setKvars(kvars);
    }

    public void setCameraExtractor(CameraSegmentExtractor cameraExtractor) {
        mDecoder.setCameraExtractor(cameraExtractor);
    }

    @Override
    public boolean setup(long startTimeUs) {
        if (!super.setup(startTimeUs)) {
            return false;
        }

        LogU.d("encoder output format " + outputFormat);
        final String mime = outputFormat.getString(MediaFormat.KEY_MIME);
        // Up to three attempts, pausing 1 s before each retry. An interrupt during the pause
        // restores the interrupt flag and stops retrying, which then ends in the "Cannot create
        // encoder" exception.
        int maxEncoderCreateTry = 3;

        for (int i = 0; i < maxEncoderCreateTry; i++) {
            if (i > 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            try {
                encoder = MediaCodec.createEncoderByType(mime);
                boolean is10bitOutput = FormatUtils.INSTANCE.is10bit(outputFormat);
                boolean is10bitEncoder = false;
                if (is10bitOutput) {
                    is10bitEncoder = FormatUtils.INSTANCE.support10bitEncode(encoder, mime);
                }
                // For 10-bit output, an encoder without 10-bit support gets the format lowered to
                // HEVC Main profile with BT.709 color, and the renderer converts HLG to SDR. A
                // 10-bit encoder instead gets the ST 2084 transfer, and the renderer converts HLG
                // to PQ.
                if (is10bitOutput) {
                    if (!is10bitEncoder) {
                        outputFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain);
                        outputFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT709);
                    } else {
                        outputFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_ST2084);
                    }
                }
                LogU.d("setup encoder output format: " + outputFormat + " 10bit " + is10bitEncoder);
                if (is10bitOutput) {
                    if (is10bitEncoder) {
                        renderer.setColorConversion(IComposerRender.ColorConversion.HLG_PQ);
                    } else {
                        renderer.setColorConversion(IComposerRender.ColorConversion.HLG_SDR);
                    }
                }
                // The flag value depends only on whether the encoder does 10-bit and is passed
                // unchanged to EncoderSurface.
                int flags = is10bitEncoder ? 4 : 0;
                // MediaCodec requires the input surface to be created after configure and before
                // start, so these three calls keep this order.
                encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                Surface encoderInputSurface = encoder.createInputSurface();
                encoder.start();
                encoderSurface = new EncoderSurface(encoderInputSurface, flags);
                // The encoder surface becomes current on this thread before MergingDecoderSurface
                // is created further down in setup.
                encoderSurface.makeCurrent();
                encoderStarted = true;
                break;
            } catch (Exception e) {
                LogU.e("error creating encoder: " + e.getMessage());
                e.printStackTrace();
                // A half-built codec is released and cleared so the next attempt, or the final
                // check, starts from null.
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
        // The rotation entry of the input track format is reset to 0; within this method the
        // format is afterwards only logged.
        if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            inputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
        }

        LogU.i(TAG, this.getClass().getSimpleName() + " setUp : " + renderer);
        LogU.i(TAG, this.getClass().getSimpleName() + " inputFormat : " + inputFormat);
        decoderSurface = new MergingDecoderSurface(renderer);
        decoderSurface.setOutputResolution(outputSize);
        List<Surface> surfaceList = renderer.getSurfaceList();
        LogU.d(TAG, this.getClass().getSimpleName() + " setup: " + surfaceList);

        // Without renderer surfaces setup returns false, and the already started encoder stays
        // alive until release.
        if (surfaceList == null || surfaceList.isEmpty()) {
            return false;
        }

        // Unlike the surface check, a decoder that fails to start throws instead of returning
        // false.
        decoderStarted = mDecoder.setup(surfaceList);
        LogU.i(TAG, " setUp Surface: " + surfaceList + ",inputFormat: " + inputFormat);
        if (!decoderStarted) {
            throw new IllegalStateException("setupDecoder failed");
        }

        return true;
    }

    @Override
    public boolean stepPipeline(IComposer audioComposer) {

        boolean busy = false;

        int status;
        while (drainEncoder() != DRAIN_STATE_NONE) busy = true;

        while (!isDecoderEOS) {
            status = drainDecoder(audioComposer);
            if (status != DRAIN_STATE_NONE) busy = true;
            if (status == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY) continue;
            break;
        }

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

        if (mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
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
     * Pulls one frame from the decoder. It signals end of input to the encoder once decoding ends
     * or a frame's pts reaches the end bound, and otherwise draws in-range frames through the
     * blend into the encoder surface.
     */
    private int drainDecoder(IComposer audioComposer) {
        // once there is no audio composer or it has finished, skip the other tracks
        if (audioComposer == null || audioComposer.isFinished()) {
            mDecoder.setSkipOtherTrack(true);
        }

        Frame frame = mDecoder.decodeFrame();
        // when frame == null, the end may reach, may also not reach
        // don't use frame == null to decide reach end
        if (frame == null && !mDecoder.isEnd()) {
            return DRAIN_STATE_NONE;
        }

        // After signalEndOfInputStream the encoder later emits its end-of-stream buffer, which
        // drainEncoder turns into isEncoderEOS.
        if (mDecoder.isEnd() || (frame != null && isEnd(frame.getPts())) ) {
            encoder.signalEndOfInputStream();
            LogU.d(TAG, " drainDecoder reach EOS: " + mDecoder.isEnd());
            isDecoderEOS = true;
            return DRAIN_STATE_EOS;
        }

        // Frames outside the valid source range are not drawn but still count as CONSUMED, so
        // skipping them counts as progress.
        if (frame != null && isValidSource(frame.getPts())) {
            writtenPresentationTimeUs = getOutputPts(frame.getPts());
            LogU.d("decoded frame pts " + frame.getPts() + " start "
                + mStartTimeUs + " end " + mEndTimeUs + " output pts " + writtenPresentationTimeUs);

            // Waits for the decoded image to reach the decoder surface before blending it into the
            // encoder surface.
            decoderSurface.awaitNewImage();
            blendDrawImage(decoderSurface, encoderSurface, frame.getPts());
        }
        return DRAIN_STATE_CONSUMED;
    }

    /**
     * Takes at most one encoder output buffer without waiting (timeout 0) and sends it to the
     * muxer, or handles a format change or config data.
     */
    private int drainEncoder() {
        if (isEncoderEOS) return DRAIN_STATE_NONE;

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int result = encoder.dequeueOutputBuffer(bufferInfo, 0);
        LogU.d(TAG, this.getClass().getSimpleName() + " drainEncoder result: " + result + ",isDecoderEOS: " + mDecoder.isEnd());
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            // The first format change records the real output format and hands it to MuxRender,
            // which may start the muxer; a second change throws.
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                if (actualOutputFormat != null) {
                    throw new RuntimeException("Video output format changed twice.");
                }
                actualOutputFormat = encoder.getOutputFormat();
                LogU.i("encoder actual output format: " + actualOutputFormat);
                muxRender.setOutputFormat(MuxRender.SampleType.VIDEO, actualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                // ignore this status
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            default:
                break;
        }

        // A real buffer that arrives before the output format is known cannot be muxed, so it is
        // treated as fatal.
        if (actualOutputFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }

        boolean isEnd = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

        LogU.d(TAG, "drainEncoder isEnd: " + isEnd + ",isDecoderEOS: " + mDecoder.isEnd());
        // The end-of-stream buffer is resized to zero and is never written; later calls return
        // NONE.
        if (isEnd) {
            isEncoderEOS = true;
            LogU.d(TAG,  this.getClass().getSimpleName() + " drainEncoder isEncoderEOS: " + isEncoderEOS);
            bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }
        // Codec config bytes are dropped because the muxer already gets them inside the output
        // MediaFormat.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // codec config data, which should be passed by MediaFormat.
            encoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        LogU.i(TAG,  "drainEncoder-video pts: " + bufferInfo.presentationTimeUs + ", mDurationUs: " + mOutputDurationUs);
        // Only non-final buffers with a non-negative pts and a real buffer index are written, and
        // every buffer is released afterwards.
        if (!isEnd && bufferInfo.presentationTimeUs >= 0 && result >= 0) {
            ByteBuffer buffer = encoder.getOutputBuffer(result);
            if (buffer != null) {
                muxRender.writeSampleData(MuxRender.SampleType.VIDEO, buffer, bufferInfo);
            }
        }
        encoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }

}
