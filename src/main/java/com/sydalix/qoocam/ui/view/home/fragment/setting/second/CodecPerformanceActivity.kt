/*
 * Runs the decoder capability check and shows its results as a list with a progress bar. setup
 * builds the adapter from the view model's initial data before initData registers a listener on
 * the shared DecoderProcess and starts the check. Each callback hands its configs to the view
 * model on the UI thread and then refreshes the list. When progress reaches 100 the progress views
 * are hidden and a "same_phone" flag is saved, and onDestroy stops the check and clears the
 * listener.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.second

import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.sydalix.base.BaseVMActivity
import com.sydalix.bean.MediaFormatInfo
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.decoder.DecoderProcess
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityCodecPerformanceBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.view.activity.camera.decoration.AutoSpaceItemDecoration
import com.sydalix.qoocam.ui.view.home.fragment.setting.adapter.CodecPerformanceAdapter
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecStep
import com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel.CodecPerformanceViewModel
import com.sydalix.util.KdSharedPreferenceHelper

class CodecPerformanceActivity : BaseVMActivity<ActivityCodecPerformanceBinding>() {
    private val viewModel: CodecPerformanceViewModel by viewModels()
    private lateinit var mAdapter: CodecPerformanceAdapter
    private val TAG = "CodecPerformanceActivity"

    override fun setup() {
        Util.changeStatusBar(this, R.color.black_base_15, false)
        binding.top.tvTitle.text = getString(R.string.setting_main_label_codec_performance)
        // The adapter must exist before initData runs, because the check's callbacks call
        // updateRecycle, which uses mAdapter.
        mAdapter = CodecPerformanceAdapter(R.layout.layout_codec_performance, viewModel.generateData())
        binding.recyclerview.layoutManager = LinearLayoutManager(this)
        binding.recyclerview.addItemDecoration(AutoSpaceItemDecoration(1, Util.dp2px(12f), 0))
        binding.recyclerview.adapter = mAdapter
        setListener()
        initData()
    }

    private fun setListener() {
        binding.top.ivBack.setOnClickListener { finish() }
    }

    private fun initData() {
        LogU.i(TAG, "initData")
        // The listener is registered before setProcess(true) starts the check, so no callback is
        // lost; callbacks may come on another thread, hence the runOnUiThread wrappers.
        DecoderProcess.instance.addProcessListener(object : DecoderProcess.IHighMaxCall {
            override fun checkVideoFinish(k8MaxConfig: MediaFormatInfo?, k5MaxConfig: MediaFormatInfo?, k4MaxConfig: MediaFormatInfo?, k2MaxConfig: MediaFormatInfo?) {
                LogU.i(TAG, "k8MaxConfig:$k8MaxConfig ,k4MaxConfig:$k4MaxConfig")
                runOnUiThread {
                    // The four configs are passed one call each, in this order, nullable values
                    // included, so the view model receives them in sequence before a single list
                    // refresh.
                    viewModel.setNextProcess(CodecStep.STEP_PHOTO, k8MaxConfig)
                    viewModel.setNextProcess(CodecStep.STEP_PHOTO, k5MaxConfig)
                    viewModel.setNextProcess(CodecStep.STEP_PHOTO, k4MaxConfig)
                    viewModel.setNextProcess(CodecStep.STEP_PHOTO, k2MaxConfig)
                    updateRecycle()
                }
            }

            override fun checkPhotoFinish(maxWidth: Int, k4MaxConfig: MediaFormatInfo?, k2MaxConfig: MediaFormatInfo?) {
                LogU.i(TAG, "maxWidth:$maxWidth ,k4MaxConfig:$k4MaxConfig")
                runOnUiThread {
                    // The same maxWidth goes with both configs.
                    viewModel.setNextProcess(CodecStep.STEP_LIVE, k4MaxConfig, maxWidth)
                    viewModel.setNextProcess(CodecStep.STEP_LIVE, k2MaxConfig, maxWidth)
                    updateRecycle()
                }
            }

            override fun progress(progress: Int) {
                runOnUiThread { updateProgress(progress) }
            }
        })
        DecoderProcess.instance.setProcess(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogU.i(TAG, "onDestroy")
        // Stops the check when the screen closes and lets go of its listener.
        DecoderProcess.instance.setProcess(false)
        DecoderProcess.instance.addProcessListener(null)
    }

    private fun updateRecycle() {
        // When already on the UI thread, as from the callbacks, runOnUiThread runs this at once.
        runOnUiThread { mAdapter.setNewData(viewModel.getData()) }
    }

    private fun updateProgress(progress: Int) {
        // For a progress of 45 the label reads "45%" and the bar gets 45f.
        binding.tvProgress.text = "$progress%"
        binding.indicatorProgress.progress = progress.toFloat()
        // Only exactly 100 counts as done; any other value just updates the bar.
        if (progress == 100) {
            binding.tvDescribe.text = getString(R.string.setting_codec_msg_check_done)
            // launchWhenCreated runs the block only while the activity is at least created, so the
            // views are hidden and the flag stored only for a live screen.
            lifecycleScope.launchWhenCreated {
                binding.frameLayout.visibility = View.GONE
                binding.tvDescribe.visibility = View.GONE
                KdSharedPreferenceHelper.getInstance().put("same_phone", true)
            }
        }
    }
}
