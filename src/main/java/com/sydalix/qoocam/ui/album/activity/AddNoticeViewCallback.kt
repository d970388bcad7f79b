/*
 * Implements NoticeItemChangeCallback with an empty onItemChange, so count changes are ignored.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.notices.callback.NoticeItemChangeCallback

class AddNoticeViewCallback : NoticeItemChangeCallback {
    override fun onItemChange(count: Int) {
    }
}
