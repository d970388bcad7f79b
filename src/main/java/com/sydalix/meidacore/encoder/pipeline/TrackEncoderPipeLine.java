package com.sydalix.meidacore.encoder.pipeline;

import com.sydalix.meidacore.converter.AsyncTaskListener;
import com.sydalix.meidacore.encoder.IMediaMuxer;
import com.sydalix.meidacore.encoder.KdEncodeFrameInfo;

/**
 * One track's encoder in a recording or streaming pipeline: frames are handed in as they become
 * available and the encoded samples go to the muxer.
 */
public interface TrackEncoderPipeLine {
    void setListener(AsyncTaskListener listener);

    void setMediaMuxer(IMediaMuxer muxer);

    void handleFrameAvailable(KdEncodeFrameInfo frameInfo);

    void start();

    /** Abandons the encode. */
    void cancel();

    /** Finishes the encode after the frames already handed in. */
    void stop();
}
