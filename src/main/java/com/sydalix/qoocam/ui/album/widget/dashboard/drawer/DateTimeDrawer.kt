/*
 * Draws a date-time string left-aligned across its whole bounds, at 10 base units scaled by ratio.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.SizeF

class DateTimeDrawer(context: Context) : Drawer(context) {
    var dateTime = ""

    private val mTextSize = 10f

    override val baseSize: SizeF = SizeF(100f, 18f)

    /**
     * Set once here because draw never changes the paint's typeface or colour.
     */
    init {
        paint.typeface = mTextTypeface
        paint.color = Color.WHITE
    }

    override fun onSizeChanged() {
        super.onSizeChanged()

        paint.textSize = mTextSize * ratio
    }

    override fun draw(canvas: Canvas) {
        drawText(canvas, dateTime, bounds)
    }
}
