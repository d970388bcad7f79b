/*
 * Shows a slope label above its value rounded to whole degrees, both right-aligned. draw copies
 * the slope from gpsInfo each frame, the setter rebuilds the text, and onSizeChanged lays out both
 * rectangles before any draw.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.SizeF
import com.sydalix.qoocam.R
import kotlin.math.roundToInt

class SlopeDrawer(context: Context) : Drawer(context) {
    var slope: Float = 0f
        set(value) {
            field = value
            updateText()
        }
    var label: String = context.getString(R.string.album_dashboard_label_slope)
    private var mText = ""
    private var mLabelRect: RectF = RectF()
    private var mTextRect: RectF = RectF()
    override val baseSize: SizeF = SizeF(34f, 34f)

    private fun updateText() {
        mText = "${slope.roundToInt()}°"
    }

    override fun onSizeChanged() {
        super.onSizeChanged()
        // The label takes the top 12 base units and the value takes units 16 to 34, scaled by
        // ratio.
        mLabelRect = RectF(bounds.left, bounds.top, bounds.right, bounds.top + 12f * ratio)
        mTextRect = RectF(bounds.left, bounds.top + 16f * ratio, bounds.right, bounds.top + 34f * ratio)
    }

    override fun draw(canvas: Canvas) {
        val info = gpsInfo
        // With no gpsInfo, the last slope text is drawn again.
        if (info != null) {
            slope = info.slope.toFloat()
        }

        paint.textSize = mLabelSize * ratio
        paint.typeface = mLabelTypeface
        drawText(canvas, label, mLabelRect, Drawer.Align.RIGHT)

        paint.textSize = mValueSize * ratio
        paint.typeface = mTextTypeface
        drawText(canvas, mText, mTextRect, Drawer.Align.RIGHT)
    }
}
