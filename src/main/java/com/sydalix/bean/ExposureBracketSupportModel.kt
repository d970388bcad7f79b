package com.sydalix.bean

/**
 * 包围曝光支持属性model
 */
data class ExposureBracketSupportModel(
    var autoMode: Boolean,
    var shotsSupport: List<Int>,
    var incrementSupport: List<Double>
)
