/*
 * Builds a favourite record from the media, inserts it through FavouriteManager and emits one
 * Boolean into the enclosing producer.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.manager.favorite.FavouriteManager
import com.sydalix.qoocam.ui.album.manager.favorite.KdFavoriteMedia
import com.sydalix.qoocam.utils.CameraUtil
import java.io.File
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<Boolean>.saveFavouriteBlock(kdMedia: KdMedia) {
    val insertList = FavouriteManager.insertFavoriteFavoriteMedia(
        KdFavoriteMedia(
            cameraSn = CameraUtil.parsePathToSn(kdMedia.fileUrl),
            mediaName = kdMedia.name,
            mediaDownloadPath = kdMedia.fileUrl,
            parentFileName = if (kdMedia.documents.isNullOrEmpty()) null else File(
                kdMedia.documents?.get(0)?.path
            ).parent
        )
    )
    // True only when the insert returned at least one entry.
    if (insertList.isNotEmpty()) {
        this.trySend(true)
    } else {
        this.trySend(false)
    }
    // Suspends until the channel is closed or the collector cancels.
    awaitClose()
}
