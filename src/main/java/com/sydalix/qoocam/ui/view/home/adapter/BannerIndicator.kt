/*
 * Draws a banner page indicator as a row: the current page is a rounded bar, and every other page
 * is a dot. onMeasure sizes the view to fit that row, and onDraw steps through the same widths and
 * gaps, so both read the same config values and stay aligned.
 */
package com.sydalix.qoocam.ui.view.home.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet

import com.youth.banner.indicator.BaseIndicator

class BannerIndicator  @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseIndicator(context, attrs, defStyleAttr) {
    /**
     * Reused for the selected bar on every onDraw call rather than allocated per frame.
     */
    var rectF: RectF = RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count: Int = config.indicatorSize
        // With zero or one page, the size measured by super stays and nothing extra is set.
        if (count <= 1) return
        val space: Int = config.indicatorSpace
        // One selected slot plus count-1 normal slots, each followed by a gap; e.g. 3 pages, space
        // 8, normalWidth 10 and selectedWidth 20 give 2*(8+10)+20 = 56.
        val indicatorWidth: Int = (count - 1) * (space + config.normalWidth) + config.selectedWidth
        val indicatorHeight: Int = config.height
        setMeasuredDimension(indicatorWidth, indicatorHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count: Int = config.indicatorSize
        // Nothing is drawn for a single page, matching onMeasure.
        if (count <= 1) return
        //draw indicator
        var left = 0f
        for (i in 0 until count) {
            val width: Int
            val space: Int
            if (config.currentPosition == i) {
                mPaint.color = config.selectedColor
                width = config.selectedWidth
                rectF.set(
                    left,
                    0f,
                    left + width,
                    config.height.toFloat()
                )
                canvas.drawRoundRect(rectF, config.radius.toFloat(), config.radius.toFloat(), mPaint)
                space = config.indicatorSpace
            } else {
                mPaint.color = config.normalColor
                width = config.normalWidth
                canvas.drawCircle(
                    left + config.height / 2,
                    (config.height / 2).toFloat(),
                    (config.height / 2).toFloat(),
                    mPaint
                )
                space = config.indicatorSpace
            }
            // The x position advances by the slot width plus the gap, so the last slot ends at the
            // measured width.
            left += (width + space)
        }
    }
}
