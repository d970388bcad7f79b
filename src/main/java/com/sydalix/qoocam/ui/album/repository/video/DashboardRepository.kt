/*
 * Supplies the fixed set of dashboard overlay choices for video, pairing each DashboardType with
 * its label string and icon drawable resources. getMenuData builds a new list in display order on
 * every call, and the companion object holds a lazily created shared instance.
 */
package com.sydalix.qoocam.ui.album.repository.video

import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.DashboardMenuData
import com.sydalix.qoocam.ui.album.data.DashboardType

class DashboardRepository {
    /**
     * 获取仪表盘菜单数据
     */
    fun getMenuData() : MutableList<DashboardMenuData>{
        // A new mutable list is returned on every call, so a caller can change it without
        // affecting other callers.
        val menuDataList = mutableListOf<DashboardMenuData>()
        // Items appear in the order they are added: date, timer, speed, route, distance, altitude,
        // slope, which makes seven entries.
        menuDataList.add(
            DashboardMenuData(
                DashboardType.DATE,
                R.string.album_dashboard_label_date,
                R.drawable.icon_dashboard_date
            )
        )
        menuDataList.add(
            DashboardMenuData(
                DashboardType.TIMER,
                R.string.album_dashboard_label_timer,
                R.drawable.icon_dashboard_timer
            )
        )
        menuDataList.add(
            DashboardMenuData(
                DashboardType.SPEED,
                R.string.album_dashboard_label_speed,
                R.drawable.icon_dashboard_speed
            )
        )
        menuDataList.add(
            DashboardMenuData(
                DashboardType.ROUTE,
                R.string.album_dashboard_label_route,
                R.drawable.icon_dashboard_route
            )
        )
        menuDataList.add(
            DashboardMenuData(
                DashboardType.DISTANCE,
                R.string.album_dashboard_label_distance,
                R.drawable.icon_dashboard_distance
            )
        )
        menuDataList.add(
            DashboardMenuData(
                DashboardType.ALTITUDE,
                R.string.album_dashboard_label_altitude,
                R.drawable.icon_dashboard_altitude
            )
        )
        menuDataList.add(
            DashboardMenuData(
                DashboardType.SLOPE,
                R.string.album_dashboard_label_slope,
                R.drawable.icon_dashboard_slope
            )
        )
        return menuDataList
    }

    companion object{
        /**
         * The constructor is public, so this shared instance is a convenience and not the only
         * possible one. It is created once, on first access.
         */
        val instance by lazy {
            DashboardRepository()
        }
    }
}
