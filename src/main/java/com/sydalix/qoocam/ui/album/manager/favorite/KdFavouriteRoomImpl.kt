/*
 * Implements IkdFavourite on top of Room. Each method fetches the shared AppDatabase through the
 * application context and calls the DAO method of the same name. Suspend methods keep their
 * suspending DAO calls. The others run synchronously on the caller's thread, which AppDatabase
 * allows even on the main thread.
 */
package com.sydalix.qoocam.ui.album.manager.favorite

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.Util

class KdFavouriteRoomImpl : IkdFavourite {

    override fun insertFavoriteFavoriteMedia(vararg media: KdFavoriteMedia): List<Long> {
        LogU.d("dev", "KdFavouriteRoomImpl  insertFavoriteFavoriteMedia")
        // The first getDatabase call builds the database and may run migrations. Later calls
        // return the cached instance.
        return AppDatabase.getDatabase(Util.getContext()).kdFavoriteMediaDao()
            .insertFavoriteFavoriteMedia(*media)
    }

    override fun deleteFavoriteMedia(vararg media: KdFavoriteMedia) {
        AppDatabase.getDatabase(Util.getContext()).kdFavoriteMediaDao()
            .deleteFavoriteMedia(*media)

    }

    override suspend fun queryAllFavoriteMedia(): List<KdFavoriteMedia> {
        return AppDatabase.getDatabase(Util.getContext()).kdFavoriteMediaDao()
            .queryAllFavoriteMedia()
    }

    override fun deleteAllFavoriteMedia() {
        AppDatabase.getDatabase(Util.getContext()).kdFavoriteMediaDao()
            .deleteAllFavoriteMedia()
    }

    /**
     * The result is the number of rows deleted, so it is 0 when no id matches.
     */
    override fun deleteMediaListByIds(idList: List<Long>): Int {
        return AppDatabase.getDatabase(Util.getContext()).kdFavoriteMediaDao()
            .deleteMediaListByIds(idList)
    }

    override suspend fun getIdsByNames(mediaNames: List<String?>?): List<Long> {
        return AppDatabase.getDatabase(Util.getContext()).kdFavoriteMediaDao()
            .getIdsByNames(mediaNames)
    }
}
