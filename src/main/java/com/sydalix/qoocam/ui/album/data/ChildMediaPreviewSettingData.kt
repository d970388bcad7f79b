/*
 * One preview setting entry with a title, check state, event codes and value; it is enabled by
 * default.
 */
package com.sydalix.qoocam.ui.album.data

data class ChildMediaPreviewSettingData(
    val title: String,
    var check: Boolean,
    val parentEventType: Int,
    val childEventType: Int,
    var value: Any,
    val isEnable: Boolean = true
)
