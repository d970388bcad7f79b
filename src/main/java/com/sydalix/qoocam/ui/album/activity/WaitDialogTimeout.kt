package com.sydalix.qoocam.ui.album.activity

import kotlinx.coroutines.delay

/**
 * Waits for the given number of milliseconds, then dismisses the wait dialog on the UI thread
 * and runs the callback, if any.
 */
internal suspend fun waitThenDismissWaitDialog(ms: Long, activity: OnlinePreviewActivity, callback: (() -> Unit)?) {
    delay(ms)
    // Dismissal and then the callback run together on the UI thread after the delay.
    activity.runOnUiThread {
        activity.dismissWaitDialog()
        callback?.invoke()
    }
}
