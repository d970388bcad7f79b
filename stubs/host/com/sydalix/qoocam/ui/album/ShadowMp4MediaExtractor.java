package com.sydalix.qoocam.ui.album;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Stand-in for the phone's MP4 demuxer (MediaExtractor's natives; Robolectric's own one serves
 * set bytes without sample times or seeking): the file's MP4 boxes read with Mp4Samples, the
 * samples of the selected tracks in time order with their times and key-frame flags; a video track's
 * size and frame rate, an audio track's sample rate and channel count (its mp4a sample entry).
 */
@Implements(MediaExtractor.class)
public class ShadowMp4MediaExtractor {

    private Mp4Samples mp4;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        mp4 = new Mp4Samples(path);
    }

    @Implementation
    protected void setDataSource(String path, Map<String, String> headers) throws IOException {
        mp4 = new Mp4Samples(path);
    }

    @Implementation
    protected int getTrackCount() {
        return mp4 == null ? 0 : mp4.tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        Mp4Samples.Track t = mp4.track(index);
        MediaFormat format = t.mime.startsWith("video/") ? MediaFormat.createVideoFormat(t.mime, t.width, t.height)
                : t.mime.startsWith("audio/") ? MediaFormat.createAudioFormat(t.mime, t.sampleRate, t.channelCount)
                : new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, t.mime);
        format.setLong(MediaFormat.KEY_DURATION, t.durationUs);
        if (t.mime.startsWith("video/")) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(t.fps));
        }
        return format;
    }

    @Implementation
    protected void selectTrack(int index) {
        mp4.select(index);
    }

    @Implementation
    protected void unselectTrack(int index) {
        mp4.unselect(index);
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return mp4 == null ? -1 : mp4.sampleTrack();
    }

    @Implementation
    protected long getSampleTime() {
        return mp4 == null ? -1 : mp4.sampleTimeUs();
    }

    @Implementation
    protected int getSampleFlags() {
        return mp4 != null && mp4.sampleIsSync() ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        return mp4 == null ? -1 : mp4.read(buffer, offset);
    }

    @Implementation
    protected boolean advance() {
        return mp4 != null && mp4.advance();
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        if (mp4 != null) {
            mp4.seek(timeUs);
        }
    }

    @Implementation
    protected void release() {
        mp4 = null;
    }
}
