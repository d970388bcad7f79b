package com.sydalix.camera;

import com.sydalix.media.AbsBaseDecoder;

/**
 * The live view of a camera, as ICamera.getPreview hands it out.
 */
public interface IPreview {
    AbsBaseDecoder getDecoder();
}
