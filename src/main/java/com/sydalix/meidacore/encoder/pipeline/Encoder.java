package com.sydalix.meidacore.encoder.pipeline;

import com.sydalix.meidacore.encoder.IMediaMuxer;
import com.sydalix.meidacore.encoder.VideoEncoder;

/**
 * The encoder of a streaming pipeline: a VideoEncoder whose tracks go to the muxer set here (e.g.
 * the RTMP muxer) instead of a file.
 */
public class Encoder extends VideoEncoder {

    public void setMuxer(IMediaMuxer muxer) {
        mMuxer = muxer;
    }
}
