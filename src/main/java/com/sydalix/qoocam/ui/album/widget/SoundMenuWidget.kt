/*
 * Inflates a sound panel with a volume slider and a denoise slider. Each value is kept in a
 * property whose setter clamps it, writes the label and SeekBar progress, and notifies the
 * callback. Slider drags and icon taps write back through the same properties, so user and code
 * changes follow one path.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import com.sydalix.qoocam.databinding.LayoutSoundMenuWidgetBinding

class SoundMenuWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    /**
     * Assigned in init, before any max or visibility setter can touch it.
     */
    private lateinit var mViewBinding: LayoutSoundMenuWidgetBinding

    /**
     * Called for every applied change, whether from code, a drag or an icon tap.
     */
    var callback: SoundMenuWidgetCallback? = null

    /**
     * Starts at -1, so the first assignment, even 0, always runs the update. The equality check
     * compares the raw value before clamping.
     */
    var volume: Int = -1
        set(value) {
            if (field != value) {
                field = value.coerceIn(0, maxVolume)
                updateVolume()
            }
        }

    /**
     * Updates only the SeekBar limit and does not re-clamp a volume already above the new max.
     */
    var maxVolume: Int = 100
        set(value) {
            field = value
            mViewBinding.sbVolume.max = value
        }

    /**
     * Starts at 0, so assigning 0 first does not refresh the label or call the callback.
     */
    var denoise: Int = 0
        set(value) {
            if (field != value) {
                field = value.coerceIn(0, maxDenoise)
                updateDenoise()
            }
        }

    var maxDenoise: Int = 100
        set(value) {
            field = value
            mViewBinding.sbDenoise.max = value
        }

    var showDenoise: Boolean = true
        set(value) {
            field = value
            mViewBinding.panelDenoise.visibility = if (value) VISIBLE else GONE
        }

    init {
        mViewBinding = LayoutSoundMenuWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listeners are set again on every attach, replacing the previous ones.
        initView()
    }

    private fun initView() {
        mViewBinding.apply {
            ivVolume.setClickable(true)
            //关闭声音
            ivVolume.setOnClickListener {
                // Tapping the icon mutes by setting volume to 0 through the setter.
                volume = 0
            }

            sbVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    // fromUser is not checked, so programmatic progress changes also pass through
                    // here; the setter's equality check stops repeat updates.
                    volume = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
            tvVolume.setTypeface(null, Typeface.BOLD)
            tvDenoise.setTypeface(null, Typeface.BOLD)


            ivDenoise.setClickable(true)
            ivDenoise.setOnClickListener {
                // Tapping the icon sets denoise to 0.
                denoise = 0
            }
            sbDenoise.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    denoise = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }
    }

    private fun updateVolume() {
        mViewBinding.tvVolume.text = volume.toString()
        mViewBinding.sbVolume.progress = volume
        callback?.onVolumeChanged(volume)
    }

    private fun updateDenoise() {
        mViewBinding.tvDenoise.text = denoise.toString()
        mViewBinding.sbDenoise.progress = denoise
        callback?.onDenoiseChanged(denoise)
    }

    interface SoundMenuWidgetCallback {
        fun onVolumeChanged(volume: Int)

        fun onDenoiseChanged(denoise: Int)
    }
}
