/*
 * Gives any Activity the permission dialog title through getStringFormatAppName and
 * R.string.perm_setting_header_need.
 */
package com.sydalix.qoocam.ui.view.permission

import android.app.Activity
import com.sydalix.qoocam.R
import com.sydalix.qoocam.utils.getStringFormatAppName

fun Activity.getPermissionDialogTitle(): String {
    return getStringFormatAppName(R.string.perm_setting_header_need)
}
