/*
 * Edit mode that only shows and zooms the timeline. On start it reveals the scroll, indicator and
 * time views, hides the action button, and builds the thumbnail strip and trim dividers; on stop
 * it removes the dividers. During a pinch it sets mZooming so scroll changes don't move the
 * current time, and on each scale change it re-lays the strip and refreshes the label.
 */
package com.sydalix.qoocam.ui.album.widget.timeline.controller

import android.content.Context
import android.view.View
import com.sydalix.qoocam.ui.album.widget.timeline.ZoomableScrollView

class EditRatioController(mContext: Context) :
    EditController(mContext) {

    private val mZoomListener: ZoomableScrollView.IZoomListener = object : ZoomableScrollView.IZoomListener {
        override fun onZoomBegin() {
            mZooming = true
        }

        override fun onZoomEnd() {
            mZooming = false
        }

        override fun onZoom(newScale: Float, oldScale: Float) {
            updateThumbList()
            updateTimeViews()
        }
    }

    override fun onStart() {
        super.onStart()
        mScrollView.visibility = View.VISIBLE
        mIndicator.visibility = View.VISIBLE
        mTimeContainer.visibility = View.VISIBLE
        mTimeView.visibility = View.VISIBLE
        mActionButton.visibility = View.GONE
        mScrollView.zoomListener = mZoomListener
        // initThumbList must run before updateThumbList, which sizes the strip and scrolls to the
        // current time. The dividers are added last, at the current scale.
        initThumbList()
        updateThumbList()
        updateTimeViews()
        addTrimDividers()
    }

    override fun onStop() {
        super.onStop()
        clearTrimDividers()
    }

}
