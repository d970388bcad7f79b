/*
 * Shows a tracked span on the timeline as an inflated layout with a dot at each end, and keeps the
 * span's time range. Setting timePoint copies its from and to times into timeRange. The
 * showLeftDot and showRightDot flags switch the matching dot between visible and gone. The dots
 * exist only after initView runs from either constructor.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimeRange

class EditTrackingView: FrameLayout {

//MARK: member variables

    private lateinit var mLeftDot: View
    private lateinit var mRightDot: View

    var isActive = false

    var timePoint: TimePoint? = null
        set(value) {
            field = value

            if (value != null) {
                // A null time point leaves the previous timeRange unchanged.
                timeRange = TimeRange(value.fromTime, value.toTime)
            }
        }

    var timeRange: TimeRange = TimeRange(0f, 0f)

    var showLeftDot = true
        set(value) {
            field = value
            mLeftDot.visibility = if (value) View.VISIBLE else View.GONE
        }

    var showRightDot = true
        set(value) {
            field = value
            mRightDot.visibility = if (value) View.VISIBLE else View.GONE
        }

//MARK: overridden methods

    constructor(context: Context): super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initView(context)
    }

//MARK: private methods

    private fun initView(context: Context) {
        val view = inflate(context, R.layout.view_edit_tracking, this)

        //buffer touch event
        isClickable = true

        mLeftDot = view.findViewById(R.id.left_dot)
        mRightDot = view.findViewById(R.id.right_dot)

        // Field initializers do not run the custom setters, so the default flags are applied here
        // once the dots exist.
        mLeftDot.visibility = if (showLeftDot) View.VISIBLE else View.GONE
        mRightDot.visibility = if (showRightDot) View.VISIBLE else View.GONE
    }
}
