/*
 * Handles media-manager results for a delete started from the preview activity and ignores load
 * results. A successful delete either refreshes the activity in place after a short delay or
 * finishes it. A failed delete only hides the wait dialog.
 */
package com.sydalix.qoocam.ui.album.activity

import android.os.Handler
import android.os.Looper
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.manager.media.MediaActionListener

class DeleteConfirmListener(private val activity: OnlinePreviewActivity) : MediaActionListener {
    override fun loadMediaSuccess(
        albumMediaType: AlbumMediaType,
        data: List<KdMedia>,
        totalSize: Int
    ) {
        //nothing
    }

    override fun loadMediaFailure(errorCode: Int) {
        //nothing
    }

    override fun deleteSuccess() {
        LogU.d("deleteSuccess")
        if (activity.supportChangeMedia) {
            Handler(Looper.getMainLooper()).apply {
                // The 500 ms post uses the main looper, so dismissing the dialog, clearing the
                // cache and switching media all run on the UI thread.
                postDelayed({
                    activity.dismissWaitDialog()
                    activity.mViewModel.deleteOnlineCacheFile()
                    activity.deleteSuccessSwitch()
                }, 500)
            }
        } else {
            activity.finish()
        }
    }

    override fun deleteFailure(errorCode: Int) {
        LogU.d("deleteFailure " + errorCode)
        activity.dismissWaitDialog()
    }

}
