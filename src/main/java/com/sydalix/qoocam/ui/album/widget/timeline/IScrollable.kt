/*
 * Lets a caller turn scrolling on or off and read the current setting.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

interface  IScrollable {
    fun setScrollable(scrollable: Boolean)
    fun isScrollable(): Boolean
}
