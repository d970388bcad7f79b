/*
 * Trim bar that lays a thumbnail strip between two handle-width margins, dims the parts outside
 * the selected time range, and lets a SelectSectionView drag that range. Time maps linearly onto x
 * across the content width, which is the view width minus two handle widths, through timeToX and
 * xToTime. prepareView builds the children once a width from onSizeChanged is known, and on later
 * calls only re-syncs them. A drag goes through the select view's change listener, which writes
 * timeRange; the timeRange setter then repositions the selection and both covers. A null timeRange
 * means the whole source.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.TimeRange

class EditTrimView: FrameLayout {

//MARK: member variables

    private val TAG = "EditTirmView"
    private lateinit var mContext: Context

    private var mTrimThumbListView: ThumbListView? = null
    private var mLeftCover: View? = null
    private var mRightCover: View? = null

    /**
     * -1 until the first onSizeChanged, and prepareView does nothing while it is negative.
     */
    private var mWidth = -1
    private var mHeight = -1

    private var mHandleWidth: Int = 0
    private var mThumbHeight: Int = 0

    private var mTrimSelectView: SelectSectionView? = null
    private val mBgTimeViews = ArrayList<EditTimeView>()
    private val mBgDotViews = ArrayList<View>()

    private var mTimeView: EditTimeView? = null
    private var mTimeIndicator: EditTimelineIndicator? = null

    /**
     * Re-lays the selection and covers only once the select view exists. Before that the value is
     * kept and used when prepareView builds the view.
     */
    var timeRange: TimeRange? = null
        set(value) {
            field = value
            if (mTrimSelectView != null) {
                val activeRange = activeRange()
                updateSectionView(mTrimSelectView!!, timeToX(activeRange.from), timeToX(activeRange.to))
            }
        }

    /**
     * Every set re-runs prepareView, which updates the thumbnail range and the selection but does
     * not rebuild existing children.
     */
    var sourceDuration = 0f
        set(value) {
            field = value
            prepareView()
        }

    /**
     * Passed to the thumb list now if it exists, otherwise handed over when prepareView creates
     * the list.
     */
    var thumbGenerator: IThumbGenerator? = null
        set(value) {
            field = value
            if (mTrimThumbListView != null) {
                mTrimThumbListView?.thumbGenerator = value
            }
        }

    var onTrimChangeListener: ((timeRange: TimeRange) -> Unit)? = null
    var onTimeChangeListener: ((time: Float) -> Unit)? = null
    var onScrollListener: IScrollListener? = null

//MARK: overridden methods

    constructor(context: Context): super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initView(context)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only a change of width triggers prepareView, and mHeight is updated only then.
        if (w != mWidth) {
            mWidth = w
            mHeight = h
            prepareView()
        }
    }

