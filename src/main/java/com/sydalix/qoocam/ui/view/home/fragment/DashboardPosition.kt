package com.sydalix.qoocam.ui.view.home.fragment

/**
 * Where a template's dashboard sits, as the template JSON stores it.
 */
data class DashboardPosition(
    val x: Double,
    val y: Double
)
