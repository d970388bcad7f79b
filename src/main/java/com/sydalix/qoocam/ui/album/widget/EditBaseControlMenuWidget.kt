/*
 * A bottom player control bar that keeps its play, loading and time state in properties whose
 * setters update its views, and reports button taps to mCallback as EventTypeEnum values. Click
 * handlers are attached in onAttachedToWindow, after the constructor has inflated the layout.
 * While loading, the play button is disabled and shows a spinning icon; when loading ends, the
 * icon is chosen from mIsPlaying. A play tap flips mIsPlaying before reporting, so the icon
 * changes without waiting for the caller.
 */
package com.sydalix.qoocam.ui.album.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutEditBaseControlMenuWidgetBinding

/**
 * 底部播放器控制条，只提供埋点，不做任何业务逻辑
 */
class EditBaseControlMenuWidget : LinearLayout {

    enum class EventTypeEnum {
        PLAY,
        PAUSE,
        RESET,
        FULL_SCREEN,
    }

    private var mViewBinding: LayoutEditBaseControlMenuWidgetBinding? = null
    var mCallback: EditBaseControlMenuCallback? = null

    private var mLoadingAnimator: ObjectAnimator? = null

    var mIsLoading: Boolean = false
        set(value) {
            field = value
            mViewBinding?.ivPlayer?.isEnabled = !value
            if (value) {
                mViewBinding?.ivPlayer?.setImageResource(R.drawable.icon_edit_base_loading)
                // The animator is created once and reused. Each full turn takes 1000 ms, and it
                // repeats forever at constant speed.
                mLoadingAnimator = mLoadingAnimator ?: ObjectAnimator.ofFloat(
                    mViewBinding!!.ivPlayer,
                    View.ROTATION,
                    0f,
                    360f
                ).apply {
                    duration = 1000
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = LinearInterpolator()
                }
                mLoadingAnimator?.start()
            } else {
                // cancel leaves the view at its current angle, so rotation is reset to 0 before
                // the normal icon returns.
                mLoadingAnimator?.cancel()
                mViewBinding?.ivPlayer?.rotation = 0f
                mViewBinding?.ivPlayer?.setImageResource(if (mIsPlaying) R.drawable.selector_icon_pause else R.drawable.selector_icon_play)
            }
        }

    var mIsPlaying: Boolean = false
        set(value) {
            field = value
            LogU.d("set is playing $value")
            // While loading, only the field changes; the icon catches up when mIsLoading is set
            // back to false.
            if (mIsLoading.not()) {
                mViewBinding?.ivPlayer?.setImageResource(if (value) R.drawable.selector_icon_pause else R.drawable.selector_icon_play)
            }
        }

    var mCurTime = 0f
        set(value) {
            field = value
            updateTimeView()
        }

    var mDuration = 0f
        set(value) {
            field = value
            updateTimeView()
        }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    ) {
        mViewBinding = LayoutEditBaseControlMenuWidgetBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    /**
     * Handlers are set on every attach, and a later attach simply replaces them with equivalent
     * ones.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
    }

    private fun initView() {
        mViewBinding?.ivFullScreen?.setOnClickListener {
            mCallback?.onClick(EventTypeEnum.FULL_SCREEN)
        }
        mViewBinding?.ivPlayer?.setOnClickListener {
            mIsPlaying = !mIsPlaying
            mCallback?.onClick(if (mIsPlaying) EventTypeEnum.PLAY else EventTypeEnum.PAUSE)
        }
        mViewBinding?.ivReset?.setOnClickListener {
            mCallback?.onClick(EventTypeEnum.RESET)
        }
    }

    fun setCanReset(canReset: Boolean) {
        // A disabled view receives no clicks, so RESET is not reported while this is false. The
        // play button is blocked the same way during loading.
        mViewBinding?.ivReset?.isEnabled = canReset
    }

    fun showFullIcon(show: Boolean) {
        mViewBinding?.ivFullScreen?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun updateTimeView() {
        // Both values are cut to whole seconds by toInt, so 65.9 counts as 65, and the text reads
        // current/duration.
        mViewBinding?.tvTime?.let {
            it.text = String.format(
                "%s/%s",
                TimeUtil.secondToMinuteOrHours(mCurTime.toInt()),
                TimeUtil.secondToMinuteOrHours(mDuration.toInt())
            )
        }
    }

    interface EditBaseControlMenuCallback {
        fun onClick(eventType: EventTypeEnum)
    }
}
