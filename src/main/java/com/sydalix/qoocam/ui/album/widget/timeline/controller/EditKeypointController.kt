/*
 * Places keypoint markers and tracking-range bars over a scrolling thumbnail timeline, and turns
 * touch gestures into edits of the shared timePoints collection, reporting each change through
 * timePointListener. onStart wires the action-button touch handler and the scroll and zoom
 * listeners, then builds views from the visible time points; onStop removes those views and
 * detaches the listeners. After scrolls, zooms, drags and edits, checkCurrentKeypoint works out
 * which keypoint sits under the timeline center and switches the action button between add and
 * remove. Tracking runs as prepareTracking, startTracking, then stopTracking, with scrolling
 * disabled while the live range follows the scroll position. Tapping a tracking bar activates it,
 * showing a draggable selection view and a delete button for that one bar.
 */
package com.sydalix.qoocam.ui.album.widget.timeline.controller

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimeRange
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.widget.timeline.EditActionButton
import com.sydalix.qoocam.ui.album.widget.timeline.EditKeypointView
import com.sydalix.qoocam.ui.album.widget.timeline.EditTrackingView
import com.sydalix.qoocam.ui.album.widget.timeline.IScrollListener
import com.sydalix.qoocam.ui.album.widget.timeline.SelectSectionView
import com.sydalix.qoocam.ui.album.widget.timeline.ZoomableScrollView
import com.sydalix.qoocam.utils.Utils
import com.sydalix.util.DisplayHelper

import kotlin.math.abs

/**
 * Controller for keypoint/tracking editing
 */
class EditKeypointController(mContext: Context) : EditController(mContext) {
    /**
     * currently active tracking point view
     */
    private var mCurrentTrackingView: EditTrackingView? = null
    /**
     * True while a tracking view is activated with its selection view and delete button;
     * checkCurrentKeypoint hides the action button while it is set, and a scroll start clears it.
     */
    private var mTrackingPointActive = false
    /**
     * Created on the first activation in activateTrackingView, added to mTopContainer, then reused
     * and only shown or hidden afterwards.
     */
    private var mTrackingDeleteButton: ImageView? = null

    /**
     * Kept sorted by fromTime by reorderKeypointViews, which also sets their drawing order.
     */
    private var mKeypointViewList = ArrayList<EditKeypointView>()
    private var mTrackingViewList = ArrayList<EditTrackingView>()
    /**
     * Exists only while a tracking view is active; deactivateTrackingView removes it from the
     * container and nulls it.
     */
    private var mTrackingSelectView: SelectSectionView? = null

    /**
     * keypoint view under the center of the timeline, which has a timestamp but no duration
     */
    private var mCurrentKeypointView: EditKeypointView? = null

    /**
     * Drag state shared by the action-button and keypoint-view touch listeners; it becomes true
     * once a held press passes the 300 ms threshold and the first drag step runs.
     */
    private var mActionStarted = false
    /**
     * Raw screen x at the first drag step; each later move is measured against it.
     */
    private var mActionStartX = 0f
    private var mActionStartTimeMs: Long = 0
    /**
     * Raw screen x at ACTION_DOWN on a keypoint, used to tell a scroll from a long press before
     * the threshold.
     */
    private var mActionInitX = 0f
    /**
     * Keypoint view's left margin at the first drag step, so the view moves by the finger's delta
     * from there.
     */
    private var mActionKeypointLeft = 0
    /**
     * Keypoint time before the drag; updateKeypointAfterMove steps back toward it when the drop
     * position clashes.
     */
    private var mActionTimePointTime = 0f

    /**
     * Set between prepareTracking and stopTracking; keypoint and tracking views swallow touches
     * and onScroll extends the live tracking range while it is set.
     */
    private var mTrackingRunning = false

    /**
     * Sets mZooming during a pinch, and on each scale change repositions every timeline item
     * because timeToX results change with the scale.
     */
    private var mZoomListener = object : ZoomableScrollView.IZoomListener {
        override fun onZoomBegin() {
            mZooming = true
        }

        override fun onZoomEnd() {
            mZooming = false
        }

        override fun onZoom(newScale: Float, oldScale: Float) {
            updateTimelineItems()
            updateTimeViews()
        }
    }

    // we need small offset as the offset for Tracking Point View
    private val mTrackingOffset: Int
    /**
     * Side length in pixels of the square keypoint views; half of it is also the finger travel
     * that turns a keypoint press into a scroll.
     */
    private val mKeypointWidth: Int

    init {
        // getDimension yields pixels as a float, truncated here to whole pixels.
        mTrackingOffset = mContext.resources.getDimension(R.dimen.dp_4).toInt()
        mKeypointWidth = mContext.resources.getDimension(R.dimen.edit_point_width).toInt()
    }

