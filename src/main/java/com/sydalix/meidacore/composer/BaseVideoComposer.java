/*
 * Adds to the composer base an output format, an output size, a first-frame listener and a gate
 * that drops frames arriving faster than the format's frame rate. It also looks up the speed point
 * in effect at a source time.
 */
package com.sydalix.meidacore.composer;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.util.Size;

import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;

public abstract class BaseVideoComposer extends BaseComposer {
    protected final MediaFormat outputFormat;
    protected final Size outputSize;
    private final long frameTimeNanos;
    private long lastTimeNanos;
    protected VideoComposerListener mListener;
    public void setListener(VideoComposerListener listener) {
        mListener = listener;
    }

    public BaseVideoComposer(IExtractor defaultMediaExtractor, int defaultTrackIndex, MuxRender muxRender, MediaFormat outputFormat, Size outputSize) {
        super(defaultMediaExtractor, defaultTrackIndex, muxRender);
        // The integer frame rate becomes a float, e.g. 30 becomes 30.0.
        final float fps = outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE)*1000/1000f;
        // Frame interval minus 0.1 ms of slack; at 30 fps that is (33.333 - 0.1) ms, about
        // 33,233,333 ns.
        frameTimeNanos = (long) ((1000/fps-0.1)*1e6);
        this.outputFormat = outputFormat;
        this.outputSize = outputSize;
    }

    public MediaFormat getOutputFormat() {
        return outputFormat;
    }

    /**
     * Accepts time 0 or any time at least one interval after the last accepted one, and records
     * it; closer frames are refused.
     */
    protected boolean needSwapBuffers(long presentationTimeNanos) {
        if (presentationTimeNanos == 0 || presentationTimeNanos - lastTimeNanos >= frameTimeNanos) {
            lastTimeNanos = presentationTimeNanos;
            return true;
        } else return false;
    }

    /**
     * Falls back to the preceding point when none covers the given time.
     */
    protected TimePoint getCurrentPoint(long sourcePts){
        TimePoint result = TimePointUtil.getCurrentPoint(sourcePts,listSpeed);
        if (result == null){
            result = TimePointUtil.getPrePoint(sourcePts,listSpeed);
        }

        return result;
    }



    public interface VideoComposerListener {
        void onFirstComposedFrame(Bitmap bitmap);
    }
}
