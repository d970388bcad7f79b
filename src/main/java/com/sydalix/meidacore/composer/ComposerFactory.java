/*
 * Builds a composer for one extractor track writing into the given muxer; creation may throw
 * IOException.
 */
package com.sydalix.meidacore.composer;

import com.sydalix.meidacore.parser.extractor.IExtractor;

import java.io.IOException;

public interface ComposerFactory {
    IComposer createComposer(IExtractor mediaExtractor,int trackIndex,MuxRender muxRender)
            throws IOException;
}
