/*
 * One row of kd_favorite_media. An id of 0 lets Room generate the key on insert.
 */
package com.sydalix.qoocam.ui.album.manager.favorite

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "kd_favorite_media")
data class KdFavoriteMedia(
    @PrimaryKey(autoGenerate = true)
    var id : Long = 0L,
    val cameraSn : String = "",
    val mediaName : String,
    val parentFileName: String? = null,
    val mediaDownloadPath : String
)
