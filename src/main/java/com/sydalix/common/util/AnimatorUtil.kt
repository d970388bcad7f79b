/*
 * Builds and groups Android property animations on views. The single-property helpers create an
 * ObjectAnimator through ofFloat on a named view property. They attach a listener that passes
 * lifecycle events to the caller's lambdas, and they neither start the animator nor set its
 * duration. The play helpers put animators into an AnimatorSet, either one after another or all at
 * once, and give the set one interpolator and, when it is not negative, one duration; the start
 * variants also start the set. animatorScaleXY links both paths by building two scale animators
 * and handing them to playTogether.
 */
package com.sydalix.common.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

/**
 * 属性动画操作类
 *
 */
object AnimatorUtil {
    /**
     * 顺序播放动画并立即开始
     * @param animators         [Animator]
     * @param interpolator      插值器
     * @param duration          动画播放的时长
     * @return set
     */
    fun startPlaySequentially(
        vararg animators: Animator, 
        interpolator: Interpolator = LinearInterpolator(), 
        duration: Long = 300
    ): AnimatorSet {
        // The spread operator passes the vararg array on unchanged; interpolator and duration must
        // be named because they follow a vararg parameter.
        val set = playSequentially(*animators, interpolator = interpolator, duration = duration)
        // The set is started only after it is configured, so the shared duration and interpolator
        // are in place when it runs; the returned set lets the caller cancel or end it.
        set.start()
        return set
    }

    /**
     * 顺序播放动画
     * @param animators     [Animator]
     * @return set
     */
    fun playSequentially(
        vararg animators: Animator, 
        interpolator: Interpolator = LinearInterpolator(), 
        duration: Long = 300
    ): AnimatorSet {
        val set = AnimatorSet()
        // Each animator starts when the one before it ends, in argument order; with no arguments
        // the set has no children.
        set.playSequentially(animators.asList())
        set.interpolator = interpolator
        // AnimatorSet.setDuration rejects negative values, so a negative argument leaves each
        // child's own duration in place. Any other value overrides every child, so with the
        // default 300 ms a sequence of three animators runs about 900 ms in total.
        if (duration >= 0) {
            set.duration = duration
        }
        return set
    }

    /**
     * 同时开始播放动画
     * @param animators     [Animator]
     * @return set
     */
    fun startPlayTogether(
        vararg animators: Animator, 
        interpolator: Interpolator = LinearInterpolator(), 
        duration: Long = 300
    ): AnimatorSet {
        val set = playTogether(*animators, interpolator = interpolator, duration = duration)
        set.start()
        return set
    }

    /**
     * 同时开始播放动画
     * @param animators     [Animator]
     * @return set
     */
    fun playTogether(
        vararg animators: Animator, 
        interpolator: Interpolator = LinearInterpolator(), 
        duration: Long = 300
    ): AnimatorSet {
        val set = AnimatorSet()
        // All children start at once, and the set ends when the last of them finishes.
        set.playTogether(animators.asList())
        set.interpolator = interpolator
        // The same negative-duration rule as playSequentially applies; because every child gets
        // this duration, the children end together, e.g. two animators at 300 ms both finish at
        // 300 ms.
        if (duration >= 0) {
            set.duration = duration
        }
        return set
    }

    /**
     * 创建一个属性动画
     * @param view              控件
     * @param propertyName      动画属性
     * @param fromValue         开始值
     * @param toValue           终止值
     * @param onEnd             动画结束的回调
     * @param onStart           动画开始的回调
     * @param onCancel          动画取消的回调
     * @param onRepeat          动画重复的回调
     * @return ObjectAnimator
     */
    fun animator(
        view: View,
        propertyName: String,
        fromValue: Float,
        toValue: Float,
        onEnd: (Animator) -> Unit = {},
        onStart: (Animator) -> Unit = {},
        onCancel: (Animator) -> Unit = {},
        onRepeat: (Animator) -> Unit = {},
    ): ObjectAnimator {
        // ObjectAnimator finds propertyName by reflection, so the view must have a matching float
        // setter, e.g. "alpha" maps to setAlpha. Because both ends are given, the current value is
        // not read. No duration is set here, so the ObjectAnimator default applies unless a play
        // helper overrides it.
        val animator = ObjectAnimator.ofFloat(view, propertyName, fromValue, toValue)
        // The callbacks are passed by name because the listener's parameter order (repeat, end,
        // cancel, start) differs from this method's order.
        animator.addListener(CallbackAnimatorListener(
            onAnimationRepeat = onRepeat,
            onAnimationEnd = onEnd,
            onAnimationCancel = onCancel,
            onAnimationStart = onStart
        ))
        return animator
    }

