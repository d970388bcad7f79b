/*
 * Base class for dashboard overlay elements that paint GPS readouts onto a Canvas. A host assigns
 * ratio, bounds, gpsInfo, gpsRoute and frameTime. Each setter stores the value and calls a hook
 * that subclasses override to rebuild layout or cached text, and draw then renders from that
 * state. All drawing shares one Paint, so subclasses set textSize and typeface before each
 * drawText call.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.util.SizeF
import com.sydalix.kd_stitch.test.GpsInfo
import kotlin.math.roundToInt

abstract class Drawer(val context: Context) {
    enum class Align {
        LEFT,
        RIGHT,
        CENTER
    }

    open val baseSize: SizeF = SizeF(0f, 0f)
    var selected = false
        set(value) {
            field = value
        }
    var ratio: Float = 1f
        set(value) {
            // Zero, negative or unchanged ratios are ignored, so layout is recomputed only for a
            // real scale change.
            if (field != value && value > 0) {
                field = value
                onSizeChanged()
            }
        }

    var bounds: RectF = RectF()
        set(value) {
            // Unlike ratio, every assignment reruns onSizeChanged, even when the bounds are equal.
            field = value
            onSizeChanged()
        }

    var basePosition: PointF = PointF(0f, 0f)

    var gpsInfo: GpsInfo? = null
        set(value) {
            field = value
            onInfoChange()
        }

    var gpsRoute: List<GpsInfo>? = null
        set(value) {
            field = value
            onRouteChange()
        }

    var frameTime: Double = 0.0
        set(value) {
            field = value
            onFrameTimeChange()
        }

    protected val mLabelSize = 8f
    protected val mValueSize = 18f
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds: Rect =
        Rect()

    protected val mLabelTypeface: Typeface
    protected val mTextTypeface: Typeface
    protected val mUnitTypeface: Typeface

    init {
        // Weight-based Typeface.create needs API 28; older devices fall back to the default and
        // bold faces, and unit text uses the value face.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mLabelTypeface = Typeface.create(Typeface.DEFAULT, 700, false)
            mTextTypeface = Typeface.create(Typeface.DEFAULT, 900, false)
            mUnitTypeface = Typeface.create(Typeface.DEFAULT, 700, false)
        } else {
            mLabelTypeface = Typeface.DEFAULT
            mTextTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            mUnitTypeface = mTextTypeface
        }

        paint.color = Color.WHITE
    }

    abstract fun draw(canvas: Canvas)

    protected open fun onSizeChanged() {}
    protected open fun onRouteChange() {}
    protected open fun onInfoChange() {}
    protected open fun onFrameTimeChange() {}

    protected fun drawText(canvas: Canvas, text: String, rect: RectF, align: Align = Align.LEFT) {
        paint.getTextBounds(text, 0, text.length, textBounds);
        val x: Float = when (align) {
            Align.LEFT -> rect.left
            // Right alignment leaves a gap of ratio, rounded to whole pixels, from the right edge.
            Align.RIGHT -> rect.right - textBounds.width() - ratio.roundToInt()
            Align.CENTER -> rect.centerX() - textBounds.width() / 2
        }

        // Baseline that centres the measured text height vertically within rect
        val y: Float = rect.bottom - (rect.height() - textBounds.height()) / 2

        // For the baseline above, a rect 40 tall ending at 40 with text 20 high gives y = 40 − (40
        // − 20)/2 = 30.
        canvas.drawText(text, x, y, paint)
    }

    protected fun rotatePoint(point: PointF, sinx: Float, cosx: Float): PointF {
        // Rotates about the origin using precomputed sine and cosine, so (1, 0) with sin 1 and cos
        // 0 gives (0, 1).
        return PointF(point.x * cosx - point.y * sinx, point.x * sinx + point.y * cosx)
    }
}
