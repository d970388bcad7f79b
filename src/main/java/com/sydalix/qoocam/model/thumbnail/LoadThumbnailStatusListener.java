package com.sydalix.qoocam.model.thumbnail;

/**
 * Told by ThumbnailManager when a remote thumbnail fetch has finished.
 */
public interface LoadThumbnailStatusListener {
    void downloadFinish();
}