//MARK: private methods

    private fun initView(context: Context) {
        mContext = context
        mHandleWidth = context.resources.getDimension(R.dimen.edit_trim_width).toInt()
        mThumbHeight = context.resources.getDimension(R.dimen.edit_trim_height).toInt()
    }

    /**
     * Returns x relative to the content start, not the view. Example: width 1000 and handle 40
     * give content 920; with sourceDuration 10, time 5 maps to 460. It returns 0 when there is no
     * duration, so it never divides by zero duration.
     */
    private fun timeToX(time: Float): Float {
        if (sourceDuration <= 0) {
            return 0f
        }
        val content = mWidth - mHandleWidth * 2.0f
        val x = time / sourceDuration * content
        return x
    }

    /**
     * Inverse of timeToX. In the same example, x 460 maps back to time 5.
     */
    private fun xToTime(x: Float): Float {
        if (sourceDuration <= 0) {
            return 0f
        }
        val content = mWidth - mHandleWidth * 2.0f
        val time = x / content * sourceDuration
        return time
    }

    /**
     * A null timeRange falls back to the full source, from 0 to sourceDuration.
     */
    private fun activeRange(): TimeRange {
        return timeRange ?: TimeRange(0f, sourceDuration)
    }

    //viewWidth - mHandleWidth * 2 = sourceDuration
    private fun prepareView() {

        if (mWidth < 0) {
            return
        }

        val contentWidth = mWidth - mHandleWidth * 2

        val top = mContext.resources.getDimension(R.dimen.edit_thumb_top).toInt()

        // Each child below is created only once. Later calls only re-sync the thumbnail range,
        // the selection and covers.
        if (mTrimThumbListView == null) {
            mTrimThumbListView = ThumbListView(mContext)
            val params = FrameLayout.LayoutParams(contentWidth, mThumbHeight)
            params.leftMargin = mHandleWidth
            params.topMargin = top
            mTrimThumbListView!!.timeRange = TimeRange(0f, sourceDuration)
            mTrimThumbListView!!.size = Size(contentWidth, mThumbHeight)
            mTrimThumbListView!!.thumbGenerator = thumbGenerator
            mTrimThumbListView!!.prioritized = true
            addView(mTrimThumbListView, params)
        }
        mTrimThumbListView!!.timeRange = TimeRange(0f, sourceDuration)

        val activeRange = activeRange()
        val xFrom = timeToX(activeRange.from)
        val xTo = timeToX(activeRange.to)

        if (mLeftCover == null) {
            mLeftCover = View(mContext)
            // The left cover starts at the content start and is as wide as xFrom, dimming
            // everything before the selection.
            val params = FrameLayout.LayoutParams(xFrom.toInt(), mThumbHeight)
            params.leftMargin = mHandleWidth
            params.topMargin = top
            mLeftCover!!.setBackgroundColor(mContext.resources.getColor(R.color.alpha_50_black))
            addView(mLeftCover, params)
        }

        if (mRightCover == null) {
            mRightCover = View(mContext)
            // The right cover fills from the selection end to the content end. For example, xTo
            // 700 in content 920 gives width 220 at margin handle + 700.
            val params = FrameLayout.LayoutParams(contentWidth - xTo.toInt(), mThumbHeight)
            params.leftMargin = mHandleWidth + xTo.toInt()
            params.topMargin = top
            mRightCover!!.setBackgroundColor(mContext.resources.getColor(R.color.alpha_50_black))
            addView(mRightCover, params)
        }

        val pointWidth = mContext.resources.getDimension(R.dimen.edit_timeline_text_width).toInt()
        val pointHeight = mContext.resources.getDimension(R.dimen.edit_timeline_text_height).toInt()

        // Five time labels mark four equal intervals. With content 920 each interval is 230 px,
        // and the labels read 0, d/4, d/2, 3d/4 and d.
        val density = 5 - 1
        val density_width =  contentWidth / density

        // Labels and dots are built only once, so their times use the sourceDuration in effect at
        // the first build.
        if (mBgTimeViews.size == 0) {
            // Shifting left by half a label width centres each label on its mark.
            val startLeft = mHandleWidth - pointWidth / 2
            for (i in 0 until 5) {
                val pointView = EditTimeView(mContext)
                pointView.time = sourceDuration * i / density

                val params = FrameLayout.LayoutParams(pointWidth, pointHeight)
                params.leftMargin = startLeft + density_width * i
                addView(pointView, params)

                mBgTimeViews.add(pointView)
            }

            val dotSize = mContext.resources.getDimension(R.dimen.edit_timeline_dot_width).toInt()
            // Places one dot per interval, centred between neighbouring labels and vertically
            // centred on the label row.
            val dotStartLeft = mHandleWidth - dotSize / 2 + density_width / 2
            for (i in 0 until density) {
                val dot = View(mContext)
                dot.setBackgroundResource(R.drawable.edit_timeline_dot)
                val dotLayoutParams = FrameLayout.LayoutParams(dotSize, dotSize)
                dotLayoutParams.leftMargin = dotStartLeft + density_width * i
                dotLayoutParams.topMargin = pointHeight/2 - dotSize/2
                dot.layoutParams = dotLayoutParams

                addView(dot, dotLayoutParams)
                mBgDotViews.add(dot)
            }
        }

        if (mTrimSelectView == null) {
            mTrimSelectView = SelectSectionView(mContext)

            // Limits are in content coordinates, from 0 to the content width.
            mTrimSelectView!!.setLimit(0f, contentWidth.toFloat())
            // Returning true accepts the drag and false rejects it. A range shorter than 1 is
            // rejected, so the selection cannot collapse. Accepting writes timeRange, which
            // re-lays the section view and covers, then reports the moved edge's time and the new
            // range.
            mTrimSelectView!!.onChangeListener = { handle: SelectSectionView.Handle, xFrom: Float, xTo: Float ->
                val newRange = TimeRange(xToTime(xFrom), xToTime(xTo))

                //验证范围
                if (newRange.duration() >= 1.0) {
                    timeRange = newRange
                    // Reports the edge that moved: xFrom for the left handle, xTo for any other
                    // handle.
                    val moveKind = if (handle == SelectSectionView.Handle.LEFT) xFrom else xTo
                    updateTimeView(moveKind)
                    onTrimChangeListener?.invoke(newRange)
                    true
                } else
                    false
            }

            // Starting size only. updateSectionView resizes the view to the selection plus both
            // handles.
            val layoutParams = FrameLayout.LayoutParams(contentWidth, mThumbHeight)
            mTrimSelectView!!.onMoveListener = object : IMoveListener {
                override fun onMoveBegin() {
                    onScrollListener?.onScrollBegin()
                }
                override fun onMoveEnd() {
                    onScrollListener?.onScrollEnd()
                }
                override fun onMove(pos: Float) {
                    updateTimeView(pos)
                }
            }

            layoutParams.leftMargin = 0
            layoutParams.topMargin = top
            addView(mTrimSelectView, layoutParams)
        }

        if (mTrimSelectView != null) {
            // Runs on every prepareView, so a new sourceDuration or width re-maps the stored time
            // range to x positions.
            mTrimSelectView!!.setRange(xFrom, xTo)
            updateSectionView(mTrimSelectView!!, xFrom, xTo)
        }

        if (mTimeView == null) {
            mTimeView = EditTimeView(mContext)
            mTimeView!!.mode = EditTimeView.Mode.FOREGROUND
            // The floating label stays hidden here and in updateTimeViewWithTime; only the
            // indicator is ever shown.
            mTimeView!!.visibility = View.GONE
            val tw = mContext.resources.getDimension(R.dimen.edit_timeline_text_width).toInt()
            val th = mContext.resources.getDimension(R.dimen.edit_timeline_text_height).toInt()
            val params = FrameLayout.LayoutParams(tw, th)

            addView(mTimeView, params)

            mTimeIndicator = EditTimelineIndicator(mContext)
            mTimeIndicator!!.visibility = View.GONE
            val indicatorTop = mContext.resources.getDimension(R.dimen.edit_timeline_indicator_top).toInt()
            val indicatorWidth = mContext.resources.getDimension(R.dimen.edit_timeline_indicator_width).toInt()
            // The indicator reaches from its top offset to the view's bottom, using the height
            // known at build time.
            val indicatorHeight = mHeight - indicatorTop
            val indicatorParams = FrameLayout.LayoutParams(indicatorWidth, indicatorHeight)
            indicatorParams.topMargin = indicatorTop
            addView(mTimeIndicator, indicatorParams)
        }
    }

    /**
     * Sizes the select view to the selection plus one handle on each side, starting at view x =
     * xFrom so its left handle fills the margin before content x. Example: xFrom 100, xTo 700 and
     * handle 40 give margin 100 and width 680. The duration comes from activeRange, so timeRange
     * must already match xFrom and xTo when this runs.
     */
    private fun updateSectionView(selectView: SelectSectionView, xFrom: Float, xTo: Float) {

        LogU.d(TAG, "xdf update $xFrom, $xTo $mWidth")

        val activeRange = activeRange()
        var params: FrameLayout.LayoutParams = selectView.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = xFrom.toInt()
        params.width = (xTo - xFrom).toInt() + mHandleWidth*2
        selectView.layoutParams = params
        selectView.duration = activeRange.to - activeRange.from
        selectView.setRange(xFrom, xTo)

        if (mLeftCover != null) {
            val leftParams = mLeftCover!!.layoutParams
            // Since the cover starts at the handle margin, its width equals xFrom.
            leftParams.width = xFrom.toInt()
            mLeftCover!!.layoutParams = leftParams
        }

        if (mRightCover != null) {
            val contentWidth = mWidth - mHandleWidth * 2
            params = mRightCover!!.layoutParams as FrameLayout.LayoutParams
            params.width = contentWidth - xTo.toInt()
            params.leftMargin = mHandleWidth + xTo.toInt()
            mRightCover!!.layoutParams = params
        }
    }

    /**
     * Converts a content x to a time and reports it, but does not move the time view. Nothing
     * happens until prepareView has created the time view.
     */
    private fun updateTimeView(xPos: Float) {
        if (mTimeView == null) {
            return
        }
        val time = xToTime(xPos)
        onTimeChangeListener?.invoke(time)
    }

//MARK: public methods

    fun updateTimeViewWithTime(time: Float) {

        // Centres the label and indicator on the given time's x, shifted by the left handle.
        // Example: time 5 maps to x 460, so the indicator is centred at 500. Only the indicator is
        // made visible.
        val xPos = timeToX(time)

        var params: FrameLayout.LayoutParams
        if (mTimeView != null) {
            params = mTimeView!!.layoutParams as FrameLayout.LayoutParams
            // Adding mHandleWidth converts content x to view x, and subtracting half the width
            // centres the view on it.
            params.leftMargin = xPos.toInt() + mHandleWidth - params.width / 2
            mTimeView!!.time = time
            mTimeView!!.visibility = View.GONE
            mTimeView!!.layoutParams = params
        }

        if (mTimeIndicator != null) {
            params = mTimeIndicator!!.layoutParams as FrameLayout.LayoutParams
            params.leftMargin = xPos.toInt() + mHandleWidth - params.width / 2
            mTimeIndicator!!.visibility = View.VISIBLE
            mTimeIndicator!!.layoutParams = params
        }
    }
}
