/*
 * Told when scrolling begins and ends. EditTrimView forwards its select view's drag start and end
 * here.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

interface IScrollListener {
    fun onScrollBegin()
    fun onScrollEnd()
}
