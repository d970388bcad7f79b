/*
 * Holds one codec result row: its step and state, an export resource id and name, and per-format
 * maximum configs that default to "--".
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean

data class CodecPerformanceProBean(
    var codecStep: CodecStep,
    var exportResource: Int,
    var exportName: String,
    var codecState: CodecState,
    var max8kVideoConfig: String = "--",
    var max5kVideoConfig: String = "--",
    var max4kVideoConfig: String = "--",
    var maxPhotoConfig: String = "--",
    var maxLiveConfig: String = "--"
)
