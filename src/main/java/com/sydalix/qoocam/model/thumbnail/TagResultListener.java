package com.sydalix.qoocam.model.thumbnail;

import com.sydalix.qoocam.model.media.Media;

/**
 * Receives a media once FileDownLoadManager has read its tag info (validity, duration, size,
 * anti-shake and rectified flags) from the camera.
 */
public interface TagResultListener {
    void tagResult(Media media);
}
