package com.sydalix.qoocam.ui.album.widget.intervalShootingBar

import android.graphics.Bitmap

/** 延时摄影的数据类
 */
data class IntervalShootingItemData(
    var position: Int,
    var bitmap: Bitmap?,
    var url: String?,
    var groupId: Int = 0,
)
