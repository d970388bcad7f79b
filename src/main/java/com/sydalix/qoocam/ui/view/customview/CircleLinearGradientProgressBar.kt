/*
 * Draws a circular progress ring: a plain track circle with a gradient arc that starts at the top
 * and sweeps clockwise in proportion to progress over maxProgress. Every input that changes
 * geometry (progress, maxProgress, thickness, measurement) ends in updatePath, which rebuilds the
 * cached path that onDraw strokes. The gradient depends on the measured size, so it only exists
 * after onMeasure. Animation runs from onDraw itself, moving progress one step per frame toward a
 * target and invalidating until it is reached.
 */
package com.sydalix.qoocam.ui.view.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.sydalix.qoocam.R

class CircleLinearGradientProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defaultStyleAttr: Int = 0)
    : View(context, attrs, defaultStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val rectF = RectF()
    private val path = Path()

    private var isMeasured = false

    private var centerX = -1f
    private var centerY = -1f

    private var color0 = Color.RED
    private var color1 = Color.BLUE
    private var trackColor = Color.GRAY

    private var progressValue: Float = 0f
    /**
     * -1 marks "no animation target". onDraw only steps while this is zero or above.
     */
    private var nextTargetProgress: Float = -1f
    private var step: Float = 1f
    var maxProgress: Float = 1000f
        set(value) {
            field = value
            updatePath()
        }
    var progressThickness: Float = 20f
        set(value) {
            field = value
            paint.strokeWidth = value
            updatePath()
        }

    init {
        if (attrs != null) {
            initialize(attrs)
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 3, 20dp gives 60.5
     * and becomes 60.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun setTrackColor(value: Int) {
        trackColor = value
        invalidate()
    }

    fun setLinearGradientColors(color0: Int, color1: Int) {
        this.color0 = color0
        this.color1 = color1
        paint.setShader(newLinearGradient(color0, color1))
        invalidate()
    }

    var progress: Float
        get() = progressValue
        set(value) {
            progressValue = value
            updatePath()
        }

    /**
     * Called once per frame from onDraw; clamping at the target stops overshoot. Once progress
     * equals the target, the next call resets it to -1, which ends the frame loop.
     */
    private fun animStepForward() {
        if (nextTargetProgress > progressValue) {
            progress += step
            progress = minOf(progress, nextTargetProgress)
        } else if (nextTargetProgress < progressValue) {
            progress -= step
            progress = maxOf(progress, nextTargetProgress)
        } else {
            nextTargetProgress = -1f
        }

        invalidate()
    }

    /**
     * Without anim, any running animation is cancelled and the value applied at once. With anim,
     * step is the distance over 50, so an animation takes about 50 frames whatever its length:
     * going from 200 to 700 gives a step of 10. The target must be zero or above to be stepped
     * toward.
     */
    fun setProgress(progress: Float, anim: Boolean = false) {
        if (!anim) {
            if (nextTargetProgress >= 0f) {
                nextTargetProgress = -1f
            }
            this.progress = progress
        } else {
            if (progressValue != progress) {
                nextTargetProgress = progress
                step = Math.abs(progressValue - progress) / 50f
                invalidate()
            }
        }
    }

    private fun initialize(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar)
        setTrackColor(ta.getColor(R.styleable.CircleProgressBar_cpb_trackColor, Color.GRAY))
        color0 = ta.getColor(R.styleable.CircleProgressBar_cpb_indicatoreColor0, Color.RED)
        color1 = ta.getColor(R.styleable.CircleProgressBar_cpb_indicatoreColor1, Color.BLUE)
        setLinearGradientColors(color0, color1)

        // With attributes present, these defaults (1020 for the maximum) replace the field
        // defaults.
        maxProgress = ta.getFloat(R.styleable.CircleProgressBar_cpb_maxProgress, 1020f)
        progress = ta.getFloat(R.styleable.CircleProgressBar_cpb_progress, 0f)
        progressThickness = ta.getDimensionPixelSize(
                R.styleable.CircleProgressBar_cpb_trackThickness, dip2px(context, 20f)).toFloat()
        ta.recycle()
    }

    private fun newLinearGradient(color0: Int, color1: Int): Shader? {
        return if (isMeasured) {
            LinearGradient(0f, 0f,
                    measuredWidth.toFloat(), measuredHeight.toFloat(),
                    color0, color1, Shader.TileMode.CLAMP)
        } else {
            // no size yet, so no gradient can be built
            null
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!isMeasured) {
            isMeasured = true
        }

        // rectF is inset by the thickness, so with a non-zero thickness its width differs from
        // measuredWidth and the gradient is rebuilt on each measure to span the current size.
        if (paint.shader == null || rectF.width().toInt() != measuredWidth) {
            paint.setShader(newLinearGradient(color0, color1))
        }
        paint.strokeWidth = progressThickness
        centerX = (measuredWidth shr 1).toFloat()
        centerY = (measuredHeight shr 1).toFloat()

        updatePath()
    }

    /**
     * Insetting the oval by half the stroke keeps the whole stroke inside the view: width 200 and
     * thickness 20 give an oval from 10 to 190. Calls made before the first measure build a path
     * from zero size, which onMeasure replaces.
     */
    private fun updatePath() {
        rectF.set(0f + progressThickness / 2, 0f + progressThickness / 2,
                measuredWidth - progressThickness / 2, measuredHeight - progressThickness / 2)
        path.rewind()
        path.moveTo(centerX, 0f + (progressThickness / 2))
        // Starts at 270 degrees, the top; progress 500 of 1000 sweeps about 180 degrees, and
        // progress equal to maxProgress sweeps 359.99.
        path.arcTo(rectF, 270f, (progressValue / maxProgress)  * 359.99f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val saveCount = canvas.save()
        try {
            // Positive degrees turn clockwise, so the whole drawing, arc start included, is turned
            // 2.5 degrees about the center.
            canvas.rotate(2.5f, centerX, centerY)

            // One paint carries the arc's shader, color and width, so the track borrows it and
            // then puts them back before the arc is drawn.
            val shaderBackup: Shader? = paint.shader
            val colorBackup: Int = paint.color
            val strokeWidthBackup: Float = paint.strokeWidth

            // draw track circle
            paint.setShader(null)
            paint.color = trackColor
            paint.strokeWidth = strokeWidthBackup - 2
            // A radius of rectF.width()/2 puts the track on the same circle as the arc, with a
            // stroke 2 pixels thinner.
            canvas.drawCircle((measuredWidth shr 1).toFloat(),
                    (measuredHeight shr 1).toFloat(), rectF.width() / 2, paint)
            paint.setShader(shaderBackup)
            paint.color = colorBackup
            paint.strokeWidth = strokeWidthBackup

            // draw indicator arc
            canvas.drawPath(path, paint)
        } finally {
            canvas.restoreToCount(saveCount)
        }

        // Steps after drawing, so the change shows on the next frame; invalidate keeps frames
        // coming while a target is set.
        if (nextTargetProgress >= 0f) {
            animStepForward()
            invalidate()
        }
    }
}
