/*
 * Label pair for a speed-changed section: one text shows the playback factor, the other the
 * resulting playback length. Assigning timePoint sets speed before timeRange, so the duration is
 * computed twice and the second pass uses both new values. showSpeed only hides or shows the
 * factor text.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimeRange
import kotlin.math.roundToInt

class EditSpeedView : FrameLayout {

    var timePoint: TimePoint? = null
        set(value) {
            field = value
            if (value != null) {
                speed = value.speed
                timeRange = TimeRange(value.fromTime, value.toTime)
            }
        }

    var speed: Float = 1f
        set(value) {
            field = value
            // Factors of 1 or more are rounded to whole numbers, so 1.5 reads "2x". Smaller ones
            // print as stored, so 0.5 reads "0.5x".
            mTextView.text = if (value >= 1)
                "${value.roundToInt()}x"
            else
                "${value}x"

            updateDuration()
        }

    var showSpeed: Boolean = true
        set(value) {
            field = value
            // GONE rather than INVISIBLE, so the factor label gives up its space in the layout.
            mTextView.visibility = if (value) View.VISIBLE else View.GONE
        }
    var timeRange: TimeRange = TimeRange(0f, 0f)
        set(value) {
            field = value
            updateDuration()
        }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private lateinit var mTextView: TextView

    private lateinit var mDurationView: TextView

    private fun initView(context: Context) {
        val rootView = inflate(context, R.layout.view_edit_speed, this)
        mTextView = rootView.findViewById(R.id.speed)

        mDurationView = rootView.findViewById(R.id.duration)
        @Suppress("DEPRECATION")
        mDurationView.setShadowLayer(4f, 2.0f, 2.0f, context.resources.getColor(R.color.black_60))
    }

    private fun updateDuration() {
        // Playback length is the source span divided by the factor, so a 4s span at 2x shows
        // "2.0s".
        val duration = (timeRange.to - timeRange.from) / speed
        val dur = String.format("%.1fs", duration)
        mDurationView.text = dur
        mDurationView.visibility = View.VISIBLE
    }
}
