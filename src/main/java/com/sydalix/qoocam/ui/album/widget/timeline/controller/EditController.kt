/*
 * Base for timeline edit modes that tie a zoomable horizontal scroll of a thumbnail strip to a
 * playback position. The position is held as a source time, and timePoints converts it to and from
 * output time. Output time maps to pixels at mThumbWidth * scale per unit, offset by half the view
 * width, so the centered indicator marks the current time. User scrolls flow from the scroll
 * listener into mCurrentSourceTime, then onScroll and the listeners. Programmatic seeks go the
 * other way through scrollToTime, with that listener detached. The lateinit views and mWidth must
 * be set before active becomes true, because onStart uses them.
 */
package com.sydalix.qoocam.ui.album.widget.timeline.controller

import android.content.Context
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.data.TimeRange
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.widget.timeline.EditActionButton
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimePointView
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimeView
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimelineView
import com.sydalix.qoocam.ui.album.widget.timeline.INewTimePointListener
import com.sydalix.qoocam.ui.album.widget.timeline.IScrollListener
import com.sydalix.qoocam.ui.album.widget.timeline.ITimePointListener
import com.sydalix.qoocam.ui.album.widget.timeline.ThumbListView
import com.sydalix.qoocam.ui.album.widget.timeline.TimeListView
import com.sydalix.qoocam.ui.album.widget.timeline.ZoomableScrollView
import com.sydalix.util.DisplayHelper
import kotlin.math.ceil
import kotlin.math.roundToInt

abstract class EditController(val mContext: Context) {
    private val TAG = "EditController"

