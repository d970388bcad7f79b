package com.sydalix.meidacore.ffmpeg;

import android.graphics.Bitmap;
import android.util.Size;

/**
 * Extracting video frame by time position, time is in microsecond
 */
public interface IKeyFrameExtractor {
    Size getOutputSize();
    void setOutputSize(Size size);

    /**
     * Implementations return null when no frame can be produced at that position.
     */
    Bitmap getFrameAt(long positionUs);

    void release();
}
