/*
 * Receives the position and item of a tapped, enabled toolbar entry.
 */
package com.sydalix.qoocam.ui.album.widget.editTool

interface EditToolbarListener {
    fun onItemOpened(position: Int, editToolbarItem: EditToolbarItem)
}
