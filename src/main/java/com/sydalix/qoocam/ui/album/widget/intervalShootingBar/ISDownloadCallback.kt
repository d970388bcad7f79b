package com.sydalix.qoocam.ui.album.widget.intervalShootingBar

/**
 * Receives one updated item of the interval-shooting strip (its bitmap or its file url).
 */
interface ISDownloadCallback {
    fun onChange(position: Int, data: IntervalShootingItemData)
}
