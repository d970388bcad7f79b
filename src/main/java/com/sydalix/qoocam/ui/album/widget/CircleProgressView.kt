/*
 * A square view that draws a ring for a signed progress value. The init block reads the stroke
 * width, three colors and the min and max bounds from XML attributes. onMeasure forces a square,
 * and onSizeChanged insets the arc rectangle by the stroke width. onDraw always draws the full
 * background circle and, for non-zero progress, an arc from the top that runs clockwise for
 * positive values and counterclockwise for negative ones. Every setter stores its value and
 * invalidates; the bound setters also re-clamp the current progress.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.sydalix.qoocam.R
import kotlin.math.abs

class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var strokeWidth = 8f
    private var defaultColor = Color.parseColor("#B3888888")
    private var progressColor = Color.parseColor("#1DD6B7")
    private var negativeProgressColor = Color.parseColor("#4DFFFFFF")
    private var maxProgress = 100
    /**
     * The range spans negative values; with these defaults progress runs from -100 to 100, and 0
     * draws only the background circle.
     */
    private var minProgress = -100

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val rectF = RectF()
    private var isSelected = false

    private var progress = 0

    init {
        // recycle runs in finally, so the TypedArray is released even if a read throws. The paint
        // width is set afterwards because the attribute may have changed strokeWidth.
        context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView).apply {
            try {
                strokeWidth = getDimension(
                    R.styleable.CircleProgressView_circleStrokeWidth,
                    strokeWidth
                )
                defaultColor = getColor(
                    R.styleable.CircleProgressView_circleDefaultColor,
                    defaultColor
                )
                progressColor = getColor(
                    R.styleable.CircleProgressView_circleProgressColor,
                    progressColor
                )
                negativeProgressColor = getColor(
                    R.styleable.CircleProgressView_circleNegativeProgressColor,
                    negativeProgressColor
                )
                maxProgress = getInt(
                    R.styleable.CircleProgressView_circleMaxProgress,
                    maxProgress
                )
                minProgress = getInt(
                    R.styleable.CircleProgressView_circleMinProgress,
                    minProgress
                )
            } finally {
                recycle()
            }
        }
        paint.strokeWidth = strokeWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Takes the smaller measured side, so a 200 by 120 measurement becomes 120 by 120.
        val size = measuredWidth.coerceAtMost(measuredHeight)
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The stroke is centered on its path, so a full stroke-width inset keeps it inside the
        // view: w = 120 with stroke 8 gives a rect from 8 to 112.
        val padding = strokeWidth
        rectF.set(padding, padding, w - padding, h - padding)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (progress != 0) {
            // 绘制背景圆圈
            paint.color = defaultColor
            // With width 120 and stroke 8, the radius is (120 - 16) / 2 = 52, which matches the
            // rect half-width (112 - 8) / 2, so the circle and the arc line up.
            val radius = (width - strokeWidth * 2) / 2
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)

            // 绘制进度
            paint.color = if (progress>0) progressColor else negativeProgressColor
            // The sweep is the fraction of the bound scaled to 360 degrees: progress 25 with max
            // 100 gives 0.25 * 100 * 3.6 = 90; progress -50 with min -100 gives 180, which is then
            // passed as -180.
            val angle = if (progress > 0) {
                (abs(progress) / maxProgress.toFloat() * 100) * 3.6f
            } else {
                ((abs(progress) / abs(minProgress).toFloat()) * 100) * 3.6f
            }
            // Canvas angles start at three o'clock and grow clockwise, so -90 starts at twelve
            // o'clock and a negative sweep runs counterclockwise.
            canvas.drawArc(rectF, -90f, if (progress > 0) angle else -angle, false, paint)
        } else {
            // 绘制背景圆圈
            paint.color = defaultColor
            val radius = (width - strokeWidth * 2) / 2
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        }
    }

    fun setProgress(value: Int) {
        // Out-of-range input is clamped, so 150 with the default bounds is stored as 100.
        progress = value.coerceIn(minProgress, maxProgress)
        invalidate()
    }

    fun getProgress(): Int = progress

    /**
     * Re-clamping keeps progress inside the new bounds; lowering max to 50 turns progress 80 into
     * 50. The new max must not fall below minProgress, or coerceIn throws
     * IllegalArgumentException.
     */
    fun setMaxProgress(max: Int) {
        maxProgress = max
        progress = progress.coerceIn(minProgress, maxProgress)
        invalidate()
    }

    fun setMinProgress(min: Int) {
        minProgress = min
        progress = progress.coerceIn(minProgress, maxProgress)
        invalidate()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        isSelected = selected
        invalidate()
    }

    /**
     * The rect is rebuilt from the current size because onSizeChanged runs only when the size
     * itself changes.
     */
    fun setStrokeWidth(width: Float) {
        strokeWidth = width
        paint.strokeWidth = width
        rectF.set(width, width, this.width - width, this.height - width)
        requestLayout()
        invalidate()
    }

    /**
     * The color setters only repaint, because colors do not affect measurement.
     */
    fun setDefaultColor(color: Int) {
        this.defaultColor = color
        invalidate()
    }

    fun setProgressColor(color: Int) {
        this.progressColor = color
        invalidate()
    }

    fun setNegativeProgressColor(color: Int) {
        this.negativeProgressColor = color
        invalidate()
    }
}
