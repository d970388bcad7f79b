/*
 * Draws a bitmap over this layout's children and slides it from a start point to an end point.
 * startTransferAnimation builds a ValueAnimator over x and y. Each frame, onAnimationUpdate stores
 * the values in drawBitmapX and drawBitmapY and invalidates, and onDrawForeground paints the
 * bitmap there. When the animation ends, the layout recycles the bitmap and resets its fields, so
 * callers must not use a bitmap after handing it over. IBackgroundOnDraw lets other code paint
 * beneath the children.
 */
package com.sydalix.qoocam.modeedit.view

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.LinearLayout

/**
 * Layout that animates a bitmap moving across its foreground
 */
class TransferAnimLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Kept so that a new start or a detach can cancel the running animation.
     */
    private var animator: Animator? = null
    /**
     * Read only when an animation starts, so a listener set afterwards applies to the next one.
     */
    var animatorListener: Animator.AnimatorListener? = null

    var drawBitmap: Bitmap? = null
    /**
     * -1 means no position; onDrawAnimation draws nothing while either coordinate is negative.
     */
    var drawBitmapX = -1f
    var drawBitmapY = -1f

    init {
        // LinearLayout skips onDraw by default; this lets iBackgroundOnDraw run.
        setWillNotDraw(false)
    }

    fun startTransferAnimation(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        bitmap: Bitmap?
    ): Boolean {
        // For a null or recycled bitmap it returns false and leaves any running animation alone.
        if (bitmap != null && !bitmap.isRecycled) {
            val listener = animatorListener
            // Cancelling makes the framework call onAnimationEnd, which recycles the old bitmap;
            // doing this before the assignment below keeps the new bitmap from being recycled.
            animator?.cancel()
            drawBitmap = bitmap
            val animator =
                ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("x", startX, endX),
                    PropertyValuesHolder.ofFloat("y", startY, endY)
                ).apply {
                    addListener(this@TransferAnimLinearLayout)
                    listener?.let { addListener(it) }
                    addUpdateListener(this@TransferAnimLinearLayout)
                    // The old bitmap is recycled, not the new one. The bitmap first pulls back,
                    // then overshoots the end, then settles, over 500 ms. Frames where the
                    // pull-back drives x or y below 0 are not drawn.
                    interpolator = AnticipateOvershootInterpolator(0.3f)
                    duration = 500
                }
            this.animator = animator
            animator.start()
            return true
        }
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        val saveCount = canvas.saveCount
        onDrawAnimation(canvas)
        canvas.restoreToCount(saveCount)
    }

    private fun onDrawAnimation(c: Canvas) {
        if (drawBitmap != null && !drawBitmap!!.isRecycled && drawBitmapX >= 0 && drawBitmapY >= 0) {
            c.drawBitmap(drawBitmap!!, drawBitmapX, drawBitmapY, null)
        }
    }

    var iBackgroundOnDraw: IBackgroundOnDraw? = null

    /**
     * Set back by onAnimationEnd, which also follows a cancel.
     */
    var isAnimating = false
        private set

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        iBackgroundOnDraw?.onDraw(canvas, this)
    }

    override fun onAnimationStart(animation: Animator) {
        isAnimating = true
    }

    override fun onAnimationEnd(animation: Animator) {
        drawBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        drawBitmapX = -1f
        drawBitmapY = -1f
        drawBitmap = null
        invalidate()
        isAnimating = false
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Keys match the PropertyValuesHolder names "x" and "y".
        drawBitmapX = animation.getAnimatedValue("x") as Float
        drawBitmapY = animation.getAnimatedValue("y") as Float
        invalidate()
    }

    interface IBackgroundOnDraw {
        fun onDraw(canvas: Canvas, view: View)
    }
}
