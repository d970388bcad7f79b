/*
 * Drives the speed-editing mode of a timeline: either one speed block spanning the whole clip
 * (FULL) or several section blocks, each backed by a SPEED time point (SECTION). onStart shows the
 * timeline views and builds the blocks through prepareView, and onStop removes them again. Each
 * scroll or zoom reruns updateTimelineItems, which repositions every block and the selection frame
 * by converting times to x. In SECTION mode the action button drives an add mode: the first press
 * anchors a block at the current time, later scrolls stretch it within a limit, and a second press
 * commits it as a time point or discards it. The selection frame lets the user drag the current
 * block's ends, and on release its point is replaced with one carrying the new times.
 */
package com.sydalix.qoocam.ui.album.widget.timeline.controller

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.data.TimePointCollection.SpeedType
import com.sydalix.qoocam.ui.album.data.TimeRange
import com.sydalix.qoocam.ui.album.widget.timeline.EditActionButton
import com.sydalix.qoocam.ui.album.widget.timeline.EditSpeedView
import com.sydalix.qoocam.ui.album.widget.timeline.SelectSectionView
import com.sydalix.qoocam.ui.album.widget.timeline.ZoomableScrollView
import kotlin.math.max
import kotlin.math.min

class EditSpeedController(context: Context) : EditController(context) {
    private val TAG = "EditSpeedController"
    /**
     * Assigning a new collection also copies its speedType into this controller; through the
     * speedType setter that value is written back and, if active, the blocks are rebuilt.
     */
    override var timePoints = TimePointCollection()
        set(value) {
            field = value
            speedType = value.speedType
        }
    /**
     * While active, each assignment is applied at once: in FULL mode to the whole clip, in SECTION
     * mode only to the selected block; with no selected block the collection is left unchanged.
     */
    var speed: Float = 1f
        set(value) {
            field = value
            if (active) {
                changeSpeed(value)
            }
        }
    /**
     * Kept in step with timePoints.speedType; when active, switching mode removes every block and
     * rebuilds them for the new mode.
     */
    var speedType: TimePointCollection.SpeedType = SpeedType.FULL
        set(value) {
            field = value
            timePoints.speedType = value

            if (active) {
                clearSpeedView()
                prepareView()
            }
        }

    /**
     * One view per committed SPEED time point in SECTION mode; each is also a child of
     * mThumbContainer.
     */
    private val mSpeedViewSection = ArrayList<EditSpeedView>()
    /**
     * Single selection frame, created the first time a block is selected and reused afterwards; it
     * is hidden rather than removed when nothing is selected.
     */
    private var mSpeedSelectView: SelectSectionView? = null
    /**
     * The block being stretched during add mode; it has no time point until it is committed.
     */
    private var mSpeedView: EditSpeedView? = null
    /**
     * Block whose time point is under the playhead or was just committed; null when there is none.
     */
    internal var mSpeedViewCurrent: EditSpeedView? = null
    /**
     * True from the press on SPEED_ADD until DONE or CANCEL; it switches onScroll from tracking
     * the selection to stretching mSpeedView.
     */
    private var mSpeedAdding = false
    // 下面这个Range是在添加时根据当前的视频段的情况来的，这个时候用户可以让块左右延展，但最多不超过这个range的范围
    private var mSpeedLimit: TimeRange? = null
    /**
     * Anchor time of the block being added; the end follows the scroll position and the two are
     * ordered with min/max, so the block can grow in either direction.
     */
    private var mSpeedViewStartTime = 0f
    private var mSpeedViewEndTime = 0f
    private var mSpeedViewFull: EditSpeedView? = null

    private var mZoomListener: ZoomableScrollView.IZoomListener
    /**
     * Pixel width a new block must exceed before the button offers DONE instead of CANCEL.
     */
    private var mMinSpeedWidth: Int

