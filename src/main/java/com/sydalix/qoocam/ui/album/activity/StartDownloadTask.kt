package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.ui.album.data.KdCameraMode

/**
 * Queues the current media for download. Interval media first gets its file url resolved, and
 * DownloadAfterUrlHandler then queues it; other media is queued at once. No media does nothing.
 */
internal fun startDownloadTask(activity: OnlinePreviewActivity) {
    val media = activity.mViewModel.mCurrentMediaData?.media ?: return
    if (media.mode == KdCameraMode.INTERVAL) {
        activity.mViewModel.getFileUrl(media.id, 0, DownloadAfterUrlHandler(media, activity))
    } else {
        activity.showNotificationPermissionDialog()
        activity.mViewModel.downloadMediaToLocal(activity.mViewModel.mCurrentMediaData!!)
    }
}
