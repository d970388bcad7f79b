/*
 * Holds one row of the permission list: display text, a list of permission strings, grant and
 * permanent-denial flags, and a type code.
 */
package com.sydalix.qoocam.ui.view.permission

import com.sydalix.common.util.LogU

data class PermissionBean(
    var permissionName: String,
    var permissionDescription: String,
    var permissions: List<String>,
    var hasPermission: Boolean,
    var isPermanentDenied: Boolean,
    var permissionType: Int,
) {

    /**
     * Integer codes 1 to 5, each value distinct.
     */
    object PermissionType {
        val permissionLocation = 1
        val permissionStorage = 2
        val permissionBluetooth = 3
        val permissionCamera = 4
        val permissionAccount = 5
    }

    /**
     * 重写equals，仅比较权限名称和描述
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PermissionBean) {
            return false
        }

        return if (permissionName != other.permissionName) {
            false
        } else permissionDescription == other.permissionDescription
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal beans get the same hash. Two beans that
        // differ only in hasPermission are equal and share a hash.
        return 31 * permissionName.hashCode() + permissionDescription.hashCode()
    }

    override fun toString(): String {
        // Logs the name on every call, then returns Any's default class-and-hash string instead of
        // a list of fields.
        LogU.d("PermissionBean", permissionName)
        return super.toString()
    }


}