    init {
        // Zooming changes the time-to-x scale, so every block and time view is laid out again on
        // each zoom step.
        mZoomListener = object : ZoomableScrollView.IZoomListener {
            override fun onZoomBegin() {
                mZooming = true
            }

            override fun onZoom(newScale: Float, oldScale: Float) {
                updateTimelineItems()
                updateTimeViews()
            }

            override fun onZoomEnd() {
                mZooming = false
            }
        }

        mMinSpeedWidth = context.resources.getDimension(R.dimen.edit_min_speed_width).toInt()
    }

    override fun onStart() {
        super.onStart()
        mScrollView.visibility = View.VISIBLE
        mIndicator.visibility = View.VISIBLE
        mActionButton.visibility = View.VISIBLE
        mTimeContainer.visibility = View.VISIBLE
        mTimeView.visibility = View.VISIBLE

        mScrollView.zoomListener = mZoomListener
        mActionButton.setOnClickListener { handleActionButton() }

        // Thumbnails and trim dividers are created before prepareView, so the updateTimelineItems
        // call at its end has them to lay out.
        initThumbList()
        addTrimDividers()
        prepareView()
    }

    override fun onStop() {
        super.onStop()
        clearTrimDividers()
        clearSpeedView()
        timePoints.cleanup()
    }

    override fun removeCurrentTimePoint() {
        super.removeCurrentTimePoint()

        // Only in SECTION mode with a selected block are its view and point removed here;
        // afterwards the selection is recomputed from the playhead.
        if (speedType == SpeedType.SECTION && mSpeedViewCurrent != null) {
            mThumbContainer.removeView(mSpeedViewCurrent)
            mSpeedViewSection.remove(mSpeedViewCurrent)
            val point = mSpeedViewCurrent!!.timePoint!!
            timePoints.remove(point)
            updateTimelineItems()
            checkCurrentSpeedView()
        }
    }

    private fun prepareView() {
        // FULL mode hides the action button and adds one block covering the collection's startTime
        // to endTime.
        if (speedType == SpeedType.FULL) {
            mActionButton.visibility = View.GONE
            val sv = EditSpeedView(mContext)
            mSpeedViewFull = sv
            sv.speed = speed
            sv.timeRange = TimeRange(timePoints.startTime, timePoints.endTime)
            mThumbContainer.addView(sv)
        } else {
            // SECTION mode leaves any add mode and builds one view per visible SPEED point.
            mSpeedAdding = false
            mActionButton.display = EditActionButton.Display.SPEED_ADD

            for (tp in timePoints.getVisibleByType(TimePoint.Type.SPEED)) {
                val sv = EditSpeedView(mContext)
                sv.timePoint = tp
                mThumbContainer.addView(sv)
                mSpeedViewSection.add(sv)
            }

            checkCurrentSpeedView()
        }
        updateTimelineItems()
    }

    private fun changeSpeed(speed: Float) {
        if (speedType == SpeedType.FULL) {
            timePoints.speedFull = speed
            mSpeedViewFull?.speed = speed
            updateTimelineItems()
        } else {
            mSpeedViewCurrent?.let { speedView ->
                speedView.timePoint?.let { point ->
                    val newPoint = TimePoint.speedPoint(point.fromTime, point.toTime, speed)
                    timePoints.replace(point, newPoint)
                    speedView.timePoint = newPoint
                }
                updateTimelineItems()
            }
        }
    }

    private fun clearSpeedView() {
        // Removes every view this controller added to mThumbContainer, so prepareView can run
        // again without duplicates; the frame is recreated on the next selection.
        if (mSpeedViewFull != null) {
            mThumbContainer.removeView(mSpeedViewFull)
            mSpeedViewFull = null
        }

        if (mSpeedView != null) {
            mThumbContainer.removeView(mSpeedView)
            mSpeedView = null
        }

        mSpeedSelectView?.let {
            mThumbContainer.removeView(it)
            mSpeedSelectView = null
        }

        if (mSpeedViewSection.size > 0) {
            for (sv in mSpeedViewSection) {
                mThumbContainer.removeView(sv)
            }
            mSpeedViewSection.clear()
        }

        mSpeedViewCurrent = null
    }

