/*
 * One file entry parsed from listing JSON; ListFileResponseProcessor copies each field into a
 * FileEntity.
 */
package com.sydalix.unicorn.osc.file.response

data class FileData(
    var id: Int,
    var fileUrl: String,
    var dateTimeZone: String,
    var width: Int,
    var height: Int,
    var lat: Double?,
    var lng: Double?,
    var fileCount: Int,
    var duration: Long,
    var mode: String,
    var metaCount: Int,
    var stitched: Int = 0,
    var lensMode: Int = 0,
    var fov:Int = -1
)
