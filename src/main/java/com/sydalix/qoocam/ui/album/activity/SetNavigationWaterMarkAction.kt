/*
 * Action that starts the watermark flow for the view model's current media, passing the activity
 * and its startForResult.
 */
package com.sydalix.qoocam.ui.album.activity

internal class SetNavigationWaterMarkAction(private val activity: EditVideoActivity) : Function0<Unit> {
    override fun invoke() {
        activity.mViewModel.startWaterMark(
            activity,
            activity.mViewModel.mCurMedia,
            activity.startForResult
        )
    }
}