    /**
     * call when view scrolls or get zoomed
     */
    private fun updateSpeedView(speedView: EditSpeedView) {
        // Maps the block's time range to pixels: if timeToX gives 120 for from and 300 for to, the
        // block gets leftMargin 120 and width 180, at thumbnail height.
        val params = speedView.layoutParams as FrameLayout.LayoutParams
        val startTime = speedView.timeRange.from
        val endTime = speedView.timeRange.to
        val sx = timeToX(startTime)
        val ex = timeToX(endTime)
        params.leftMargin = sx
        params.topMargin = mThumbTop
        params.width = ex - sx
        params.height = mThumbHeight
        speedView.layoutParams = params
    }

    /**
     * The frame is wider than its block by one handle on each side: for sx 120, ex 300 and handle
     * width 20, leftMargin is 100 and width 220. A hidden frame or a null point is left as is.
     */
    private fun updateSelectView(selectView: SelectSectionView, timePoint: TimePoint?, updateRange: Boolean) {
        if (timePoint != null && selectView.visibility == View.VISIBLE) {
            val sx = timeToX(timePoint.fromTime)
            val ex = timeToX(timePoint.toTime)
            val params = selectView.layoutParams as FrameLayout.LayoutParams
            params.leftMargin = sx - mSelectHandleWidth
            params.topMargin = mThumbTop
            params.width = ex - sx + mSelectHandleWidth * 2
            params.height = mThumbHeight
            selectView.layoutParams = params
            if (updateRange) {
                selectView.setRange(sx.toFloat(), ex.toFloat())
            }
        }
    }

    private fun updateTimelineItems() {
        updateThumbList()
        updateTrimDividers()
        updateTimeViews()

        if (speedType == SpeedType.FULL) {
            // The FULL block takes the thumbnail strip's layout params, so it spans the strip at
            // every scale.
            mSpeedViewFull?.let {
                it.layoutParams = mThumbListView.layoutParams
            }
        } else {
            mSpeedView?.let {
                updateSpeedView(it)
            }

            for (sv in mSpeedViewSection) {
                updateSpeedView(sv)
            }

            mSpeedSelectView?.let { selectView ->
                mSpeedViewCurrent?.timePoint?.let {
                    // 各种坐标转来转去，我们根据要放到的位置自己的range来算限制是多大
                    val speedRange = timePoints.findMaxSpeedRange(it.fromTime, it)
                    // The limit is given in pixels, so it is recomputed together with the frame's
                    // position on each scroll or zoom.
                    val minX = timeToX(speedRange.from)
                    val maxX = timeToX(speedRange.to)
                    selectView.setLimit(minX.toFloat(), maxX.toFloat())
                }
                updateSelectView(selectView, mSpeedViewCurrent?.timePoint, true)
            }
        }
    }

