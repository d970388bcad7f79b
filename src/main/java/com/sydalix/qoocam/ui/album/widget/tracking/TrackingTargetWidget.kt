package com.sydalix.qoocam.ui.album.widget.tracking

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.widget.FrameLayout
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util

/**
 * Each frame is 32dp square and is clickable, so it receives touches over the target.
 */
class TrackingTargetWidget(context: Context) : FrameLayout(context) {
    //target的边界
    private val side = Util.dp2px(32f).toInt()

    private val circleWidth = Util.dp2px(26f).toInt()
    private val circle = View(context)

    init {

        circle.setBackgroundResource(R.drawable.edit_tracking_target)
        circle.layoutParams = LayoutParams(circleWidth, circleWidth).apply {
            // (32 - 26) / 2 gives 3dp on each side, which centres the circle in the frame.
            leftMargin = (side - circleWidth) / 2
            topMargin = (side - circleWidth) / 2
        }
        addView(circle)
        isClickable = true
    }

    fun setRectAndViewport(rect: Rect, viewport: Rect) {
        //设置 tracking target 的位置, 超出 viewport 的部分加遮罩
        val lp = LayoutParams(side, side)
        // The frame is centred horizontally on the rect, and its middle sits on the rect's top
        // edge. With rect.left 100, rect.right 300 and side 96px, leftMargin is 152 and topMargin
        // is rect.top - 48.
        lp.leftMargin = (rect.left + rect.right) / 2 - side / 2
        lp.topMargin = rect.top - side / 2
        layoutParams = lp
        // An earlier call's cover goes; the circle, the first child, stays.
        removeViews(1, childCount - 1)
        // At most one cover is added, checked in the order left, right, top; overflow past the
        // bottom gets no cover.
        if (lp.leftMargin < viewport.left) {
            // With viewport.left 200 and leftMargin 152, the cover spans the frame's first 48px.
            val coverRect = Rect(0, 0, viewport.left - lp.leftMargin, side)
            addCover(coverRect)
        } else if (lp.leftMargin + side > viewport.right) {
            val coverRect = Rect(viewport.right - lp.leftMargin, 0, side, side)
            addCover(coverRect)
        } else if (lp.topMargin < viewport.top) {
            val coverRect = Rect(0, 0, side, viewport.top - lp.topMargin)
            addCover(coverRect)
        }
    }

    private fun addCover(rect: Rect) {
        val coverArea = View(context).apply {
            setBackgroundResource(R.color.edit_bg_color)
        }
        // The cover is added after the circle, so it draws on top of the circle.
        addView(coverArea, LayoutParams(rect.width(), rect.height()).apply {
            leftMargin = rect.left
            topMargin = rect.top
        })
    }

    /**
     * The cast depends on the background set in init being an AnimatedVectorDrawable; any other
     * drawable throws ClassCastException.
     */
    fun start() {
        (circle.background as AnimatedVectorDrawable).start()
    }

    fun stop() {
        (circle.background as AnimatedVectorDrawable).stop()
    }

}
