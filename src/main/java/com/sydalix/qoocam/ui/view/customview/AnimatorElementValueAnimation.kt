/*
 * Wraps an integer ValueAnimator from startValue to endValue that reports back to this object,
 * caching the latest value and fraction on each frame. Callers start valueAnimator and call draw
 * while drawing. draw passes the cached state to the subclass's onDraw only while isDraw is true.
 */
package com.sydalix.qoocam.ui.view.customview

import android.animation.ValueAnimator
import android.graphics.Canvas

abstract class AnimatorElementValueAnimation(
    val animatorName: String,
    val startValue: Int,
    val endValue: Int) : ValueAnimator.AnimatorUpdateListener {

    private var currentValue = startValue
    private var currentAnimatedFraction = 0f
    val valueAnimator: ValueAnimator
    var isDraw = false

    internal fun draw(c: Canvas) {
        if (!isDraw) return
        // save/restore keeps the subclass's canvas transforms and clips from leaking into later
        // drawing.
        c.save()
        onDraw(animatorName, c, startValue, endValue, currentValue, currentAnimatedFraction)
        c.restore()
    }

    protected abstract fun onDraw(animatorName: String,
                                  c: Canvas,
                                  startValue: Int,
                                  endValue: Int,
                                  currentValue: Int,
                                  currentAnimatedFraction: Float)

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        currentValue = valueAnimator.animatedValue as Int
        currentAnimatedFraction = valueAnimator.animatedFraction
    }

    init {
        valueAnimator = ValueAnimator.ofInt(startValue, endValue).apply {
            addUpdateListener(this@AnimatorElementValueAnimation)
        }
    }
}
