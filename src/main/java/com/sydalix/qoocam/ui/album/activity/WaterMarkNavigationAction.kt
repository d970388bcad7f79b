/*
 * Starts the view model's watermark flow for the current media, passing in the activity and its
 * watermark result launcher.
 */
package com.sydalix.qoocam.ui.album.activity

internal class WaterMarkNavigationAction(private val activity: SimpleEditVideoActivity) : () -> Unit {
    override fun invoke() {
        activity.run { mViewModel.startWaterMark(this, mViewModel.mCurMedia, watermarkResultLauncher) }
    }
}
