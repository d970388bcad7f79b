/*
 * A process-wide entry point for favorite-media storage. Every call is passed unchanged to an
 * IkdFavourite implementation, so callers never touch Room directly.
 */
package com.sydalix.qoocam.ui.album.manager.favorite

object FavouriteManager {

    /**
     * The backing store is held behind the interface, so only this line decides which
     * implementation is used.
     */
    private var kdFavouriteRoomImpl: IkdFavourite = KdFavouriteRoomImpl()

    fun insertFavoriteFavoriteMedia(vararg media: KdFavoriteMedia): List<Long> {
       return kdFavouriteRoomImpl.insertFavoriteFavoriteMedia(*media)
    }

    fun deleteFavoriteMedia(vararg media: KdFavoriteMedia) {
        kdFavouriteRoomImpl.deleteFavoriteMedia(*media)
    }

    suspend fun queryAllFavoriteMedia(): List<KdFavoriteMedia> {
        return kdFavouriteRoomImpl.queryAllFavoriteMedia()
    }

    fun deleteAllFavoriteMedia() {
        kdFavouriteRoomImpl.deleteAllFavoriteMedia()
    }

    fun deleteMediaListByIds(ids: List<Long>): Int {
        return kdFavouriteRoomImpl.deleteMediaListByIds(ids)
    }

    suspend fun getIdsByNames(names: List<String?>?): List<Long> {
        return kdFavouriteRoomImpl.getIdsByNames(names)
    }
}
