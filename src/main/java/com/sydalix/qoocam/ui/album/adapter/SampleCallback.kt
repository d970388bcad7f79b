/*
 * Diffs sample lists for SampleAdapter, matching items by id and counting an item as changed only
 * when its downloadProgress differs.
 */
package com.sydalix.qoocam.ui.album.adapter

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.sydalix.qoocam.ui.view.home.data.resp.SampleData

class SampleCallback(newList: MutableList<SampleData>?) : BaseQuickDiffCallback<SampleData>(newList) {
    companion object {
        const val PROGRESS = "progress"
    }

    override fun areItemsTheSame(oldItem: SampleData, newItem: SampleData): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: SampleData, newItem: SampleData): Boolean {
        return oldItem.id == newItem.id && oldItem.downloadProgress == newItem.downloadProgress
    }

    /**
     * A progress change returns PROGRESS, so SampleAdapter rebinds only the indicator and icons.
     * Every other case falls back to the base callback.
     */
    override fun getChangePayload(oldItem: SampleData, newItem: SampleData): Any? {
        if (oldItem.downloadProgress != newItem.downloadProgress) {
            return PROGRESS
        }
        return super.getChangePayload(oldItem, newItem)
    }
}
