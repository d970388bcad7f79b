/*
 * Integer event ids from 1 to 9, with one group for album actions and one for preview actions.
 */
package com.sydalix.qoocam.ui.album.data

object ImageTextEvent {
    const val ALBUM_MEDIA_DELETE = 1
    const val ALBUM_MEDIA_FAVOURITE = 2
    const val ALBUM_MEDIA_EXPORT = 3
    const val ALBUM_MEDIA_DOWNLOAD = 4

    /**
     * Preview ids start at 5, so they never equal any album id and both groups can be matched in
     * one when.
     */
    const val PREVIEW_MEDIA_DELETE = 5
    const val PREVIEW_MEDIA_DETAILED = 6
    const val PREVIEW_MEDIA_FAVOURITE = 7
    const val PREVIEW_MEDIA_EXPORT = 8
    const val PREVIEW_MEDIA_DOWNLOAD = 9
}
