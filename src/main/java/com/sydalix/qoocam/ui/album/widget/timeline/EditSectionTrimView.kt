/*
 * Shows a trimmed section's length as a shadowed seconds label inflated from a layout. Assigning
 * timePoint copies its from and to times into a new TimeRange, and each timeRange assignment
 * rewrites the duration text and makes it visible.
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

class EditSectionTrimView : FrameLayout {

    var timePoint: TimePoint? = null
        set(value) {
            field = value
            // A null timePoint leaves the previous range and label unchanged.
            if (value != null) {
                timeRange = TimeRange(value.fromTime, value.toTime)
            }
        }

    /**
     * The default range bypasses the setter, so the label keeps its layout text until the first
     * assignment.
     */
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

    private lateinit var mDurationView: TextView

    private fun initView(context: Context) {
        val rootView = inflate(context, R.layout.view_edit_section_trim, this)

        mDurationView = rootView.findViewById(R.id.duration)
        @Suppress("DEPRECATION")
        mDurationView.setShadowLayer(4f, 2.0f, 2.0f, context.resources.getColor(R.color.black_60))
    }

    private fun updateDuration() {
        val duration = timeRange.duration()
        // Uses one decimal in the default locale, so a duration of 2.36 becomes "2.4s".
        val dur = String.format("%.1fs", duration)
        mDurationView.text = dur
        mDurationView.visibility = View.VISIBLE
    }
}
