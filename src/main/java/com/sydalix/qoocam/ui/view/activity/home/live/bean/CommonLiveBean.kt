/*
 * One settings row: item type, left icon and text, right text, flags.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.bean

data class CommonLiveBean(
    val itemType: ItemType,
    var leftIcon: Int = -1,
    var leftText: String,
    var rightIconShow: Boolean = true,
    var rightText: String,
    var isBond :Boolean=false
)
