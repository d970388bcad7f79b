/*
 * Common extractor contract, implemented both by a wrapper over Android's MediaExtractor and by an
 * FFmpeg-backed extractor, so callers can switch between them; its methods mirror
 * MediaExtractor's.
 */
package com.sydalix.meidacore.parser.extractor;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface IExtractor {
    void setDataSource(String path) throws IOException;

    void setDataSource(Context context, Uri uri) throws IOException;

    int getSampleFlags();

    int getTrackCount();

    void selectTrack(int trackId);

    MediaFormat getTrackFormat(int trackId);

    int getSampleTrackIndex();

    int readSampleData(ByteBuffer byteBuf, int offset);

    long getSampleTime();

    boolean advance();

    void seekTo(long time, int mode);

    void release();
}
