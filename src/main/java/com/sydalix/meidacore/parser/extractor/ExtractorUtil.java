package com.sydalix.meidacore.parser.extractor;

import android.media.MediaFormat;

/**
 * Questions about the tracks of an opened extractor.
 */
public class ExtractorUtil {

    /** True when one of the tracks is audio. */
    public static boolean hasAudio(IExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format != null ? format.getString(MediaFormat.KEY_MIME) : null;
            if (mime != null && mime.startsWith("audio/")) {
                return true;
            }
        }
        return false;
    }
}
