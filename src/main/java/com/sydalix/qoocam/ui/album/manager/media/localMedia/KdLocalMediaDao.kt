/*
 * Room data access interface for KdLocalMedia records. Room generates each method's SQL from its
 * annotation. Inserts and queries suspend, while the delete methods run synchronously on the
 * caller's thread.
 */
package com.sydalix.qoocam.ui.album.manager.media.localMedia

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface KdLocalMediaDao {
    /**
     * With REPLACE, a row that conflicts on its key is replaced. The returned row ids follow the
     * argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocalMedia(vararg media: KdLocalMedia): List<Long>

    @Delete
    fun deleteLocalMedia(vararg media: KdLocalMedia)

    /**
     * Returns how many rows were deleted. An empty list deletes nothing.
     */
    @Query("Delete From KdLocalMedia Where id in (:idList)")
    fun deleteMediaListByIds(idList: List<Int>): Int

    @Query("Delete From KdLocalMedia")
    fun deleteAllFavoriteMedia()

    /**
     * Results are sorted by ascending createTime, oldest first.
     */
    @Query("Select * From KdLocalMedia Order By createTime")
    suspend fun queryAllLocalMedia(): List<KdLocalMedia>?

    @Query("Select * From KdLocalMedia Where fileUrl=(:fileUrl)")
    suspend fun queryLocalMediaByFileUrl(fileUrl: String): KdLocalMedia?

    @Query("Select * From KdLocalMedia where sampleId is not null")
    suspend fun getAllWhereSampleIdIsNotNull(): List<KdLocalMedia>?

    @Query("Select * From KdLocalMedia Where sampleId=(:sampleId)")
    suspend fun queryLocalMediaBySampleId(sampleId: String): KdLocalMedia?

}
