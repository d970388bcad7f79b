/*
 * Turns MediaManager callbacks into one result on the producer scope. On success, each loaded item
 * is wrapped in MediaData and appended to GlobalSetting's shared curMediaSectionData, then 0 is
 * sent and the scope closed. On failure, -1 is sent and the scope closed. Delete callbacks only
 * log.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.manager.media.MediaActionListener
import kotlinx.coroutines.channels.ProducerScope

class OnlinePreviewViewModelLoadCameraMediaDataListener(private val scope: ProducerScope<Int>) :
    MediaActionListener {
    override fun loadMediaSuccess(
        albumMediaType: AlbumMediaType,
        data: List<KdMedia>,
        totalSize: Int
    ) {
        // The items are appended, not replaced, so the shared list grows with each page, and
        // loading a page twice adds its items twice.
        data.forEachIndexed { _, media ->
            GlobalSetting.getInstance()
                .curMediaSectionData
                .add(MediaData(media))
        }
        LogU.d("loadCameraMediaData MESSAGE_SUCCESS " + GlobalSetting.getInstance()
            .curMediaSectionData.size)
        scope.trySend(0)
        // Closing after one value ends the flow, so a second callback on this listener would have
        // nowhere to send.
        scope.close()
    }

    override fun loadMediaFailure(errorCode: Int) {
        LogU.e("loadMediaFailure err : $errorCode")
        scope.trySend(-1)
        scope.close()
    }

    override fun deleteSuccess() {
        LogU.e("deleteSuccess")
    }

    override fun deleteFailure(errorCode: Int) {
        LogU.e("deleteFailure err $errorCode")
    }
}
