/*
 * One template entry; guide, music, url and source may be null, duration is text.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class Template(
    val duration: String,
    val guide_describes: GuideDescribes?,
    val id: Int,
    val music: Music?,
    val name: String,
    val tag: String,
    val url: Url?,
    val source: Source? = null,
    val version: Int
)
