/*
 * Suspends while FavouriteManager.queryAllFavoriteMedia loads favourite media, then returns that
 * list unchanged.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.ui.album.manager.favorite.FavouriteManager
import com.sydalix.qoocam.ui.album.manager.favorite.KdFavoriteMedia

suspend fun queryFavouriteKdMedia(): List<KdFavoriteMedia> {
    return FavouriteManager.queryAllFavoriteMedia()
}
