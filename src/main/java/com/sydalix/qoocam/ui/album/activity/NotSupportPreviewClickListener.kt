/*
 * Handles both tips dialog buttons by finishing the activity. When downloading is false, confirm
 * first asks the view model to download the current media locally.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.dialog.TipsDialog

class NotSupportPreviewClickListener internal constructor(
    private val downloading: Boolean,
    private val activity: OnlinePreviewActivity
) : TipsDialog.ButtonClickListener {
    override fun confirmClick() {
        if (!downloading) {
            activity.mViewModel.downloadMediaToLocal(activity.mViewModel.mCurrentMediaData!!)
        }
        activity.finish()
    }

    override fun cancelClick() {
        activity.finish()
    }
}
