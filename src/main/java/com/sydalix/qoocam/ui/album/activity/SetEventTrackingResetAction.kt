/*
 * Resets tracking by clearing the edit center widget's selection rectangle and moving the view
 * model's tracking state back to PENDING.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.databinding.ActivityEditVideoBinding
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel

private class SetEventTrackingResetAction(private val binding: ActivityEditVideoBinding, private val activity: EditVideoActivity) : Function0<Unit> {
    override fun invoke() {
        binding.editCenterWidget.selectRect = null
        // postValue hands the value to the main thread, so observers see PENDING only after that
        // thread handles it.
        activity.mViewModel.trackingState.postValue(EditVideoViewModel.TrackingState.PENDING)
    }
}
