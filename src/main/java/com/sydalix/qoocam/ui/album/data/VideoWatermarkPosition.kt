/*
 * Names five spots for a video watermark: four corners and bottom center.
 */
package com.sydalix.qoocam.ui.album.data

enum class VideoWatermarkPosition {

    TOP_LEFT,

    TOP_RIGHT,

    BOTTOM_LEFT,

    BOTTOM_RIGHT,

    BOTTOM_CENTER;
}
