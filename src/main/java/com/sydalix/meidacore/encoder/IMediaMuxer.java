/*
 * Common muxer interface: add tracks, start, write samples by the returned track id, then stop.
 */
package com.sydalix.meidacore.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface IMediaMuxer {
    boolean isStarted();

    boolean start();

    void stop();

    /**
     * No-op unless overridden.
     */
    default void release(){};

    int addTrack(MediaFormat format);

    void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info);
}
