package com.sydalix.file;

/**
 * A file held by a camera (or the phone), as the camera's file classes describe it.
 */
public interface IFile {
    /**
     * Whether a download of this file fetches its proxy (low-resolution) copy.
     */
    void setDownloadProxyFile(boolean downloadProxyFile);
}
