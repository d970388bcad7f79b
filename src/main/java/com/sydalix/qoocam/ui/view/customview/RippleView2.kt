/*
 * Draws a pulsing ring animation centred in the view, built from three ring elements whose radii
 * scale with half the view's smaller side. On the first startAnimation, createAllAnimation builds
 * the elements and registers each one's animator in a lookup map, and createAnimationSet chains
 * them into two one-second phases played in sequence. In the first phase the inner ring grows
 * while a thinner outer ring grows and fades; in the second the inner ring shrinks back. Listeners
 * switch each element's isDraw flag so only the current phase is marked, invalidate on every
 * update, and start the whole sequence again when it ends. Start, pause and stop all run through
 * post and share stopAnimationFlag, and stop lets the current cycle finish before reset clears
 * everything.
 */
package com.sydalix.qoocam.ui.view.customview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import kotlin.math.min
import kotlin.math.roundToInt

class RippleView2 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Set by stopAnimation; checked when a cycle ends to choose between restarting and reset, and
     * makes startAnimation do nothing while it is true.
     */
    private var stopAnimationFlag = false
    /**
     * Null until the first startAnimation builds it, and again after reset, which forces a rebuild
     * with the current size.
     */
    private var animatorSetAll: AnimatorSet? = null
    /**
     * One paint shared by all three rings, so any element that changes stroke width or alpha must
     * put them back after drawing.
     */
    private val paintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8f
    }
    /**
     * Half the smaller measured side, e.g. a 600x800 view gives 300. Radii are computed from it
     * only when the elements are built, so a later resize has no effect until reset.
     */
    private var maxRaidus = 300
    private val ANIMATOR_DURATION = 1000L

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        maxRaidus = min(measuredWidth, measuredHeight) / 2
    }

    /**
     * Finds the ring element behind a child animator, so AnimatorSet listeners that only see
     * Animator objects can set that element's isDraw flag.
     */
    internal val valueAnimationAnimatorElementMap: MutableMap<Animator, AnimatorElementValueAnimation> = mutableMapOf()

    /**
     * Drawing order for onDraw: inner scale-up, outer ring, inner scale-down; indices 0 to 2 are
     * read by createAnimationSet.
     */
    private val animatorElementValueAnimations: MutableList<AnimatorElementValueAnimation> = mutableListOf()

    /**
     * 创建所有动画
     */
    private fun createAllAnimation(): List<AnimatorElementValueAnimation> {
        // With maxRaidus 300 the inner ring grows from 201 to 219.
        val _0_667 = (maxRaidus * 0.67f).roundToInt()
        val _0_727 = (maxRaidus * 0.73f).roundToInt()

        val animatorElementValueAnimation = object : AnimatorElementValueAnimation("InnerRingScaleUp", _0_667, _0_727) {
            private var shader: Shader? = null

            override fun onDraw(animatorName: String, c: Canvas, startValue: Int, endValue: Int, currentValue: Int, currentAnimatedFraction: Float) {
                val centerX = measuredWidth / 2f
                val centerY = measuredHeight / 2f
                // The gradient is built once, spanning the ring's final bounding box, and reused
                // on later frames; its position stays fixed at the centre seen on the first draw.
                if (shader == null) {
                    shader = LinearGradient(
                            centerX - endValue, centerY - endValue, centerX + endValue,
                            centerY + endValue, Color.parseColor("#41D1AD"),
                            Color.parseColor("#2CA1D9"), Shader.TileMode.CLAMP
                    )
                }
                paintStroke.shader = shader
                c.drawCircle(centerX, centerY, currentValue.toFloat(), paintStroke)
            }
        }
        valueAnimationAnimatorElementMap[animatorElementValueAnimation.valueAnimator] = animatorElementValueAnimation

        // With maxRaidus 300 the outer ring grows from 204 to the full 300.
        val _067 = (maxRaidus * 0.68f).roundToInt()
        val _1 = maxRaidus

        val element2 = object : AnimatorElementValueAnimation("OuterRingScaleUp", _067, _1) {
            private var shader: Shader? = null
            override fun onDraw(animatorName: String, c: Canvas, startValue: Int, endValue: Int, currentValue: Int, currentAnimatedFraction: Float) {
                val centerX = measuredWidth / 2f
                val centerY = measuredHeight / 2f
                if (shader == null) {
                    shader = LinearGradient(
                            centerX - endValue, centerY - endValue, centerX + endValue,
                            centerY + endValue, Color.parseColor("#41D1AD"),
                            Color.parseColor("#2CA1D9"), Shader.TileMode.CLAMP
                    )
                }
                paintStroke.shader = shader
                val beforeStrokeWidth = paintStroke.strokeWidth
                // Halves the shared stroke for this ring only, e.g. 8 becomes 4.
                paintStroke.strokeWidth = paintStroke.strokeWidth / 2
                val beforeAlpha = paintStroke.alpha
                // Fades out over the phase: with alpha 255 at fraction 0.5 this gives 128, and it
                // reaches 0 at the end.
                paintStroke.alpha = ((beforeAlpha * (1 - currentAnimatedFraction)).roundToInt())

                c.drawCircle(centerX, centerY, currentValue.toFloat(), paintStroke)

                // Restores the shared paint so the rings drawn after this one keep full alpha and
                // width.
                paintStroke.alpha = beforeAlpha
                paintStroke.strokeWidth = beforeStrokeWidth

            }
        }
        valueAnimationAnimatorElementMap[element2.valueAnimator] = element2

        // Reverse of the first ring: 219 back down to 201 when maxRaidus is 300.
        val _0723 = (maxRaidus * 0.73f).roundToInt()
        val _0663 = (maxRaidus * 0.67f).roundToInt()
        val animatorElementValueAnimation4: AnimatorElementValueAnimation = object : AnimatorElementValueAnimation("InnerRingScaleDown", _0723, _0663) {
            private var shader: Shader? = null
            override fun onDraw(animatorName: String, c: Canvas, startValue: Int, endValue: Int, currentValue: Int, currentAnimatedFraction: Float) {
                val centerX = measuredWidth / 2f
                val centerY = measuredHeight / 2f

                if (shader == null) {
                    // Uses startValue because this ring's largest radius is its start.
                    shader = LinearGradient(
                            centerX - startValue, centerY - startValue, centerX + startValue,
                            centerY + startValue, Color.parseColor("#41D1AD"),
                            Color.parseColor("#2CA1D9"), Shader.TileMode.CLAMP
                    )
                }
                paintStroke.shader = shader
                c.drawCircle(centerX, centerY, currentValue.toFloat(), paintStroke)
            }
        }
        valueAnimationAnimatorElementMap[animatorElementValueAnimation4.valueAnimator] = animatorElementValueAnimation4
        return mutableListOf(animatorElementValueAnimation, element2, animatorElementValueAnimation4)
    }

    /**
     * Clears all built state so the next startAnimation rebuilds the elements and the set from
     * scratch.
     */
    private fun reset() {
        stopAnimationFlag = false
        valueAnimationAnimatorElementMap.clear()
        animatorElementValueAnimations.clear()
        animatorSetAll = null
    }

    /**
     * When this phase ends, every element it played is unmarked, so it is no longer flagged as
     * drawable.
     */
    private fun setNotDrawable(animatorSet: AnimatorSet) {
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                for (animator in animatorSet.childAnimations) {
                    val animatorValueAnimation = valueAnimationAnimatorElementMap[animator]
                    animatorValueAnimation?.isDraw = false
                }
            }
        })
    }

    private fun createAnimationSet(): AnimatorSet {
        val mainAnimatorSet = AnimatorSet()
        val mianSet1 = AnimatorSet().apply {
            val animatorRing1 = animatorElementValueAnimations[1].valueAnimator
            // Only this animator invalidates, since both animators in the phase share the same
            // duration and update together.
            animatorRing1.addUpdateListener { this@RippleView2.invalidate() }
            playTogether(animatorElementValueAnimations[0].valueAnimator, animatorRing1)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    this@RippleView2.invalidate()
                }
            })
            // Set-level duration replaces the duration of each child in this phase.
            duration = ANIMATOR_DURATION
            setNotDrawable(this)

            // Added after setNotDrawable's listener, so it runs second and marks phase 1's
            // elements after phase 0's have been cleared.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // 第一个动画结束后   显示第二个
                    setSpecificAnimatorSetDrawable(1)
                }
            })
        }

        val mianSet3 = AnimatorSet().apply {
            val animatorRing3 = animatorElementValueAnimations[2].valueAnimator
            animatorRing3.addUpdateListener { invalidate() }

            playTogether(animatorRing3)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    invalidate()
                }
            })
            duration = ANIMATOR_DURATION

            setNotDrawable(this)
        }

        // Child 0 is the grow phase and child 1 is the shrink phase;
        // setSpecificAnimatorSetDrawable relies on these indices.
        mainAnimatorSet.playSequentially(mianSet1, mianSet3)

        mainAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!stopAnimationFlag) { // 外部可通过调用stopAnimation直接中止动画执行
                    // Restart goes through post again; by then the set has ended, so it takes the
                    // not-running branch and starts from phase 0.
                    this@RippleView2.startAnimation()
                } else {
                    reset()
                }
            }
        })
        return mainAnimatorSet
    }

    /**
     * Marks only the elements of phase index as drawable and unmarks those of every other phase.
     */
    private fun setSpecificAnimatorSetDrawable(index: Int) {
        animatorSetAll?.childAnimations?.let {
            for ((i, animatorSetlittle) in it.withIndex()) {
                if (animatorSetlittle is AnimatorSet) {
                    for (animator in animatorSetlittle.childAnimations) {
                        valueAnimationAnimatorElementMap[animator]?.isDraw = index == i
                    }
                }
            }
        }
    }

    fun startAnimation() {
        // Posting keeps every state change on the UI thread, in the same order as the listener
        // callbacks.
        post {
            if (stopAnimationFlag) {
                return@post
            }
            // A call during a running cycle is ignored rather than restarting it.
            if (animatorSetAll != null && animatorSetAll!!.isRunning) {
                return@post
            }
            if (animatorSetAll == null) {
                // Elements must exist before createAnimationSet, which reads them by index.
                animatorElementValueAnimations.addAll(createAllAnimation())
                animatorSetAll = createAnimationSet()
            }

            when {
                animatorSetAll!!.isPaused -> // 不是第一次执行动画，则使用已有动画
                    animatorSetAll!!.resume()
                !animatorSetAll!!.isRunning -> {
                    // Only the grow phase is marked before the first frame.
                    setSpecificAnimatorSetDrawable(0)
                    stopAnimationFlag = false
                    animatorSetAll!!.start()

                }
            }
        }
    }

    fun pauseAnimation() {
        post {
            // Nothing to pause when no cycle is running.
            if (animatorSetAll == null || !animatorSetAll!!.isRunning) {
                return@post
            }
            if (animatorSetAll == null || !animatorSetAll!!.isPaused) {
                animatorSetAll!!.pause()
            }
        }
    }

    fun stopAnimation() {
        post {
            // Nothing to stop when no cycle has started or the last one has already ended.
            if (animatorSetAll == null || (!animatorSetAll!!.isRunning && !animatorSetAll!!.isPaused)) {
                return@post
            }
            stopAnimationFlag = true
            // A paused cycle is resumed so it can reach its end listener, which sees the flag and
            // calls reset.
            if (animatorSetAll != null && animatorSetAll!!.isPaused) { // 把动画恢复
                animatorSetAll!!.resume()
            }
        }

    }


    /**
     * Hands the canvas to each element in list order; the isDraw flags set by the listeners are
     * what change between phases.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        animatorElementValueAnimations.forEach {
            it.draw(canvas)
        }
    }
}
