/*
 * Suspends while FavouriteManager resolves the favourite ids for the given media names.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.manager.favorite.FavouriteManager

 suspend fun loadFavouriteIds(data: ArrayList<String>): List<Long> {
    return FavouriteManager.getIdsByNames(data)
}
