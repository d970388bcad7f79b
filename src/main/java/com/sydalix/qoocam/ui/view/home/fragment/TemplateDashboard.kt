/*
 * Pairs a dashboard type string with a DashboardPosition value.
 */
package com.sydalix.qoocam.ui.view.home.fragment

data class TemplateDashboard(
    val type: String,
    val position: DashboardPosition
) {
}
