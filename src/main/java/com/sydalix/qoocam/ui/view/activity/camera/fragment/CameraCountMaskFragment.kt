/*
 * Fills a mask shown during interval or time-lapse recording with the interval, a description
 * label, a count and a tip. Each setter stores its value and calls updateAll, which writes every
 * view at once. While the fragment is not visible, updateAll returns early, and setup and onResume
 * call it again so stored values then appear.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.view.View

import com.sydalix.base.BaseVMFragment
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentCountMaskRecordBinding

/**
 * 录制中的间隔，计数遮罩，正在录制后台空闲时候会遮挡相机画面
 */
class CameraCountMaskFragment : BaseVMFragment<FragmentCountMaskRecordBinding>() {

    private var mCameraShootMode = 0
    private var mTimeLapsePhoto = false
    private var mIntervalTime = ""
    private var mCount = "0"

    fun setIntervalTime(time : String){
        mIntervalTime = time
        updateAll()
    }

    fun setDescription(isTimeLapsePhoto: Boolean){
        mTimeLapsePhoto = isTimeLapsePhoto
        updateAll()
    }

    fun setCameraShootMode(shootMode : Int){
        mCameraShootMode = shootMode
        updateAll()
    }

    fun setCount(count : String){
        mCount = count
        updateAll()
    }

    private fun updateAll(){
        // Values set while hidden are only stored here and are shown by the next setup or
        // onResume.
        if (!isVisible){
            return
        }
        binding.tvIntervalTime.text = String.format(getString(R.string.camera_interval_label_interval),getIntervalTime(mIntervalTime))
        // The time-lapse photo flag selects the capture-count label; otherwise the duration label
        // is used.
        val stringResId = if (mTimeLapsePhoto) R.string.camera_interval_label_capture_count else R.string.camera_timelapse_label_duration
        binding.tvRecordDesc.text = getString(stringResId)
        binding.tvCount.text = mCount

        // shoot modes 0 and 16 are the video modes
        if(mCameraShootMode == 0 || mCameraShootMode == 16){
            binding.tvTips.text = resources.getString(R.string.camera_video_label_no_preview)
            binding.tvIntervalTime.visibility = View.INVISIBLE
        }
        else {
            binding.tvTips.text = resources.getString(R.string.camera_interval_label_no_preview)
            binding.tvIntervalTime.visibility = View.VISIBLE
        }
    }

    override fun setup() {
        updateAll()
    }

    override fun onResume() {
        super.onResume()
        updateAll()
    }

    /**
     * Drops a zero fraction: "" gives "", "3.0" gives "3", "5" gives "5", and "2.5" stays "2.5".
     * Any non-empty text must parse as a number.
     */
    private fun getIntervalTime(time: String): String{
        if (StringUtil.isEmpty(time)){
            return ""
        }else{
            if (time.contains(".")) {
                // A fractional remainder keeps the decimal form; otherwise the value is truncated
                // to an integer below.
                if (time.toDouble() % 1.0 != 0.0){
                    return "${time.toDouble()}"
                }
            }
            return "${time.toDouble().toInt()}"
        }
    }
}
