/*
 * Shows a tap-to-focus marker, which is the first child, over a camera preview and reports where
 * focus was set. A tap or long press is turned into fractions of the view's size, sent to the
 * listener and mirrored into anotherFocusView. The marker is then centred on that point and plays
 * a pulse followed by an endless blink. The blink runs until focusPointDone fades the marker out
 * or the view is detached or hidden. Positions are kept as fractions so that layout and
 * setFocusLocationByCamera can turn them back into pixels.
 */
package com.sydalix.qoocam.ui.view.customview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.animation.ObjectAnimator
import com.sydalix.common.util.AnimatorUtil
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import org.json.JSONArray

/**
 * Turns a 0..1 fraction into pixels, e.g. 0.25f on an 800 px wide view gives 200f.
 */
fun Float.toViewX(view: View) = this * view.width

fun Float.toViewY(view: View) = this * view.height

class CameraFocusFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Fractions of width and height, not pixels, so onLayout can re-place the marker after a size
     * change.
     */
    private var focusX = 0f
    private var focusY = 0f
    /**
     * Receives this view's tap with this view's width and height. Its fractions therefore match
     * ours, but its marker sits at the same raw pixel position until its own next layout.
     */
    var anotherFocusView: CameraFocusFrameView? = null
    private var imgFocusView: View? = null
    private var imgFocusAnimator: Animator? = null
    private var hideImgFocusViewAnimator: Animator? = null
    var isTouchable = true

    var onFocusLocationListener: OnFocusLocationListener? = null
    /**
     * onDown returns true so the detector keeps receiving the rest of the gesture. A single tap
     * and a long press both move the focus.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(ev: MotionEvent): Boolean {
            setImgFocusLocationByTouch(ev)
            return false
        }

        override fun onLongPress(ev: MotionEvent) {
            setImgFocusLocationByTouch(ev)
        }

        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    })

    private fun setImgFocusLocationByTouch(ev: MotionEvent?) {
        if (ev == null || !isTouchable) return
        // Before layout the size is zero, and dividing by it would store NaN or Infinity as the
        // focus fractions.
        if (width <= 0 || height <= 0) {
            return
        }
        if (anotherFocusView != null) {
            anotherFocusView!!.setImgFocusLocation(ev.x, ev.y, width, height)
        }
        setImgFocusLocation(ev.x, ev.y, width, height)
    }

    private fun setImgFocusLocation(locationX: Float, locationY: Float, width: Int, height: Int) {
        // E.g. a tap at (300, 150) on a 600 x 300 view gives 0.5, 0.5.
        focusX = locationX / width
        focusY = locationY / height
        if (onFocusLocationListener != null) {
            onFocusLocationListener!!.onFocusLocation(focusX, focusY)
        }
        setImgFocusLocation(locationX, locationY)
        showFocusPointAnimator()
    }

    private fun showFocusPointAnimator() {
        // Stops any running pulse or fade-out first, so a new tap restarts the sequence from the
        // beginning.
        cancelImgFocusAnimator()
        val imgFocusView = imgFocusView
        if (imgFocusView != null) {
            imgFocusView.visibility = VISIBLE
            // Plays in sequence: a 200 ms shrink from 1.4x to 1x, a 250 ms shrink from 1.1x to 1x,
            // then an alpha blink 1 to 0.5 to 1 every 400 ms. The blink repeats infinitely, so the
            // sequence never ends on its own and stops only through cancelImgFocusAnimator.
            imgFocusAnimator = AnimatorUtil.startPlaySequentially(
                AnimatorUtil.playTogether(
                    ObjectAnimator.ofFloat(imgFocusView, "scaleX", 1.4f, 1f).apply {
                        // On start the marker swaps its frame image and dims to half alpha. Full
                        // alpha returns when the first shrink ends.
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animator: Animator) {
                                if (imgFocusView is ImageView) {
                                    imgFocusView.setImageResource(R.mipmap.focus_frame_4)
                                }
                                imgFocusView.alpha = 0.5f
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                imgFocusView.alpha = 1f
                            }

                            override fun onAnimationCancel(animator: Animator) {}
                            override fun onAnimationRepeat(animator: Animator) {}
                        })
                    },
                    ObjectAnimator.ofFloat(imgFocusView, "scaleY", 1.4f, 1f).apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animator: Animator) {}
                            override fun onAnimationEnd(animator: Animator) {}
                            override fun onAnimationCancel(animator: Animator) {}
                            override fun onAnimationRepeat(animator: Animator) {}
                        })
                    },
                    duration = 200L),
                AnimatorUtil.playTogether(
                    ObjectAnimator.ofFloat(imgFocusView, "scaleX", 1.1f, 1f).apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animator: Animator) {}
                            override fun onAnimationEnd(animator: Animator) {}
                            override fun onAnimationCancel(animator: Animator) {}
                            override fun onAnimationRepeat(animator: Animator) {}
                        })
                    },
                    ObjectAnimator.ofFloat(
                        imgFocusView, "scaleY", 1.1f, 1f
                    ).apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animator: Animator) {}
                            override fun onAnimationEnd(animator: Animator) {}
                            override fun onAnimationCancel(animator: Animator) {}
                            override fun onAnimationRepeat(animator: Animator) {}
                        })
                    },
                    duration = 250L),
                ObjectAnimator.ofFloat(imgFocusView, "alpha", 1f, 0.5f, 1f).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}
                        override fun onAnimationEnd(animator: Animator) {
                            if (imgFocusView is ImageView) {
                                imgFocusView.setImageResource(R.mipmap.focus_frame_6)
                            }
                        }

                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationRepeat(animator: Animator) {}
                    })
                    repeatCount = ValueAnimator.INFINITE
                    duration = 400
                },
                duration = -1L)
                .apply {
                    // Per Animator.cancel's contract, end also follows a cancel, so this resets
                    // the image, scale and alpha even when the blink is interrupted.
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            if (imgFocusView is ImageView) {
                                imgFocusView.setImageResource(R.mipmap.focus_frame_6)
                            }
                            imgFocusView.scaleX = 1f
                            imgFocusView.scaleY = 1f
                            imgFocusView.alpha = 1f
                        }
                    })
                }
        }
    }

    /**
     * Fades the marker out over 800 ms, then makes it INVISIBLE. Nothing running is cancelled
     * here, so callers stop the pulse first, as focusPointDone does.
     */
    private fun hideImgFocusViewAnimator() {
        val imgFocusView = imgFocusView
        if (imgFocusView != null) {
            hideImgFocusViewAnimator =
                ObjectAnimator.ofFloat(imgFocusView, "alpha", 1f, 0f).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}
                        override fun onAnimationEnd(animator: Animator) {
                            imgFocusView.visibility = INVISIBLE
                        }

                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationRepeat(animator: Animator) {}
                    })
                    duration = 800
                }
            // Kept in a field so a new tap, detach or hide can cancel the fade before the marker
            // is gone.
            hideImgFocusViewAnimator!!.start()
        }
    }

    /**
     * Both references are cleared after cancelling, so later calls never cancel an already
     * replaced animator twice.
     */
    private fun cancelImgFocusAnimator() {
        if (hideImgFocusViewAnimator != null) {
            hideImgFocusViewAnimator!!.cancel()
        }
        hideImgFocusViewAnimator = null
        if (imgFocusAnimator != null) {
            imgFocusAnimator!!.cancel()
        }
        imgFocusAnimator = null
    }

    fun focusPointDone() {
        cancelImgFocusAnimator()
        hideImgFocusViewAnimator()
    }

    /**
     * Replays the pulse at the marker's current position without moving it or notifying the
     * listener.
     */
    fun focusPointStart() {
        showFocusPointAnimator()
    }

    private fun setImgFocusLocation(locationX: Float, locationY: Float) {
        val imgFocusView = imgFocusView
        if (imgFocusView != null) {
            // Centres the marker on the point. E.g. a point at 200 with a marker 61 px wide gives
            // 200 - 30 = 170, because width / 2 is integer division.
            imgFocusView.x = locationX - imgFocusView.width / 2
            imgFocusView.y = locationY - imgFocusView.height / 2
        }
    }

    /**
     * Accepts either a JSON array or a bare list, e.g. "0.3,0.7" becomes "[0.3,0.7]". With fewer
     * than two elements the previous fractions stay. Parse errors are only logged. The listener is
     * not called and no pulse starts.
     */
    fun setFocusLocationByCamera(value: String) {
        try {
            var value = if (!value.contains("[")) {
                "[$value]"
            } else {
                value
            }
            val valueArray = JSONArray(value)
            if (valueArray.length() > 1) {
                focusX = valueArray.getDouble(0).toFloat()
                focusY = valueArray.getDouble(1).toFloat()
            }
            // Posted so the move runs on the UI thread after pending work, when width and height
            // are known. The animators are cancelled rather than restarted.
            post {
                cancelImgFocusAnimator()
                setImgFocusLocation(focusX.toViewX(this), focusY.toViewY(this))
            }
        } catch (e: Exception) {
            LogU.d(TAG, "setFocusLocation: $e")
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Re-derives pixels from the stored fractions on every layout, so the marker follows
        // resizes.
        setImgFocusLocation(focusX.toViewX(this), focusY.toViewY(this))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A view with no children leaves this null, and every marker operation then does nothing.
        imgFocusView = getChildAt(0)
        if (imgFocusView != null) {
            imgFocusView!!.visibility = INVISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        cancelImgFocusAnimator()
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Stops the endless blink while the window is not visible.
        if (visibility != VISIBLE) {
            cancelImgFocusAnimator()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    interface OnFocusLocationListener {
        fun onFocusLocation(focusX: Float, focusY: Float)
    }

    companion object {
        const val TAG = "FocusFrameView"
    }
}
