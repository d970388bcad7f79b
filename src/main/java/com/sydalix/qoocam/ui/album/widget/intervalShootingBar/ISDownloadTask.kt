package com.sydalix.qoocam.ui.album.widget.intervalShootingBar

/**ISDownloadManager的任务数据
 */
data class ISDownloadTask(
    var group: Int,
    var data: IntervalShootingItemData,
    var callback: ISDownloadCallback,
)
