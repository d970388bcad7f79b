/*
 * Manages trim editing on a timeline in one of two modes. In FULL mode it shows mTrimView, which
 * edits the single range in timePoints.trim. In SECTION mode it shows a scrollable thumbnail strip
 * with one view per TRIM point, a handle overlay over the section under the playhead, dimmed
 * covers over the gaps, and keypoint and tracking markers. New sections are made with the action
 * button: tapping TRIM_ADD starts one, onScroll grows it, and TRIM_DONE or TRIM_CANCEL ends it.
 * The controller expects onStart to build the UI from timePoints and onStop to tear it down, and
 * it treats source time and output time as the same.
 */
package com.sydalix.qoocam.ui.album.widget.timeline.controller

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.data.TimeRange
import com.sydalix.qoocam.ui.album.widget.timeline.EditActionButton
import com.sydalix.qoocam.ui.album.widget.timeline.EditKeypointView
import com.sydalix.qoocam.ui.album.widget.timeline.EditSectionTrimView
import com.sydalix.qoocam.ui.album.widget.timeline.EditTrackingView
import com.sydalix.qoocam.ui.album.widget.timeline.EditTrimView
import com.sydalix.qoocam.ui.album.widget.timeline.IMoveListener
import com.sydalix.qoocam.ui.album.widget.timeline.SelectSectionView
import com.sydalix.qoocam.ui.album.widget.timeline.ZoomableScrollView
import com.sydalix.util.DisplayHelper

/**
 * mTrimView is the FULL-mode range editor. SECTION mode uses the inherited scroll view, thumb
 * container and action button instead, and showTrim leaves only one of the two groups visible.
 */
class EditTrimController(mContext: Context, val mTrimView: EditTrimView) : EditController(mContext) {

    /**
     * Backing field for trimType. It defaults to FULL until onStart copies the collection's type
     * into it.
     */
    private var mTrimType: TimePointCollection.TrimType = TimePointCollection.TrimType.FULL

    /**
     * Public switch between FULL and SECTION modes.
     */
    var trimType: TimePointCollection.TrimType
        get() = mTrimType
        set(value) {
            // The type is always stored, but timePoints and the views change only while active
            // and only when the type differs. onStart then overwrites mTrimType from
            // timePoints.trimType.
            val changed = value != mTrimType
            mTrimType = value
            if (active && changed) {
                // The order is needed: the collection is written first, changeTrimType then
                // converts its points, and showTrim rebuilds the views from the result.
                timePoints.trimType = value
                changeTrimType()
                showTrim()
            }
            LogU.d("set value $value active $active")
        }

    /**
     * Free space around the section being added. It is fetched once when adding starts, and
     * onScroll clamps the moving end into it.
     */
    private var mTrimLimit: TimeRange? = null

    /**
     * True between a TRIM_ADD tap and the matching TRIM_DONE or TRIM_CANCEL. While true, onScroll
     * grows the new section instead of reselecting the current one.
     */
    private var mTrimAdding: Boolean = false
    /**
     * Placeholder TRIM point kept in timePoints while adding. Each scroll replaces it so the
     * collection holds the latest range, and a cancel removes it.
     */
    private var mTrimAddingTimePoint: TimePoint? = null
    private var mTrimViewAdding: EditSectionTrimView? = null
    /**
     * Anchor time where adding began, while mTrimViewEndTime follows the scroll. The section spans
     * the smaller to the larger of the two, so scrolling backwards also works.
     */
    private var mTrimViewStartTime: Float = 0f
    private var mTrimViewEndTime: Float = 0f
    /**
     * Overlay in the thumb container that holds the dimmed cover views.
     */
    private var mCoverContainer: FrameLayout? = null

    /**
     * Set by checkCurrentTrimView to the section found at the current time, or null. The select
     * view's listeners and removeCurrentTimePoint act on it.
     */
    internal var mTrimViewCurrent: EditSectionTrimView? = null
    /**
     * Handle overlay for editing mTrimViewCurrent. It is created on first need, then reused and
     * hidden when no section is current.
     */
    private var mTrimSelectView: SelectSectionView? = null

