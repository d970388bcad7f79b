/*
 * Diff rules for the toning list. Items are matched by toningType alone, and their contents are
 * compared on open, progress, selected and edit. The payload Bundle names only the changed flags.
 * When only progress changed, the payload is null, so the row gets a full bind with an empty
 * payload list and convert runs again.
 */
package com.sydalix.qoocam.ui.album.widget.toning

import android.os.Bundle
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback

class ToningItemCallBack(newList: List<ToningData>?) : BaseQuickDiffCallback<ToningData>(newList) {
    override fun areItemsTheSame(oldItem: ToningData, newItem: ToningData): Boolean {
        return oldItem.toningType == newItem.toningType
    }

    override fun areContentsTheSame(oldItem: ToningData, newItem: ToningData): Boolean {
        return oldItem.toningType == newItem.toningType
                && oldItem.open == newItem.open
                && oldItem.progress == newItem.progress
                && oldItem.selected == newItem.selected
                && oldItem.edit == newItem.edit
    }

    override fun getChangePayload(oldItem: ToningData, newItem: ToningData): Any? {
        val bundle = Bundle()
        if (oldItem.selected != newItem.selected) {
            bundle.putBoolean("selected", newItem.selected)
        }
        if (oldItem.edit != newItem.edit) {
            bundle.putBoolean("edit", newItem.edit)
        }
        if (oldItem.open != newItem.open) {
            bundle.putBoolean("open", newItem.open)
        }
        return if (bundle.size() == 0) null else bundle
    }
}
