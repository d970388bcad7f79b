/*
 * Draws each decoded video frame through a merging surface onto the encoder surface. It dims the
 * frame when the active speed point asks for blending and presents only frames that the frame-rate
 * gate admits.
 */
package com.sydalix.meidacore.composer;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.util.GLUtil;

public abstract class BaseBlendVideoComposer extends BaseVideoComposer {

    /**
     * Volatile flag, so the first drawn frame is read back and sent to the listener once.
     */
    private volatile boolean mFirstFrame = true;
    public BaseBlendVideoComposer(IExtractor defaultMediaExtractor, int defaultTrackIndex, MuxRender muxRender,
                                  MediaFormat outputFormat, Size outputSize) {
        super(defaultMediaExtractor, defaultTrackIndex, muxRender, outputFormat, outputSize);
    }

    protected void blendDrawImage(final MergingDecoderSurface mergingDecoderSurface,
                                  final  EncoderSurface encoderSurface,
                                  long presentationTimeUs){
        boolean needBlend;
        TimePoint timePoint = getCurrentPoint(presentationTimeUs);
        // Maps the source microseconds to output microseconds, then multiplies by 1000 to get the
        // nanoseconds used by the frame gate and the encoder surface.
        long outPts =  getOutputPts(presentationTimeUs)*1000;

        if (timePoint != null && timePoint.blend){
            needBlend = true;
        }else {
            needBlend  = false;
        }

        final boolean needSwapBuffers = needSwapBuffers(outPts);
        LogU.d("needBlend " + needBlend + ", needSwapBuffers " + needSwapBuffers +" out pts " + outPts);

        // Blended frames draw at 0.3 weight and others at full weight; drawing is enabled when
        // blending or when the gate passes.
        mergingDecoderSurface.setFrameBlend(needBlend?0.3f:1,false);
        mergingDecoderSurface.setRenderEnabled(needBlend|| needSwapBuffers);
        mergingDecoderSurface.drawImage(presentationTimeUs*1000,outputSize);

        //返回第一帧
        if (mFirstFrame && mListener != null) {
            mFirstFrame = false;
            final Bitmap bmp = GLUtil.glRead2Bitmap(outputSize,null);
            mListener.onFirstComposedFrame(bmp);
        }

        if (needSwapBuffers) {
            encoderSurface.setPresentationTime(outPts);
            encoderSurface.swapBuffers();
        }
    }
}
