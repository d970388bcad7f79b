/*
 * Adapts android.media.MediaMuxer to IMediaMuxer by forwarding each call. The int format is
 * MediaMuxer's output-format constant, and the constructor's IOException comes from opening the
 * path.
 */
package com.sydalix.meidacore.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaMuxerWrapper implements IMediaMuxer {
    private MediaMuxer mMuxer = null;
    private boolean mStarted = false;

    public MediaMuxerWrapper(String path, int format) throws IOException {
        mMuxer = new MediaMuxer(path, format);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Always returns true. A failure surfaces as an exception from MediaMuxer.start, leaving
     * mStarted false.
     */
    public boolean start() {
        mMuxer.start();
        mStarted = true;
        return true;
    }

    public void stop() {
        mMuxer.stop();
        mStarted = false;
    }

    @Override
    public int addTrack(MediaFormat format) {
        return mMuxer.addTrack(format);
    }
    ;

    @Override
    public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        mMuxer.writeSampleData(trackIndex, buffer, info);
    }
    ;

    @Override
    public void release(){
        mMuxer.release();
    }
};
