/*
 * Extends a horizontal scroller so that two-finger pinches change a clamped scale value, and
 * reports scroll and zoom phases to listeners. onTouchEvent sends multi-pointer events to a
 * ScaleGestureDetector, whose onScale multiplies scale. The scale setter clamps to scaleLimit and
 * calls onZoom only on a real change. Single-pointer events drive onScrollBegin and onScrollEnd
 * and are held back briefly after a pinch.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.HorizontalScrollView
import com.sydalix.qoocam.ui.album.data.TimeRange

class ZoomableScrollView : HorizontalScrollView, IScrollable {
    override fun isScrollable(): Boolean {
        return scrollable
    }

    override fun setScrollable(isScrollable: Boolean) {
        scrollable = isScrollable
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private val TAG = "ZoomableScrollView"
    private var mScaleDetector: ScaleGestureDetector? = null
    private var scrollable = true
    var isZoomable: Boolean = true
    var scrollListener: IScrollListener? = null
    var zoomListener: IZoomListener? = null

    var scaleLimit = TimeRange(0.1f, 10f)
        set(value) {
            field = value
            // Reassigning runs the setter again so the current scale is clamped to the new limits,
            // which can fire onZoom.
            scale = scale
        }

    var scale = 1f
        set(value) {
            val oldValue = field
            // With limits 0.1 to 10, a pinch factor of 1.5 at 8 gives 12, stored as 10, and
            // pinching outward again at 10 fires no callback.
            field = value.coerceIn(scaleLimit.from, scaleLimit.to)
            if (field != oldValue) {
                zoomListener?.onZoom(field, oldValue)
            }
        }

    private fun initView(context: Context) {
        mScaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                scale *= detector.scaleFactor
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                zoomListener?.onZoomBegin()
                return super.onScaleBegin(detector)
            }


            override fun onScaleEnd(detector: ScaleGestureDetector) {
                zoomListener?.onZoomEnd()
                super.onScaleEnd(detector)
            }

        })
    }

    private var mDownX = 0f
    private var mIsMoving = false
    private val MOVE_THRESHOLD = 1.0f
    private var mLastZoom = 0L

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.onTouchEvent(ev)
        if (ev.pointerCount > 1) {
            if (isZoomable) {
                mLastZoom = System.currentTimeMillis()
                mScaleDetector!!.onTouchEvent(ev)
            }
            return true
        } else if (isZoomable && System.currentTimeMillis() - mLastZoom <= 200 && ev.action != MotionEvent.ACTION_UP) {
            return true
        }

        val x = ev.x
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mDownX = x
            // Returning false on ACTION_DOWN declines the gesture, so its later events are not
            // delivered here.
            return if (isScrollable()) {
                super.onTouchEvent(ev)
            } else false
        } else if (isScrollable()) {
            // onScrollBegin fires once per drag, on the first move more than 1 px from the down
            // point, and onScrollEnd pairs with it on ACTION_UP.
            if (ev.action == MotionEvent.ACTION_MOVE && !mIsMoving && Math.abs(x - mDownX) > MOVE_THRESHOLD) {
                mIsMoving = true
                scrollListener?.onScrollBegin()
            } else if (ev.action == MotionEvent.ACTION_UP && mIsMoving) {
                mIsMoving = false
                scrollListener?.onScrollEnd()
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (isScrollable()) {
            return super.onInterceptTouchEvent(ev)
        } else {
            return false
        }
    }

    // Fling is disabled.
    override fun fling(velocityX: Int) {
    }

    interface IZoomListener {
        fun onZoomBegin()
        fun onZoomEnd()
        fun onZoom(newScale:Float, oldScale: Float)
    }
}
