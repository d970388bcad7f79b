/*
 * After a download, refreshes file info. Then, on the main thread, it either updates the existing
 * surface widget with the media or, if there is no widget yet, builds the preview and UI.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.KdMedia

class SelectChangeUpdate(private val position: Int, private val activity: OnlinePreviewActivity, private val media: KdMedia) : () -> Unit {
    override fun invoke() {
        LogU.d("document downloaded $position")
        activity.mViewModel.updateFileInfo(true)
        activity.runOnUiThread {
            LogU.d("updating media $position ${activity.mMonoSurfaceViewWidget}")
            if (activity.mMonoSurfaceViewWidget != null) {
                activity.updateInterval(media)
            } else {
                activity.setPreviewView()
                activity.setupUI()
            }
        }
    }

}
