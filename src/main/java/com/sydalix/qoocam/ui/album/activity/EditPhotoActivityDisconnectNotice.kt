/*
 * Shows the disconnected notice on the edit-photo activity only when the application has neither
 * isShowDisconnectDialog nor isBackAutoDisconnect set.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.XemeApplication
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.showDisconnectNotice(activity: EditPhotoActivity) {
    if ((activity.application as XemeApplication).isShowDisconnectDialog.not()
        && ((activity.application as XemeApplication).isBackAutoDisconnect).not()
    ) {
        activity.showNormalNotice(R.string.connect_label_disconnected)
    }
}