    /**
     * 旋转
     * @param view              控件
     * @param fromRotation      开始角度
     * @param toRotation        结束角度
     * @param onEnd             动画结束的回调
     * @param onStart           动画开始的回调
     * @param onCancel          动画取消的回调
     * @param onRepeat          动画重复的回调
     */
    fun animatorRotation(
        view: View,
        fromRotation: Float,
        toRotation: Float,
        onEnd: (Animator) -> Unit = {},
        onStart: (Animator) -> Unit = {},
        onCancel: (Animator) -> Unit = {},
        onRepeat: (Animator) -> Unit = {},
    ): ObjectAnimator {
        // Rotation is in degrees around the view's pivot, e.g. 0 to 360 makes one full clockwise
        // turn.
        val animator = ObjectAnimator.ofFloat(view, "rotation", fromRotation, toRotation)
        animator.addListener(CallbackAnimatorListener(
            onAnimationRepeat = onRepeat,
            onAnimationEnd = onEnd,
            onAnimationCancel = onCancel,
            onAnimationStart = onStart
        ))
        return animator
    }

    /**
     * 透明度变化
     * @param view      控件
     * @param fromAlpha 开始值
     * @param toAlpha   结束值
     * @param onEnd     动画结束的回调
     * @param onStart   动画开始的回调
     * @param onCancel  动画取消的回调
     * @param onRepeat  动画重复的回调
     * @return ObjectAnimator
     */
    fun animatorAlpha(
        view: View,
        fromAlpha: Float,
        toAlpha: Float,
        onEnd: (Animator) -> Unit = {},
        onStart: (Animator) -> Unit = {},
        onCancel: (Animator) -> Unit = {},
        onRepeat: (Animator) -> Unit = {},
    ): ObjectAnimator {
        // Alpha runs from 0 (invisible) to 1 (opaque), e.g. 0 to 1 fades the view in.
        val animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha)
        animator.addListener(CallbackAnimatorListener(
            onAnimationRepeat = onRepeat,
            onAnimationEnd = onEnd,
            onAnimationCancel = onCancel,
            onAnimationStart = onStart
        ))
        return animator
    }

    /**
     * 平移X值
     * @param view      控件
     * @param fromX     开始值
     * @param toX       结束值
     * @param onEnd     动画结束的回调
     * @param onStart   动画开始的回调
     * @param onCancel  动画取消的回调
     * @param onRepeat  动画重复的回调
     * @return ObjectAnimator
     */
    fun animatorX(
        view: View,
        fromX: Float,
        toX: Float,
        onEnd: (Animator) -> Unit = {},
        onStart: (Animator) -> Unit = {},
        onCancel: (Animator) -> Unit = {},
        onRepeat: (Animator) -> Unit = {},
    ): ObjectAnimator {
        // "x" is the view's visual left edge in its parent, that is left plus translationX, so
        // this moves the view by changing translationX without a new layout.
        val animator = ObjectAnimator.ofFloat(view, "x", fromX, toX)
        animator.addListener(CallbackAnimatorListener(
            onAnimationRepeat = onRepeat,
            onAnimationEnd = onEnd,
            onAnimationCancel = onCancel,
            onAnimationStart = onStart
        ))
        return animator
    }

    /**
     * 作类似面片反转效果
     * @param view      控件
     * @param fromScale 开始值
     * @param toScale   结束值
     * @param onEnd     动画结束的回调
     * @param onStart   动画开始的回调
     * @return ObjectAnimator
     */
    fun animatorScaleY(
        view: View,
        fromScale: Float,
        toScale: Float,
        onEnd: (Animator) -> Unit = {},
        onStart: (Animator) -> Unit = {}
    ): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale)
        // Only start and end reach the caller; ScaleYListener ignores cancel and repeat. A
        // cancelled Android animator still reports end, so onEnd runs after a cancel too.
        animator.addListener(ScaleYListener(onEnd, onStart))
        return animator
    }

    /**
     * 作类似面片反转效果
     * @param view      控件
     * @param fromScale 开始值
     * @param toScale   结束值
     * @param onEnd     动画结束的回调
     * @param onStart   动画开始的回调
     * @return ObjectAnimator
     */
    fun animatorScaleX(
        view: View,
        fromScale: Float,
        toScale: Float, 
        onEnd: (Animator) -> Unit = {},
        onStart: (Animator) -> Unit = {}
    ): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale)
        // Same callback rule as animatorScaleY: only start and end are forwarded.
        animator.addListener(ScaleXListener(onEnd, onStart))
        return animator
    }

    /**
     * 缩放（x方向和y方向同时变化）
     */
    fun animatorScaleXY(
        view: View,
        fromScale: Float,
        toScale: Float,
        duration: Long = 300,
        onEnd: (Animator) -> Unit = {},
        onStart: (Animator) -> Unit = {}
    ): Animator {
        val bigXAnim = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale)
        // Only the X animator carries the caller's callbacks, so onStart and onEnd fire once for
        // the pair rather than twice.
        bigXAnim.addListener(ScaleXListener(onEnd, onStart))
        val bigYAnim = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale)
        // The Y animator gets a listener that reacts to no event.
        bigYAnim.addListener(NoOpListener())
        // Both axes go from fromScale to toScale over the same duration with a linear
        // interpolator, e.g. 1 to 1.2 over 300 ms enlarges the view by 20% around its pivot. The
        // set is returned unstarted.
        return playTogether(bigXAnim, bigYAnim, duration = duration)
    }

    /**
     * 利用[ObjectAnimator.ofFloat]
     */
    fun createObjectAnimator(
        view: View, 
        propertyName: String, 
        values: FloatArray,
        onEnd: (Animator) -> Unit = {},
        onStart: (Animator) -> Unit = {},
        onCancel: (Animator) -> Unit = {},
        onRepeat: (Animator) -> Unit = {},
    ): ObjectAnimator {
        // The values become keyframes spread evenly over the animation, e.g. [0, 1, 0] goes to 1
        // and back. With a single value, that value is the end, and the start is read from the
        // property when the animation begins.
        val animator = ObjectAnimator.ofFloat(view, propertyName, *values)
        animator.addListener(CallbackAnimatorListener(
            onAnimationRepeat = onRepeat,
            onAnimationEnd = onEnd,
            onAnimationCancel = onCancel,
            onAnimationStart = onStart
        ))
        return animator
    }
    
    /**
     * Maps each of the four AnimatorListener events to its own lambda; any lambda left out does
     * nothing.
     */
    private class CallbackAnimatorListener(private val onAnimationRepeat: (Animator) -> Unit = {},
                                           private val onAnimationEnd: (Animator) -> Unit = {},
                                           private val onAnimationCancel: (Animator) -> Unit = {},
                                           private val onAnimationStart: (Animator) -> Unit = {}) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
            onAnimationRepeat.invoke(animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            onAnimationEnd.invoke(animation)
        }

        override fun onAnimationCancel(animation: Animator) {
            onAnimationCancel.invoke(animation)
        }

        override fun onAnimationStart(animation: Animator) {
            onAnimationStart.invoke(animation)
        }
    }
    
    /**
     * Forwards only start and end; the empty cancel and repeat bodies drop those events.
     */
    private class ScaleYListener(private val onAnimationEnd: (Animator) -> Unit = {},
                                 private val onAnimationStart: (Animator) -> Unit = {}) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            onAnimationEnd.invoke(animation)
        }

        override fun onAnimationStart(animation: Animator) {
            onAnimationStart.invoke(animation)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Used by animatorScaleX and by the X half of animatorScaleXY; forwards only start and end.
     */
    private class ScaleXListener(private val onAnimationEnd: (Animator) -> Unit = {},
                                 private val onAnimationStart: (Animator) -> Unit = {}) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            onAnimationEnd.invoke(animation)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            onAnimationStart.invoke(animation)
        }
    }

    /**
     * Fills the listener slot of the Y half of animatorScaleXY without forwarding anything, so the
     * caller's callbacks run only once.
     */
    private class NoOpListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
