/*
 * Reports a tapped filter entry with its list position and data.
 */
package com.sydalix.qoocam.ui.album.widget.filterMenu

interface FilterMenuItemClickListener {
    fun onFilterItemClick(position: Int, filterMenuData: FilterMenuData)
}
