/*
 * Restores the edit screen: cancels any pending loading check, dismisses loading, resumes the view
 * and reapplies the stored HDR display flag.
 */
package com.sydalix.qoocam.ui.album.activity

class MEventCallBackRestoreTask(private val activity: EditVideoActivity) {
    fun execute() {
        activity.mLoadingAndCheckConditionDispose?.cancel()
        activity.dismissLoading()
        activity.mViewModel.resumeView()
        activity.setHdrDisplayEnabled(activity.mHdrDisplayEnabled)
    }
}
