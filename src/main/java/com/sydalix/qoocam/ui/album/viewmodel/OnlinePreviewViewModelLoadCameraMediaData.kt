/*
 * Asks MediaManager for one page of camera media of the model's album type. The result arrives
 * later through the listener, which writes it to the scope.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.manager.media.MediaManager
import kotlinx.coroutines.channels.ProducerScope

internal fun loadCameraMediaInBackground(model: OnlinePreviewViewModel, scope: ProducerScope<Int>) {
    // mAlbumMediaType must be set before this call, because the !! fails on null. The page is
    // chosen by mCurSelectPageIndex and mMediaPageSize.
    MediaManager.instance.loadMediaList(
        model.mAlbumMediaType!!,
        model.mCurSelectPageIndex,
        model.mMediaPageSize,
        MediaManager.instance.getCaptureModes(model.mAlbumMediaType!!),
        null,
        false,
        OnlinePreviewViewModelLoadCameraMediaDataListener(scope)
    )
}
