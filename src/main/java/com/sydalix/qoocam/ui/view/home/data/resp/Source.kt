/*
 * Optional capture settings attached to a template; each field defaults to null.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class Source(
    val type: String? = null,   //视频映射类型
    val fov: Double? = null,     // 视角
    val min_duration: Double? = null,   // 拍摄使用的最小时长
)
