/*
 * Blinks a view during recording by flipping its visibility in a loop launched in the owner's
 * lifecycleScope. The blinker adds itself as a lifecycle observer when built, so ON_DESTROY also
 * cancels the loop. Only one blink job is kept, because each start cancels the previous job first.
 */
package com.sydalix.qoocam.ui.view.activity.player

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 拍摄中红点闪烁
 */
class PreviewRecordRedDotBlinker(private val lifecycleOwner: LifecycleOwner) : LifecycleObserver {
    private var job: Job? = null
    /**
     * Holds the state the next tick flips from. stopBlinking does not reset it, so a stopped view
     * may stay INVISIBLE, and a restart resumes from the last phase.
     */
    var isViewVisible = false

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * 开始闪烁
     */
    fun startBlinking(view: View, intervalMillis: Long = 500L) {
        stopBlinking() // 停止之前的闪烁
        job = lifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                // Starting from false with 500 ms, the view shows at once, hides at 500 ms and
                // shows again at 1000 ms. A full cycle lasts twice intervalMillis.
                view.visibility = if (isViewVisible) View.INVISIBLE else View.VISIBLE
                isViewVisible = !isViewVisible
                // delay suspends cancellably, so cancel ends the loop here as well as at the
                // isActive check.
                delay(intervalMillis)
            }
        }
    }

    /**
     * 停止闪烁
     */
    fun stopBlinking() {
        job?.cancel()
        job = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        stopBlinking()
    }
}
