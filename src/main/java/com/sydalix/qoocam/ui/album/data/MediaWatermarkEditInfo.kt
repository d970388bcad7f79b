package com.sydalix.qoocam.ui.album.data

/**
 * 媒体水印编辑信息
 */
data class MediaWatermarkEditInfo(
        var watermarkOpen: Boolean? = null,
        var watermarkCacheData: List<EditWaterMarkData>? = null,
        var videoWatermarkPosition: VideoWatermarkPosition? = null
)
