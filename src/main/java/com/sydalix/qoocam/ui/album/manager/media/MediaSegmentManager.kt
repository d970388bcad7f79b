/*
 * Builds a cache folder path for a media's segments at one resolution, grouped by the current
 * camera's name and the media's folder name. It only returns a string and creates nothing on disk.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File

class MediaSegmentManager {

    companion object {
        val instance: MediaSegmentManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MediaSegmentManager() }
    }

    fun pathForMedia(media: KdMedia, resolution: String): String {
        val mediaFolderName = KdMediaUtil.getMediaFolderName(File(media.fileUrl).name)
        return "${ FileUtils.CACHE_DIR}/segment//${CameraManager.getInstance().camera.name}/${mediaFolderName}/${resolution}"
    }
}
