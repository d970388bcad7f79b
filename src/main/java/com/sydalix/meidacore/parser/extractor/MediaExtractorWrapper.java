/*
 * Implements IExtractor by forwarding every call unchanged to a single Android MediaExtractor
 * created with the object. The only added logic is in setDataSource(String), which attaches a
 * fixed set of headers when the path starts with "http" and otherwise passes the path straight
 * through.
 */
package com.sydalix.meidacore.parser.extractor;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class MediaExtractorWrapper implements IExtractor{
    MediaExtractor mMediaExtractor = new MediaExtractor();

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // Uri sources are opened with no extra headers.
        mMediaExtractor.setDataSource(context, uri, null);
    }
    @Override
    public void setDataSource(String path) throws IOException {
        // Any path beginning with "http", including "https", gets the header map; other strings go
        // to MediaExtractor as they are.
        if (path.startsWith("http")) {
            Map<String, String> headers = new HashMap<>();
            //mp4
            headers.put("Content-Type", "video/mp4");
            headers.put("Accept-Ranges", "bytes");
            headers.put("Status", "206");
            headers.put("Cache-control", "no-cache");
            mMediaExtractor.setDataSource(path, headers);
        } else {
            mMediaExtractor.setDataSource(path);
        }
    }

    @Override
    public int getTrackCount() {
        return mMediaExtractor.getTrackCount();
    }

    @Override
    public void selectTrack(int trackId) {
        mMediaExtractor.selectTrack(trackId);
    }

    @Override
    public MediaFormat getTrackFormat(int trackId) {
        return mMediaExtractor.getTrackFormat(trackId);
    }

    @Override
    public int readSampleData(ByteBuffer byteBuf, int offset) {
        return mMediaExtractor.readSampleData(byteBuf, offset);
    }

    @Override
    public long getSampleTime() {
        return mMediaExtractor.getSampleTime();
    }

    @Override
    public boolean advance() {
        return mMediaExtractor.advance();
    }

    @Override
    public void seekTo(long time, int mode) {
        mMediaExtractor.seekTo(time, mode);
    }

    @Override
    public void release() {
        // After release the wrapped MediaExtractor can no longer be used, and this wrapper does
        // not create a new one.
        mMediaExtractor.release();
    }

    @Override
    public int getSampleTrackIndex() {
        return mMediaExtractor.getSampleTrackIndex();
    }

    @Override
    public int getSampleFlags() {
        return mMediaExtractor.getSampleFlags();
    }
}
