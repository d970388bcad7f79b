/*
 * One speed option: its numeric value and the label shown for it.
 */
package com.sydalix.qoocam.ui.album.widget.SpeedMenu

data class SpeedContentData(
    val value: Float,
    val title: String,
)
