/*
 * Receives the eventId of the menu item whose button was tapped in BottomMenuWidget.
 */
package com.sydalix.qoocam.ui.album.widget.bottomMenu

interface BottomMenuClickListener {
    fun onItemClick(eventId: Int)
}
