/*
 * Turns a reported maximum resolution index into video output resolutions, chosen by whether the
 * media is panoramic, and pushes them to the export settings dialog.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.manager.system.KdResolutionManager

internal class MaxVideoResolutionCallback(
    private val media: KdMedia,
    private val activity: OnlinePreviewActivity
) : Function1<ResolutionIndex, Unit> {
    override fun invoke(maxResolutionIndex: ResolutionIndex) {
        LogU.d("max resolution $maxResolutionIndex")
        val list = KdResolutionManager.getInstance()
            .getVideoIndexList(media.isPano(), true, maxResolutionIndex)
        // Set on the UI thread, and skipped when exportSettingDialog is null.
        activity.runOnUiThread { activity.exportSettingDialog?.outputResolutions = list }
    }
}
