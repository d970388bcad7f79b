package com.sydalix.meidacore.decoder.mini;

/**
 * A decoder of an effect clip that is composed over the main video: frames are pulled by the main
 * video's time.
 */
public interface IEffectTrackDecoder extends ITrackDecoder {
    /** Sets up the decoder and starts it on its own thread. */
    void setupAndStart();

    /** Decodes up to the frame for videoTimeUs of the main video; returns that frame's pts. */
    long decodeFrame(long videoTimeUs);

    /** The pts of the last frame decoded. */
    long getLastPts();

    boolean isEnd();

    /** Where in the main video (microseconds) the effect starts. */
    void setSourceStartTimeUs(long sourceStartTimeUs);
}
