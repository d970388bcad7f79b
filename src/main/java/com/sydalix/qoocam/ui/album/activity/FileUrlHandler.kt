/*
 * Handles a file URL reply, ignoring a null one. Otherwise the media takes the URL and its last
 * path segment as its name and is downloaded. After the download, file info refreshes and the view
 * updates on the main thread.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.unicorn.osc.file.response.FileUrlResponse
import java.io.File

class FileUrlHandler(private val media: KdMedia, private val activity: OnlinePreviewActivity) : (FileUrlResponse?) -> Unit {
    override fun invoke(response: FileUrlResponse?) {
        response?.let {
            media.fileUrl = response.fileUrl
            val file = File(it.fileUrl)
            media.name = file.name
            activity.downloadMedia {
                activity.mViewModel.updateFileInfo(true)
                activity.runOnUiThread {
                    activity.updateInterval(media)
                }
            }

        }
    }
}
