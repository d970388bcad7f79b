/*
 * Wraps either a media item or a group-time header for a sectioned list.
 */
package com.sydalix.qoocam.ui.album.data

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 媒体列表的数据类
 */
class MediaSectionData : SectionEntity<MediaData> {
    var isAllSelect = false
    var isEdit = false

    /**
     * Item rows keep isAllSelect and isEdit false unless set later.
     */
    constructor(mediaData: MediaData) : super(mediaData)

    constructor(isHeader: Boolean, groupTime: String, isAllSelect: Boolean = false, isEdit: Boolean = false) : super(isHeader, groupTime) {
        this.isAllSelect = isAllSelect
        this.isEdit = isEdit
    }
}
