/*
 * Plain view whose whole appearance is the timeline indicator drawable, set as its background by
 * both constructors; it has no drawing or state of its own.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sydalix.qoocam.R

class EditTimelineIndicator : View {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        setBackgroundResource(R.drawable.edit_timeline_indicator)
    }
}
