/*
 * Holds a filter type with an optional lut and a strength that defaults to 1.0.
 */
package com.sydalix.qoocam.ui.view.home.fragment

data class TemplateFilter(
    val filterType: String,
    val lut: String? = null,
    val lutStrength: Double = 1.0
) {
}
