/*
 * Handles a file URL response by storing the URL on the media and its last path segment as the
 * media name. It then shows the notification permission dialog and starts a local download of the
 * view model's current media. A null response does nothing.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.unicorn.osc.file.response.FileUrlResponse
import java.io.File

class DownloadAfterUrlHandler(
    private val media: KdMedia,
    private val activity: OnlinePreviewActivity
) : ((FileUrlResponse?) -> Unit) {
    override fun invoke(response: FileUrlResponse?) {
        response?.let {
            media.fileUrl = it.fileUrl
            val file = File(it.fileUrl)
            media.name = file.name
            activity.showNotificationPermissionDialog()
            // This downloads mCurrentMediaData rather than media, and the !! throws if it is null.
            activity.mViewModel.downloadMediaToLocal(
                activity.mViewModel.mCurrentMediaData!!,
            )
        }
    }
}
