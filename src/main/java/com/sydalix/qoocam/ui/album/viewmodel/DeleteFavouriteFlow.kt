/*
 * Deletes the favourite record for one media name and reports whether the delete removed any rows.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.manager.favorite.FavouriteManager
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@OptIn(ExperimentalCoroutinesApi::class)
suspend fun ProducerScope<Boolean>.deleteFavouriteBlock(name: String) {
    val nameSet = arrayListOf(name)

    // If no ids come back, nothing is sent and awaitClose keeps the producer suspended.
    FavouriteManager.getIdsByNames(nameSet)?.let { ids ->
        val row = FavouriteManager.deleteMediaListByIds(ids)
        trySend(row > 0)
    }
    awaitClose { }
}
