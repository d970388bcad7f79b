package com.sydalix.meidacore.decoder.mini;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.extractor.FFmpegExtractor;
import com.sydalix.meidacore.parser.extractor.IExtractor;

/**
 * Decodes track trackId of the file at path through the FFmpeg extractor, the way
 * MultiTrackVideoDecoder decodes a track of an extractor it is given.
 */
public class FFTrackDecoder extends MultiTrackVideoDecoder {

    public FFTrackDecoder(String path, int trackId) {
        super(openExtractor(path), trackId);
    }

    /**
     * null when the file cannot be opened; the decoder then has no format and setup fails.
     */
    private static IExtractor openExtractor(String path) {
        if (path == null) {
            return null;
        }
        try {
            FFmpegExtractor extractor = new FFmpegExtractor();
            extractor.setDataSource(path);
            return extractor;
        } catch (Exception e) {
            LogU.e("FFTrackDecoder", "open " + path + " " + e);
            return null;
        }
    }
}
