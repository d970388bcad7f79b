/*
 * Listener for the tracking-prepared event that only logs, ignoring the prepared flag.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.common.util.LogU

private object InitViewTrackingPreparedListener : Function1<Boolean, Unit> {
    override fun invoke(prepared: Boolean) {
        LogU.i("tracking prepared")
    }
}
