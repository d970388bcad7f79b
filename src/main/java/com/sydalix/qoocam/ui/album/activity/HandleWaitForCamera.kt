package com.sydalix.qoocam.ui.album.activity

/**
 * Helper Func for [OnlinePreviewActivity].
 * as a extension function.
 */

/**
 * stop waiting for the camera and load the current media if no widget exists.
 */
fun OnlinePreviewActivity.handleWaitForCamera() {
    if (mWaitForCamera) {
        // Cleared before the steps run, so later calls do nothing until the flag is set again.
        mWaitForCamera = false
        // step1: dismiss wait dialog if needed.
        dismissWaitDialog()
        // step2: load and play the current media when there is no widget yet.
        if (mMonoSurfaceViewWidget == null) {
            // Skipped when a widget already exists.
            loadIntervalShooting()
            playCurrentMedia()
        }
    }
}
