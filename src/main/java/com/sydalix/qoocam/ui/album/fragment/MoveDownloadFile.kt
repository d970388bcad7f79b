/*
 * Moves a finished download from its temporary folder to its final download folder, off the main
 * thread. Then, on the main thread and only if the move succeeded, it repoints the media's file
 * paths, updates the file list, posts the media to the view model's LiveData and announces it to
 * the media manager as a new local item. A failed move changes nothing and notifies no one.
 */
package com.sydalix.qoocam.ui.album.fragment

import com.sydalix.common.util.FileUtil
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeType
import com.sydalix.qoocam.ui.album.manager.media.MediaManager
import com.sydalix.qoocam.ui.album.viewmodel.HomeAlbumViewModel
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun moveDownloadFileToPublicDirectory(fragment: HomeAlbumFragment, kdMedia: KdMedia) {
    // The parent directories of both paths are moved, so the whole folder holding the media moves,
    // not just one file.
    val moveFileSuccess = FileUtil.moveDirectory(
        File(File(KdMediaUtil.getMediaDownloadTempPath(kdMedia)).parent),
        File(File(KdMediaUtil.getMediaDownloadPath(kdMedia)).parent)
    )


    // Switches to the main thread because the LiveData value is set directly.
    withContext(Dispatchers.Main) {
        if (moveFileSuccess) {

            kdMedia.fileUrl = (KdMediaUtil.getMediaDownloadPath(kdMedia))
            kdMedia.fileUrls = (KdMediaUtil.getMediaUrls(kdMedia))
            // The first URL ending in "kvar", in any letter case, becomes the IMU path; with no
            // match imuPath becomes null.
            val imuPath = KdMediaUtil.getMediaUrls(kdMedia).filter {
                it.endsWith("kvar", true)
            }
            kdMedia.imuPath = (imuPath.firstOrNull())
            FileManager.getInstance().changeKdMediaFileList(
                KdMediaUtil.getMediaDownloadPath(kdMedia), 100, kdMedia)

            (fragment.mViewModel as HomeAlbumViewModel).downloadSuccessMedia.value = kdMedia
            // Images are added as local images; every other media type counts as local video.
            MediaManager.instance.mediaChange(
                if (KdMediaUtil.getMediaType(kdMedia.name) == MediaType.IMAGE) {
                    AlbumMediaType.LOCAL_IMAGE
                } else {
                    AlbumMediaType.LOCAL_VIDEO
                }, MediaChangeType.ADD, kdMedia
            )
        }
    }
}