    /**
     * Keypoint and tracking markers are display only. They are repositioned on zoom and removed
     * only by clearSectionTrimView(true).
     */
    private val mKeypointViewList: MutableList<EditKeypointView> = ArrayList()
    private val mTrackingViewList: MutableList<EditTrackingView> = ArrayList()
    /**
     * Reused pool of cover views. Each position matches a gap counted by updateCoverViews.
     */
    private val mCoverViews : MutableList<View> = ArrayList()

    /**
     * Committed section views. The section being added joins this list only on TRIM_DONE.
     */
    private val mTrimViewSection: MutableList<EditSectionTrimView> = ArrayList()

    /**
     * Extra horizontal padding added on each side of a tracking view.
     */
    private val mTrackingOffset: Int = mContext.resources.getDimension(R.dimen.dp_4).toInt()

    /**
     * Pixel width a new section must exceed before the button offers TRIM_DONE instead of
     * TRIM_CANCEL.
     */
    private val mMinTrimWidth: Int = mContext.resources.getDimension(R.dimen.edit_min_speed_width).toInt()

    /**
     * Side length of the square keypoint marker, which is centred on its time.
     */
    private val mKeypointWidth: Int = DisplayHelper.dp2px(16f)

    /**
     * In SECTION mode mTrimView is hidden, so its time display is left alone.
     */
    override fun onSourceTimeChange(time: Float) {
        if (trimType == TimePointCollection.TrimType.FULL) {
            mTrimView.updateTimeViewWithTime(time)
        }
    }

    /**
     * The getter ignores the backing field and always returns the source duration, since this
     * controller does not remap time.
     */
    override var outputDuration: Float = 0f
        get() = timePoints.sourceDuration


    override fun onStart() {
        super.onStart()
        // Takes the type from the collection, so a value set while inactive does not override it,
        // then builds the matching UI.
        mTrimType = timePoints.trimType
        showTrim()
    }

    /**
     * Hides the range editor, removes every section, marker and cover view, calls
     * timePoints.cleanup(), and detaches the button and zoom listeners so they no longer call into
     * this controller.
     */
    override fun onStop() {
        super.onStop()
        mTrimView.visibility = View.GONE
        clearSectionTrimView()
        timePoints.cleanup()
        mTrimViewCurrent = null
        mActionButton.setOnTouchListener(null)
        mActionButton.setOnClickListener(null)
        mScrollView.zoomListener = null
    }

    /**
     * Converts timePoints between modes. Entering FULL, exactly one TRIM point becomes
     * timePoints.trim; zero or several points leave trim null, because one range cannot hold them.
     * Entering SECTION, a trim whose duration differs from the source becomes the only TRIM point.
     * Example: on a 10 s source, a trim of 2..6 (duration 4) clears the TRIM points and adds 2..6,
     * while a trim of 0..10 adds nothing.
     */
    private fun changeTrimType() {
        if (timePoints.trimType == TimePointCollection.TrimType.FULL) {
            val trims = timePoints.getByType(TimePoint.Type.TRIM)
            if (trims.size == 1) {
                timePoints.trim = TimeRange(trims[0].fromTime, trims[0].toTime)
            } else {
                timePoints.trim = null
            }
        } else {
            timePoints.trim?.let {
                if (it.duration() != timePoints.sourceDuration) {
                    timePoints.clearByType(TimePoint.Type.TRIM)
                    timePoints.add(TimePoint.trimPoint(it.from, it.to))
                }
            }
        }
        LogU.d("trim ${timePoints.trim}")
    }

