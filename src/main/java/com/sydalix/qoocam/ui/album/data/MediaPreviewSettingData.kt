package com.sydalix.qoocam.ui.album.data

/**
 * 媒体预览设置页的数据类
 */
data class MediaPreviewSettingData(
    val title: String,
    var subTitle: String? = "",
    var showValue: String? = "",
    var open: Boolean? = false,
    var showSwitch: Boolean = false,
    var backgroundShapeType: Int = 3,
    val eventType: Int,
    val childData: ArrayList<ChildMediaPreviewSettingData>? = null
)