    /**
     * The setter only shows or hides the button; checkCurrentKeypoint also hides it while this is
     * false.
     */
    override var isKeypointSupported = true
        set(value) {
        field = value
        mActionButton.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        mScrollView.visibility = View.VISIBLE
        mIndicator.visibility = View.VISIBLE
        mActionButton.visibility = if (isKeypointSupported) View.VISIBLE else View.GONE
        // A quick tap runs handleActionButton on ACTION_UP; holding past 300 ms and moving drags
        // the keypoint under the center instead.
        mActionButton.setOnTouchListener(View.OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Start time for keypointPressActive; moves before 300 ms are swallowed
                    // without dragging.
                    mActionStartTimeMs = System.currentTimeMillis()
                    mActionStarted = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // With no keypoint under the center there is nothing to drag, so moves are
                    // ignored and ACTION_UP falls through to the tap path.
                    if (mCurrentKeypointView == null) {
                        return@OnTouchListener true
                    }
                    // If the gesture is continuous for 300ms, it's for action button long press
                    if (!mActionStarted && !keypointPressActive(mActionStartTimeMs)) {
                        return@OnTouchListener true
                    }
                    // start dragging the current keypoint only once per gesture
                    if (!mActionStarted) {
                        LogU.d("select keypoint " + mCurrentKeypointView?.timePoint)
                        Utils.vibrate(mContext, 100)
                        // The keypoint view under the center is hidden by checkCurrentKeypoint, so
                        // the button itself stands in for the dragged keypoint.
                        mActionButton.display = EditActionButton.Display.SELECT
                        mActionStartX = event.rawX
                        mCurrentKeypointView?.timePoint?.let { mActionTimePointTime = it.fromTime }

                        mActionStarted = true
                    }
                    // update action button position after drag action
                    val delta = (event.rawX - mActionStartX).toInt()
                    // Clamps so scrollX + x stays within the thumb list; with scrollX 200 and list
                    // width 1000, x is kept in -200..800.
                    val x = delta.coerceIn(-mScrollView.scrollX, -mScrollView.scrollX + mThumbListView.size!!.width)
                    moveActionButton(x)
                    val timePoint = mCurrentKeypointView?.timePoint ?: return@OnTouchListener true
                    // Maps the timeline pixel position to output time: outputDuration 10 s,
                    // scrollX + x = 250 and width 1000 give 2.5 s, which calculateSourceTime then
                    // converts to source time.
                    val duration = timePoints.outputDuration * (mScrollView.scrollX + x) / mThumbListView.size!!.width
                    // use the real time on source
                    val time = timePoints.calculateSourceTime(duration).coerceIn(timePoints.startTime, timePoints.endTime)
                    // A keypoint has no duration, so both ends move together.
                    timePoint.fromTime = time
                    timePoint.toTime = time
                    timePoints.replace(timePoint, timePoint)
                    timePointListener?.onUpdate(timePoint)
                    return@OnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    // On release after a drag the view is snapped to its new time, clashes are
                    // resolved, and the view is shown again before the button returns to center.
                    if (mActionStarted) {
                        mCurrentKeypointView?.let {
                            updateKeypointView(it)
                            updateKeypointAfterMove(it, mActionTimePointTime)
                            it.visibility = View.VISIBLE
                        }
                        moveActionButton(0)
                        // Re-evaluates which keypoint is under the center, which can hide the
                        // moved view again if it still sits there.
                        checkCurrentKeypoint()
                    } else {
                        // Without a drag the press counts as a tap, and the button's current
                        // display decides add or remove.
                        handleActionButton()
                    }
                }
                else -> {
                    LogU.d("other action " + event.action)
                }
            }
            // Every event is consumed, so the button never passes touches to the views beneath it.
            true
        })
        mTimeContainer.visibility = View.VISIBLE
        mTimeView.visibility = View.VISIBLE

        // add listener
        onScrollListener = object : IScrollListener {
            // Scrolling away closes an active tracking bar so its selection view and delete button
            // do not linger.
            override fun onScrollBegin() {
                if (mTrackingPointActive) {
                    deactivateTrackingView()
                }
            }

            override fun onScrollEnd() {}
        }
        // The zoom listener is attached here and detached in onStop.
        mScrollView.zoomListener = mZoomListener

        // init views
        initThumbList()
        // Views are built after the thumb list is set up, and checkCurrentKeypoint runs last so it
        // sees every keypoint and tracking view.
        updateThumbList()
        updateTimeViews()

        addTrimDividers()
        addKeypointViews()
        addTrackingViews()
        checkCurrentKeypoint()
    }

    override fun onStop() {
        // Clears the views and listeners set up in onStart so a later onStart does not duplicate
        // them.
        super.onStop()
        clearTrimDividers()
        clearKeypointViews()
        clearTrackingViews()
        mActionButton.setOnTouchListener(null)
        mScrollView.zoomListener = null
        onScrollListener = null
    }

    override fun onScroll() {
        super.onScroll()
        // update tracking point view's right side on scroll
        if (mTrackingRunning) {
            val timePointView = mCurrentTrackingView ?: return
            val timePoint = timePointView.timePoint ?: return
            timePoint.toTime = currentSourceTime
            timePointView.timeRange = TimeRange(timePoint.fromTime, timePoint.toTime)
            updateTrackingView(timePointView)
            return
        }

        checkCurrentKeypoint()
    }

    /**
     * Positive values shift the button right and negative values left, each as twice the offset;
     * newMargin -30 gives rightMargin 60 and leftMargin 0, and 0 clears both.
     */
    private fun moveActionButton(newMargin: Int) {
        val lp = mActionButton.layoutParams as ConstraintLayout.LayoutParams
        // make action button follow keypoint's position
        if (newMargin > 0) {
            lp.leftMargin = 2 * newMargin
            lp.rightMargin = 0
        } else {
            lp.rightMargin = 2 * -newMargin
            lp.leftMargin = 0
        }
        mActionButton.layoutParams = lp
    }

    override fun removeCurrentTimePoint() {
        // After the base removal, handleActionButton applies whatever the button currently shows,
        // removing the keypoint view under the center when it shows REMOVE.
        super.removeCurrentTimePoint()
        handleActionButton()
    }

    override fun getCurrentTimePoint(type: TimePoint.Type): TimePoint? {
        // Keypoints come from the view under the center; tracking points are looked up in the
        // collection at the current source time.
        return when (type) {
            TimePoint.Type.KEYPOINT -> mCurrentKeypointView?.timePoint
            TimePoint.Type.TRACKING -> timePoints.findTimePoint(currentSourceTime, TimePoint.Type.TRACKING)
            else -> null
        }
    }

    override fun prepareTracking() {
        super.prepareTracking()
        mTrackingRunning = true
        // Scrolling is turned off here and turned back on in stopTracking.
        mScrollView.setScrollable(false)
        // hide keypoint action button while tracking
        mActionButton.visibility = View.GONE
    }

    override fun startTracking(transformation: Transformation): TimePoint {
        // The new tracking point starts with zero length at the current time; onScroll grows its
        // right end, and it joins timePoints only when stopTracking saves it.
        val time = currentSourceTime
        // create tracking point which starts and ends at the current position
        val tp = TimePoint.trackingPoint(time, time, transformation)
        LogU.d("start new tracking $tp")
        mCurrentTrackingView = addTrackingView(tp)
        // Only the left dot shows because the right end is still moving.
        mCurrentTrackingView?.showLeftDot = true
        mCurrentTrackingView?.showRightDot = false
        return tp
    }

    override fun stopTracking(saved: Boolean, endTime: Float, savedKeyPoint: TimePoint?) {
        super.stopTracking(saved, endTime, savedKeyPoint)

        LogU.d("stop tracking $saved endTime $endTime")
        mTrackingRunning = false
        // allow scroll after stop
        mScrollView.setScrollable(true)

        // A saved point gets its final end time (a negative endTime keeps the toTime reached by
        // scrolling), joins timePoints, and records trackingRange, which later bounds edits in
        // updateSelectView.
        if (saved) {
            val timePointView = mCurrentTrackingView
            if (timePointView != null) {
                timePointView.showRightDot = true
                val tp = timePointView.timePoint
                if (tp != null) {
                    if (endTime >= 0f) {
                        tp.toTime = endTime
                    }
                    timePoints.add(tp)
                    val range = TimeRange(tp.fromTime, tp.toTime)
                    tp.trackingRange = range
                    timePointView.timeRange = range
                    updateTrackingView(timePointView)
                }
            }
        } else { // remove tracking point view
            mCurrentTrackingView?.let {
                mTrackingViewList.remove(it)
                mThumbContainer.removeView(it)
            } // restore old keypoint
            LogU.d("restore keypoint $savedKeyPoint")
            if (savedKeyPoint != null) {
                handleAddKeypoint(savedKeyPoint, false)
                timePointListener?.onSelect(savedKeyPoint)
                scrollToTime(savedKeyPoint.fromTime)
            }
        }
        // reset current tracking view at last
        mCurrentTrackingView = null
        checkCurrentKeypoint()
    }

    override fun deactivateTracking() {
        if (mTrackingPointActive) {
            deactivateTrackingView()
        }
    }

    /**
     * Starting playback closes an active tracking bar.
     */
    override fun startPlay() {
        if (mTrackingPointActive) {
            deactivateTrackingView()
        }
    }

    private fun addKeypointViews() {
        LogU.d("timepoints $timePoints")
        // Only keypoints the collection reports as visible get views.
        timePoints.getVisibleByType(TimePoint.Type.KEYPOINT)?.forEach {
            addKeypointView(it)
        }
    }

    /**
     * Sorts by time and brings each view to the front in that order, so later keypoints draw above
     * earlier ones and above the tracking bars.
     */
    private fun reorderKeypointViews() {
        if (mKeypointViewList.size > 1) {
            mKeypointViewList.sortBy { it.timePoint.fromTime }
        }
        mKeypointViewList?.forEach {
            mThumbContainer!!.bringChildToFront(it)
        }
    }

    private fun clearKeypointViews() {
        mKeypointViewList?.forEach {
            mThumbContainer.removeView(it)
        }
        mKeypointViewList?.clear()
    }

    private fun addTrackingViews() {
        timePoints.getVisibleByType(TimePoint.Type.TRACKING)?.forEach {
            addTrackingView(it)
        }
    }

    private fun clearTrackingViews() {
        // Deactivating first removes the selection view and hides the delete button along with the
        // bars.
        deactivateTrackingView()
        mTrackingViewList?.forEach {
            mThumbContainer.removeView(it)
        }
        mTrackingViewList?.clear()
    }

    /**
     * Recomputes every item position after a zoom, including the active selection view, and then
     * re-evaluates the keypoint under the center.
     */
    private fun updateTimelineItems() {
        updateThumbList()
        updateTrimDividers()
        mKeypointViewList?.forEach {
            updateKeypointView(it)
        }
        mTrackingViewList?.forEach {
            updateTrackingView(it)
        }
        mTrackingSelectView?.let {
            updateSelectView(it, mCurrentTrackingView?.timePoint, true, currentSourceTime)
        }
        checkCurrentKeypoint()
    }

    /**
     * The touch listener separates a tap (select and center), a scroll (movement before the
     * long-press threshold) and a long-press drag, and the view is placed centered on the x of its
     * time.
     */
    private fun addKeypointView(timePoint: TimePoint): EditKeypointView {
        val x = timeToX(timePoint.fromTime)
        val view = EditKeypointView(mContext)
        view.timePoint = timePoint

        view.setOnTouchListener(View.OnTouchListener { _, event ->
            if (mTrackingRunning) {
                return@OnTouchListener true
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // disable scrollview scroll during action
                    mScrollView.setScrollable(false)
                    mActionStartTimeMs = System.currentTimeMillis()
                    mActionInitX = event.rawX
                    mActionStarted = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // If the gesture is continuous for 300ms, it's for keypoint long press
                    // if user moved finger more than half a keypoint width before that, it's a scroll instead
                    if (!mActionStarted && !keypointPressActive(mActionStartTimeMs)) {
                        // With a 40 px keypoint, moving more than 20 px before 300 ms re-enables
                        // scrolling and hands the gesture back to the scroll view.
                        if (abs(event.rawX - mActionInitX) > mKeypointWidth / 2) {
                            LogU.d("cancel select keypoint $timePoint")
                            mScrollView.setScrollable(true)
                            return@OnTouchListener false
                        }
                        return@OnTouchListener true
                    }
                    // Once scrolling has been re-enabled in this gesture, remaining moves are left
                    // to the scroll view.
                    if (mScrollView.isScrollable()) {
                        return@OnTouchListener false
                    }
                    val lp = view.layoutParams as FrameLayout.LayoutParams
                    // start dragging the keypoint only once per gesture
                    if (!mActionStarted) {
                        LogU.d("select keypoint $timePoint")
                        Utils.vibrate(mContext, 100)
                        view.display = EditActionButton.Display.SELECT
                        mActionStartX = event.rawX
                        mActionTimePointTime = timePoint.fromTime
                        mActionKeypointLeft = lp.leftMargin
                        // The action button is hidden so it does not overlap the dragged view.
                        mActionButton.visibility = View.GONE

                        mActionStarted = true
                    }
                    // move keypoint view with the drag
                    val x = mWidth / 2 - mKeypointWidth / 2
                    val delta = event.rawX - mActionStartX
                    lp.leftMargin = (mActionKeypointLeft + delta).toInt().coerceIn(x, x + mThumbListView.size!!.width)
                    view.layoutParams = lp
                    // Margin offset over list width scales to output time: offset 300 on a 1000 px
                    // list with outputDuration 20 s gives 6 s.
                    val duration = timePoints.outputDuration * (lp.leftMargin - x) / mThumbListView.size!!.width
                    // use the real time on source
                    val time = timePoints.calculateSourceTime(duration).coerceIn(timePoints.startTime, timePoints.endTime)
                    timePoint.fromTime = time
                    timePoint.toTime = time
                    timePoints.replace(timePoint, timePoint)
                    timePointListener?.onUpdate(timePoint)
                }
                MotionEvent.ACTION_UP -> {
                    // Enable scrollview after timeline item
                    if (mScrollView.isScrollable()) {
                        // A gesture already handed to scrolling leaves ACTION_UP to the scroll
                        // view.
                        return@OnTouchListener false
                    }
                    mScrollView.setScrollable(true)
                    if (mActionStarted) {
                        view.display = EditActionButton.Display.NORMAL
                        updateKeypointAfterMove(view, mActionTimePointTime)
                        checkCurrentKeypoint()
                    } else {
                        // A plain tap selects the keypoint and scrolls it to the center.
                        timePointListener?.onSelect(timePoint)
                        scrollToTime(timePoint.fromTime)
                    }
                }
                else -> {
                    LogU.d("other action " + event.action)
                }
            }
            true
        })

        // Centers the square vertically on the thumb strip: mThumbTop 10, mThumbHeight 60 and
        // width 40 give y 20.
        val y = mThumbTop + (mThumbHeight - mKeypointWidth) / 2
        val lp = FrameLayout.LayoutParams(mKeypointWidth, mKeypointWidth)
        lp.leftMargin = x - mKeypointWidth / 2
        lp.topMargin = y
        mThumbContainer.addView(view, lp)
        mKeypointViewList.add(view)
        return view
    }

    /**
     * Tracking views get their position from updateTrackingView; their touch listener only reacts
     * to the release of a tap on an inactive bar.
     */
    private fun addTrackingView(timePoint: TimePoint): EditTrackingView {
        LogU.d("add tracking view $timePoint")
        val view = EditTrackingView(mContext)
        view.timePoint = timePoint
        view.setOnTouchListener(View.OnTouchListener { _, event ->
            if (mTrackingRunning) {
                return@OnTouchListener true
            }
            // only handle touch event not active
            if (!view.isActive && event.action == MotionEvent.ACTION_UP) {
                val lp = view.layoutParams as FrameLayout.LayoutParams
                val width = lp.width
                deactivateTrackingView()
                // event.x is relative to the bar, so on a 200 px bar a release at x 150 picks the
                // right end and scrolls to toTime.
                activateTrackingView(view, event.x > width / 2)
                return@OnTouchListener true
            }
            // Returning false lets other events fall through, so dragging over a bar still
            // scrolls.
            false
        })
        mThumbContainer.addView(view)
        mTrackingViewList.add(view)
        updateTrackingView(view)
        return view
    }

    /**
     * Runs from the delete button; removes the active bar's view and point, notifies onRemove,
     * then deactivates.
     */
    private fun removeCurrentTracking() {
        val trackingView = mCurrentTrackingView
        if (trackingView != null) {
            mThumbContainer.removeView(trackingView)
            mTrackingViewList.remove(trackingView)

            val timePoint = trackingView.timePoint
            if (timePoint != null) {
                timePoints.remove(timePoint)
                timePointListener?.onRemove(timePoint)
            }
            deactivateTrackingView()
        }
    }

    private fun deactivateTrackingView() {
        mTrackingSelectView?.let {
            LogU.d("remove tracking select view")
            mThumbContainer.removeView(it)
            mTrackingSelectView = null
        }
        // The null notification is sent only when a bar was actually active.
        val needControlListener: Boolean = mCurrentTrackingView != null
        mTrackingPointActive = false
        mCurrentTrackingView?.showLeftDot = true
        mCurrentTrackingView?.showRightDot = true
        mCurrentTrackingView?.isActive = false
        mCurrentTrackingView = null
        // The button is made visible here, but checkCurrentKeypoint below may hide it again.
        mActionButton.visibility = View.VISIBLE
        mTrackingDeleteButton?.visibility = View.GONE
        if (needControlListener) {
            onActiveTimePointListener?.invoke(null)
        }
        checkCurrentKeypoint()
    }

    private fun activateTrackingView(timePointView: EditTrackingView, isRight: Boolean) {
        // only active one tracking point view at the same time
        LogU.d("activate tracking " + timePointView.timePoint)
        // Callers run deactivateTrackingView first, so only this view is active afterwards.
        mTrackingPointActive = true
        mActionButton.visibility = View.GONE
        timePointView.isActive = true
        val timePoint = timePointView.timePoint ?: return
        // Scrolls to the end the user tapped, which becomes the timeline center.
        val time = if (isRight) timePoint.toTime else timePoint.fromTime
        timePointListener?.onSelect(timePoint)
        scrollToTime(time)

        mCurrentTrackingView = timePointView
        // Both dots are hidden while the selection handles cover the bar's ends.
        mCurrentTrackingView?.showLeftDot = false
        mCurrentTrackingView?.showRightDot = false

        // create/show trash button
        if (mTrackingDeleteButton == null) {
            mTrackingDeleteButton = ImageView(mContext)
            mTrackingDeleteButton!!.setImageResource(R.drawable.icon_edit_delete)
            mTrackingDeleteButton!!.isClickable = true
            mTrackingDeleteButton!!.setOnClickListener { removeCurrentTracking() }
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.topMargin = DisplayHelper.dp2px(6f)
            mTopContainer.addView(mTrackingDeleteButton, lp)
        }
        mTrackingDeleteButton?.visibility = View.VISIBLE

        // create/show selection view
        if (mTrackingSelectView == null) {
            mTrackingSelectView = SelectSectionView(mContext)
            mTrackingSelectView!!.parentScrollable = mScrollView
            // Converts handle x positions to times and returns false to reject a change; at 30 fps
            // the minimum span is 0.5 s.
            mTrackingSelectView!!.onChangeListener = setOnChangeListener@{ _, left, right ->
                val trackingView = mCurrentTrackingView ?: return@setOnChangeListener false
                val tp = trackingView.timePoint ?: return@setOnChangeListener false
                // keep at least 15 frames selected
                val minFrameDuration = 15f / outputFps
                val fromTime = xToTime(left.toInt())
                val toTime = xToTime(right.toInt())
                if (toTime - fromTime < minFrameDuration) {
                    return@setOnChangeListener false
                }
                val lp = mTrackingSelectView!!.layoutParams as FrameLayout.LayoutParams
                lp.topMargin = mThumbTop
                // The selection view extends one handle width past each end so the handles sit
                // outside the selected span.
                lp.leftMargin = left.toInt() - mSelectHandleWidth
                lp.width = right.toInt() - left.toInt() + 2 * mSelectHandleWidth
                mTrackingSelectView!!.layoutParams = lp

                tp.fromTime = fromTime
                tp.toTime = toTime
                trackingView.timeRange = TimeRange(fromTime, toTime)

                updateTrackingView(trackingView)
                true
            }
            // When a handle is released, the timeline scrolls to the edge that moved and the
            // delete button is realigned.
            mTrackingSelectView!!.onChangeDoneListener = { handle, _, _ ->
                mCurrentTrackingView?.timePoint?.let {
                    val newTime = if (handle == SelectSectionView.Handle.RIGHT) it.toTime else it.fromTime
                    scrollToTime(newTime)
                    updateTrackingDeleteButton(newTime)
                }
            }
            mThumbContainer.addView(mTrackingSelectView)
        }
        mTrackingSelectView?.let {
            // bringToFront keeps the selection view above the keypoint and tracking views.
            it.visibility = View.VISIBLE
            it.bringToFront()
            // setting time manually to fit delete button if necessary
            updateSelectView(it, timePoint, true, time)
        }
        onActiveTimePointListener?.invoke(timePoint)
        LogU.d("add tracking select view $mTrackingSelectView ${Log.getStackTraceString(Throwable())}")
    }

    /**
     * set right time according to fromTime and toTime
     *
     * @param timePointView target tracking view to update
     */
    private fun updateTrackingView(timePointView: EditTrackingView) {
        // Hides the bar when no part of its range is visible; otherwise it spans the visible range
        // widened by mTrackingOffset on each side, so times at x 100 and 300 with a 4 px offset
        // give leftMargin 96 and width 208.
        val lp = timePointView.layoutParams as FrameLayout.LayoutParams
        val trackingRange = timePoints.getVisibileRange(timePointView.timeRange)
        if (trackingRange == null) {
            timePointView.visibility = View.GONE
            return
        } else {
            timePointView.visibility = View.VISIBLE
        }
        val leftX = timeToX(trackingRange.from)
        val rightX = timeToX(trackingRange.to)
        lp.leftMargin = leftX - mTrackingOffset
        lp.topMargin = mThumbTop
        lp.width = rightX - leftX + 2 * mTrackingOffset
        lp.height = mThumbHeight
        timePointView.layoutParams = lp
    }

    /**
     * Update selection view,
     * make sure selection view is shown correctly according to current time range and linked tracking range
     */
    private fun updateSelectView(
        selectView: SelectSectionView,
        timePoint: TimePoint?,
        updateRange: Boolean,
        newTime: Float
    ) {
        // Nothing is done for a missing point or a selection view that is not shown.
        if (timePoint == null || selectView.visibility != View.VISIBLE) {
            return
        }
        val trackingRange = timePoint.trackingRange
        // Handle travel is limited to the overlap of the saved trackingRange with the largest free
        // tracking range around the point's midpoint, mapped to screen x.
        if (trackingRange != null) { // disable selection out of linked tracking range
            val time = (timePoint.fromTime + timePoint.toTime) / 2
            val limitTimeRange = trackingRange.intersect(timePoints.findMaxTrackingRange(time, timePoint))
            if (limitTimeRange != null) {
                val limitRange = timePoints.getVisibileRange(limitTimeRange)
                if (limitRange != null) {
                    selectView.setLimit(timeToX(limitRange.from).toFloat(), timeToX(limitRange.to).toFloat())
                }
            }
        }

        // A range with no visible part leaves the selection view unchanged.
        val nowRange = timePoints.getVisibileRange(TimeRange(timePoint.fromTime, timePoint.toTime))
        if (nowRange == null) {
            return
        }
        val leftX = timeToX(nowRange.from)
        val rightX = timeToX(nowRange.to)

        val lp = selectView.layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = leftX - mSelectHandleWidth
        lp.topMargin = mThumbTop
        lp.width = rightX - leftX + mSelectHandleWidth * 2
        lp.height = mThumbHeight
        selectView.layoutParams = lp
        // setRange also moves the handles; the layout above only resizes the view.
        if (updateRange) {
            selectView.setRange(leftX.toFloat(), rightX.toFloat())
        }

        updateTrackingDeleteButton(newTime)
    }

    /**
     * make sure trash button is on the correct position
     */
    private fun updateTrackingDeleteButton(newTime: Float) {
        // disable cases that we should not show delete button
        if (mTrackingDeleteButton == null || mTrackingDeleteButton!!.visibility != View.VISIBLE) {
            return
        }
        // Without a selection view there is nothing to align with.
        val selectLayoutParam =
            (mTrackingSelectView?.layoutParams ?: return) as FrameLayout.LayoutParams
        // Center of the selection view in on-screen coordinates, found by subtracting the scroll
        // offset from its container position.
        var buttonX =
            selectLayoutParam.leftMargin + selectLayoutParam.width / 2 - mScrollView.scrollX
        // keep the button within the middle half of the visible area
        if (buttonX < mTopContainer.width / 4) {
            // On an 800 px wide container the center is clamped to 200..600.
            buttonX = mTopContainer.width / 4
        } else if (buttonX > mTopContainer.width * 3 / 4) {
            buttonX = mTopContainer.width * 3 / 4
        }
        val lp = mTrackingDeleteButton!!.layoutParams as FrameLayout.LayoutParams
        // Offsets by half the button width so the button's center lands on buttonX.
        lp.leftMargin = buttonX - mTrackingDeleteButton!!.getWidth() / 2
        mTrackingDeleteButton!!.layoutParams = lp
    }

    /**
     * update action button according to the keypoint at current position
     */
    private fun checkCurrentKeypoint() {
        // Keypoint actions are unavailable while tracking runs or a bar is active.
        if (!isKeypointSupported || mTrackingRunning || mTrackingPointActive) {
            mActionButton.visibility = View.GONE
            return
        }

        // Content x of the timeline center, comparable with view margins in the thumb container.
        val x = mScrollView.scrollX + mWidth / 2
        // if there is keypoint, show action button with keypoint action
        var newKeypoint: EditKeypointView? = null
        var minDistance = Int.MAX_VALUE
        mKeypointViewList?.forEach {
            val lp = it.layoutParams as FrameLayout.LayoutParams
            // Picks the closest keypoint whose box contains the center: a 40 px view at leftMargin
            // 480 has center 500, so x 510 gives distance 10 and qualifies.
            val distance = abs(lp.leftMargin + lp.width / 2 - x)
            if (distance <= lp.width / 2 && distance < minDistance) {
                newKeypoint = it
                minDistance = distance
            }
        }
        // The new current keypoint is hidden because the action button takes its place, and the
        // previous one is shown again.
        if (newKeypoint != mCurrentKeypointView) {
            mCurrentKeypointView?.visibility = View.VISIBLE
            newKeypoint?.visibility = View.GONE
            mCurrentKeypointView = newKeypoint
            onActiveTimePointListener?.invoke(newKeypoint?.timePoint)
        }

        // check if current time conflict with tracking, disable action button if so
        if (newKeypoint == null) {
            // An empty spot inside a tracking bar, excluding the offset padding, cannot take a new
            // keypoint, so the button is hidden.
            mTrackingViewList?.forEach {
                val lp = it.layoutParams as FrameLayout.LayoutParams
                if (lp.leftMargin + mTrackingOffset <= x && x <= lp.leftMargin + lp.width - mTrackingOffset) {
                    mActionButton.visibility = View.GONE
                    return
                }
            }
        }
        mActionButton.visibility = View.VISIBLE
        // The button adds at an empty spot and removes the keypoint under the center otherwise.
        mActionButton.display =
            if (newKeypoint == null) EditActionButton.Display.ADD else EditActionButton.Display.REMOVE
    }

    private fun keypointPressActive(keyDownTime: Long): Boolean {
        // A press counts as a long press once more than 300 ms have passed since ACTION_DOWN.
        return System.currentTimeMillis() - keyDownTime > 300
    }

    /**
     * Starting at the drop time, steps one frame at a time toward the pre-drag time and takes the
     * first spot with no other keypoint and no tracking point within one frame; at 30 fps, a
     * keypoint dropped at 2.0 s from 1.0 s tries 2.0, 1.967 and so on, and falls back to 1.0 s if
     * none is free.
     */
    private fun updateKeypointAfterMove(keypointView: EditKeypointView, fromTime: Float) {
        val timePoint: TimePoint = keypointView.timePoint
        var newTime = timePoint.fromTime
        var targetTime = fromTime
        val delta = (if (newTime > fromTime) -1f else 1f) / outputFps
        // Checked at the drop position before any adjustment, so onClash fires whenever the
        // keypoint was dropped on tracking.
        val conflictTimePoint = timePoints.findTimePoint(newTime, TimePoint.Type.TRACKING, 1f / outputFps)
        LogU.d("time " + newTime + " from " + fromTime + " delta " + delta + " fps " + outputFps)
        // step back towards the original time until a free position is found, otherwise keep the original time
        while (delta > 0 && newTime < fromTime || delta < 0 && newTime > fromTime) {
            if (timePoints.findKeypoint(newTime, 1f / outputFps, timePoint) == null &&
                timePoints.findTimePoint(newTime, TimePoint.Type.TRACKING, 1f / outputFps) == null
            ) {
                targetTime = newTime
                break
            }
            newTime += delta
        }
        // update time according to targetTime
        if (targetTime != timePoint.fromTime) {
            LogU.d("keypoint clash from " + timePoint.fromTime + " new time " + targetTime + " outputFps " + this.outputFps)
            timePoint.fromTime = targetTime
            timePoint.toTime = targetTime
            updateKeypointView(keypointView)

            timePointListener?.onUpdate(timePoint)
        }
        reorderKeypointViews()
        if (conflictTimePoint != null) {
            timePointListener?.onClash(timePoint)
        }
        timePointListener?.onUpdateEnd(timePoint)
    }

    private fun updateKeypointView(view: EditKeypointView) {
        val lp = view.layoutParams as FrameLayout.LayoutParams
        // Recenters the view on the x of its current time.
        val x = timeToX(view.timePoint.fromTime) - lp.width / 2
        lp.leftMargin = x
        view.layoutParams = lp
    }

    private fun handleAddKeypoint(timePoint: TimePoint, fromUser: Boolean) {
        timePoints.add(timePoint)
        // The restore path in stopTracking passes false, so re-adding a saved keypoint does not
        // raise onAdd.
        if (fromUser) {
            timePointListener?.onAdd(timePoint)
        }
        addKeypointView(timePoint)
        reorderKeypointViews()
        checkCurrentKeypoint()
    }

    private fun handleActionButton() {
        when (mActionButton.display) {
            EditActionButton.Display.ADD -> {
                // A new keypoint goes at the current source time with the default transformation.
                val keypoint = TimePoint.keyPoint(currentSourceTime, Transformation.Default)
                handleAddKeypoint(keypoint, true)
            }
            EditActionButton.Display.REMOVE -> {
                // Removes the view under the center from the list, the container and the
                // collection, then re-evaluates so the button switches back to ADD.
                val keypointView = mCurrentKeypointView
                if (keypointView != null) {
                    mKeypointViewList.remove(keypointView)
                    mThumbContainer.removeView(keypointView)

                    val timePoint = keypointView.timePoint
                    if (timePoint != null) {
                        timePoints.remove(timePoint)
                        timePointListener?.onRemove(timePoint)
                    }
                }
                checkCurrentKeypoint()
            }
            else -> {}
        }
    }
}
