/*
 * The favorites store contract. The two reads suspend, and the insert and delete calls block until
 * they finish.
 */
package com.sydalix.qoocam.ui.album.manager.favorite

interface IkdFavourite {
    fun insertFavoriteFavoriteMedia(
        vararg media: KdFavoriteMedia
    ): List<Long>

    fun deleteFavoriteMedia(vararg media: KdFavoriteMedia)

    suspend fun queryAllFavoriteMedia(): List<KdFavoriteMedia>

    fun deleteAllFavoriteMedia()

    fun deleteMediaListByIds(ids: List<Long>): Int

    suspend fun getIdsByNames(mediaNames: List<String?>?): List<Long>
}
