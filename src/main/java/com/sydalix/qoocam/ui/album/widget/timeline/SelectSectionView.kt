/*
 * A timeline overlay that lets the user drag a left or right handle to resize a selected span, or
 * touch between the handles to scrub. On a touch-down within mHandleWidth of either edge, it picks
 * that handle and pauses parent scrolling. Each move shifts mXFrom or mXTo by the screen-space
 * delta, clamps it to the limits, to the other edge and to minWidth, and then offers it to
 * onChangeListener, which can veto it. A touch between the handles is instead reported through
 * onMoveListener as a position clamped to the range. Up or cancel restores parent scrolling and
 * reports the final range. The owner seeds positions and bounds through setRange and setLimit.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sydalix.qoocam.R

class SelectSectionView : FrameLayout {

    enum class Handle {
        LEFT,
        RIGHT
    }

    /**
     * Smallest allowed gap between mXTo and mXFrom, enforced after the other clamps on every
     * handle move.
     */
    var minWidth: Float = 0f

    private lateinit var mLeftHandle: View
    private lateinit var mRightHandle: View
    private lateinit var mDurationView: TextView

    private var mHandleWidth = 0f
    /**
     * Raw x of the previous event, so each move's delta is taken in screen coordinates rather than
     * view-local x.
     */
    private var mLastX = 0f

    /**
     * Null when the touch landed between the handles; the move is then reported through onMove
     * instead of resizing.
     */
    private var mCurrentHandle: Handle? = null
    private var mXFrom: Float = 0.0F
    private var mXTo: Float = 0.0F
    private var mMinX: Float = 0.0F
    /**
     * Stays unbounded until setLimit is called.
     */
    private var mMaxX: Float = Float.MAX_VALUE
    var parentScrollable: IScrollable? = null
    /**
     * Parent scrollability captured at touch-down, so that up or cancel restores it rather than
     * forcing it on.
     */
    private var mParentCanScroll: Boolean = true
    private var mTimeFrom = 0.0F
    private var mTimeTo = 0.0F

    /**
     * Returning false reverts the dragged edge to its position before this move; with no listener,
     * the move is kept.
     */
    var onChangeListener: ((Handle, Float, Float) -> Boolean)? = null
    var onChangeDoneListener: ((Handle, Float, Float) -> Unit)? = null
    var onMoveListener: IMoveListener? = null

    var duration: Float? = null
        set(value) {
            // A null value leaves the previous text and visibility in place; 2.34 shows as "2.3s",
            // with the separator following the default locale.
            field = value
            duration?.let {
                mDurationView.text = String.format("%.1fs", it)
                mDurationView.visibility = View.VISIBLE
            }
        }

    constructor(context: Context)
            : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        initView(context)
    }

    /**
     * Returning true for DOWN, MOVE, UP and CANCEL keeps this view receiving the rest of the gesture;
     * other actions go to the superclass.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                mLastX = it.rawX
                // Handle hit-testing uses view-local x, unlike the raw x used for deltas.
                mCurrentHandle = getHandleAt(it.x)
                if (mCurrentHandle != null) {
                    parentScrollable?.let { parent ->
                        mParentCanScroll = parent.isScrollable()
                        parent.setScrollable(false)
                    }
                }

                onMoveListener?.onMoveBegin()
                return true
            } else if (it.action == MotionEvent.ACTION_MOVE) {
                // For example, a previous raw x of 100 and a current one of 112 give dx 12, moving
                // an mXFrom of 50 to 62.
                val dx = it.rawX - mLastX
                mLastX = it.rawX

                if (mCurrentHandle == Handle.LEFT) {
                    val lastXFrom = mXFrom
                    mXFrom += dx
                    if (mXFrom < mMinX) {
                        mXFrom = mMinX
                    } else if (mXFrom > mXTo) {
                        mXFrom = mXTo
                    }

                    // For example, with mXTo at 200 and minWidth at 30, a clamped mXFrom of 190 is
                    // pulled back to 170.
                    if (mXTo - mXFrom < minWidth) {
                        mXFrom = mXTo - minWidth
                    }

                    onChangeListener?.invoke(Handle.LEFT, mXFrom, mXTo)?.let { isChange ->
                        if (!isChange) {
                            mXFrom = lastXFrom
                        }
                    }

                } else if (mCurrentHandle == Handle.RIGHT) {
                    val lastXTo = mXTo
                    mXTo += dx
                    if (mXTo < mXFrom) {
                        mXTo = mXFrom
                    } else if (mXTo > mMaxX) {
                        mXTo = mMaxX
                    }

                    if (mXTo - mXFrom < minWidth) {
                        mXTo = mXFrom + minWidth
                    }
                    onChangeListener?.invoke(Handle.RIGHT, mXFrom, mXTo)?.let { isChange ->
                        if (!isChange) {
                            mXTo = lastXTo
                        }
                    }
                } else {
                    // For example, with mXFrom 40, mHandleWidth 15 and a touch x of 65, moveX is
                    // 90, then kept within mXFrom and mXTo.
                    var moveX = it.x - mHandleWidth + mXFrom
                    if (moveX < mXFrom) {
                        moveX = mXFrom
                    } else if (moveX > mXTo) {
                        moveX = mXTo
                    }

                    onMoveListener?.onMove(moveX)
                }

                return true
            } else if (it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL) {
                // Only handle drags restore the parent and report completion; onMoveEnd always
                // pairs with the onMoveBegin sent at touch-down.
                if (mCurrentHandle != null) {
                    parentScrollable?.let { parent -> parent.setScrollable(mParentCanScroll) }
                    onChangeDoneListener?.invoke(mCurrentHandle!!, mXFrom, mXTo)
                }

                onMoveListener?.onMoveEnd()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun getHandleAt(rawX: Float): Handle? {
        if (rawX <= mHandleWidth) {
            return Handle.LEFT
        } else if (rawX >= layoutParams.width - mHandleWidth) {
            return Handle.RIGHT
        }
        return null
    }

    private fun initView(context: Context) {
        // The touch zone is 1.5 times the trim dimension, making the handles easier to grab.
        mHandleWidth = context.resources.getDimension(R.dimen.edit_trim_width) * 1.5f

        val rootView: View = inflate(context, R.layout.view_select_section, this)
        mLeftHandle = rootView.findViewById(R.id.leftHandle)
        mRightHandle = rootView.findViewById(R.id.rightHandle)
        mDurationView = rootView.findViewById(R.id.duration)
    }

    fun setTimeFrom(timeFrom: Float) {
        this.mTimeFrom = timeFrom
    }

    fun setTimeTo(timeTo: Float) {
        this.mTimeTo = timeTo
    }

    /**
     * No clamping happens here; bounds and minWidth apply only while dragging.
     */
    fun setRange(xFrom: Float, xTo: Float) {
        mXFrom = xFrom
        mXTo = xTo
    }

    fun setLimit(minX: Float, maxX: Float) {
        // Inverted limits are ignored, and the previous bounds stay in effect.
        if (minX > maxX) {
            return
        }

        mMinX = minX
        mMaxX = maxX
    }
}
