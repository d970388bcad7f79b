/*
 * Lays out a row of time labels with dots between them across a strip of timeListWidth pixels
 * standing for outputDuration seconds. Assigning a new value to either one rebuilds the row, while
 * fps is only read on the next rebuild. updateView picks a step in seconds with gapFromDuration
 * and splits the width into half-step slots. It marks each slot as a label or a dot, trims or
 * grows the two view pools to match, and places every view by its left margin.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import kotlin.math.roundToInt

class TimeListView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private val TAG = "TimeListView"

    companion object {
        private const val TYPE_DOT = 0
        private const val TYPE_TIME = 1
    }

    private var mTimeViewWidth: Int = 0
    private var mTimeViewHeight: Int = 0
    private var mDotViewWidth: Int = 0
    private var mDotViewHeight: Int = 0
    private var mThumbWidth: Int = 0
    private lateinit var mContext: Context

    var timeListWidth = 0
        set(value) {
            LogU.d("update $value")
            if (value != field) {
                field = value
                updateView()
            }
        }

    private val mTimeViewList = ArrayList<EditTimeView>()
    private val mDots = ArrayList<View>()

    /**
     * The default of -1 makes updateView skip layout until a real duration is set.
     */
    var outputDuration: Float = -1f
        set(value) {
            LogU.d("update $value")
            if (value != field) {
                field = value
                updateView()
            }
        }


    var leftMarginOffset: Int = 0
        private set
    var fps: Float = 30f

    private fun initView(context: Context) {
        mContext = context
        mTimeViewWidth = context.resources.getDimension(R.dimen.edit_timeline_text_width).toInt()
        mTimeViewHeight = mContext.resources.getDimension(R.dimen.edit_timeline_text_height).toInt()
        mThumbWidth = mContext.resources.getDimension(R.dimen.edit_thumb_width).toInt()
        mDotViewWidth = mContext.resources.getDimension(R.dimen.edit_timeline_dot_width).toInt()
        mDotViewHeight = mDotViewWidth
        // Minus half a label width, which is the shift that centers a label on its slot instead of
        // starting it there.
        leftMarginOffset = -mTimeViewWidth / 2

    }

    private fun updateTimeView(view: EditTimeView, x: Float) {
        val lp = FrameLayout.LayoutParams(mTimeViewWidth, mTimeViewHeight)
        lp.leftMargin = x.toInt()
        view.layoutParams = lp
        view.fps = fps.roundToInt()
        // Pixel position maps to time linearly, so x 400 on a 1000 px strip over 10 s shows 4 s.
        view.time = x / timeListWidth * outputDuration
    }

    private fun updateDotView(view: View, x: Float) {
        val lp = FrameLayout.LayoutParams(mDotViewWidth, mDotViewHeight)
        // Puts the dot where the middle of a label starting at x would be, vertically centered
        // within the label height.
        lp.leftMargin = x.toInt() + mTimeViewWidth / 2 - mDotViewWidth / 2
        lp.topMargin = mTimeViewHeight / 2 - mDotViewHeight / 2
        view.layoutParams = lp
    }

    private fun updateView() {
        if (timeListWidth <= 0 || outputDuration < 0) {
            LogU.d(TAG, "not ready $timeListWidth $outputDuration")
            return
        }
        // For example, 1000 px, 10 s, 100 px thumbs and 30 fps give 1 s per thumb, an interval of
        // 2 s and a gap of 200 px.
        val interval = gapFromDuration(outputDuration * mThumbWidth / timeListWidth, fps)
        val gap = interval / outputDuration * timeListWidth
        LogU.d("updateView mWidth:$timeListWidth , duration:$outputDuration gap $interval $gap $fps")

        // count view position
        val idxTypeList: IntArray
        // 存的是长度
        val max = (timeListWidth / gap * 2).toInt() + 1
        // With those numbers max is 11 slots 100 px apart, from 0 to 1000 px, so both ends get a
        // slot, and labels and dots alternate.
        idxTypeList = IntArray(max)
        if (interval >= 1) {
            for (i in 0 until max) {
                // *2x 间隔显示，隔点显示
                idxTypeList[i] = if (i % 2 == 0) TYPE_TIME else TYPE_DOT
            }
        } else {
            // The pattern restarts every num slots. An even num keeps plain alternation, while an
            // odd num puts two labels side by side at each restart.
            val num = (2 / interval).roundToInt()
            for (i in 0 until max) {
                idxTypeList[i] = if (i % num % 2 == 0) TYPE_TIME else TYPE_DOT
            }
        }

        val timeCount = idxTypeList.count { it == TYPE_TIME }
        val dotCount = max - timeCount

        val timeViewCount = mTimeViewList.size
        // Surplus views are removed from index timeCount onward, so the views kept are the earlier
        // ones, reused in place.
        if (timeViewCount > timeCount) {
            repeat(timeViewCount - timeCount) {
                removeView(mTimeViewList[timeCount])
                mTimeViewList.removeAt(timeCount)
            }
        } else if (timeViewCount < timeCount) {
            repeat(timeCount - timeViewCount) {
                val timeView = EditTimeView(mContext)
                with(timeView) {
                    fps = this@TimeListView.fps.roundToInt()
                    roundTime = false
                    this@TimeListView.addView(timeView)
                    mTimeViewList.add(timeView)
                }
            }
        }

        val dotCount2 = mDots.size
        if (dotCount2 > dotCount) {
            repeat(dotCount2 - dotCount) {
                removeView(mDots[dotCount])
                mDots.removeAt(dotCount)
            }
        } else if (dotCount2 < dotCount) {
            repeat(dotCount - dotCount2) {
                val dotView = View(mContext)
                dotView.setBackgroundResource(R.drawable.edit_timeline_dot)
                addView(dotView)
                mDots.add(dotView)
            }
        }

        var timeIndex = 0
        var dotIndex = 0
        val showFrames = interval < 1
        for (idx in 0 until max) {
            val x = gap / 2 * idx
            if (idxTypeList[idx] == TYPE_TIME) {
                val timeView = mTimeViewList[timeIndex++]
                timeView.showFrames = showFrames
                updateTimeView(timeView, x)
            } else {
                val dotView = mDots[dotIndex++]
                updateDotView(dotView, x)
            }
        }

    }

    /**
     * Returns a step in seconds for a thumbnail spanning duration seconds. It tries one or two
     * frames first, then frame multiples from a table chosen by rounded fps, then 1, 2, 5 or 10 s.
     * Each tier needs duration to be no more than the step divided by 1.1. For example, at 30 fps
     * a duration of 0.1 s fails 2/30 (limit about 0.061) and takes 5/30 s (limit about 0.152).
     */
    private fun gapFromDuration(duration: Float, fps: Float): Float {
        val ret = when {
            duration <= 1f / fps -> 1f / fps
            duration <= 2f / fps / 1.1f -> 2f / fps
            else -> {
                val round = fps.roundToInt()
                val keys = if (round % 24 == 0 && round % 30 != 0) {
                    //24fps or48fps
                    arrayOf(2f, 4f, 8f, 12f, 16f, 24f, 48f)
                } else if (round % 25 == 0) {
                    // 25fps or 50fps
                    arrayOf(2f, 5f, 12.5f, 25f, 50f, 100f)
                } else {
                    arrayOf(2f, 5f, 10f, 15f, 30f, 60f, 120f)
                }
                var gap = 0f
                for (k in keys.indices) {
                    // The scan stops at the first entry worth a second or more, leaving such spans
                    // to the whole-second tiers below.
                    if (keys[k] >= round) {
                        break
                    }
                    val sec = keys[k] / round
                    if (duration <= sec / 1.1f) {
                        gap = sec
                        break
                    }
                }
                // gap is still 0 when no table entry fit, and then a 3 s span, for example, gets a
                // 5 s step.
                if (gap > 0) gap
                else if (duration <= 1f / 1.1f) 1f
                else if (duration <= 2f / 1.1f) 2f
                else if (duration <= 5f / 1.1f) 5f
                else 10f
            }
        }
        return ret
    }
}
