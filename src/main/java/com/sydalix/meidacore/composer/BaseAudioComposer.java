/*
 * Abstract audio-side base that adds nothing to BaseComposer beyond forwarding extractor, track
 * and muxer.
 */
package com.sydalix.meidacore.composer;

import com.sydalix.meidacore.parser.extractor.IExtractor;

public abstract class BaseAudioComposer extends BaseComposer {
    public BaseAudioComposer(IExtractor defaultMediaExtractor, int defaultTrackIndex, MuxRender muxRender) {
        super(defaultMediaExtractor, defaultTrackIndex, muxRender);
    }
}
