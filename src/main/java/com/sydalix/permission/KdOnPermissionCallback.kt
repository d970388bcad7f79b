package com.sydalix.permission

import com.hjq.permissions.OnPermissionCallback

/**
 * A permission request's callback, plus what the app's permission dialog (PermissionInterceptor)
 * shows for this request. The defaults give a dialog with a close button that asks every time.
 */
interface KdOnPermissionCallback : OnPermissionCallback {
    fun permissionDialogTitle(): String = ""

    fun permissionDialogButtonText(): String = ""

    fun permissionDialogShowClose(): Boolean = true

    /**
     * After a denial, later requests open the settings page instead of asking again.
     */
    fun permissionDialogOnlyShowOnce(): Boolean = false

    fun permissionDialogCloseAction() {}

    /**
     * Whether closing the dialog first asks the user to confirm.
     */
    fun permissionDialogCloseConfirmDialog(): Boolean = false
}
