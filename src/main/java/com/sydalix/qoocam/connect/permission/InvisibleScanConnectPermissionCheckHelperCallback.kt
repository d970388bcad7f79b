/*
 * Lets the scan-permission check helper ask its host to remove it.
 */
package com.sydalix.qoocam.connect.permission

/**
 *
 * @desc  功能描述:探测扫描权限
 */
interface InvisibleScanConnectPermissionCheckHelperCallback {
    fun removeSelf()
}
