/*
 * Handles the notification permission dialog. Confirm opens the system notification settings
 * screen for this app, and cancel records in global settings that the prompt should not appear
 * again.
 */
package com.sydalix.qoocam.ui.album.activity

import android.content.Intent
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.activity.home.NotificationPermissionDialogFragment

class NotificationPermissionListener internal constructor(
    private val activity: OnlinePreviewActivity
) : NotificationPermissionDialogFragment.NotificationClickListener {
    override fun confirmClick() {
        val intent = Intent()
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
        // This package extra selects which app's settings page opens.
        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
        activity.startActivity(intent)
    }

    override fun cancelClick() {
        GlobalSetting.getInstance().setNotificationNotPrompt(true)
    }
}
