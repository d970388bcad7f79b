/*
 * Awaits the favourites query, stores its list in the caller's ObjectRef, then returns local
 * media.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.ui.album.manager.favorite.KdFavoriteMedia
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMedia
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred

suspend fun KdLocalMediaManager.queryLocalKdMedia(
    favouriteKdMedia: Deferred<List<KdFavoriteMedia>>,
    favoriteMediaData: Ref.ObjectRef<ArrayList<KdFavoriteMedia>>
): List<KdLocalMedia> {
    // getCompleted below throws unless this await has finished.
    favouriteKdMedia.await()
    favoriteMediaData.element = favouriteKdMedia.getCompleted() as ArrayList<KdFavoriteMedia>

    // A null query result becomes an empty list.
    return kdLocalMedia.queryAllLocalMedia().orEmpty()
}
