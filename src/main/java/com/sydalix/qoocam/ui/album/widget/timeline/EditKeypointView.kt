/*
 * Keypoint button tied to a TimePoint that shows the NORMAL icon, replacing the ADD state its
 * parent sets during construction.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import com.sydalix.qoocam.ui.album.data.TimePoint

class EditKeypointView : EditActionButton {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var timePoint: TimePoint

    private fun initView(context: Context) {
        display = Display.NORMAL
    }
}
