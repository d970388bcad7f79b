/*
 * Menu entry for one dashboard type with name and icon resources; it starts disabled and
 * unselected.
 */
package com.sydalix.qoocam.ui.album.data

data class DashboardMenuData(
    val type: DashboardType,
    val nameResId: Int,
    val iconResId: Int,
    var enabled: Boolean = false,
    var selected: Boolean = false
)
