package com.sydalix.meidacore.composer;

/**
 * A composer of the audio track of an export.
 */
public interface IAudioComposer extends IComposer {
    /** True when the output is (or includes) the source's own audio. */
    boolean isSourceAudio();
}
