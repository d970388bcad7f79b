/*
 * Handles a disconnect event for the edit activity: shows a disconnected notice unless either
 * isShowDisconnectDialog or isBackAutoDisconnect is set on the application, then cancels any
 * pending loading-and-check work.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.XemeApplication

class MEventCallBackDisconnectTask(private val activity: EditVideoActivity) {
    fun execute() {
        if (!(activity.application as XemeApplication).isShowDisconnectDialog &&
            !(activity.application as XemeApplication).isBackAutoDisconnect
        ) {
            activity.showNormalNotice(R.string.connect_label_disconnected)
        }
        // Runs whether or not the notice was shown; the ?. operator skips it when the field is
        // null.
        activity.mLoadingAndCheckConditionDispose?.cancel()
    }
}
