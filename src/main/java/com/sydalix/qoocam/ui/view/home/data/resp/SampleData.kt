/*
 * Describes one sample media item from a response, plus mutable fields tracking its download,
 * edit-mode selection and local file.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

import com.sydalix.qoocam.ui.album.manager.download.DownloadState

data class SampleData(
    val date_created: String,
    val duration: String,
    val equipment: String,
    val id: String,
    val name: String,
    val name_en: String,
    val size: Long,
    val stitched: Boolean,
    val thumbnail: String,
    val url: String,
    var downloadProgress: Int = 0,
    var isEdit: Boolean = false,
    var isSelect: Boolean = false,
    var downloadState: DownloadState = DownloadState.UN_DOWNLOADED,
    var alreadyDownload: Boolean = false,
    var localFilePath: String = "",
) {
    /**
     * Equal whenever ids match, regardless of download or selection state, so sets and list
     * lookups treat such items as one.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is SampleData) {
            other.id == id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
