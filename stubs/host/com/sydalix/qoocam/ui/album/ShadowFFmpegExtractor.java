/*
 * Answers FFmpegExtractor's native calls in Java from an Mp4Samples read of the file.
 * nativeSetDataSource has to come first, because every other call works on the mp4 field it sets;
 * while that field is null, the calls give 0, -1, null or false. nativeRelease clears the field
 * again, and no call reads the pointer argument.
 */
package com.sydalix.qoocam.ui.album;

import com.sydalix.meidacore.parser.extractor.FFmpegExtractor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the media core's FFmpeg demuxer (native, built for Android only): FFmpegExtractor's
 * natives done in Java on the file's MP4 boxes (Mp4Samples): the track formats (an audio track's
 * sample rate and channel count too), then the samples of the selected tracks in time order with
 * their times and key-frame flags.
 */
@Implements(FFmpegExtractor.class)
public class ShadowFFmpegExtractor {

    private Mp4Samples mp4;

    @Implementation
    protected long nativeInit(boolean hwAccel) {
        return 1;
    }

    @Implementation
    protected int nativeSetDataSource(long ptr, String path) {
        try {
            mp4 = new Mp4Samples(path);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private Mp4Samples.Track track(int id) {
        return mp4 == null ? null : mp4.track(id);
    }

    @Implementation
    protected int nativeGetInt(long ptr, int trackId, String key) {
        if (FFmpegExtractor.TRACK_COUNT.equals(key)) {
            return mp4 == null ? 0 : mp4.tracks.size();
        }
        Mp4Samples.Track t = track(trackId);
        if (t == null) {
            return 0;
        }
        switch (key) {
            case "track-id":
                return trackId;
            case "width":
                return t.width;
            case "height":
                return t.height;
            case "frame-rate":
                return Math.round(t.fps);
            case "sample-rate":
                return t.sampleRate;
            case "channel-count":
                return t.channelCount;
            default:
                return 0;
        }
    }

    @Implementation
    protected long nativeGetLong(long ptr, int trackId, String key) {
        if (FFmpegExtractor.CURRENT_POSITION.equals(key)) {
            return mp4 == null ? -1 : mp4.sampleTimeUs();
        }
        Mp4Samples.Track t = track(trackId);
        return t != null && "durationUs".equals(key) ? t.durationUs : 0;
    }

    @Implementation
    protected String nativeGetString(long ptr, int trackId, String key) {
        Mp4Samples.Track t = track(trackId);
        return t != null && "mime".equals(key) ? t.mime : null;
    }

    @Implementation
    protected int nativeGetBuf(long ptr, int trackId, String key, ByteBuffer buf) {
        return 0;
    }

    @Implementation
    protected int nativeSelectTrack(long ptr, int trackId) {
        if (track(trackId) == null) {
            return -1;
        }
        mp4.select(trackId);
        return 0;
    }

    @Implementation
    protected int nativeSampleTrackIndex(long ptr) {
        return mp4 == null ? -1 : mp4.sampleTrack();
    }

    @Implementation
    protected int nativeReadSample(long ptr, ByteBuffer buf) {
        return mp4 == null ? -1 : mp4.read(buf, 0);
    }

    @Implementation
    protected boolean nativeAdvance(long ptr) {
        return mp4 != null && mp4.advance();
    }

    @Implementation
    protected boolean nativeSeek(long ptr, long timeUs, int mode) {
        if (mp4 == null) {
            return false;
        }
        mp4.seek(timeUs);
        return true;
    }

    @Implementation
    protected int nativeSampleFlags(long ptr) {
        return mp4 != null && mp4.sampleIsSync() ? 1 : 0;
    }

    @Implementation
    protected void nativeRelease(long ptr) {
        mp4 = null;
    }
}
