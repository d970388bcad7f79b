/*
 * Callable action that ends tracking on the edit activity, passing true to exitTracking.
 */
package com.sydalix.qoocam.ui.album.activity

internal class CreateObserverExitTrackingAction(private val activity: EditVideoActivity) : Function0<Unit> {
    override fun invoke() {
        activity.exitTracking(true)
    }
}
