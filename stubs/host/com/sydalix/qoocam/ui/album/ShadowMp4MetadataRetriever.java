package com.sydalix.qoocam.ui.album;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;

/**
 * Stand-in for the phone's media metadata reader (MediaMetadataRetriever's natives; Robolectric's
 * own one answers only what a test registered): the file's MP4 boxes read with Mp4Samples, a
 * video track's width and height and the longest track's duration in ms, as the phone reads them.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMp4MetadataRetriever extends ShadowMediaMetadataRetriever {

    private Mp4Samples mp4;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        try {
            mp4 = new Mp4Samples(path);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        if (mp4 != null) {
            long durationUs = 0;
            for (Mp4Samples.Track t : mp4.tracks) {
                if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH && t.mime.startsWith("video/")) {
                    return String.valueOf(t.width);
                }
                if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT && t.mime.startsWith("video/")) {
                    return String.valueOf(t.height);
                }
                durationUs = Math.max(durationUs, t.durationUs);
            }
            if (key == MediaMetadataRetriever.METADATA_KEY_DURATION) {
                return String.valueOf(durationUs / 1000);
            }
        }
        return super.extractMetadata(key);
    }
}