    /**
     * 选中给定点（为空时取当前时间所在的点）对应的速度块，并显示或隐藏选择框
     */
    private fun checkCurrentSpeedView(timePoint: TimePoint? = null) {
        // Without an argument, the SPEED point under currentSourceTime is used; its view is found
        // by comparing each section view's timePoint to it.
        val point = timePoint ?: timePoints.findTimePoint(currentSourceTime, TimePoint.Type.SPEED)
        var selectedSpeedView: EditSpeedView? = null

        if (point != null) {
            for (sv in mSpeedViewSection) {
                if (sv.timePoint == point) {
                    selectedSpeedView = sv
                    break
                }
            }
        }

        // The listener and frame are updated only when the selection changes, so scrolling within
        // one block does no work here.
        if (selectedSpeedView != mSpeedViewCurrent) {
            mSpeedViewCurrent = selectedSpeedView
            // selectedSpeedView can be null
            onActiveTimePointListener?.invoke(selectedSpeedView?.timePoint)

            if (selectedSpeedView != null) {
                if (mSpeedSelectView == null) {
                    val speedSelectView = SelectSectionView(mContext)
                    speedSelectView.parentScrollable = mScrollView
                    // During a drag only the frame and the current block are moved, using the
                    // frame's pixel values; the collection stays unchanged until
                    // onChangeDoneListener runs.
                    speedSelectView.onChangeListener = { handle, oldStart, oldEnd ->
                        // 为了选块能够显示，我们在这个过程对view的位置进行了调整
                        val params = speedSelectView.layoutParams as FrameLayout.LayoutParams
                        val newStart = oldStart.toInt()
                        params.leftMargin = newStart - mSelectHandleWidth
                        params.topMargin = mThumbTop
                        params.width = oldEnd.toInt() - newStart + mSelectHandleWidth * 2
                        speedSelectView.layoutParams = params

                        mSpeedViewCurrent?.let {
                            val paramsV = it.layoutParams as FrameLayout.LayoutParams
                            paramsV.leftMargin = newStart
                            paramsV.topMargin = mThumbTop
                            paramsV.width = oldEnd.toInt() - newStart
                            it.layoutParams = paramsV
                        }
                        true
                    }
                    // On release the pixel ends are turned back into times with xToTime, a new
                    // point with the old speed replaces the old one, and everything is laid out
                    // again.
                    speedSelectView.onChangeDoneListener = { handle, start, end ->
                        mSpeedViewCurrent?.let { view ->
                            view.timePoint?.let { p ->
                                val newPoint = TimePoint.speedPoint(xToTime(start.toInt()), xToTime(end.toInt()), p.speed)
                                timePoints.replace(p, newPoint)
                                mSpeedViewCurrent?.timePoint = newPoint
                                updateTimelineItems()
                            }
                        }
                    }

                    mThumbContainer.addView(speedSelectView)
                    mSpeedSelectView = speedSelectView
                }

                mSpeedSelectView?.let {
                    // point is non-null here, since selectedSpeedView is only set when a view
                    // matched point.
                    val speedRange = timePoints.findMaxSpeedRange(point!!.fromTime, point)
                    it.visibility = View.VISIBLE
                    val minX = timeToX(speedRange.from)
                    val maxX = timeToX(speedRange.to)
                    it.setLimit(minX.toFloat(), maxX.toFloat())
                    // Keeps the frame above block views added after it.
                    it.bringToFront()
                    updateSelectView(it, point, true)
                }
            } else {
                mSpeedSelectView?.visibility = View.GONE
            }
        }

        // The add button is shown only when the playhead is not inside a speed block.
        mActionButton.visibility = if (point != null) View.GONE else View.VISIBLE
    }

    override fun onScroll() {
        super.onScroll()

        if (speedType == SpeedType.FULL) {
            return
        }

        if (mSpeedAdding) {
            mSpeedView?.let {
                if (mSpeedLimit == null) {
                    return@let
                }

                // The end follows the playhead but is clamped to mSpeedLimit: with a limit of 2 to
                // 8 s and the playhead at 9 s, the end becomes 8 s and the view is scrolled back
                // to 8 s.
                var scrollTime = currentSourceTime
                var outOfLimit = true

                if (scrollTime < mSpeedLimit!!.from) {
                    scrollTime = mSpeedLimit!!.from
                } else if (scrollTime > mSpeedLimit!!.to) {
                    scrollTime = mSpeedLimit!!.to
                } else {
                    outOfLimit = false
                }

                mSpeedViewEndTime = scrollTime
                it.timeRange = TimeRange(min(mSpeedViewEndTime, mSpeedViewStartTime), max(mSpeedViewEndTime, mSpeedViewStartTime))

                updateSpeedView(it)

                // Checked after updateSpeedView, so the width reflects the current scale.
                if (it.layoutParams.width > mMinSpeedWidth) {
                    mActionButton.display = EditActionButton.Display.SPEED_DONE
                } else {
                    mActionButton.display = EditActionButton.Display.SPEED_CANCEL
                }

                onActiveTimePointListener?.invoke(null)

                if (outOfLimit) {
                    scrollToTime(scrollTime)
                }
            }
            // The listener gets the button state on every scroll in add mode, even when
            // mSpeedLimit is null.
            onNewTimePointListener?.onChange(TimePoint.Type.SPEED, mActionButton.display)
        } else {
            checkCurrentSpeedView()
        }
    }

