/*
 * Keeps only the document media matching the album's current media type, then groups it into
 * section data. Next, on the IO dispatcher, it reads each non-header item's file metadata to fill
 * in its duration, camera mode and warping. Last, it publishes the list to kdMedia and sets the
 * loading dialog flag to false. Both final steps run after withContext returns, so they are back
 * on the caller's dispatcher.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.common.util.LogU
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaSectionData
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.utils.KdMediaUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

 suspend fun MediaViewModel.updateDocumentKdMediaSuspend(kdMediaData: List<KdMedia>?) {
    var newDataList: List<KdMedia>? = kdMediaData
    // Filtering applies only when data is present and the type is not DOCUMENT_ALL. Null input
    // skips filtering and grouping, so an empty list is published.
    val isFilter = newDataList != null && albumMediaType != AlbumMediaType.DOCUMENT_ALL
    if (isFilter) {
        newDataList = newDataList!!.filter {
            // Any filter type other than DOCUMENT_VIDEO keeps only images.
            if (albumMediaType == AlbumMediaType.DOCUMENT_VIDEO) {
                KdMediaUtil.getMediaType(it.name) == MediaType.VIDEO
            } else {
                KdMediaUtil.getMediaType(it.name) == MediaType.IMAGE
            }
        }
    }
    var kdMediaDataMap: ArrayList<MediaSectionData>? = null
    newDataList?.let {
        kdMediaDataMap = kdMediaToMediaSectionData(it, false)
    }
    // Items are changed in place, so the list published afterwards carries the filled-in values.
    withContext(Dispatchers.IO) {
        kdMediaDataMap?.forEachIndexed { index, mediaSectionData ->
            if (!mediaSectionData.isHeader) {
                val context = Util.getContext()
                val uri = mediaSectionData.t.media.documents?.firstOrNull()?.uri
                val kvar = Kvar(context, uri, true)
                // The raw Kvar duration is divided by 1000 before it is stored.
                mediaSectionData.t.media.duration = kvar.duration / 1000
                // A null captureMode is passed as an empty string. If no camera mode matches, the
                // mode falls back to VIDEO or IMAGE, based on the file name's media type.
                mediaSectionData.t.media.mode = KdMediaUtil.getCameraMode(kvar.captureMode ?: "")
                    ?: if (KdMediaUtil.getMediaType(mediaSectionData.t.media.name) == MediaType.VIDEO) KdCameraMode.VIDEO else KdCameraMode.IMAGE
                mediaSectionData.t.media.warping =
                    KdMediaUtil.getWarpingByFileName(mediaSectionData.t.media.name)
                LogU.d("devuser", "shootMode $kvar")
            }
        }
    }
    // A null section list becomes an empty list, so observers still receive an update.
    kdMedia.value = kdMediaDataMap ?: ArrayList()
    loadingChange.dismissDialog.value = false
}
