/*
 * Describes one on-screen notice: its background drawable, text, header, icon, click listener and
 * display flags, and fades a view out after a delay. Callers build items through the companion
 * build functions, where a Builder picks the background drawable from the level and fills the
 * fields. A caller then invokes animate with the view showing the item. The fade is started once a
 * readiness callback agrees, and the running ValueAnimator is kept in the item's valueAnimator
 * field. Equality, hashing and ordering depend on the note text alone.
 */
package com.sydalix.qoocam.notices

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util

import com.sydalix.common.util.LogU

/**
 * alpha is mutable so the current fade value survives while the animation runs, and valueAnimator
 * holds that running animator.
 */
data class NoticeItem(
    val bgDrawable: Drawable,
    val note: String,
    val textColor: Int = Color.parseColor("#EDFFFFFF"),
    var alpha: Float = 1f,
    val cancelImmediately: Boolean = false,
    val shouldAnimHideSelf: Boolean = false,
    val startDelay: Long = 5000,
    var onClickListener: View.OnClickListener? = null,
    var isHideSelfAnimating: Boolean = false,
    var valueAnimator: ValueAnimator? = null,
    var canTouchCancel: Boolean = true,
    var noteIcon: Int = 0,
    var header: String = ""
) : Comparable<NoticeItem> {

    fun animate(
        noticeItem: NoticeItem, rootView: View?, position: Int, isReadyToStart: () -> Boolean = { true },
        animationEndAction: ((position: Int) -> Unit)? = null,
    ) {
        // With a null rootView no animator is created and nothing is stored.
        rootView?.apply {
            val animation: ValueAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                var isCancel = false
                // Writes the value to the noticeItem argument and to the view. Halfway through the
                // fade both alphas read 0.5.
                val listener = ValueAnimator.AnimatorUpdateListener { it ->
                    (it.animatedValue as Float?)?.apply {
                        noticeItem.alpha = this
                        rootView.alpha = this
                    }
                }
                addUpdateListener(listener)
                addListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Inside the listener this name resolves to the receiver item's field,
                            // not to the noticeItem argument's.
                            valueAnimator = null
                            this@apply.removeUpdateListener(listener)
                            // A cancelled animator also reaches onAnimationEnd, after
                            // onAnimationCancel. The flag makes a cancelled fade skip
                            // animationEndAction.
                            if (!isCancel) {
                                animationEndAction?.invoke(position)
                                LogU.d("NoticeItem", "onAnimationEnd")
                            }
                            // Clears the flag so a later run of the same animator reports its end
                            // again.
                            isCancel = false
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            super.onAnimationCancel(animation)
                            isCancel = true
                        }

                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            LogU.d("NoticeItem", "onAnimationStart")
                        }
                    }
                )
                duration = 800
                // Sets the animator's own delay from the item. With the default 5000 ms the fade
                // ends about 5.8 s after it starts.
                startDelay = this@NoticeItem.startDelay
            }
            doAnimation(rootView, animation, isReadyToStart)
            // Assigned right after the first readiness check, so this field also holds an animator
            // that is still waiting to start.
            valueAnimator = animation
        }
    }

    private fun doAnimation(
        view: View,
        animation: Animator, isReadyToStart: () -> Boolean = { true }
    ) {
        // Polls every 500 ms on the view's handler until isReadyToStart returns true. There is no
        // limit on the number of retries.
        if (isReadyToStart.invoke())
            animation.start()
        else view.postDelayed({ doAnimation(view, animation, isReadyToStart) }, 500)
    }

    override fun compareTo(other: NoticeItem): Int {
        // Sorts items by plain String order of their note text.
        return note.compareTo(other.note)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NoticeItem

        // Two items with the same note are equal even if their level, header or drawable differ.
        // hashCode uses the note as well, so hashed collections treat such items as one.
        if (note != other.note) return false

        return true
    }

    override fun hashCode(): Int {
        return note.hashCode()
    }

    companion object {
        const val LEVEL_NORMAL = 0
        const val LEVEL_WARNING = 1
        const val LEVEL_SUPER_WARNING = 2

        @JvmStatic
        fun build(note: String, level: Int, block: Builder.() -> Unit) = Builder("", note, level).apply { block() }.build()

        @JvmStatic
        fun build(header:String, note: String, level: Int, block: Builder.() -> Unit) = Builder(header,note, level).apply { block() }.build()
    }

    class Builder(val header:String,val note: String, val level: Int) {
        var alpha: Float? = null
        /**
         * These defaults differ from the constructor's. A built item has white text and
         * canTouchCancel false unless the block sets them.
         */
        var textColor: Int = Color.WHITE
        var startDelay: Long = 5000
        var canTouchCancel = false
        var noteIcon = 0
        var cancelImmediately = false
        var shouldAnimHideSelf = false
        var onClickListener: View.OnClickListener? = null
        var valueAnimator: ValueAnimator? = null
        fun build(): NoticeItem {
            val item = when (level) {
                LEVEL_NORMAL -> {
                    ResourcesCompat.getDrawable(Util.getContext().resources, R.drawable.shape_bg_item_notice_white, null)
                }
                LEVEL_WARNING -> {
                    ResourcesCompat.getDrawable(Util.getContext().resources, R.drawable.shape_bg_item_notice_orange, null)
                }
                LEVEL_SUPER_WARNING -> {
                    ResourcesCompat.getDrawable(Util.getContext().resources, R.drawable.shape_bg_item_notice_red, null)
                }
                else -> {
                    ResourcesCompat.getDrawable(Util.getContext().resources, R.drawable.shape_bg_item_notice_white, null)
                }
            }
            // Throws a NullPointerException if the drawable could not be loaded.
            item!!
            return NoticeItem(
                bgDrawable = item,
                note = note,
                textColor = textColor,
                alpha = alpha ?: 1f,
                cancelImmediately = cancelImmediately,
                shouldAnimHideSelf = shouldAnimHideSelf,
                startDelay = startDelay,
                onClickListener = onClickListener,
                valueAnimator = valueAnimator,
                canTouchCancel = canTouchCancel,
                noteIcon = noteIcon,
                header = header,
            )
        }
    }


}