    /**
     * Sets mZooming for the length of a pinch. Every scale change re-lays out all timeline items,
     * because their positions all come from timeToX.
     */
    private val mZoomListener = object : ZoomableScrollView.IZoomListener {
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

    /**
     * The base removal always runs first; the rest runs only in SECTION mode with a current
     * section. After the view and its point are removed, it reselects the section at the current
     * time and reports the remaining section total, or the full source duration when no sections
     * remain.
     */
    override fun removeCurrentTimePoint() {
        super.removeCurrentTimePoint()
        mTrimViewCurrent?.let {
            if (trimType == TimePointCollection.TrimType.SECTION) {
                mThumbContainer.removeView(mTrimViewCurrent)
                mTrimViewSection.remove(mTrimViewCurrent)
                // The !! requires every committed section view to have its point set, which
                // showSectionTrim and TRIM_DONE both do.
                timePoints.remove(it.timePoint!!)
                updateTimelineItems()
                checkCurrentTrimView()
                val selectDuration = sectionTrimDuration
                timeLineListener?.onDurationChange(if (selectDuration <= 0) timePoints.sourceDuration else selectDuration)
            }
        }
    }

    /**
     * FULL resets the range to the whole source. SECTION drops all TRIM points and any add in
     * progress but keeps the markers, because clearKeypoints is false. Both branches report the
     * full duration.
     */
    override fun clearTimePoints() {
        if (trimType == TimePointCollection.TrimType.FULL) {
            mTrimView.timeRange = TimeRange(0f, timePoints.sourceDuration)
            timePoints.trim = TimeRange(0f, timePoints.sourceDuration)
        } else {
            timePoints.clearByType(TimePoint.Type.TRIM)
            mTrimAdding = false
            mTrimAddingTimePoint = null
            clearSectionTrimView(false)
            checkCurrentTrimView()
            mActionButton.display = EditActionButton.Display.TRIM_ADD
        }
        timeLineListener?.onDurationChange(timePoints.sourceDuration)
    }

    /**
     * Identity mapping in both directions, so positions and durations need no conversion in this
     * mode.
     */
    override fun toOutputTime(sourceTime: Float): Float {
        return sourceTime
    }

    override fun toSourceTime(outputTime: Float): Float {
        return outputTime
    }

    /**
     * Leaving SECTION mode removes all section views and markers and clears the active point
     * before the range editor is shown.
     */
    private fun showTrim() {
        if (trimType == TimePointCollection.TrimType.SECTION) {
            showSectionTrim()
        } else {
            clearSectionTrimView(true)
            onActiveTimePointListener?.invoke(null)
            showFullTrim()
        }
    }

    /**
     * Hides the section UI and binds mTrimView to timePoints.trim. Moving the playhead updates
     * currentSourceTime, and changing the range writes timePoints.trim and reports its duration. A
     * null trim reports the whole source duration.
     */
    private fun showFullTrim() {
        mScrollView.visibility = View.GONE
        mIndicator.visibility = View.GONE
        mTimeContainer.visibility = View.GONE
        mActionButton.visibility = View.GONE
        mTimeView.visibility = View.GONE

        mTrimView.visibility = View.VISIBLE
        mTrimView.sourceDuration = timePoints.sourceDuration
        mTrimView.timeRange = timePoints.trim
        mTrimView.onTimeChangeListener = {
            currentSourceTime = it
            onTimeChangeListener?.invoke(it)
        }
        mTrimView.onTrimChangeListener = {
            timePoints.trim = it
            timeLineListener?.onDurationChange(it.duration())
        }
        timeLineListener?.onDurationChange(mTrimView.timeRange?.duration() ?: timePoints.sourceDuration)
    }

    /**
     * Rebuilds the section UI from timePoints. Order matters: thumbs, then markers, then a new
     * cover container, then section views, so each group draws above the one before it.
     * checkCurrentTrimView then brings the select view to the front, and updateTimelineItems sizes
     * everything.
     */
    private fun showSectionTrim() {
        mTrimView.visibility = View.GONE

        mScrollView.visibility = View.VISIBLE
        mIndicator.visibility = View.VISIBLE
        mTimeContainer.visibility = View.VISIBLE
        mActionButton.visibility = View.VISIBLE
        mTimeView.visibility = View.VISIBLE

        mScrollView.zoomListener = mZoomListener
        mActionButton.setOnClickListener {
            handleActionButton()
        }

        initThumbList()

        for (point in timePoints.getByType(TimePoint.Type.KEYPOINT)) {
            addKeypointView(point)
        }
        for (point in timePoints.getByType(TimePoint.Type.TRACKING)) {
            addTrackingView(point)
        }

        // Removes any cover container left from an earlier call before making a new one, so only
        // one exists.
        mCoverContainer?.let {
            mCoverViews.clear()
            mThumbContainer.removeView(it)
        }

        mCoverContainer = FrameLayout(mContext).apply {
            isClickable = false
            mThumbContainer.addView(this)
        }


        // Any add in progress is dropped and the button restarts at TRIM_ADD.
        mTrimAdding = false
        mTrimAddingTimePoint = null
        mActionButton.display = EditActionButton.Display.TRIM_ADD

        // Only points returned by getVisibleByType get a view. The views start without a size
        // until updateTimelineItems lays them out.
        timePoints.getVisibleByType(TimePoint.Type.TRIM).forEach { point: TimePoint ->
            val trimView = EditSectionTrimView(mContext)
            trimView.timePoint = point
            setTrimViewEvent(trimView)
            mThumbContainer.addView(trimView)
            mTrimViewSection.add(trimView)
        }

        checkCurrentTrimView()
        updateTimelineItems()

        // A total of zero or less, meaning no sections, reports the full source duration instead.
        val selectDuration = sectionTrimDuration
        timeLineListener?.onDurationChange(if (selectDuration <= 0) timePoints.sourceDuration else selectDuration)
    }

    /**
     * Centres the marker horizontally on the point's start and vertically in the thumb strip.
     * Example: thumb top 10, height 56 and a 48 px marker give y = 10 + (56 - 48) / 2 = 14.
     */
    private fun addKeypointView(timePoint: TimePoint): EditKeypointView {
        val x = timeToX(timePoint.fromTime)

        val subView = EditKeypointView(mContext)
        subView.timePoint = timePoint
        val y = mThumbTop + (mThumbHeight - mKeypointWidth) / 2
        val params = FrameLayout.LayoutParams(mKeypointWidth, mKeypointWidth)
        params.leftMargin = x - mKeypointWidth / 2
        params.topMargin = y
        mThumbContainer.addView(subView, params)
        mKeypointViewList.add(subView)
        return subView
    }

    /**
     * Only the horizontal position depends on zoom; the top margin and size stay as set at
     * creation.
     */
    private fun updateKeypointView(keypointView: EditKeypointView) {
        val params = keypointView.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = timeToX(keypointView.timePoint.fromTime) - params.width / 2
        keypointView.layoutParams = params
    }

    /**
     * Added with the container's default params. updateTrackingView, called through
     * updateTimelineItems, sets its position and size later.
     */
    private fun addTrackingView(keypoint: TimePoint): EditTrackingView {
        LogU.d("add tracking view $keypoint")
        val subView = EditTrackingView(mContext)
        subView.timePoint = keypoint
        mThumbContainer.addView(subView)
        mTrackingViewList.add(subView)
        return subView
    }

    /**
     * Clamps the range to [0, sourceDuration] before converting, then widens the view by
     * mTrackingOffset on each side. Example: a range of -1..3 s on a 10 s source becomes 0..3 s,
     * and with x values 0 and 300 and an offset of 8, leftMargin is -8 and width is 316.
     */
    private fun updateTrackingView(trackingView: EditTrackingView) {
        val params = trackingView.layoutParams as FrameLayout.LayoutParams
        val from = Math.max(trackingView.timeRange.from, 0f)
        val to = Math.min(trackingView.timeRange.to, timePoints.sourceDuration)
        val x1 = timeToX(from)
        val x2 = timeToX(to)
        params.leftMargin = x1 - mTrackingOffset
        params.topMargin = mThumbTop
        params.width = (x2 - x1) + mTrackingOffset * 2
        params.height = mThumbHeight
        trackingView.layoutParams = params
    }

    /**
     * Finds the section at currentSourceTime, or at the given point, matching view points with ==.
     * Only when that differs from mTrimViewCurrent does it notify onActiveTimePointListener and
     * show or hide the select view. The handle limits come from findMaxTrimRange around the
     * section, and the action button is hidden whenever a TRIM point is found.
     */
    private fun checkCurrentTrimView(point: TimePoint? = null) {
        val p = point ?: timePoints.findTimePoint(currentSourceTime, TimePoint.Type.TRIM)
        var view: EditSectionTrimView? = null
        p?.let { firstTimePoint ->
            mTrimViewSection.firstOrNull { it.timePoint == firstTimePoint }?.let {
                view = it
            }
        }
        // Repeated calls for the same section skip everything except the button update, so
        // scrolling within one section does not fire the listener again.
        if (view != mTrimViewCurrent) {
            mTrimViewCurrent = view
            onActiveTimePointListener?.invoke(mTrimViewCurrent?.timePoint)
            view?.let {
                if (mTrimSelectView == null) {
                    val selectView = SelectSectionView(mContext).apply {
                        parentScrollable = mScrollView
                        // While dragging, it resizes the select view (handles included) and the
                        // current section view. It writes the new times directly into the
                        // section's point, so the covers and the reported total follow the drag
                        // live.
                        onChangeListener = { _, x1, x2 ->
                            val params = layoutParams as FrameLayout.LayoutParams
                            params.leftMargin = x1.toInt() - mSelectHandleWidth
                            params.topMargin = mThumbTop
                            params.width = (x2.toInt() - x1.toInt()) + mSelectHandleWidth * 2
                            layoutParams = params

                            mTrimViewCurrent?.let { trimView ->
                                val time1 = xToTime(x1.toInt())
                                val time2 = xToTime(x2.toInt())
                                val params = trimView.layoutParams as FrameLayout.LayoutParams
                                params.leftMargin = x1.toInt()
                                params.topMargin = mThumbTop
                                params.width = x2.toInt() - x1.toInt()

                                trimView.layoutParams = params

                                trimView.timeRange = TimeRange(time1, time2)
                                trimView.timePoint?.fromTime = time1
                                trimView.timePoint?.toTime = time2
                            }

                            updateCoverViews()

                            timeLineListener?.onDurationChange(sectionTrimDuration)
                            true
                        }

                        // On release it builds a new point from the handle positions. A section
                        // shorter than half a frame (0.5 / outputFps, about 0.0167 s at 30 fps) is
                        // removed. Otherwise it replaces the old point, and the layout and
                        // selection are refreshed.
                        onChangeDoneListener = { _, x1, x2 ->
                            mTrimViewCurrent?.let { trimView ->
                                trimView.timePoint?.let { oldTimePoint ->
                                    val point = TimePoint.trimPoint(xToTime(x1.toInt()), xToTime(x2.toInt()))

                                    if ((point.toTime - point.fromTime) < (0.5f / outputFps)) {
                                        removeCurrentTimePoint()
                                    } else {
                                        timePoints.replace(oldTimePoint, point)
                                        LogU.d("new output duration ${timePoints.outputDuration} new point $point")
                                        mTrimViewCurrent?.timePoint = point
                                        updateTimelineItems()
                                        checkCurrentTrimView()
                                    }
                                }
                            }
                        }
                        // Reports handle drags to the scroll view's listener as scroll begin and
                        // end. Size changes are handled by onChangeListener instead.
                        onMoveListener = object : IMoveListener {
                            override fun onMoveBegin() {
                                (mScrollView.scrollListener)?.onScrollBegin()
                            }

                            override fun onMoveEnd() {
                                (mScrollView.scrollListener)?.onScrollEnd()
                            }

                            override fun onMove(pos: Float) {

                            }
                        }

                        mThumbContainer.addView(this)
                        mTrimSelectView = this
                    }
                }
                // p is non-null here, because view was found from it.
                val space = timePoints.findMaxTrimRange(p!!.fromTime, p)

                mTrimSelectView!!.apply {
                    visibility = View.VISIBLE
                    // Limits are converted to pixels at the current zoom. updateTimelineItems
                    // refreshes only the range, not these limits.
                    setLimit(timeToX(space.from).toFloat(), timeToX(space.to).toFloat())
                    bringToFront()
                    updateSelectView(this, p, true)
                }
            } ?: run {
                // No section at the current time, so the handles are hidden.
                mTrimSelectView?.visibility = View.GONE
            }
        }

        // The button is hidden over an existing section, so adding can only start between
        // sections.
        mActionButton.visibility = if (p != null) View.GONE else View.VISIBLE
    }

    /**
     * While adding, the scroll time becomes the moving end of the new section, clamped to
     * mTrimLimit, and the view scrolls back when clamping happened. When not adding, a scroll only
     * reselects the current section.
     */
    override fun onScroll() {
        super.onScroll()
        if (mTrimAdding) {
            mTrimViewAdding?.let { trimView ->
                mTrimLimit?.let { limit ->
                    var needUpdateScroll = false
                    // This local copy shadows the property, so clamping does not write
                    // currentSourceTime; only scrollToTime below moves the position.
                    var currentSourceTime: Float = currentSourceTime
                    if (currentSourceTime < limit.from) {
                        needUpdateScroll = true
                        currentSourceTime = limit.from
                    } else if (currentSourceTime > limit.to) {
                        needUpdateScroll = true
                        currentSourceTime = limit.to
                    }

                    mTrimViewEndTime = currentSourceTime
                    // Example: a start of 5 s and a scroll to 3 s give t1 = 3 and t2 = max(3, 5) =
                    // 5.
                    val t1 = Math.min(currentSourceTime, mTrimViewStartTime)
                    val t2 = Math.max(mTrimViewEndTime, mTrimViewStartTime)
                    val point = TimePoint.trimPoint(t1, t2)

                    // The new point replaces the placeholder in timePoints and becomes the new
                    // placeholder, keeping the two in step.
                    timePoints.replace(mTrimAddingTimePoint!!, point)
                    mTrimAddingTimePoint = point

                    trimView.timeRange = TimeRange(t1, t2)
                    updateTrimView(trimView)

                    // The check uses on-screen width, so the same duration may pass or fail
                    // depending on zoom.
                    if (trimView.layoutParams.width > mMinTrimWidth) {
                        mActionButton.display = EditActionButton.Display.TRIM_DONE
                    } else {
                        mActionButton.display = EditActionButton.Display.TRIM_CANCEL
                    }

                    onActiveTimePointListener?.invoke(null)
                    if (needUpdateScroll) {
                        scrollToTime(currentSourceTime)
                    }
                    timeLineListener?.onDurationChange(sectionTrimDuration)
                    updateCoverViews(TimePoint.trimPoint(t1, t2))
                }
            }
            // Called on every scroll while adding, passing the current button state.
            onNewTimePointListener?.onChange(TimePoint.Type.TRIM, mActionButton.display)
        } else {
            checkCurrentTrimView()
        }
    }

    /**
     * Three-state button. TRIM_ADD starts a section at the current time, TRIM_DONE commits it and
     * TRIM_CANCEL discards it, and each branch sets the button's next state.
     */
    private fun handleActionButton() {
        if (mActionButton.display == EditActionButton.Display.TRIM_ADD) {

            mActionButton.display = EditActionButton.Display.TRIM_CANCEL

            onActiveTimePointListener?.invoke(null)


            mTrimViewStartTime = currentSourceTime

            mTrimViewAdding = EditSectionTrimView(mContext).apply {
                timeRange = TimeRange(mTrimViewStartTime, mTrimViewStartTime)
            }
            val height = mContext.resources.getDimension(R.dimen.edit_trim_height).toInt()
            // Starts one pixel wide at the screen centre in content coordinates (half the width
            // plus the scroll offset); onScroll then resizes it.
            val layoutParams = FrameLayout.LayoutParams(1, height).apply {
                leftMargin = mWidth / 2 + mScrollView.scrollX
                topMargin = mThumbTop
            }

            mThumbContainer.addView(mTrimViewAdding, layoutParams)

            mTrimAdding = true

            // Computed before the zero-length placeholder is added to timePoints.
            mTrimLimit = timePoints.findMaxTrimRange(mTrimViewStartTime, null)

            mTrimAddingTimePoint = TimePoint.trimPoint(currentSourceTime, currentSourceTime)
            timePoints.add(mTrimAddingTimePoint!!)

            updateCoverViews(TimePoint.trimPoint(mTrimViewStartTime, mTrimViewStartTime))
            onNewTimePointListener?.onStart(TimePoint.Type.TRIM)
        } else if (mActionButton.display == EditActionButton.Display.TRIM_DONE) {
            mTrimViewAdding?.let {
                // The committed point takes the view's range, which onScroll last set from clamped
                // times.
                val point = TimePoint.trimPoint(it.timeRange!!.from, it.timeRange!!.to)

                val time = currentSourceTime
                LogU.d("add point $point  currentTime  $time")
                timePoints.replace(mTrimAddingTimePoint!!, point)

                // The view is already in the container, so it only joins mTrimViewSection and gets
                // its click handler.
                it.timePoint = point
                mTrimViewSection.add(it)
                setTrimViewEvent(it)

                onActiveTimePointListener?.invoke(null)

                mTrimViewAdding = null
                mTrimAdding = false
                mTrimAddingTimePoint = null
                mActionButton.display = EditActionButton.Display.TRIM_ADD

                updateTimelineItems()
                onNewTimePointListener?.onDone(TimePoint.Type.TRIM)

                // Step just outside the new section, towards the nearer edge
                var newCurrentTime = if (Math.abs(currentSourceTime - it.timeRange!!.to) <= Math.abs(currentSourceTime - it.timeRange!!.from)) {
                    currentSourceTime + 0.01f
                } else {
                    currentSourceTime - 0.01f
                }

                // The step is kept only if it lands outside every TRIM point and inside the
                // source; otherwise the time stays put. Example: a section of 2..5 ending at the
                // current time 5 steps to 5.01 s.
                if (timePoints.findTimePoint(newCurrentTime, TimePoint.Type.TRIM) == null
                        && newCurrentTime >= 0 && newCurrentTime <= timePoints.sourceDuration) {
                    currentSourceTime = newCurrentTime
                }

                // Once the time has left the new section, no section is found and the add button
                // shows again.
                checkCurrentTrimView()
            }
        } else if (mActionButton.display == EditActionButton.Display.TRIM_CANCEL) {
            // Removes the placeholder point and the unfinished view; nothing is added to
            // mTrimViewSection.
            timePoints.remove(mTrimAddingTimePoint!!)
            mTrimAdding = false
            mTrimAddingTimePoint = null
            mActionButton.display = EditActionButton.Display.TRIM_ADD

            mTrimViewAdding?.let {
                mThumbContainer.removeView(mTrimViewAdding)
                mTrimViewAdding = null
            }
            updateTimelineItems()
            onActiveTimePointListener?.invoke(null)
            onNewTimePointListener?.onCancelled(TimePoint.Type.TRIM)
        }
    }

    /**
     * Tapping a section that is not current scrolls to its start if that is at or after the
     * current time, and to its end otherwise. The resulting time change selects the section
     * through onScroll.
     */
    private fun setTrimViewEvent(view: EditSectionTrimView) {
        view.setOnClickListener {
            view.timePoint?.let { timePoint ->
                if (view != mTrimViewCurrent) {
                    scrollToTime(if (timePoint.fromTime >= currentSourceTime) {
                        timePoint.fromTime
                    } else timePoint.toTime)
                }
            }
        }
    }

    /**
     * Sets position and width from the view's time range at the current zoom; the height is the
     * thumb strip's.
     */
    private fun updateTrimView(trimView: EditSectionTrimView) {
        val params = trimView.layoutParams as FrameLayout.LayoutParams
        val x1 = timeToX(trimView.timeRange.from)
        val x2 = timeToX(trimView.timeRange.to)

        params.leftMargin = x1
        params.topMargin = mThumbTop
        params.width = x2 - x1
        params.height = mThumbHeight

        trimView.layoutParams = params
    }

    /**
     * The select view covers the point plus one handle width on each side; an invisible view is
     * skipped. Example: x1 100, x2 300 and a 20 px handle give leftMargin 80 and width 240.
     * setRange receives the inner edges.
     */
    private fun updateSelectView(selectView: SelectSectionView, timePoint: TimePoint?, updateRange : Boolean) {
        timePoint?.let {
            if (selectView.visibility == View.VISIBLE) {
                val x1 = timeToX(timePoint.fromTime)
                val x2 = timeToX(timePoint.toTime)
                val params = selectView.layoutParams as FrameLayout.LayoutParams
                params.leftMargin = x1 - mSelectHandleWidth
                params.topMargin = mThumbTop
                params.width = (x2 - x1) + mSelectHandleWidth * 2
                params.height = mThumbHeight

                selectView.layoutParams = params

                if (updateRange) {
                    selectView.setRange(x1.toFloat(), x2.toFloat())
                }
            }
        }
    }

    /**
     * Re-lays out everything whose position depends on the time-to-pixel scale. The cover
     * container is sized before its cover views are updated.
     */
    private fun updateTimelineItems() {
        updateThumbList()
        updateTimeViews()
        for (keypointView in mKeypointViewList) {
            updateKeypointView(keypointView)
        }

        for (trackingView in mTrackingViewList) {
            updateTrackingView(trackingView)
        }

        mCoverContainer?.let {
            val params = it.layoutParams as FrameLayout.LayoutParams
            val listParams = mThumbListView.layoutParams as FrameLayout.LayoutParams
            params.leftMargin = 0
            params.topMargin = mThumbTop
            // The width adds the list's left margin because the container starts at x = 0.
            params.width = listParams.width + listParams.leftMargin
            params.height = listParams.height

            it.layoutParams = params
        }
        updateCoverViews()

        mTrimViewAdding?.let {
            updateTrimView(it)
        }

        for (section in mTrimViewSection) {
            updateTrimView(section)
        }

        mTrimSelectView?.let {
            updateSelectView(it, mTrimViewCurrent?.timePoint, true)
        }
    }

    /**
     * Removes views from the thumb container and leaves timePoints untouched. With clearKeypoints
     * false, the markers and the cover container stay but the covers are emptied.
     */
    private fun clearSectionTrimView(clearKeypoints: Boolean = true) {
        mTrimViewAdding?.let {
            mThumbContainer.removeView(it)
            mTrimViewAdding = null
        }

        mTrimSelectView?.let {
            mThumbContainer.removeView(it)
            mTrimSelectView = null
        }

        if (mTrimViewSection.size > 0) {
            for (section in mTrimViewSection) {
                mThumbContainer.removeView(section)
            }
            mTrimViewSection.clear()
        }

        mCoverContainer?.let {
            it.removeAllViews()
            mCoverViews.clear()
        }

        if (clearKeypoints) {
            for (keypointView in mKeypointViewList) {
                mThumbContainer.removeView(keypointView)
            }
            mKeypointViewList.clear()

            for (trackingView in mTrackingViewList) {
                mThumbContainer.removeView(trackingView)
            }
            mTrackingViewList.clear()

            mCoverContainer?.let {
                mThumbContainer.removeView(it)
            }

            mCoverContainer = null
        }
    }

    // Covers the gaps between trim sections with dimmed views
    private fun updateCoverViews(includeTrim: TimePoint? = null) {
        // The cast needs getByType to return an ArrayList. Sorting happens only when an extra
        // range is added.
        val trims : ArrayList<TimePoint> = timePoints.getByType(TimePoint.Type.TRIM) as ArrayList
        includeTrim?.let {
            trims.add(it)
            if (trims.size > 1) {
                trims.sortBy { timePoint ->
                    timePoint.fromTime
                }
            }
        }

        if (trims.isEmpty()) {
            mCoverContainer?.removeAllViews()
            mCoverViews.clear()
            return
        }

        // Walks the sections in list order and covers each gap from the previous end to the next
        // start, then the tail up to sourceDuration. Example: a 10 s source with 2..4 and 6..7
        // gives covers 0..2, 4..6 and 7..10, ending with index 3.
        var index = 0
        var to = 0f
        for (trim in trims) {
            if (trim.fromTime > to) {
                updateCoverView(index++, to, trim.fromTime)
            }
            to = trim.toTime
        }

        if (to < timePoints.sourceDuration) {
            updateCoverView(index++, to, timePoints.sourceDuration)
        }

        // Removes leftover covers from the end until the pool size equals index.
        for (i in 0 until (mCoverViews.size - index)) {
            mCoverContainer?.removeView(mCoverViews.removeAt(mCoverViews.lastIndex))
        }
    }

    /**
     * Reuses the cover at index, or adds a new view with the black_60 color. Margins are relative
     * to the cover container, so the top margin is 0.
     */
    private fun updateCoverView(index : Int, from: Float, to: Float) {
        val view = if (index < mCoverViews.size) {
            mCoverViews[index]
        } else {
            View(mContext).apply {
                setBackgroundColor(mContext.getColor(R.color.black_60))
                mCoverContainer?.addView(this)
                mCoverViews.add(this)
            }
        }

        val x1 = timeToX(from)
        val x2 = timeToX(to)

        val params = FrameLayout.LayoutParams(x2 - x1, mThumbHeight)
        params.topMargin = 0
        params.leftMargin = x1

        view.apply {
            layoutParams = params
        }
    }

    /**
     * Sum of all TRIM lengths, added up as a Double; it is 0 when there are no sections.
     */
    internal val sectionTrimDuration: Float
        get() {
            var total = 0.0
            for (trim in timePoints.getByType(TimePoint.Type.TRIM)) {
                total += (trim.toTime - trim.fromTime).toDouble()
            }

            return total.toFloat()
        }

}
