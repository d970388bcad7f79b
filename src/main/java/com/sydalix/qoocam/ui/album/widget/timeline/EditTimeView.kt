/*
 * Text label that shows a timeline time as mm:ss or, when showFrames is set, as a frame count
 * within the current second. Assigning time formats the text from the current fps, roundTime and
 * showFrames values, so those must be set before it. mode switches between a plain background
 * style and a highlighted foreground style.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.sydalix.qoocam.R
import kotlin.math.abs
import kotlin.math.roundToInt

class EditTimeView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    enum class Mode {
        BACKGROUND, FOREGROUND
    }

    private fun initView(context: Context) {
        gravity = Gravity.CENTER
        mode = Mode.BACKGROUND
    }


    /**
     * The initializer bypasses the setter, so initView assigns BACKGROUND to apply its colour and
     * text size.
     */
    var mode: Mode = Mode.BACKGROUND
        set(value) {
            field = value
            if (value == Mode.FOREGROUND) {
                setBackgroundResource(R.drawable.edit_time_view)
                setTextColor(context.getColor(R.color.black))
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.edit_timeline_text_size)
                )
            } else {
                setBackgroundResource(0)
                setTextColor(context.getColor(R.color.edit_timeline_time_text))
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.edit_timeline_text_size_bg)
                )
            }
        }

    var roundTime: Boolean = false
    var showFrames: Boolean = false

    var pos: Int = 0

    var fps: Int = 30
    var time: Float = 0f
        set(value) {
            val oldValue = field
            field = value

            if (value >= 0) {
                // Subtracting 0.1 pushes rounding slightly downward: at 30 fps, 2.0167s is 60.5
                // frames and becomes 60 rather than 61.
                val totalFrames = (value * fps - 0.1).roundToInt()
                if (showFrames) {
                    val aFrames = (value - oldValue) * fps
                    if (totalFrames % fps != 0) {
                        // Keep the current frame text for small changes
                        if (text.isNotEmpty() && !(abs(aFrames) > 0.5)) return
                        // At 30 fps, 1.5s is 45 frames and shows as "15f". Whole seconds fall
                        // through to the mm:ss form below.
                        val frames = totalFrames % fps
                        val txt = String.format("%df", frames)
                        text = txt
                        return
                    }
                }
                // With roundTime, 89.6s rounds to 90 and shows "01:30". Otherwise frames are
                // truncated to whole seconds, giving "01:29". Minutes are never folded into hours,
                // so 3725s shows "62:05".
                val total = if (roundTime) value.roundToInt() else totalFrames / fps
                val minutes = total / 60
                val seconds = total % 60

                val m = String.format("%02d", minutes)
                val s = String.format("%02d", seconds)

                val txt = "$m:$s"
                text = txt
            } else {
                text = ""
            }
        }
}
