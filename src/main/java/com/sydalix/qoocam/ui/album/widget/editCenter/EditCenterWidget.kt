/*
 * Overlay FrameLayout that inflates a keypoint menu and manages a play/pause icon, a center target
 * image, an update-keypoint button, and a selection rectangle with a delete icon. Any play-state
 * change shows the player icon and restarts one shared hide job, which hides the icon again after
 * mDelayTime ms on the main thread. Clicks on the player icon and the update button go to the
 * IOnClick callback as EventTypeEnum values. The delete icon calls btnDeleteOnClickListener. These
 * listeners are attached in onAttachedToWindow.
 */
package com.sydalix.qoocam.ui.album.widget.editCenter

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.databinding.LayoutKeypointMenuBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditCenterWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    enum class EventTypeEnum {
        PLAY, PAUSE, UPDATE_KEYPOINT
    }

    private var mViewBinding: LayoutKeypointMenuBinding
    /**
     * Hide jobs wait on this scope and switch to Main before touching views.
     */
    private val mScope = CoroutineScope(Dispatchers.IO)
    private var mHideJob: Job? = null
    private var mCallback: IOnClick? = null
    private var playerVisible = false
    var centerImageVisible: Boolean = false
        set(value) {
            field = value
            mViewBinding.imgeTheTarget.visibility =
                if (value) VISIBLE
                else GONE
        }
    var btnUpdateKeypointVisible: Boolean = false
        set(value) {
            field = value
            mViewBinding.btnUpdateKeypoint.visibility =
                if (value) VISIBLE
                else GONE
        }
    var isPlaying: Boolean = false
        set(value) {
            field = value
            // Reads the backing field just assigned, so the drawable shows level 1 while playing
            // and level 0 otherwise.
            mViewBinding.ivPlayer.setImageLevel(if (isPlaying) 1 else 0)
        }
    var selectRect: Rect? = null
        set(value) {
            field = value
            if (value != null) {
                // For example, a rect with left 100, top 50, width 200 and height 80 places
                // viewSelect at margins (100, 50) with size 200x80.
                val params = LayoutParams(
                    value.width(),
                    value.height(),
                )
                params.leftMargin = value.left
                params.topMargin = value.top
                mViewBinding.viewSelect.layoutParams = params
                mViewBinding.viewSelect.isVisible = true

                // Centers the delete icon on the rect's top-right corner. With a 40x40 icon and
                // the rect above, leftMargin is 100+200-20=280 and topMargin is 50-20=30. This
                // does not show the icon; btnDeleteVisible controls that.
                val layoutParams = mViewBinding.ivDelete.layoutParams as LayoutParams
                layoutParams.leftMargin = value.left + value.width() - layoutParams.width / 2
                layoutParams.topMargin = value.top - layoutParams.height / 2
                mViewBinding.ivDelete.layoutParams = layoutParams

            } else {
                mViewBinding.viewSelect.isVisible = false
                // A null rect hides both the selection frame and the delete icon.
                btnDeleteVisible = false
            }
        }
    var btnDeleteVisible: Boolean = false
        set(value) {
            field = value
            mViewBinding.ivDelete.isVisible = btnDeleteVisible
        }

    var btnDeleteOnClickListener: (() -> Unit)? = null

    fun setCallback(call: IOnClick) {
        mCallback = call
    }

    fun play(playState: EventTypeEnum) {
        controlPlayDisplay(playState)
        // Reports the state that was just applied, so PLAY in sends PLAY out. controlPlayDisplay
        // alone updates the UI without notifying.
        mCallback?.onClick(if (isPlaying) EventTypeEnum.PLAY else EventTypeEnum.PAUSE)
    }

    fun controlPlayDisplay(playState: EventTypeEnum) {
        isPlaying = playState == EventTypeEnum.PLAY
        setPlayerVisible(true)

        // Hide the play/pause button again after a short delay
        mHideJob?.cancel()
        mHideJob = mScope.launch {
            delay(mDelayTime)
            withContext(Dispatchers.Main) {
                setPlayerVisible(false)
            }
        }
    }

    internal fun setPlayerVisible(value: Boolean) {
        playerVisible = value
        mViewBinding.ivPlayer.isVisible = value
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Must run before any property setter is used, because each setter touches mViewBinding.
        mViewBinding = LayoutKeypointMenuBinding.inflate(inflater, this, true)
    }

    private fun initView() {
        mViewBinding.btnUpdateKeypoint.setOnClickListener {
            mCallback?.onClick(EventTypeEnum.UPDATE_KEYPOINT)
        }

        mViewBinding.ivPlayer.setOnClickListener {
            // The icon is already visible when it is clicked, so only the hide timer restarts
            // here.
            isPlaying = !isPlaying
            mHideJob?.cancel()
            mHideJob = mScope.launch {
                delay(mDelayTime)
                withContext(Dispatchers.Main) {
                    setPlayerVisible(false)
                }
            }
            mCallback?.onClick(if (isPlaying) EventTypeEnum.PLAY else EventTypeEnum.PAUSE)
        }

        mViewBinding.ivDelete.setOnClickListener { btnDeleteOnClickListener?.invoke() }
    }

    interface IOnClick {
        fun onClick(eventType: EventTypeEnum)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on each attach; re-attaching replaces the listeners rather than adding more.
        initView()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LogU.d("view onSizeChanged: $w x $h old $oldw x $oldh")
    }

    /**
     * Hide delay in milliseconds, read by both hide jobs when their delay starts.
     */
    internal var mDelayTime = 600L
}
