package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.ui.XemeApplication

/**
 * Helper Func for [OnlinePreviewActivity].
 * as a extension function.
 */

/**
 * show disconnect notice unless a disconnect dialog is shown or back disconnects automatically.
 */
fun OnlinePreviewActivity.checkDisconnectNotice() {
    // step1: a disconnect dialog is already shown, return directly.
    if ((application as XemeApplication).isShowDisconnectDialog()) return
    // step2: back is automatically disconnect
    if (!(application as XemeApplication).isBackAutoDisconnect()) {
        // Shown only when no disconnect dialog is up and back does not disconnect automatically.
        showDisconnectNotice()
    }
}
