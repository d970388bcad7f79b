/*
 * Declares the callbacks a media list sends to its host: edit mode changes, zoom and item taps,
 * long presses, loading more, refresh, selection changes with their indices and media, and the
 * visible position range.
 */
package com.sydalix.qoocam.ui.album.widget.mediaList

import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaData

interface MediaListWidgetActionListener {
    fun changeEditStatus(isEditStatus: Boolean)
    fun onZoomClick(media: MediaData)
    fun onMediaClick(position: Int, mediaData: MediaData)
    fun onLoadMore()
    fun onRefresh()
    fun onItemLongClickListener()
    fun onSelectChange(
        isSelect: Boolean,
        index: ArrayList<Int>,
        mediaData: ArrayList<KdMedia>
    )

    fun onItemVisibilityChange(startPosition: Int, endPosition: Int)
}