    /**
     * Installs the listener that turns user scrolls into a new source time. Changes with an
     * unchanged scrollX, or any change while mZooming is true, are ignored, so the scroll
     * adjustments a zoom makes don't move the position.
     */
    open fun onStart() {
        mOnScrollChangeListener = View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollX != oldScrollX && !mZooming) {
                mCurrentSourceTime = toSourceTime(currentOutputTime)
                onScroll()
            }
        }
        mScrollView.setOnScrollChangeListener(mOnScrollChangeListener)
    }

    /**
     * Detaching the listener stops scroll updates while the mode is inactive; subclasses call
     * super first.
     */
    open fun onStop() {
        mScrollView.setOnScrollChangeListener(null)
    }
    protected open fun onScroll() {
        updateCurrentTime()
    }
    open fun startTracking(transformation: Transformation): TimePoint? {
        return null
    }

    open fun stopTracking(saved: Boolean, endTime: Float, savedKeyPoint: TimePoint?) {
    }

    open fun removeCurrentTimePoint() {
    }

    open fun clearTimePoints() {}

    open fun startPlay() {}

    open fun stopPlay() {}

    open fun getCurrentTimePoint(type: TimePoint.Type): TimePoint? {
        return null
    }

    open fun prepareTracking() {}

    open fun deactivateTracking() {}

    // true if keypoint editing is supported
    open var isKeypointSupported = true
    /**
     * Replacing the collection while active reruns onStop and onStart, so the strip, ranges and
     * dividers are rebuilt from the new points.
     */
    open var timePoints: TimePointCollection = TimePointCollection()
        set(value) {
            field = value
            // restart so the views pick up the new points
            if (active) {
                onStop()
                onStart()
            }
        }
    /**
     * The value read is always timePoints.outputDuration, whatever was assigned.
     */
    open var outputDuration: Float = 0f
        get() = timePoints.outputDuration
        set(outputDuration) {
            field = outputDuration
        }

    /**
     * onStart or onStop runs on every assignment, including a repeat of the same value.
     */
    var active = false
        set(value) {
            field = value
            if (value) {
                onStart()
            } else {
                onStop()
            }
        }

    /**
     * Subclasses set this around a pinch zoom; while it is true, scroll changes don't update the
     * current time.
     */
    protected var mZooming = false

    lateinit var mActionButton: EditActionButton

    lateinit var mScrollView: ZoomableScrollView

    lateinit var mTimeView: EditTimeView

    lateinit var mTimeContainer: FrameLayout

    lateinit var mTopContainer: FrameLayout

    lateinit var mThumbContainer: FrameLayout

    lateinit var mIndicator: View

    /**
     * Width of the visible timeline in pixels. Half of it is the margin before and after the
     * strip, and updateThumbList does nothing while it is 0.
     */
    var mWidth = 0

    lateinit var mThumbListView: ThumbListView

    lateinit var mTimeListView: TimeListView

    var timeLineListener: EditTimelineView.EditTimeLineListener? = null

    /**
     * Pixels per unit of output time at scale 1, also used as the thumb height.
     */
    protected var mThumbWidth = mContext.resources.getDimension(R.dimen.edit_trim_height).toInt()

    protected var mThumbHeight = mThumbWidth

    protected var mThumbTop = mContext.resources.getDimension(R.dimen.edit_thumb_top).toInt()

    protected var mSelectHandleWidth = mContext.resources.getDimension(R.dimen.edit_trim_width).toInt()

    private var mOnScrollChangeListener: View.OnScrollChangeListener? = null

    private var mCurrentSourceTime = 0f

    var currentSourceTime: Float
        // the seek time
        get() = mCurrentSourceTime
        set(sourceTime) {
            LogU.d("seekTo current time " + mCurrentSourceTime + " " + sourceTime + " " + currentOutputTime)
            mCurrentSourceTime = sourceTime
            val oldTimeChangeListener = onTimeChangeListener
            onTimeChangeListener = null
            scrollToTime(sourceTime)
            onTimeChangeListener = oldTimeChangeListener
            onSourceTimeChange(sourceTime)
        }

    var currentOutputTime: Float
        // the time after scrolling
        get() {
            // Returns 0 until updateThumbList has sized the strip, which also avoids dividing by
            // zero.
            if (mThumbListView.size == null || mThumbListView.size!!.width == 0) {
                LogU.w("mThumbListView no size " + mThumbListView.size)
                return 0f
            }
            // The strip is outputDuration * mThumbWidth * scale wide, so scrollX over that width
            // is the fraction of output time. For example, duration 10, width 500 and scrollX 100
            // give 2.
            return outputDuration * mScrollView.scrollX / mThumbListView.size!!.width
        }
        set(outputTime) {
            currentSourceTime = toSourceTime(outputTime)
        }

    protected open fun onSourceTimeChange(seekTime: Float) {}

    protected open fun toOutputTime(sourceTime: Float): Float {
        return timePoints.calculateOutputTime(sourceTime)
    }

    protected open fun toSourceTime(outTime: Float): Float {
        return timePoints.calculateSourceTime(outTime)
    }

    /**
     * Pixel x in the container for a source time. For example, mWidth 1000, scale 1, mThumbWidth
     * 50 and output time 2 give 500 + 100 = 600.
     */
    protected open fun timeToX(sourceTime: Float): Int {
        val time = toOutputTime(sourceTime)
        return mWidth / 2 + ceil(mScrollView.scale * mThumbWidth * time ).roundToInt()
    }

    /**
     * Inverse of timeToX but without the ceil, so a round trip can differ by less than one pixel's
     * worth of time.
     */
    protected fun xToTime(x: Int): Float {
        val time = (x - mWidth / 2).toFloat() / mThumbWidth / mScrollView.scale
        return toSourceTime( time)

    }

    /**
     * Scrolls so the time sits under the center, at timeToX minus half the width. The listener is
     * detached during scrollTo so the move isn't turned back into a source time, and onScroll is
     * called directly instead to notify listeners and refresh the label.
     */
    protected fun scrollToTime(time: Float) {
        mCurrentSourceTime = time
        mScrollView.setOnScrollChangeListener(null)
        mScrollView.scrollTo(timeToX(time) - mWidth / 2, 0)
        onScroll()
        mScrollView.setOnScrollChangeListener(mOnScrollChangeListener)
    }

    var onTimeChangeListener: ((sourceTime: Float) -> Unit)? = null

    protected fun updateTimeViews() {
        // Converts the centered x back to a source time, then to output time for the label; a
        // negative result is shown as 0.
        val outTime = toOutputTime(xToTime(mWidth / 2 + mScrollView.scrollX))
        mTimeView.time = if (outTime > 0) outTime else 0f
    }

    protected fun updateCurrentTime() {
        onTimeChangeListener?.invoke(mCurrentSourceTime)
        updateTimeViews()
    }

    var onActiveTimePointListener: ((timePoint: TimePoint?) -> Unit)? = null

    var onNewTimePointListener: INewTimePointListener? = null

    var timePointListener: ITimePointListener? = null

    public var onScrollListener:IScrollListener? = null

    protected fun initThumbList() {
        mThumbListView.timeRange = TimeRange(timePoints.startTime, timePoints.endTime)
        // Maps an x within the strip to a source time in proportion to its width, and gives 0
        // while the strip has no width.
        mThumbListView.xToSourceTime = { x ->
            val videoTime =
                if (mThumbListView.size == null || mThumbListView.size!!.width == 0) 0f else outputDuration * x / mThumbListView.size!!.width
            toSourceTime(videoTime)

        }
        mTimeListView.outputDuration = outputDuration
    }

    protected fun updateThumbList() {
            val scale = mScrollView.scale
        // There is nothing to lay out without a source duration.
        if (timePoints.sourceDuration <= 0) {
            return
        }
        if(mWidth > 0) {
            val top =
                mContext.resources.getDimension(R.dimen.edit_thumb_top).toInt()
            // Strip width grows with zoom: duration 10, mThumbWidth 50 and scale 2 give 1000 px.
            val width = (outputDuration * mThumbWidth * scale).toInt()
            val thumbLayoutParams = FrameLayout.LayoutParams(width, mThumbWidth)
            // Half-width margins on both sides let the first and last frames scroll under the
            // center indicator.
            thumbLayoutParams.leftMargin = mWidth / 2
            thumbLayoutParams.rightMargin = mWidth / 2
            thumbLayoutParams.topMargin = top
            mThumbListView.setLayoutParams(thumbLayoutParams)
            mThumbListView.size = Size(width, mThumbWidth)
            val height =
                mContext.resources.getDimension(R.dimen.edit_timeline_text_height).toInt()
            // The time labels are inset by leftMarginOffset on each side but are given the full
            // strip width.
            val timelineLayoutParams =
                FrameLayout.LayoutParams(width - mTimeListView.leftMarginOffset * 2, height)
            timelineLayoutParams.leftMargin = mWidth / 2 + mTimeListView.leftMarginOffset
            mTimeListView.setLayoutParams(timelineLayoutParams)
            mTimeListView.timeListWidth = width
            mTimeListView.outputDuration = outputDuration
            mScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> }
            // Re-scrolls so the same source time stays centered after the width or scale change;
            // the scroll listener is reinstated afterwards.
            scrollToTime(mCurrentSourceTime)
            mScrollView.setOnScrollChangeListener(mOnScrollChangeListener)
        }
    }

    private val mTrimDividerList = ArrayList<EditTimePointView>()

    protected fun addTrimDividers() {
        // do not show dividers if there is no trim
        if (timePoints.trimType == TimePointCollection.TrimType.FULL) {
            return
        }
        // The cast requires getByType to return an ArrayList.
        val trimKeyPoints = timePoints.getByType(TimePoint.Type.TRIM)
        val tmpList = trimKeyPoints as ArrayList<TimePoint>
        // The first trim point is dropped, so a divider marks each boundary after it; fewer than
        // two points leave no boundary.
        if (tmpList.size < 2) {
            return
        }
        // remove the first one
        tmpList.removeAt(0)
        // add the views
        for (timePoint in tmpList) {
            // Each divider is kept in mTrimDividerList so it can be repositioned and removed.
            // Calling addTrimDividers again without clearTrimDividers adds duplicates.
            val view = EditTimePointView(mContext)
            view.setBackgroundColor(mContext.getColor(R.color.white))
            view.timePoint = timePoint
            mThumbContainer.addView(view)
            mTrimDividerList.add(view)
        }
        updateTrimDividers()
    }

    protected fun updateTrimDividers() {
        for (view in mTrimDividerList) {
            val timePoint = view.timePoint
            // A 2dp line centered on the point's fromTime, in the same x space as the strip.
            val x = timeToX(timePoint!!.fromTime)
            val width = DisplayHelper.dp2px(2f)
            val height = mThumbHeight
            val layoutParams = FrameLayout.LayoutParams(width, height)
            layoutParams.leftMargin = x - width / 2
            layoutParams.topMargin = mThumbTop
            view.setLayoutParams(layoutParams)
        }
    }

    protected fun clearTrimDividers() {
        for (view in mTrimDividerList) {
            mThumbContainer.removeView(view)
        }
        mTrimDividerList.clear()
    }

    var outputFps = 30f
}
