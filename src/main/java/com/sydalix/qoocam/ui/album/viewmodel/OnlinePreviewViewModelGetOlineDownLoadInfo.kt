/*
 * Always rewrites the current media's fileUrl and fileUrls to their online download form, then
 * sends 0.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.utils.KdMediaUtil
import kotlinx.coroutines.channels.ProducerScope

internal fun olineDownloadInfoInBackground(model: OnlinePreviewViewModel, scope: ProducerScope<Int>) {

    model.mCurrentMediaData?.apply {
        media.fileUrl = KdMediaUtil.getOnlineMeidaDownloadPath(media)
        LogU.d("getOlineDownLoadInfo ${media.fileUrl}")
        media.fileUrls = KdMediaUtil.getMediaUrls(media)
    }
    // Sent even when mCurrentMediaData is null.
    scope.trySend(0)
}
