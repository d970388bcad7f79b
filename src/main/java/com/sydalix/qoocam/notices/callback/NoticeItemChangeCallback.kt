/*
 * Defines a listener that is handed an item count when items change.
 */
package com.sydalix.qoocam.notices.callback

interface NoticeItemChangeCallback {
    fun onItemChange(count: Int)
}
