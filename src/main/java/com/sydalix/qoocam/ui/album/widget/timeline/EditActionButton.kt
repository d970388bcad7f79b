/*
 * Clickable image button whose icon comes from a fixed set of edit-action states. Assigning
 * display swaps the drawable, and both constructors start it in the ADD state.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.sydalix.qoocam.R

open class EditActionButton : AppCompatImageView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    enum class Display {
        NORMAL, ADD, REMOVE, SELECT,
        SPEED_ADD, SPEED_CANCEL, SPEED_DONE,
        TRIM_ADD, TRIM_CANCEL, TRIM_DONE,
    }

    /**
     * The initializer bypasses the setter, so no icon is loaded until initView assigns ADD. Each
     * state maps to one mipmap, and the TRIM cancel and done states reuse the speed cancel and
     * done icons.
     */
    var display: Display = Display.ADD
        set(value) {
            field = value
            setImageResource(
                when (value) {
                    Display.NORMAL -> R.mipmap.edit_keypoint_nor
                    Display.ADD -> R.mipmap.edit_keypoint_add
                    Display.REMOVE -> R.mipmap.edit_keypoint_delete
                    Display.SELECT -> R.mipmap.edit_keypoint_sel
                    Display.TRIM_ADD -> R.mipmap.edit_trim
                    Display.TRIM_CANCEL -> R.mipmap.edit_speed_cancel
                    Display.TRIM_DONE -> R.mipmap.edit_speed_done
                    Display.SPEED_ADD -> R.mipmap.edit_speed_add
                    Display.SPEED_CANCEL -> R.mipmap.edit_speed_cancel
                    Display.SPEED_DONE -> R.mipmap.edit_speed_done
                }
            )
        }

    private fun initView(context: Context) {
        // Lets the view take taps and show a pressed state even before a click listener is
        // attached.
        isClickable = true
        display = Display.ADD
    }
}
