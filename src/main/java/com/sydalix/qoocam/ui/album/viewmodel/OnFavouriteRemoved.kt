/*
 * Handles the result of removing a favourite. On success, the UI thread clears the like flag,
 * refreshes the bottom menu, broadcasts a removal change, syncs the shared section list and shows
 * a notice. On failure it only logs.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.util.getString
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeType
import com.sydalix.qoocam.ui.album.manager.media.MediaManager

internal fun onFavouriteRemoved(
    model: OnlinePreviewViewModel,
    currentMediaData: MediaData,
    favouriteMedia: KdMedia,
    success: Boolean
) {
    if (success) {
        ThreadUtils.runOnUiThread {
            currentMediaData.isLike = false
            model.getBottomMenuData()
            // The documents list chooses DOCUMENT_FAVOURITE_REMOVE over FAVOURITE_REMOVE.
            // mAlbumMediaType must be non-null here.
            MediaManager.instance.mediaChange(
                model.mAlbumMediaType!!,
                if (!favouriteMedia.documents.isNullOrEmpty()) MediaChangeType.DOCUMENT_FAVOURITE_REMOVE else MediaChangeType.FAVOURITE_REMOVE,
                favouriteMedia
            )

            val curMediaSectionData = GlobalSetting.getInstance().curMediaSectionData

            if (curMediaSectionData != null) {
                // Keeps the global section entry at mSelectMediaListIndex in step with the cleared
                // flag, and that index must be valid.
                curMediaSectionData[model.mSelectMediaListIndex].isLike = false
            }
            model.showNormalNotice(getString(R.string.album_alert_remove_favorites))
        }
    } else {
        LogU.d("deleteFavourite err")
    }
}
