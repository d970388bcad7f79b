/*
 * Room entity for one locally stored media record in table kd_local_media. An id left at 0 is
 * generated by Room on insert.
 */
package com.sydalix.qoocam.ui.album.manager.media.localMedia

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "kd_local_media")
data class KdLocalMedia(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    val cameraSn: String,
    val mediaName: String,
    val fileUrl: String,
    val createTime: Long,
    val duration: Long,
    val fileUrls: String,
    val mode: String,
    val hasProxy: Boolean,
    val stitched: Boolean = false,
    val equipment: String?,
    val sampleId: String?,
    val fov: Int?,
    val lensMode: Int?,
)
