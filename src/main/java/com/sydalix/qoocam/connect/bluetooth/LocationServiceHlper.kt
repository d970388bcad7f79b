/*
 * Extension helpers on Context and Activity: one reports whether GPS or network location is on,
 * the others open system settings pages.
 */
package com.sydalix.qoocam.connect.bluetooth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings

/**
 * 系统定位服务辅助工具类，如检测定位服务是否开启和跳转到设置页面开启等等
 */
fun Context.isLocServiceEnabled(): Boolean {
    // as? gives null when the service is unavailable; both checks then stay null and the function
    // returns false.
    val lm = getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    val isGPSEnabled = lm?.isProviderEnabled(LocationManager.GPS_PROVIDER)
    val isNetWorkEnabled = lm?.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    // Comparing with true turns null into false; either provider being on is enough.
    return isGPSEnabled==true || isNetWorkEnabled==true
}

fun Activity.gotoLocationServiceSettingPage() {
    val intent = Intent().apply {
        action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    startActivity(intent)
}

fun Activity.gotoAppLocationPermissionSettingPage() {
    val intent = Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", packageName, null)
    }
    startActivity(intent)
}
