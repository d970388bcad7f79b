/*
 * Shows a looping searching animation while devices are being scanned. The animation is loaded
 * once in initView, plays on resume and pauses on pause, so it runs only while the fragment is in
 * the foreground. Fade transitions come from the base class.
 */
package com.sydalix.qoocam.connect.wireless.scan

import android.view.LayoutInflater
import android.view.ViewGroup
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentScanningAnimationBinding

/**
 * 搜索设备界面
 *
 */
class ScanningAnimationFragment : BaseConnectionShowHideAnimFragment<FragmentScanningAnimationBinding, IScanningAnimationView, ScanningAnimationPresenter>(), IScanningAnimationView {

    companion object {
        const val TAG = "ScanningAnimationFragment"
    }

    override fun createPresenter(): ScanningAnimationPresenter {
        return ScanningAnimationPresenter()
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentScanningAnimationBinding {
        // The view is inflated without a parent and not attached; the container argument is
        // unused.
        return FragmentScanningAnimationBinding.inflate(inflater, null, false)
    }

    override fun initView() {
        // Playback is left to onResume, so the animation does not start here.
        binding.ltConnecting.setAnimation(R.raw.searching)
        binding.ltConnecting.loop(true)
    }

    override fun initData() {}

    override fun setListener() {}

    override fun onResume() {
        super.onResume()
        LogU.d(TAG, "Animation start")
        binding.ltConnecting.playAnimation()
    }

    override fun onPause() {
        super.onPause()
        LogU.d(TAG, "Animation stop")
        binding.ltConnecting.pauseAnimation()
    }

    /**
     * onStop only logs; onPause has already paused the animation.
     */
    override fun onStop() {
        super.onStop()

        LogU.d(TAG, "Animation stop")
    }
}
