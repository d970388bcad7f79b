/*
 * Forwards every animator callback to an open overload that also receives the value m, fixed at
 * construction. Subclasses override only the overloads they need; all of them do nothing by
 * default.
 */
package com.sydalix.qoocam.modeedit.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

open class TransferAnimationListenerAdapter<M>(val m: M) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        onAnimationStart(animation, m)
    }

    open fun onAnimationStart(animation: Animator, m: M) {

    }

    /**
     * The platform's default for this variant calls the one-argument onAnimationStart. That call
     * reaches the override above, so one start fires both the m hook and the isReverse hook.
     */
    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
        super.onAnimationStart(animation, isReverse)
        onAnimationStart(animation, isReverse, m)
    }

    open fun onAnimationStart(animation: Animator, isReverse: Boolean, m: M) {

    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        onAnimationEnd(animation, m)
    }

    open fun onAnimationEnd(animation: Animator, m: M) {

    }

    /**
     * The same double dispatch applies on end.
     */
    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
        super.onAnimationEnd(animation, isReverse)
        onAnimationEnd(animation, isReverse, m)
    }

    open fun onAnimationEnd(animation: Animator, isReverse: Boolean, m: M) {

    }

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        onAnimationCancel(animation, m)
    }

    open fun onAnimationCancel(animation: Animator, m: M) {

    }

    override fun onAnimationRepeat(animation: Animator) {
        super.onAnimationRepeat(animation)
        onAnimationRepeat(animation, m)
    }

    open fun onAnimationRepeat(animation: Animator, m: M) {

    }

    override fun onAnimationPause(animation: Animator) {
        super.onAnimationPause(animation)
        onAnimationPause(animation, m)
    }

    open fun onAnimationPause(animation: Animator, m: M) {

    }

    override fun onAnimationResume(animation: Animator) {
        super.onAnimationResume(animation)
        onAnimationResume(animation, m)
    }

    open fun onAnimationResume(animation: Animator, m: M) {

    }
}
