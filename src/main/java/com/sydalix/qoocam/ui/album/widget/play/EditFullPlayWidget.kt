/*
 * A playback control bar that toggles between play and pause and maps a percent seek bar onto a
 * time in the same unit as mDuration, shown as current/total. Owners push mCurTime and mDuration
 * in, which redraws the label and moves the seek bar. User taps and drags go out through
 * EditPlayMenuCallback. Listeners are installed on attach, so the callback is reached only once
 * the view is in a window.
 */
package com.sydalix.qoocam.ui.album.widget.play

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import com.sydalix.common.util.TimeUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutFullPlayMenuBinding
import kotlin.math.roundToInt

class EditFullPlayWidget(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var mCallback: EditPlayMenuCallback? = null
    private var mViewBinding = LayoutFullPlayMenuBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Setting this only swaps the play/pause icon and does not notify mCallback.
     */
    var mIsPlaying: Boolean = false
        set(value) {
            field = value
            mViewBinding.ivPlayer.setImageResource(
                if (value) R.drawable.selector_icon_pause else R.drawable.selector_icon_play
            )
        }

    private fun initView() {
        // The flag flips before the callback, so PLAY is sent when the bar moves from paused to
        // playing.
        mViewBinding.ivPlayer.setOnClickListener {
            //置状态
            mIsPlaying = !mIsPlaying
            mCallback?.onClick(if (mIsPlaying) PlayEnum.PLAY else PlayEnum.PAUSE)
        }
        mViewBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar != null) {
                    val curTime: Float = seekBar.progress * mDuration / 100
                    mViewBinding.tvTime.text = String.format(
                        "%s/%s",
                        TimeUtil.secondToMinuteOrHours(curTime.toInt()),
                        TimeUtil.secondToMinuteOrHours(mDuration.toInt())
                    )
                }
                // This also fires when updateTimeView sets progress in code, so onScrollChange
                // receives programmatic progress too.
                mCallback?.onScrollChange(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {

                    mCallback?.onScrollBegin(seekBar.progress * mDuration / 100)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    // Assigning mCurTime re-runs updateTimeView, so progress 25 with mDuration 200
                    // gives 50.
                    mCurTime = seekBar.progress * mDuration / 100
                    mCallback?.onScrollEnd(mCurTime)
                }
            }
        })
    }

    //当前播放时间
    var mCurTime: Float = 0f
        set(value) {
            field = value
            updateTimeView()
        }
    var mDuration: Float = 0f
        set(value) {
            field = value
            updateTimeView()
        }

    private fun updateTimeView() {
        mViewBinding.tvTime.text = String.format(
            "%s/%s",
            TimeUtil.secondToMinuteOrHours(mCurTime.toInt()),
            TimeUtil.secondToMinuteOrHours(mDuration.toInt())
        )
        // This is guarded because a zero duration would give NaN or infinity; 30 of 120 sets
        // progress 25.
        if (mDuration > 0) mViewBinding.seekBar.progress = (mCurTime / mDuration * 100).roundToInt()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
    }

    interface EditPlayMenuCallback {
        fun onClick(eventType: PlayEnum)

        fun onScrollBegin(timestampNano: Float)

        fun onScrollChange(progress: Int)

        fun onScrollEnd(timestampNano: Float)
    }

    enum class PlayEnum() {
        PLAY,
        PAUSE
    }

}
