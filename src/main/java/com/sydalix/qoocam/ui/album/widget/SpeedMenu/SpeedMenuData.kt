/*
 * One speed menu group: its speed type, title, option labels and selected index, which defaults to
 * zero.
 */
package com.sydalix.qoocam.ui.album.widget.SpeedMenu

import com.sydalix.qoocam.ui.album.data.TimePointCollection

data class SpeedMenuData(
    var type: TimePointCollection.SpeedType,
    var title: String = "",
    var childData: ArrayList<String> = arrayListOf(),
    var selectPosition: Int = 0,
)
