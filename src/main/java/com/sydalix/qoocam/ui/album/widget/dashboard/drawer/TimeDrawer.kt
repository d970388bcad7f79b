/*
 * Draws a rounded dark label holding a clock icon and an elapsed time shown as hh:mm:ss.
 * onSizeChanged lays out the icon and text rects from bounds and ratio, and onFrameTimeChange
 * feeds whole seconds into time, whose setter formats the string that draw renders.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.SizeF

import com.sydalix.qoocam.R

class TimeDrawer(context: Context) : Drawer(context) {
    var icon: Drawable? = context.getDrawable(R.drawable.icon_dashboard_time)

    /**
     * Treats the value as whole seconds. For example, 3725 becomes 01:02:05. Hours do not wrap, so
     * 90000 shows 25:00:00.
     */
    var time = 0
        set(value) {
            field = value
            val second = value % 60
            val min = (value / 60) % 60
            val hour = value / 3600
            mTime = String.format("%02d:%02d:%02d", hour, min, second)
        }
    private var mTime = ""
    private var mIconBounds = Rect()
    private var mTextRect = RectF()
    private val mBgColor = Color.argb(128, 38, 38, 38)
    private val mBgCornerRadius = 4f // px

    override val baseSize = SizeF(64f, 18f)

    override fun onSizeChanged() {
        super.onSizeChanged()
        // roundOut grows the scaled 10 px square to the smallest integer Rect that contains it,
        // because Drawable bounds take an integer Rect.
        mIconBounds = Rect().also {
            RectF(
                bounds.left + 4 * ratio, bounds.top + 4 * ratio,
                bounds.left + 14 * ratio, bounds.top + 14 * ratio
            ).roundOut(it)
        }
        mTextRect = RectF(
            bounds.left + 16 * ratio, bounds.top.toFloat(),
            bounds.right.toFloat(), bounds.top + 18 * ratio
        )
    }

    override fun onFrameTimeChange() {
        super.onFrameTimeChange()
        // Converting to Int drops any fractional seconds.
        time = frameTime.toInt()
    }

    override fun draw(canvas: Canvas) {
        // The background is drawn first so the icon and the text appear on top of it.
        paint.color = mBgColor
        canvas.drawRoundRect(
            bounds, mBgCornerRadius * ratio, mBgCornerRadius * ratio, paint
        )
        icon?.bounds = mIconBounds
        icon?.draw(canvas)
        paint.color = Color.WHITE
        paint.textSize = 10 * ratio
        paint.typeface = mTextTypeface
        drawText(canvas, mTime, mTextRect)
    }
}
