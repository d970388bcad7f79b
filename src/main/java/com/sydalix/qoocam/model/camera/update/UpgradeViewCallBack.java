package com.sydalix.qoocam.model.camera.update;

/**
 * Shows the progress of sending a firmware file to the camera.
 */
public interface UpgradeViewCallBack {
    void updateCurProgress(int progress, int totalSize);

    void transferComplete();
}
