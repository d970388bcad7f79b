/*
 * Moves a downloaded sample media item from the folder holding its current file to its sample
 * download folder. When the move succeeds, it does the rest on the main thread: it rewrites the
 * file URL, refreshes the file list and sets the camera mode from the file type. It then posts the
 * media to the view model's sample LiveData and adds it to the media manager. If the move fails,
 * only the log line runs.
 */
package com.sydalix.qoocam.ui.album.fragment

import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeType
import com.sydalix.qoocam.ui.album.manager.media.MediaManager
import com.sydalix.qoocam.ui.album.viewmodel.HomeAlbumViewModel
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun moveSampleDownloadFileToPublicDirectory(fragment: HomeAlbumFragment, kdMedia: KdMedia) {
    // The source folder comes from kdMedia.fileUrl, so that field must still point at the
    // downloaded file when this is called.
    val moveFileSuccess = FileUtil.moveDirectory(
        File(File(kdMedia.fileUrl).parent),
        File(File(KdMediaUtil.getSampleMediaDownloadPath(kdMedia)).parent))


            LogU.d("devtag", "removew success  $moveFileSuccess")
            withContext(Dispatchers.Main) {
                if (moveFileSuccess) {
                    // Only fileUrl is updated here; unlike the regular download path, fileUrls and
                    // imuPath are left untouched.
                    kdMedia.fileUrl = (KdMediaUtil.getSampleMediaDownloadPath(kdMedia)).toString()
                    FileManager.getInstance().changeKdMediaFileList(kdMedia.fileUrl,
                        100,kdMedia)
                    LogU.d("devtag", "mediaChange  $kdMedia")
                    // The mode is set before the media is posted, so observers see IMAGE for image
                    // names and VIDEO for everything else.
                    kdMedia.mode = if (KdMediaUtil.getMediaType(kdMedia.name) == MediaType.IMAGE) {
                        KdCameraMode.IMAGE
                    } else {
                        KdCameraMode.VIDEO
                    }
                    (fragment.mViewModel as HomeAlbumViewModel).downloadSampleSuccessMedia.value = kdMedia
                     MediaManager.instance.mediaChange(
                         if (KdMediaUtil.getMediaType(kdMedia.name) == MediaType.IMAGE) {
                             AlbumMediaType.LOCAL_IMAGE
                         } else {
                             AlbumMediaType.LOCAL_VIDEO
                         }, MediaChangeType.ADD,kdMedia)
                }
            }
}
