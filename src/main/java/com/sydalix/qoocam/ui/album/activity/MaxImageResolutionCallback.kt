/*
 * Turns a reported maximum resolution index into the image output resolutions that fit the source
 * size, and pushes them to the export settings dialog.
 */
package com.sydalix.qoocam.ui.album.activity

import android.util.Size
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.manager.system.KdResolutionManager

internal class MaxImageResolutionCallback(
    private val sourceSize: Size,
    private val activity: OnlinePreviewActivity
) : Function1<ResolutionIndex, Unit> {
    override fun invoke(maxResolutionIndex: ResolutionIndex) {
        LogU.d("max resolution $maxResolutionIndex")
        val imageIndexList = KdResolutionManager.getInstance()
            .getImageIndexList(sourceSize, true, maxResolutionIndex)
        // Applied on the UI thread, and dropped if exportSettingDialog is null.
        activity.runOnUiThread { activity.exportSettingDialog?.outputResolutions = imageIndexList }
    }
}
