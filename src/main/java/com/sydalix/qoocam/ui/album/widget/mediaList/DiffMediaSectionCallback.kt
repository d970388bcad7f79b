package com.sydalix.qoocam.ui.album.widget.mediaList

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.sydalix.qoocam.ui.album.data.MediaSectionData

class DiffMediaSectionCallback(newList: MutableList<MediaSectionData>?) : BaseQuickDiffCallback<MediaSectionData>(newList) {
    companion object {
        /**
         * Must equal the literal "progress" checked in MediaListAdapter.convertPayloads.
         */
        const val PROGRESS = "progress"
    }

    /**
     * A header never matches a media row; headers match on header text, media rows on media name.
     */
    override fun areItemsTheSame(p0: MediaSectionData, p1: MediaSectionData): Boolean {
        return if (p0.isHeader != p1.isHeader) {
            false
        } else if (p0.isHeader) {
            p0.header == p1.header
        } else {
            p0.t.media.name == p1.t.media.name
        }
    }

    override fun areContentsTheSame(p0: MediaSectionData, p1: MediaSectionData): Boolean {
        return if (p0.isHeader) {
            p0.header == p1.header
        } else {
            // Every field the media cell draws must match; any difference triggers a rebind.
            p0.isAllSelect == p1.isAllSelect
                    && p0.isEdit == p1.isEdit
                    && p0.t.isLike == p1.t.isLike
                    && p0.t.isEdit == p1.t.isEdit
                    && p0.t.isSelected == p1.t.isSelected
                    && p0.t.thumbnailBitmap == p1.t.thumbnailBitmap
                    && p0.t.isCanSelect == p1.t.isCanSelect
                    && p0.t.downloadProgress == p1.t.downloadProgress
                    && p0.t.media.name == p1.t.media.name
        }
    }

    /**
     * A difference in progress alone returns PROGRESS; otherwise the default payload is used.
     */
    override fun getChangePayload(oldItem: MediaSectionData, newItem: MediaSectionData): Any? {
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
