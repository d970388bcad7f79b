/*
 * Compares old and new media section lists so the list rebinds only the rows that changed. Header
 * rows are matched and compared by header text. Media rows are matched by media name and compared
 * by their selection, edit, like, thumbnail, selectable and download progress fields. When only
 * the download progress differs, the PROGRESS payload lets MediaListAdapter update the progress
 * display rather than rebind the whole row.
 */
package com.sydalix.qoocam.ui.album.widget.mediaList

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.sydalix.qoocam.ui.album.data.MediaSectionData

class DiffMediaSectionCallback(newList: MutableList<MediaSectionData>?) : BaseQuickDiffCallback<MediaSectionData>(newList) {
    companion object {
        /**
         * The payload that MediaListAdapter.convertPayloads checks for.
         */
        const val PROGRESS = "progress"
    }

    /**
     * A header never matches a media row; headers match on header text, media rows on media name.
     */
    override fun areItemsTheSame(oldItem: MediaSectionData, newItem: MediaSectionData): Boolean {
        return if (oldItem.isHeader != newItem.isHeader) {
            false
        } else if (oldItem.isHeader) {
            oldItem.header == newItem.header
        } else {
            // Two media rows with the same name count as the same item, so a renamed media shows
            // up as a removal plus an insertion.
            oldItem.t.media.name == newItem.t.media.name
        }
    }

    override fun areContentsTheSame(oldItem: MediaSectionData, newItem: MediaSectionData): Boolean {
        return if (oldItem.isHeader) {
            oldItem.header == newItem.header
        } else {
            // If any of these fields differ, the row is rebound, using the payload that
            // getChangePayload returns.
            oldItem.isAllSelect == newItem.isAllSelect
                    && oldItem.isEdit == newItem.isEdit
                    && oldItem.t.isLike == newItem.t.isLike
                    && oldItem.t.isEdit == newItem.t.isEdit
                    && oldItem.t.isSelected == newItem.t.isSelected
                    && oldItem.t.thumbnailBitmap == newItem.t.thumbnailBitmap
                    && oldItem.t.isCanSelect == newItem.t.isCanSelect
                    && oldItem.t.downloadProgress == newItem.t.downloadProgress
                    && oldItem.t.media.name == newItem.t.media.name
        }
    }

    /**
     * A difference in progress alone returns PROGRESS; otherwise the default payload is used.
     */
    override fun getChangePayload(oldItem: MediaSectionData, newItem: MediaSectionData): Any? {
        // For example, progress going from 40 to 60 with every other flag equal returns PROGRESS.
        // If isSelected also changed, the default payload is used instead. The name is not checked
        // because areItemsTheSame already matched it.
        if (oldItem.t.downloadProgress != newItem.t.downloadProgress
                && oldItem.isAllSelect == newItem.isAllSelect
                && oldItem.isEdit == newItem.isEdit
                && oldItem.t.isLike == newItem.t.isLike
                && oldItem.t.isEdit == newItem.t.isEdit
                && oldItem.t.isSelected == newItem.t.isSelected
                && oldItem.t.thumbnailBitmap == newItem.t.thumbnailBitmap
                && oldItem.t.isCanSelect == newItem.t.isCanSelect) {
            return PROGRESS
        }
        return super.getChangePayload(oldItem, newItem)
    }

}
