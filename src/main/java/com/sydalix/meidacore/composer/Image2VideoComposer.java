/*
 * Encodes a still image as a video track: each pipeline step takes the next frame time from an
 * image extractor, draws the image through the renderer's surface, blends it into the encoder's
 * input surface and writes encoded output to the muxer. setup() must run first; it starts the
 * encoder, makes its input surface current and builds the image decoder on the renderer's first
 * surface. Effect track decoders are advanced to each frame time, and isFinished() turns true only
 * after the encoder emits end of stream.
 */
package com.sydalix.meidacore.composer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.mini.IEffectTrackDecoder;
import com.sydalix.meidacore.decoder.test.DeviceTest;
import com.sydalix.meidacore.decoder.util.CodecUtil;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.util.BitmapUtil;
import com.sydalix.meidacore.view.KdSurface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Image2VideoComposer extends BaseBlendVideoComposer {
    /**
     * Drain results: NONE means nothing was done, SHOULD_RETRY_IMMEDIATELY means call the same
     * drain again at once, CONSUMED means one unit was handled.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    private final IComposerRender renderer;
    private MediaCodec encoder;

    private MergingDecoderSurface decoderSurface;
    private EncoderSurface encoderSurface;

    private long writtenPresentationTimeUs;
    private boolean isExtractorEOS;
    private boolean isDecoderEOS;
    private boolean isEncoderEOS;
    /**
     * Shared by both drain methods: drainDecoder stores the frame time in it and drainEncoder
     * overwrites it with each dequeued output buffer.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private ImageDecoder decoder;
    private KdSurface mKdSurface;
    private boolean encoderStarted;
    private boolean decoderStarted;

    private MediaFormat actualOutputFormat;
    private final List<IEffectTrackDecoder> effectDecoders = new ArrayList<>();
    private Size sarSize;

    private boolean mStopFlag = false;
    private String TAG = "TransFormVideoComposer";

    Image2VideoComposer(IExtractor sourceExtractor, int sourceTrack, MediaFormat outputFormat, MuxRender muxRender, Size outputSize, IComposerRender renderer) {
        super(sourceExtractor, sourceTrack, muxRender, outputFormat, outputSize);
        this.renderer = renderer;
    }

    @Override
    public boolean setup(long newSourceStartTimeUs) {
        if(!super.setup(newSourceStartTimeUs)){
            return false;
        }
        try {
            String mimeType = outputFormat.getString(MediaFormat.KEY_MIME);
            if (DeviceTest.supportHardEncoder(outputFormat, mimeType)) {
                encoder = MediaCodec.createEncoderByType(mimeType);
            } else {
                //use CodecUtil get MediaCodecList SoftWareDecoderName
                String softWareEncoderName = CodecUtil.getSoftWareEncoderName(mimeType);
                LogU.d(TAG,getClass().getSimpleName() + " setup encoder SoftWareDecoderName: " + softWareEncoderName);

                encoder = MediaCodec.createByCodecName(softWareEncoderName);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        LogU.d(TAG, getClass().getSimpleName() + " setup outputFormat: " + outputFormat);

        // The input surface is created after configure and before start, the order MediaCodec
        // requires for surface input.
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoderSurface = new EncoderSurface(encoder.createInputSurface());
        // Binds the encoder's surface to this thread before anything is drawn here.
        encoderSurface.makeCurrent();
        encoder.start();
        encoderStarted = true;

        decoderSurface = new MergingDecoderSurface(renderer);
        decoderSurface.setOutputResolution(outputSize);
        // get surface list
        List<Surface> surfaceList = renderer.getSurfaceList();
        LogU.d(TAG,getClass().getSimpleName()+ " setup: "+surfaceList);
        if (surfaceList == null || surfaceList.isEmpty()) {
            return false;
        }

        Surface surface = surfaceList.get(0);
        if (surface instanceof KdSurface) mKdSurface = (KdSurface) surface;
        decoder = new ImageDecoder(getMediaExtractor(), mKdSurface);
        decoderStarted = true;
        setupSpecialEffect();

        return true;
    }

    private void setupSpecialEffect() {
        // Each effect decoder is started once here; a positive start time is passed first so its
        // decoding begins at the same source position.
        if (!effectDecoders.isEmpty()) {
            for (IEffectTrackDecoder item : effectDecoders) {
                if (mStartTimeUs > 0) {
                    item.setSourceStartTimeUs(mStartTimeUs);
                }
                item.setupAndStart();
            }
        }
    }

    @Override
    public boolean stepPipeline(IComposer audioComposer) {
        // Encoder output is drained until nothing is ready, freeing room before a new frame is
        // drawn. drainDecoder never returns the retry code, so the loop below runs once per call;
        // busy is false only when the encoder had nothing ready and the decoder had already
        // reached end of input.
        boolean busy = false;
        while (drainEncoder() != DRAIN_STATE_NONE) busy = true;
        int status;
        do {
            status = drainDecoder();
            if (status != DRAIN_STATE_NONE) busy = true;
            // NOTE: not repeating to keep from deadlock when encoder is full.
        } while (status == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);
        return busy;
    }


    @Override
    public long getWrittenPresentationTimeUs() {
        return writtenPresentationTimeUs;
    }

    @Override
    public boolean isFinished() {
        // Finished means the encoder emitted its end-of-stream buffer, which comes after
        // drainDecoder has signalled end of input.
        return isEncoderEOS;
    }

    @Override
    public void release() {
        mStopFlag = true;
        if (!effectDecoders.isEmpty()) {
            for (IEffectTrackDecoder item : effectDecoders) {
                item.release();
            }
            effectDecoders.clear();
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

    private int drainDecoder() {
        // Each call yields one frame or the end-of-input signal: a negative time from the image
        // decoder, or one that isEnd accepts, calls signalEndOfInputStream and nothing is drawn.
        if (isDecoderEOS) return DRAIN_STATE_NONE;
        // decode to surface
        // returns frame pts
        bufferInfo.presentationTimeUs = decoder.nextFrame();
        LogU.d("decoder pts " + bufferInfo.presentationTimeUs);
        boolean doRender = false;
        if (bufferInfo.presentationTimeUs < 0 || isEnd(bufferInfo.presentationTimeUs)) {
            encoder.signalEndOfInputStream();
            isDecoderEOS = true;
            LogU.i(TAG, getClass().getSimpleName() + " drainDecoder isDecoderEOS: " + isDecoderEOS);

        } else {
            doRender = true;
        }
        // Effect decoders are advanced even on the end-of-input call, using that call's frame
        // time.
        decodeSpecialEffectFrame(bufferInfo.presentationTimeUs);

        // encode
        if (doRender) {
            if (mKdSurface != null) {
                // The microsecond pts is scaled by 1000 before it reaches the KdSurface, e.g.
                // 33333 becomes 33333000.
                mKdSurface.setFramePTS(bufferInfo.presentationTimeUs * 1000);
            }
            writtenPresentationTimeUs = getOutputPts(bufferInfo.presentationTimeUs);
            // Waits for the decoder surface to receive the frame signalled by nextFrame, then
            // blends it into the encoder surface at this pts.
            decoderSurface.awaitNewImage();
            blendDrawImage(decoderSurface, encoderSurface, bufferInfo.presentationTimeUs);
        }
        return DRAIN_STATE_CONSUMED;
    }

    private int drainEncoder() {
        if (isEncoderEOS) return DRAIN_STATE_NONE;

        int result = encoder.dequeueOutputBuffer(bufferInfo, 0);
        LogU.d(TAG, getClass().getSimpleName() + " drainEncoder result: " + result);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // The format is taken only once; it gets the optional pixel aspect ratio added and
                // is handed to the muxer before any sample is written.
                if (actualOutputFormat != null)
                    throw new RuntimeException("Video output format changed twice.");
                actualOutputFormat = encoder.getOutputFormat();
                if (sarSize != null) {
                    actualOutputFormat.setInteger(MediaFormat.KEY_PIXEL_ASPECT_RATIO_WIDTH, sarSize.getWidth());
                    actualOutputFormat.setInteger(MediaFormat.KEY_PIXEL_ASPECT_RATIO_HEIGHT, sarSize.getHeight());
                }
                muxRender.setOutputFormat(MuxRender.SampleType.VIDEO, actualOutputFormat);
                LogU.i(TAG, getClass().getSimpleName() + " drainEncoder actualOutputFormat: " + actualOutputFormat);

                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            default:
                break;
        }

        // A data buffer arriving before the format-change event means the muxer track was never
        // set up, so composing cannot continue.
        if (actualOutputFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            isEncoderEOS = true;
            LogU.i(TAG, getClass().getSimpleName() + " drainEncoder isEncoderEOS: " + isEncoderEOS);
            // At end of stream, size, offset and time are zeroed while the flags are kept, so the
            // write below passes an empty sample carrying the end flag.
            bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // SPS or PPS, which should be passed by MediaFormat.
            encoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        LogU.i(TAG, "TransFormVideoComposer drainEncoder: " + bufferInfo.presentationTimeUs + ",mDurationUs: " + mOutputDurationUs + " ,result:" + result);
        if (bufferInfo.presentationTimeUs >= 0 && result >= 0) {
            ByteBuffer encodedData = encoder.getOutputBuffer(result);
            if (encodedData != null) {
                muxRender.writeSampleData(MuxRender.SampleType.VIDEO, encodedData, bufferInfo);
            }
        }
        encoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }


    // 解码特效帧
    private void decodeSpecialEffectFrame(long pts) {
        if (effectDecoders.isEmpty()) {
            return;
        }
        for (IEffectTrackDecoder effectTrackDecoder : effectDecoders) {
            // A decoder is skipped once ended or when it is more than 33000 us ahead of this
            // frame; e.g. at pts 100000 one whose last frame is 140000 waits, while one at 120000
            // is decoded.
            if (effectTrackDecoder.isEnd() || effectTrackDecoder.getLastPts() > (pts + 33000)) {
                continue;
            }
            // Decodes until the effect reaches or passes pts, returns a non-positive time, or the
            // composer stops or the encoder is done; e.g. at pts 100000, results 66666 then 100000
            // mean two decodes.
            while (true) {
                if (mStopFlag || isEncoderEOS) {
                    break;
                }
                long resultPts = effectTrackDecoder.decodeFrame(pts);
                if (resultPts <= 0 || resultPts >= pts) {
                    break;
                }
            }
        }
    }

    /**
     * Effects are appended, never replaced, and null is ignored; only those added before setup()
     * are started by setupSpecialEffect.
     */
    public void setEffects(List<IEffectTrackDecoder> effects) {
        if (effects != null)
            effectDecoders.addAll(effects);
    }

    public void setSarSize(Size sarSize) {
        this.sarSize = sarSize;
    }

    /**
     * Turns an image extractor into a frame source: the image is decoded once and its texture
     * reused for every later frame time.
     */
    class ImageDecoder {
        private IExtractor mMediaExtractor;
        private KdSurface mOutputSurface;
        private boolean mDecoded = false;

        ImageDecoder(IExtractor mediaExtractor, KdSurface surface) {
            mMediaExtractor = mediaExtractor;
            mOutputSurface = surface;
        }


        /**
         * Loads the image into the output surface on the first call and re-signals
         * the same frame on later calls, then advances the extractor.
         *
         * @return the sample time of the frame, or -1 when there are no more frames
         */
        long nextFrame() {
            long pts = mMediaExtractor.getSampleTime();
            LogU.d("sampleTime " + pts);
            if (pts < 0) return -1;

            // The first call reads the whole sample into a buffer sized by the track's max input
            // size and decodes it to a bitmap; a failed decode still sets mDecoded, so later calls
            // only signal frames.
            if (!mDecoded) {
                // image 解码
                MediaFormat format = mMediaExtractor.getTrackFormat(0);
                int maxSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);

                byte[] bytes = new byte[maxSize];
                ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
                mMediaExtractor.readSampleData(byteBuffer, 0);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, maxSize);
                if (bitmap != null) {
                    LogU.d("bitmap " + bitmap.getWidth() + " x " + bitmap.getHeight() + ", maxTextureSize " + mOutputSurface.getMaxTextureSize());
                    int[] glMax = new int[1];
                    // Reads the texture limit of whichever GL context is current on this thread.
                    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, glMax, 0);
                    // The cap is the smallest of 8192, the surface's limit and the GL limit when
                    // that is positive; e.g. surface 16384 and GL 4096 give 4096, and a GL result
                    // of 0 leaves 8192.
                    int limit = Math.min(8192, mOutputSurface.getMaxTextureSize());
                    bitmap = BitmapUtil.resize(bitmap, glMax[0] > 0 ? Math.min(limit, glMax[0]) : limit);
                    mOutputSurface.loadTexture(bitmap, pts * 1000);
                    bitmap.recycle();
                }

                mDecoded = true;
            } else {
                // 重复帧不解码，直撕输出
                mOutputSurface.notifyFrameAvailable(pts * 1000);
            }

            // Advancing after every frame moves the extractor one interval on, so the next call
            // sees the next time, or -1 at the end.
            mMediaExtractor.advance();
            return pts;
        }
    }


}
