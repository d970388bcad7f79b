package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Overlay of the export preview: the part not yet exported (to the right of progress percent) is
 * dimmed.
 */
class ExportProgressLayoutWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#99000000") }

    /**
     * 0 to 100; values outside are clamped.
     */
    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = width * progress / 100f
        canvas.drawRect(left, 0f, width.toFloat(), height.toFloat(), mPaint)
    }
}
