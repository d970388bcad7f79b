/*
 * Swaps a render surface view for a freshly built one at a given child index of its parent. The
 * new view copies the stored layout params, visibility, color format and gesture and fling
 * settings, and is then attached to the activity.
 */
package com.sydalix.qoocam.ui.album.activity

import android.view.ViewGroup

import com.sydalix.meidacore.view.RenderSurfaceView
import com.sydalix.qoocam.R

private class RecreateRenderViewAction(
    private val parent: ViewGroup,
    private val oldRenderView: RenderSurfaceView,
    private val activity: SimpleEditVideoActivity,
    private val index: Int,
    private val onRecreated: () -> Unit,
    // Fields for the new renderview
    private val layoutParams: ViewGroup.LayoutParams,
    private val visibility: Int,
    private val colorFormat: Int,
    private val gestureEnabled: Boolean,
    private val flingEnabled: Boolean,
) : () -> Unit {
    override fun invoke() {
        // The old view comes out first, so the index names the slot it left; for example, index 2
        // puts the replacement back as the third child.
        parent.removeView(oldRenderView)

        val newRenderView = RenderSurfaceView(activity).apply {
            // Reuses the same id so lookups by R.id.render_view find the new view.
            id = R.id.render_view
            this.layoutParams = this@RecreateRenderViewAction.layoutParams
            this.visibility = this@RecreateRenderViewAction.visibility
            setColorFormat(this@RecreateRenderViewAction.colorFormat)
            setGestureEnabled(this@RecreateRenderViewAction.gestureEnabled)
            setFlingEnabled(this@RecreateRenderViewAction.flingEnabled)
        }

        parent.addView(newRenderView, index)
        activity.attachRenderView(newRenderView)

        // Runs only after the new view is in the hierarchy and attached to the activity.
        onRecreated()
    }
}
