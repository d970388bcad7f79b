/*
 * Frame layout that only carries a TimePoint and a TimeRange for callers; neither field has a
 * setter, so changing them does not alter what is drawn.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimeRange

class EditTimePointView : FrameLayout {

    var timePoint: TimePoint? = null
    var timeRange: TimeRange = TimeRange(0f, 0f)

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }
}
