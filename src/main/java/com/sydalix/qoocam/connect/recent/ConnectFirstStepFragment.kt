/*
 * Shows the first connection-guide step, and the isCherry flag picks its content: a static image
 * with Cherry tips, or a looping camera-reboot animation with the normal tips. The Next button
 * advances the shared step in ConnectViewModel. In Cherry mode it skips the second step.
 */
package com.sydalix.qoocam.connect.recent

import android.view.View
import androidx.fragment.app.activityViewModels
import com.sydalix.base.BaseVMFragment
import com.sydalix.base.KdBaseApp
import com.sydalix.constant.KdConstant
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentConnectFirstStepBinding

class ConnectFirstStepFragment : BaseVMFragment<FragmentConnectFirstStepBinding>() {

    /**
     * Scoped to the host activity, so other fragments of the same activity that use
     * activityViewModels share this instance.
     */
    private val connectViewModel: ConnectViewModel by activityViewModels()

    override fun onDestroyView() {
        // Stops the looping animation before the base class tears the view down.
        binding.ltCameraAnimation.pauseAnimation()
        super.onDestroyView()
    }

    override fun lazyInit() {
        // Both branches toggle the same four views in opposite ways, so only one visual and its
        // matching tip text are visible.
        if (KdConstant.mIsCherry) {
            binding.ltCameraAnimation.visibility = View.INVISIBLE
            binding.tvTips.visibility = View.INVISIBLE
            binding.ltImageView.visibility = View.VISIBLE
            binding.tvCherryTips.visibility = View.VISIBLE
            binding.tvCherryTips.text = getString(R.string.connect_help_label_connect_cherry)
            binding.btnNext.text = getString(R.string.common_button_next_step)
        } else {
            binding.ltCameraAnimation.visibility = View.VISIBLE
            binding.tvTips.visibility = View.VISIBLE
            binding.ltImageView.visibility = View.INVISIBLE
            binding.tvCherryTips.visibility = View.INVISIBLE
            binding.btnNext.text = getString(R.string.connect_guide_button_camera_on)
            binding.ltCameraAnimation.apply {
                // The asset folder and the raw animation are chosen by the same isSweepea flag, so
                // the frame images match the animation file.
                imageAssetsFolder = if (KdBaseApp.isSweepea) "camera_reboot/" else "camera_reboot_qoocam3"
                setAnimation(if (KdBaseApp.isSweepea) R.raw.camera_reboot else R.raw.camera_reboot_qoocam3)
                loop(true)
                playAnimation()
            }
        }
    }

    override fun setup() {
        binding.btnNext.setOnClickListener {
            // 点击下一步：Cherry 跳转到第三步，其他跳转到第二步
            if (KdConstant.mIsCherry) {
                //Cherry
                connectViewModel.updateConnectCameraStep(ConnectStep.THIRD_STEP)
            } else {
                connectViewModel.updateConnectCameraStep(ConnectStep.SECOND_STEP)
            }
        }
    }

}
