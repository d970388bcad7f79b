/*
 * Refreshes the current media's width, height and frame rate from its media info, stores that info
 * on the view model, then asks it to load the file size.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.MediaData

fun fetchFileInfo(
    model: OnlinePreviewViewModel,
    currentMediaData: MediaData,
) {
    LogU.d("getFileInfo mCurrentMediaData start:" + currentMediaData.media.fileUrl)
    // The kvar path is cleared first only for media that is neither played from the camera nor a
    // document.
    if (!model.isPlayFromCamera() && !model.isDocument()) {
        currentMediaData.media.kvarPath = ""
    }
    val mediaInfo = currentMediaData.media.getMediaInfo(false)
    if (mediaInfo != null) {
        currentMediaData.media.width = mediaInfo.width
        currentMediaData.media.height = mediaInfo.height
        currentMediaData.media.frameRate = mediaInfo.fps
    }
    // When no media info is found, this stores null and the old width, height and frame rate are
    // kept.
    model.mediaInfo = (mediaInfo)
    model.loadFileSize()
}
