/*
 * Holds one toolbar entry: its tool type, label, icon resource, an optional badge and thumbnail,
 * and a disabled flag that the adapter and widget read.
 */
package com.sydalix.qoocam.ui.album.widget.editTool

data class EditToolbarItem(
        var type: EditControlToolEnum,
        var name: String,
        var icon: Int,
        var badgeText: String? = null,
        var thumbnailUrl: String? = null,
        var disabled: Boolean = false
) {

    enum class EditControlToolEnum {
        CUT, FILTER, SPEED, KEYFRAME, SOUND, MUSIC,CROP,RATIO,DEFAULT, RESET, TRACKING, TONING, DASHBOARD, TEMPLATE,ADVANCED_EDIT
    }
}
