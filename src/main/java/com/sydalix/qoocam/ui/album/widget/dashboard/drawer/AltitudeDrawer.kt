/*
 * Draws an altitude readout: a label line on top, then the altitude as a whole number followed by
 * a smaller "M" unit. Assigning gpsInfo runs onInfoChange, which sets altitude and so refreshes
 * the cached text. Changes to bounds or ratio rebuild the label and value rects.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.SizeF
import com.sydalix.qoocam.R

class AltitudeDrawer(context: Context) : Drawer(context) {
    var altitude = 0f
        set(value) {
            field = value
            updateText()
        }
    var label: String = context.getString(R.string.album_dashboard_label_altitude)
    private var mText: String = ""
    private val mUnitSize = 10f
    private var mLabelRect = RectF()
    private var mTextRect = RectF()

    override val baseSize: SizeF = SizeF(54f, 34f)

    private fun updateText() {
        // Rounds to no decimals, so 123.6 becomes "124".
        mText = String.format("%.0f", altitude)
    }

    override fun onSizeChanged() {
        super.onSizeChanged()
        mLabelRect =
            RectF(bounds.left, bounds.top, bounds.right, bounds.top + 12 * ratio)
        mTextRect =
            RectF(bounds.left, bounds.top + 16 * ratio, bounds.right, bounds.top + 34 * ratio)
    }

    override fun onInfoChange() {
        super.onInfoChange()

        gpsInfo?.apply {
            altitude = alt.toFloat()
        }
    }

    override fun draw(canvas: Canvas) {
        paint.textSize = mLabelSize * ratio
        paint.typeface = mLabelTypeface
        drawText(canvas, label, mLabelRect)

        paint.textSize = mValueSize * ratio
        paint.typeface = mTextTypeface
        drawText(canvas, mText, mTextRect)

        // The width is measured after the value size and typeface are set, so the unit starts 2
        // base units past the value's drawn width.
        val width = paint.measureText(mText)
        paint.textSize = mUnitSize * ratio
        paint.typeface = mUnitTypeface
        drawText(
            canvas, "M", RectF(
                bounds.left + width + 2 * ratio,
                bounds.top + 23 * ratio,
                bounds.right,
                bounds.top + 33 * ratio
            )
        )
    }
}
