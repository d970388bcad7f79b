/*
 * Starts tracking on the edit center widget's selected rectangle with false as the flag; throws
 * when invoked with no selection, because selectRect is forced non-null.
 */
package com.sydalix.qoocam.ui.album.activity

internal class CreateObserverSelectRectAction(private val activity: EditVideoActivity) : Function0<Unit> {
    override fun invoke() {
        val rect = activity.mViewBinding.editCenterWidget.selectRect!!
        activity.startTracking(rect, false)
    }
}
