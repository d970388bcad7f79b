package com.sydalix.permission

/**
 * Hears, on return from the app's settings page, whether the permissions are now granted.
 */
interface KdOnPermissionPageCallback {
    fun onGranted()

    fun onDenied() {}
}
