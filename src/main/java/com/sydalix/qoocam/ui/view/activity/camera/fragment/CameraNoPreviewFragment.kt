/*
 * Shows a recording overlay for when the camera has no live preview, with two layouts chosen by
 * shoot mode: mode 0x3 shows a count string, a red dot and tips, while every other mode shows a
 * per-second countdown number. The setters store state and call updateAll, which redraws only
 * while the fragment is visible, so setup and onResume call it again to apply values set while
 * hidden. setIntervalTime resets the countdown and then restarts it. A CountDownTimer feeds
 * setCountDownTime, which swaps the number through a short animation.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ScreenUtils
import com.sydalix.base.BaseVMFragment
import com.sydalix.common.util.AnimatorUtil
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentNoPreviewRecordBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.player.PreviewRecordRedDotBlinker
import com.sydalix.util.DisplayHelper

import io.reactivex.disposables.Disposable

class CameraNoPreviewFragment : BaseVMFragment<FragmentNoPreviewRecordBinding>() {

    private var mIntervalTime: String = ""
    private var mTimeLapsePhoto: Boolean = false
    private var mHasPreview: Boolean = false
    private var cameraType = 0
    private var mPreviewRecordRedDotBlinker: PreviewRecordRedDotBlinker? = null
    private var mCameraShootMode: Int = 0
    /**
     * Shown as is in tvCount in mode 0x3; an empty string hides tvCount.
     */
    private var mCount: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPreviewRecordRedDotBlinker = PreviewRecordRedDotBlinker(this)

    }

    /**
     * restData runs first so a leftover animator and subscription from an earlier interval cannot
     * touch the new countdown.
     */
    fun setIntervalTime(time: String) {
        restData()
        updateData(time)
    }

    private fun updateData(intervalTime: String) {
        mIntervalTime = intervalTime
        // Parsed through Double so a value such as "5.0" becomes 5; a non-numeric string throws
        // here.
        mCountDown = intervalTime.toDouble().toInt()
        updateAll()
        // Mode 0x3 shows mCount instead of a countdown, so no timer is started for it.
        if (mCameraShootMode != 0x3) {
            startCountDown()
            LogU.d("wuquan", "startCountDown:   " + mCameraShootMode)
        }

    }

    /**
     * Does not cancel countDownTimer; startCountDown cancels it before starting a new one.
     */
    private fun restData() {
        mCountdownAnimator?.cancel()

        dispose?.dispose()
        LogU.d("wuquan", " 1111  restData:   " + mCameraShootMode)

        this@CameraNoPreviewFragment.dispose = null
        this@CameraNoPreviewFragment.mCountDown = 0
    }

    fun setCameraType(cameraType: Int) {
        this.cameraType = cameraType
    }

    fun setCameraPreviewType(hasPreview: Boolean) {
        mHasPreview = hasPreview
        updateAll()
    }

    fun setDescription(isTimeLapsePhoto: Boolean) {
        mTimeLapsePhoto = isTimeLapsePhoto
        updateAll()
    }

    fun setCameraShootMode(shootMode: Int) {
        mCameraShootMode = shootMode
        updateAll()
    }

    fun setCount(count: String) {
        mCount = count
        updateAll()
    }

    private fun updateAll() {
        // Skipping while hidden leaves the stored fields untouched, so a later updateAll shows the
        // latest values.
        if (!this.isVisible) {
            return
        }

        // The mask background is drawn only when there is no preview behind the overlay.
        binding.flRecord.background = if (mHasPreview) null else resources.getDrawable(R.drawable.bg_count_mask_record)
        if (mCameraShootMode == 0x3) {
            binding.apply {
                tvCount.text = mCount
                tvRedDot.visibility = if (mHasPreview) View.GONE else View.VISIBLE
                tvCount.visibility = if (mCount.isNotEmpty()) View.VISIBLE else View.GONE
                tvPhotoNumber.visibility = View.GONE
                tvTips.visibility = if (mHasPreview) View.GONE else View.VISIBLE
                tvPhotoTips.visibility = View.GONE
                // A dynamicRange containing "10bit" picks the video label; anything else,
                // including a null camera, picks the interval label.
                tvTips.text = resources.getString(if (CameraManager.getInstance().curCamera?.cameraOptionValue?.dynamicRange?.contains("10bit") == true) R.string.camera_video_label_no_preview else R.string.camera_interval_label_no_preview)
            }
        } else {
            binding.apply {
                tvRedDot.visibility = View.GONE
                tvCount.visibility = View.GONE
                tvPhotoNumber.visibility = View.VISIBLE

                // Shows the current countdown value directly; later changes go through
                // setCountDownTime.
                tvPhotoNumber.text = mCountDown.toString()

                tvTips.visibility = View.GONE
                tvPhotoTips.visibility = if (mHasPreview) View.GONE else View.VISIBLE
                tvPhotoTips.text = resources.getString(if (CameraManager.getInstance().curCamera?.cameraOptionValue?.dynamicRange?.contains("10bit") == true) R.string.camera_video_label_no_preview else R.string.camera_interval_label_no_preview)
            }
        }

    }


    override fun setup() {
        // On tablet screens the red dot is pushed right by two fifths of the screen width, e.g.
        // 800 px on a 2000 px wide screen.
        if (DisplayHelper.isPadScreen(resources)) {
            val layoutParams = binding.tvRedDot.layoutParams as RelativeLayout.LayoutParams
            layoutParams.marginStart = ScreenUtils.getScreenWidth() * 2 / 5
            binding.tvRedDot.layoutParams = layoutParams
        }
        updateAll()

        // Blinking starts only when updateAll has left the red dot visible and the shoot mode is
        // 0x10, toggling every 500 ms.
        if ((View.VISIBLE == binding.tvRedDot.visibility) && 0x10 == mCameraShootMode) {

            mPreviewRecordRedDotBlinker?.startBlinking(binding.tvRedDot, 500L)
        }

    }

    /**
     * Stops work that holds views, since the binding's views go away here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPreviewRecordRedDotBlinker?.stopBlinking()
        dispose?.dispose()

    }

    override fun onResume() {
        super.onResume()
        updateAll()
    }

    private var mCountDown = 0
    private var isAnimating = false
    private var countDownTimer: CountDownTimer? = null

    /**
     * Disposed in restData and onDestroyView.
     */
    var dispose: Disposable? = null

    private fun startCountDown() {
        countDownTimer?.cancel()
        // Zero or negative intervals start no timer, leaving the number as updateAll drew it.
        if (mCountDown <= 0) return

        // Draws the start value at once, before the timer's first tick.
        setCountDownTime(mCountDown)
        // The first tick fires immediately and the start value is already shown, so it is skipped
        countDownTimer =
            object : CountDownTimer(
                (mCountDown + 1) * 1000L, 1000L
            ) {
                private var isFirstTick = true
                override fun onTick(millisUntilFinished: Long) {
                    if (isFirstTick) {
                        isFirstTick = false
                        return
                    }
                    // Whole seconds are truncated, so a tick slightly under 4000 ms left shows 3;
                    // the extra second in the total length makes the count reach 0 in onFinish.
                    val countDown = (millisUntilFinished / 1000).toInt()
                    mCountDown = countDown
                    setCountDownTime(countDown)
                }

                override fun onFinish() {
                    mCountDown = 0
                    setCountDownTime(0)
                }
            }.also {
                it.start()
            }
    }

    private var mCountdownAnimator: Animator? = null

    /**
     * The timer is cancelled here because it can outlive the view.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    private fun setCountDownTime(time: Int) {
        // Negative values are ignored, and nothing is drawn once the fragment is no longer
        // attached.
        if (time < 0) return
        if (!isAdded) return
        // Redraws only when the number changes, so repeated ticks with the same value do not
        // restart the animation.
        if (binding.tvPhotoNumber.text != time.toString()) {
            // Posted to the root view so the animator is built and started on the UI thread.
            binding.root.post {
                isAnimating = true
                // Any running animation is cancelled so only the newest number is applied.
                mCountdownAnimator?.cancel()
                mCountdownAnimator = AnimatorUtil.startPlaySequentially(
                    *arrayOf<Animator>(
                        AnimatorUtil.playTogether(
                            *arrayOf<Animator>(
                                ObjectAnimator.ofFloat(binding.tvPhotoNumber, "scaleX", 1.0f, 1.0f).apply {
                                    addListener(object : Animator.AnimatorListener {
                                        override fun onAnimationStart(animation: Animator) {
                                            // The text changes when the animation starts; isAdded
                                            // is checked again because the posted block can run
                                            // after the fragment is detached.
                                            if (isAdded) binding.tvPhotoNumber.text = time.toString()
                                        }

                                        override fun onAnimationCancel(animation: Animator) {}
                                        override fun onAnimationEnd(animation: Animator) {}
                                        override fun onAnimationRepeat(animation: Animator) {}
                                    })
                                },
                                ObjectAnimator.ofFloat(binding.tvPhotoNumber, "scaleY", 1.0f, 1.0f).apply {
                                    addListener(object : Animator.AnimatorListener {
                                        override fun onAnimationStart(animation: Animator) {}
                                        override fun onAnimationCancel(animation: Animator) {}
                                        override fun onAnimationEnd(animation: Animator) {}
                                        override fun onAnimationRepeat(animation: Animator) {}
                                    })
                                }
                            ), duration = 300L
                        )
                    )
                )
            }
        }
    }
}
