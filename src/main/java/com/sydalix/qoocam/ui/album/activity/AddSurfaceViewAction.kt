/*
 * When invoked as a no-argument function, it adds the surface view widget, cast to View, to the
 * activity's render parent layout.
 */
package com.sydalix.qoocam.ui.album.activity

import android.view.View
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget

class AddSurfaceViewAction(private val activity: OnlinePreviewActivity, private val surfaceView: MonoSurfaceViewWidget) : () -> Unit {
    override fun invoke() {
        activity.mViewBinding.layoutRenderParent.addView(surfaceView as View)
    }

}
