/*
 * Holds four read-only strings; equals, hashCode and copy come from the data class.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class GuideDescribes(
    val editing_method: String,
    val shoot_equipment: String,
    val shoot_method: String,
    val shoot_scene: String
)
