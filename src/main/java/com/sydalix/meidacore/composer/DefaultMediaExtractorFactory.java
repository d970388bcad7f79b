/*
 * Chooses the extractor for a media URL: any URL starting with "http" (which includes "https")
 * gets an FFmpegExtractor constructed with true, and every other value, null included, gets a
 * MediaExtractorWrapper.
 */
package com.sydalix.meidacore.composer;

import com.sydalix.meidacore.parser.extractor.FFmpegExtractor;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;

/**
 * Creates extractors for local or remote media.
 */
public class DefaultMediaExtractorFactory implements MediaExtractorFactory {


    @Override
    public IExtractor createExtractor(String url) {
        if (url != null && url.startsWith("http")) {
            return new FFmpegExtractor(true);
        }
        return new MediaExtractorWrapper();
    }

    private long parseDurationUs(String duration) {
        try {
            return Long.parseLong(duration) * 1000;
        } catch (NumberFormatException e) {
        }
        return -1;
    }
}
