package com.sydalix.meidacore.composer;

import com.sydalix.meidacore.parser.extractor.IExtractor;

/**
 * Makes the audio composer of an export; null when the export has no audio.
 */
public interface AudioComposerFactory {
    void setReduceSpeed(float reduceSpeed);

    void setInputPath(String path);

    IAudioComposer createComposer(IExtractor extractor, int trackIndex, MuxRender render);
}
