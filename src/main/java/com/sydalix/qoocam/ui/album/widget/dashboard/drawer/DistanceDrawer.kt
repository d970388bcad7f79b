/*
 * Draws a distance readout the same way: a label line, then the distance in kilometres to one
 * decimal, followed by a smaller "KM" unit. Assigning gpsInfo runs onInfoChange, which sets
 * distance and so refreshes the cached text. Changes to bounds or ratio rebuild the rects.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.SizeF
import com.sydalix.qoocam.R

class DistanceDrawer(context: Context) : Drawer(context) {
    var distance = 0f
        set(value) {
            field = value
            updateText()
        }
    var label: String = context.getString(R.string.album_dashboard_label_distance)
    private var mText: String = ""
    private val mUnitSize = 10f
    private var mLabelRect = RectF()
    private var mTextRect = RectF()

    override val baseSize: SizeF = SizeF(64f, 34f)

    private fun updateText() {
        // Shown in kilometres
        mText = String.format("%.1f", distance / 1000)
    }

    override fun onSizeChanged() {
        super.onSizeChanged()

        // The label band spans 0–12 base units below bounds.top and the value band spans 16–34,
        // each scaled by ratio.
        mLabelRect =
            RectF(bounds.left, bounds.top, bounds.right, bounds.top + 12 * ratio)
        mTextRect =
            RectF(bounds.left, bounds.top + 16 * ratio, bounds.right, bounds.top + 34 * ratio)
    }

    override fun onInfoChange() {
        super.onInfoChange()

        gpsInfo?.apply {
            // The label is needed because inside apply a bare distance resolves to the GpsInfo
            // field.
            this@DistanceDrawer.distance = this.distance.toFloat()
        }
    }

    override fun draw(canvas: Canvas) {
        paint.textSize = mLabelSize * ratio
        paint.typeface = mLabelTypeface
        drawText(canvas, label, mLabelRect)

        paint.textSize = mValueSize * ratio
        paint.typeface = mTextTypeface
        drawText(canvas, mText, mTextRect)

        val width = paint.measureText(mText)
        paint.textSize = mUnitSize * ratio
        paint.typeface = mUnitTypeface
        drawText(
            canvas, "KM", RectF(
                bounds.left + width + 2 * ratio,
                bounds.top + 23 * ratio,
                bounds.right,
                bounds.top + 33 * ratio
            )
        )
    }
}
