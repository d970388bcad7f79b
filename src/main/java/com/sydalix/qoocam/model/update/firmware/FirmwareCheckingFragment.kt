/*
 * Runs a firmware version check each time the screen resumes and hands the result to the shared
 * upgrade flow. A lifecycle-bound coroutine shows a loading animation and asks
 * FirmwareCheckingViewModel for an online check when a network is present. On network or other
 * errors it falls back to an offline check. Success states are saved in FirmwareInfoManager and
 * advance the activity-scoped FirmwareUpgradeViewModel to its next step. Failures open a dialog
 * whose buttons both close the activity.
 */
package com.sydalix.qoocam.model.update.firmware

import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.NetworkUtils
import com.sydalix.base.BaseVMFragment
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentFirmwareCheckingBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.update.manager.CheckState
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper
import com.sydalix.qoocam.model.update.viewmodel.FirmwareCheckingViewModel
import com.sydalix.qoocam.model.update.viewmodel.FirmwareUpgradeViewModel
import com.sydalix.qoocam.model.update.viewmodel.UpgradeStep
import com.sydalix.qoocam.ui.view.customview.LoadingButton

class FirmwareCheckingFragment : BaseVMFragment<FragmentFirmwareCheckingBinding>() {
    /**
     * Scoped to the hosting activity, so this instance is shared with other fragments of the same
     * activity.
     */
    private val viewModel: FirmwareCheckingViewModel by activityViewModels()

    /**
     * Step changes made here go to the activity-level upgrade flow rather than to this fragment
     * alone.
     */
    private val upgradeViewModel: FirmwareUpgradeViewModel by activityViewModels()

    override fun setup() {
        LogU.i("firm_update", "setUp FirmwareCheckingFragment")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen repeats the whole check.
        checkFirmVersion()
    }

    private fun checkFirmVersion() {
        lifecycleScope.launchWhenCreated {
            showStateCheckingVersion()
            // Reads the state saved by an earlier check: the extra animation call only happens
            // when an earlier pass found an undownloaded newest version.
            if (FirmwareInfoManager.instance.checkState == CheckState.CODE_NEWEST_NOT_DOWNLOADED) {
                startAnimation(true)
            }
            // Starts as an error state, so with no connection the online check is skipped and the
            // fallback below runs.
            var stateFun: CheckState = CheckState.CODE_OTHER_ERROR
            if (NetworkUtils.isConnected()) {
                stateFun = viewModel.checkFirmwareVersion()
            }
            // For example, when offline, CODE_OTHER_ERROR stays and is replaced by the offline
            // check's result, which can still be a success state.
            if (stateFun == CheckState.CODE_NETWORK_ERROR || stateFun == CheckState.CODE_OTHER_ERROR || stateFun == CheckState.CODE_NO_NETWORK_ERROR) {
                stateFun = viewModel.checkFirmwareVersionWithNotNet()
            }
            if (FirmwareInfoManager.instance.checkState == CheckState.CODE_NEWEST_NOT_DOWNLOADED) {
                startAnimation(false)
            }
            LogU.i("firm_update", "stateFun check---$stateFun")
            // States not listed fall into the empty branch and leave the loading view as it is.
            when (stateFun) {
                CheckState.CODE_NETWORK_ERROR,
                CheckState.CODE_OTHER_ERROR,
                CheckState.CODE_NO_NETWORK_ERROR,
                CheckState.CODE_NO_CONNECTED_ERROR -> {
                    showCheckFailureDialog(stateFun)
                }
                CheckState.CODE_ALREADY_NEWEST,
                CheckState.CODE_NEWEST_DOWNLOADED_COMFIRMED_FULLY,
                CheckState.CODE_NEWEST_NOT_DOWNLOADED -> {
                    // Only the three success states are stored, and a later resume reads them
                    // back.
                    FirmwareInfoManager.instance.checkState = stateFun
                    if (stateFun == CheckState.CODE_ALREADY_NEWEST) {
                        showStateCheckVersionSuccWithAlreadyNewest()
                        upgradeViewModel.updateConnectCameraStep(UpgradeStep.CHECK_NEWEST)
                    } else {
                        // 未下载或已下载未升级，统一进入下载步骤
                        upgradeViewModel.updateConnectCameraStep(UpgradeStep.DOWNLOAD_STEP)
                    }
                }
                else -> {}
            }


        }
    }

    private fun showCheckFailureDialog(checkState: CheckState) {
        val yes = getString(FirmwareWrapper.TITLE_BTN_OK_2)
        // Any state without its own case, such as CODE_OTHER_ERROR, gets an empty message under
        // the network-error title.
        val msg = when (checkState) {
            CheckState.CODE_NETWORK_ERROR -> getString(FirmwareWrapper.CONTENT_NETWORK_ERROR)
            CheckState.CODE_NO_NETWORK_ERROR -> getString(FirmwareWrapper.CONTENT_NETWORK_ERROR)
            CheckState.CODE_NO_CONNECTED_ERROR -> getString(FirmwareWrapper.CAMERA_NOT_CONNECT_ERROR)
            else -> ""
        }
        // OK and cancel both finish the activity, so a failed check ends the upgrade screen.
        showWarnDialog(
            getString(FirmwareWrapper.TITLE_NETWORK_ERROR),
            msg,
            yes,
            onOk = {
                requireActivity().finish()
            },
            onCancel = {
                requireActivity().finish()
            }
        )
    }

    /**
     * Does nothing unless the current background is an AnimationDrawable.
     */
    private fun startAnimation(start: Boolean) {
        (binding.ivLoading.background)?.let {
            if (it is AnimationDrawable) {
                if (start) {
                    it.start()
                } else {
                    it.stop()
                }
            }
        }
    }

    /**
     * 显示加载动画：旋转logo
     */
    private fun showStateCheckingVersion() {
        val drawable = LoadingButton.loadingDrawable(
            resources,
            0
        )
        // Posting defers start until after the drawable is set as the background on the next line.
        binding.ivLoading.post {
            drawable.start()
        }
        binding.ivLoading.background = drawable
        binding.tvLoading.text = getString(R.string.firmware_check_label_checking_update)
    }

    /**
     * 隐藏加载图标，显示版本号和已是最新版本
     */
    private fun showStateCheckVersionSuccWithAlreadyNewest() {
        binding.ivLoading.visibility = View.GONE
        binding.tvFirmwareVersion.visibility = View.VISIBLE

        // The version text comes from the connected camera in this branch, or is empty when no
        // camera is present; otherwise it comes from the stored firmware info.
        if (CameraManager.getInstance().isCherry) {
            binding.tvFirmwareVersion.text = CameraManager.getInstance().curCamera?.firmwareVersionName ?: ""
        } else {
            binding.tvFirmwareVersion.text = FirmwareInfoManager.instance.getFirmwareInfo()?.version_name.toString()
        }
        binding.tvLoading.visibility = View.VISIBLE
        binding.tvLoading.text = getString(R.string.firmware_check_label_already_latest)
    }


    companion object {
        const val TAG = "FirmwareCheckingFragment"
    }


}
