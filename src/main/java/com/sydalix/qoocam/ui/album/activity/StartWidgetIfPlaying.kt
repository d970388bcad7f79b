package com.sydalix.qoocam.ui.album.activity

/**
 * Helper Func for [OnlinePreviewActivity].
 * as a extension function.
 */

/**
 * start [MonoSurfaceViewWidget] if playing.
 */
fun OnlinePreviewActivity.startWidgetIfPlaying() {
    // Does nothing when not playing or when no widget exists yet.
    if (mIsPlaying) mMonoSurfaceViewWidget?.start()
}
