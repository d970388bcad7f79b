/*
 * Shows the second connection-guide step: a looping Wi-Fi animation above a list of guide lines,
 * with one line highlighted at a time. A repeating task is started in onCreateView and cancelled
 * in onDestroyView. Every 3 seconds it restyles the lines from targetIndex and then advances that
 * index, so the highlight moves down the list and wraps around. With isSweepea only two lines are
 * shown and cycled; otherwise there are four. Next moves the activity-scoped ConnectViewModel to
 * the third step.
 */
package com.sydalix.qoocam.connect.recent

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.ThreadUtils
import com.sydalix.base.BaseVMFragment
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentConnectSecondStepBinding
import java.util.concurrent.TimeUnit

class ConnectSecondStepFragment : BaseVMFragment<FragmentConnectSecondStepBinding>() {

    private val connectViewModel: ConnectViewModel by activityViewModels()

    override fun lazyInit() {

        // The folder and the raw animation are both chosen by isSweepea, so the frames match the
        // animation file.
        binding.ltCameraAnimation.apply {
            imageAssetsFolder = if (KdBaseApp.isSweepea) "connect_wifi/" else "connect_wifi_qoocam3/"
            setAnimation(if (KdBaseApp.isSweepea) R.raw.icon_start_wifi else R.raw.start_wifi_qoocam3)
            loop(true)
            playAnimation()
        }
    }

    override fun setup() {
        binding.btnNext.setOnClickListener {
            // 点击下一步：跳转到第三步
            connectViewModel.updateConnectCameraStep(ConnectStep.THIRD_STEP)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Started before super creates the view. The task reaches binding only through onSuccess,
        // which ThreadUtils posts to the main thread.
        startCircleTask()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Cancels the repeating task first, so no further tick restyles binding views after the
        // view is gone.
        stopCircleTask()
        binding.ltCameraAnimation.pauseAnimation()
        super.onDestroyView()
    }

    /**
     * Non-null only while the highlight cycle is scheduled. stopCircleTask clears it, so the next
     * startCircleTask builds a new task.
     */
    private var mCircleTask: ThreadUtils.SimpleTask<Any>? = null
    /**
     * Index of the line to highlight on the next tick: 0..1 with isSweepea, 0..3 otherwise.
     * stopCircleTask does not reset it, so a recreated view resumes the cycle where it stopped.
     */
    private var targetIndex = 0

    // Highlights the guide lines one after another every 3 seconds
    private fun startCircleTask() {
        if (mCircleTask == null) {
            mCircleTask = object : ThreadUtils.SimpleTask<Any>() {
                // The background step does no work and its result is ignored. The task only serves
                // as a periodic main-thread tick for onSuccess.
                override fun doInBackground(): Any {
                    return -1
                }

                override fun onSuccess(result: Any) {
                    // On every tick the Sweepea texts are rewritten and lines three and four are
                    // hidden, so only lines one and two alternate.
                    if (KdBaseApp.isSweepea) {
                        binding.targetTvOne.text = getString(R.string.connect_guide_label_enable_wifi_swp)
                        binding.targetTvTwo.text = getString(R.string.connect_guide_label_enable_wifi_two_swp)
                        binding.targetTvFour.visibility = View.GONE
                        binding.targetTvThere.visibility = View.GONE
                        when (targetIndex) {
                            0 -> {
                                loadOneSelect(true)
                                loadTwoSelect(false)
                            }

                            1 -> {
                                loadOneSelect(false)
                                loadTwoSelect(true)
                            }

                        }
                        // Wraps after the second line: index 0 highlights line one and becomes 1.
                        // The next tick highlights line two and returns the index to 0.
                        if (targetIndex == 1) {
                            targetIndex = 0
                        } else {
                            targetIndex++
                        }
                    } else {
                        when (targetIndex) {
                            0 -> {
                                loadOneSelect(true)
                                loadTwoSelect(false)
                                loadThereSelect(false)
                                loadFourSelect(false)
                            }

                            1 -> {
                                loadOneSelect(false)
                                loadTwoSelect(true)
                                loadThereSelect(false)
                                loadFourSelect(false)
                            }

                            2 -> {
                                loadOneSelect(false)
                                loadTwoSelect(false)
                                loadThereSelect(true)
                                loadFourSelect(false)
                            }

                            3 -> {
                                loadOneSelect(false)
                                loadTwoSelect(false)
                                loadThereSelect(false)
                                loadFourSelect(true)
                            }
                        }
                        // Example: index 2 highlights the third line and becomes 3. The next tick
                        // highlights the fourth line and resets the index to 0.
                        if (targetIndex == 3) {
                            targetIndex = 0
                        } else {
                            targetIndex++
                        }
                    }
                }
            }
        }
        // Runs the task on a cached thread pool at a fixed 3000 ms rate, and each run ends in an
        // onSuccess call.
        ThreadUtils.executeByCachedAtFixRate(mCircleTask, 3000L, TimeUnit.MILLISECONDS)
    }

    /**
     * A selected line is drawn in full white and bold, the others in white_60 and normal weight.
     * Unlike the other three helpers, this one also sets fake bold on the paint.
     */
    private fun loadOneSelect(isSelect: Boolean) {
        binding.targetTvOne.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isSelect) R.color.white else R.color.white_60
            )
        )
        binding.targetTvOne.paint.isFakeBoldText = isSelect
        binding.targetTvOne.setTypeface(
            Typeface.defaultFromStyle(
                if (isSelect) Typeface.BOLD else Typeface.NORMAL
            )
        )
    }

    private fun loadTwoSelect(isSelect: Boolean) {
        binding.targetTvTwo.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isSelect) R.color.white else R.color.white_60
            )
        )
        binding.targetTvTwo.setTypeface(
            Typeface.defaultFromStyle(
                if (isSelect) Typeface.BOLD else Typeface.NORMAL
            )
        )
    }

    private fun loadThereSelect(isSelect: Boolean) {
        binding.targetTvThere.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isSelect) R.color.white else R.color.white_60
            )
        )
        binding.targetTvThere.setTypeface(
            Typeface.defaultFromStyle(
                if (isSelect) Typeface.BOLD else Typeface.NORMAL
            )
        )
    }

    private fun loadFourSelect(isSelect: Boolean) {
        binding.targetTvFour.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isSelect) R.color.white else R.color.white_60
            )
        )
        binding.targetTvFour.setTypeface(
            Typeface.defaultFromStyle(
                if (isSelect) Typeface.BOLD else Typeface.NORMAL
            )
        )
    }

    private fun stopCircleTask() {
        if (mCircleTask != null) {
            // Cancelling stops the fixed-rate runs, and clearing the field lets startCircleTask
            // create a fresh task later.
            mCircleTask!!.cancel()
            mCircleTask = null
        }
    }


}
