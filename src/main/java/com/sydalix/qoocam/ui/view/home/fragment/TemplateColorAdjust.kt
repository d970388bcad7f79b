/*
 * Holds one color adjustment: its type, integer value and enabled flag.
 */
package com.sydalix.qoocam.ui.view.home.fragment

data class TemplateColorAdjust(
    val type: String,
    val value: Int,
    val enabled: Boolean
) {
}
