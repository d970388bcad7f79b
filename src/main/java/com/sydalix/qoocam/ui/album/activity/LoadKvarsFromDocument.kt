/*
 * Makes each kvar document available as a local file, extracting it from its box when the file is
 * missing, and records a usable path as the media's kvarPath. It then downloads the IMU document
 * if one exists and is within the size limit, sets imuPath, and calls onLoaded once in either
 * case.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.tag.KdBoxExtractor
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.KdMediaDocument
import com.sydalix.qoocam.ui.album.manager.media.KvarManager
import com.sydalix.qoocam.ui.album.manager.media.MediaDocumentManager
import java.io.File

private suspend fun loadKvarsFromDocument(
    documents: List<KdMediaDocument>,
    activity: OnlinePreviewActivity,
    media: KdMedia,
    onLoaded: () -> Unit
) {
    documents.forEach {
        val localPath = KvarManager.instance.pathForDocument(it)
        val file = File(localPath)
        LogU.d("kvar path $localPath")
        if (!file.exists()) {
            LogU.d("extract kvar to $localPath")
            FileUtil.createFolder(file.parentFile.absolutePath)
            val result = KdBoxExtractor.extract(activity, it.uri, localPath)
            if (!result) {
                LogU.e("extract kbox failed")
                // A failed extraction skips only this document, so a later document can still
                // supply kvarPath.
                return@forEach
            }
        }
        // An existing kvarPath is kept, so the first document that exists or extracts successfully
        // sets it.
        if (media.kvarPath.isEmpty()) {
            media.kvarPath = localPath
        }
    }
    val imuDocument = media.getImuDocument()
    imuDocument?.let {
        LogU.d("has imu doc ${it.name}")
        // IMU documents larger than 30 MB are not downloaded
        if (it.size <= 31457280L) {
            val localPath = MediaDocumentManager.documentLocalPath(it)
            val file = File(localPath)
            if (!file.exists()) {
                MediaDocumentManager.downloadDocument(activity, it)
            }
            media.imuPath = localPath
        }
        onLoaded()
    } ?: run {
        onLoaded()
    }
}