    private fun handleActionButton() {
        // The button's display serves as the state: ADD starts add mode, DONE commits the block,
        // CANCEL discards it.
        if (mActionButton.display == EditActionButton.Display.SPEED_ADD) {
            mActionButton.display = EditActionButton.Display.SPEED_CANCEL
            onActiveTimePointListener?.invoke(null)
            // 进入速度添加模式，这个时候会对mSpeedView进行一些准备和显示，之后在onScroll中进行继续的更新
            mSpeedViewStartTime = currentSourceTime

            mSpeedView = EditSpeedView(mContext)

            mSpeedView!!.speed = speed
            mSpeedView!!.timeRange = TimeRange(mSpeedViewStartTime, mSpeedViewStartTime)

            val height = mContext.resources.getDimension(R.dimen.edit_trim_height).toInt()
            // A placeholder 1 pixel wide at the horizontal centre of the visible area; the next
            // onScroll gives it its real layout.
            val params = FrameLayout.LayoutParams(1, height)
            params.leftMargin = mWidth / 2 + mScrollView.scrollX
            params.topMargin = mThumbTop
            mThumbContainer.addView(mSpeedView, params)

            mSpeedAdding = true
            // 根据当前的时间点来算可延展的范围
            mSpeedLimit = timePoints.findMaxSpeedRange(mSpeedViewStartTime, null)
            onNewTimePointListener?.onStart(TimePoint.Type.SPEED)
        } else if (mActionButton.display == EditActionButton.Display.SPEED_DONE) {
            mSpeedView?.let {
                // The committed point uses the block's ordered range and the speed captured when
                // add mode began.
                val point = TimePoint.speedPoint(it.timeRange.from, it.timeRange.to, it.speed)
                val currentTime = currentSourceTime
                LogU.d(TAG, "add point $point  currentTime  $currentTime")
                timePoints.add(point)

                // The stretched view is kept and becomes a section view instead of being
                // recreated.
                it.timePoint = point
                mSpeedViewSection.add(it)

                onActiveTimePointListener?.invoke(null)
                mSpeedView = null
                mSpeedAdding = false
                mActionButton.display = EditActionButton.Display.SPEED_ADD
                updateTimelineItems()

                // Run 40 ms later on the main looper rather than at once; the new point is passed
                // explicitly so it is the one selected.
                Handler(mContext.mainLooper).postDelayed({
                    scrollToTime(currentSourceTime)
                    checkCurrentSpeedView(point)
                    onNewTimePointListener?.onDone(TimePoint.Type.SPEED)
                }, 40)
            }
        } else if (mActionButton.display == EditActionButton.Display.SPEED_CANCEL) {
            mSpeedAdding = false
            mActionButton.display = EditActionButton.Display.SPEED_ADD

            mSpeedView?.let {
                mThumbContainer.removeView(it)
                mSpeedView = null
            }

            onActiveTimePointListener?.invoke(null)
            onNewTimePointListener?.onCancelled(TimePoint.Type.SPEED)
        }
    }

    /**
     * Only SPEED is answered, from the current selection; every other type gives null.
     */
    override fun getCurrentTimePoint(type: TimePoint.Type): TimePoint? {
        if (type == TimePoint.Type.SPEED) {
            return mSpeedViewCurrent?.timePoint
        }
        return null
    }
}
