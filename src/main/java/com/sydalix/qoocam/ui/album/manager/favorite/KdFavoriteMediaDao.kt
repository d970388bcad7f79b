/*
 * The Room queries for kd_favorite_media. Room generates the implementation, and AppDatabase
 * exposes it.
 */
package com.sydalix.qoocam.ui.album.manager.favorite

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface KdFavoriteMediaDao {

    /**
     * With REPLACE, an insert whose id already exists overwrites that row. The returned list holds
     * one row id per argument, in argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFavoriteFavoriteMedia(vararg media: KdFavoriteMedia): List<Long>

    @Delete
    fun deleteFavoriteMedia(vararg media: KdFavoriteMedia)

    @Query("select * from kd_favorite_media")
    suspend fun queryAllFavoriteMedia(): List<KdFavoriteMedia>

    @Query("DELETE FROM kd_favorite_media")
    fun deleteAllFavoriteMedia()

    @Query("DELETE FROM kd_favorite_media WHERE id IN (:idList)")
    fun deleteMediaListByIds(idList: List<Long>): Int

    /**
     * Names with no stored row add no id. A null entry never matches in SQL IN, so the result may
     * be shorter than the input.
     */
    @Query("SELECT id FROM kd_favorite_media WHERE mediaName IN (:mediaNames)")
    suspend fun getIdsByNames(mediaNames: List<String?>?): List<Long>
}
