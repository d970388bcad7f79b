/*
 * Dims the whole view except a rounded clip rectangle, which it outlines in white. onDraw paints a
 * translucent mask into an offscreen layer, punches the rectangle out with a DST_OUT paint, merges
 * the layer, then strokes the border on top.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.sydalix.qoocam.R

class ClipMaskOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * Only assigning a new RectF runs this setter, so changing the fields of the current rectangle
     * in place schedules no redraw.
     */
    var clipRect: RectF = RectF()
        set(value) {
            field = value
            invalidate()
        }

    private val cornerRadius: Float =
        context.resources.getDimension(R.dimen.dp_6)

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.black_60)
    }

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.white)
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(R.dimen.dp_1_5)
    }

    init {
        // Render in a software layer
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An empty rectangle, with zero or negative width or height, also skips the mask, so
        // nothing is drawn.
        if (clipRect.isEmpty) return

        // 1. Fill an offscreen layer with the dark overlay and erase the clip region from it
        val layerSave = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        // The erase acts only inside the layer opened above, so whatever is behind this view shows
        // through the hole instead of being cleared.
        canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, holePaint)
        canvas.restoreToCount(layerSave)

        // 2. Draw white border around the clipped region
        canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, borderPaint)
    }

    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
}
