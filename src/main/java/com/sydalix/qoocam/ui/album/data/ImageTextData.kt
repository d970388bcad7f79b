/*
 * Mutable record pairing an icon Int and an event id with selected and enabled flags; enabled
 * defaults to true.
 */
package com.sydalix.qoocam.ui.album.data

data class ImageTextData(
    var iconDrawable: Int,
    var eventId: Int,
    var isSelected: Boolean,
    var isEnable: Boolean = true,
) {


}
