/*
 * Tells the list diff how filter entries compare. Items are the same when their filterType
 * matches, and their contents are the same when strength and selected also match.
 */
package com.sydalix.qoocam.ui.album.widget.filterMenu

import android.os.Bundle
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback

class FilterItemCallBack(newList:List<FilterMenuData>?):BaseQuickDiffCallback<FilterMenuData>(newList) {
    override fun areItemsTheSame(oldItem: FilterMenuData, newItem: FilterMenuData): Boolean {
        return oldItem.filterType == newItem.filterType
    }

    override fun areContentsTheSame(oldItem: FilterMenuData, newItem: FilterMenuData): Boolean {
        return oldItem.filterType == newItem.filterType && oldItem.strength ==  newItem.strength && oldItem.selected == newItem.selected
    }

    /**
     * Only changed fields go into the Bundle, under the keys FilterMenuAdapter.convertPayloads
     * reads. An empty Bundle becomes null, so no partial payload is given.
     */
    override fun getChangePayload(oldItem: FilterMenuData, newItem: FilterMenuData): Any? {
        return Bundle().apply {
            if (oldItem.selected != newItem.selected) {
                putBoolean("selected", newItem.selected)
            }
            if (oldItem.strength != newItem.strength) {
                putFloat("strength", newItem.strength)
            }
        }.takeIf { it.size() != 0 }
    }
}
