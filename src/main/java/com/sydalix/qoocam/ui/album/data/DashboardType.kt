package com.sydalix.qoocam.ui.album.data

/**
 * DashboardDrawerData parcels these by name, so renaming breaks stored parcels.
 */
enum class DashboardType {
    DATE, // 日期
    ALTITUDE, // 高度
    DISTANCE, // 距离
    ROUTE,  //路线
    TIMER,  //耗时
    SLOPE,  //坡度
    SPEED //速度
}
