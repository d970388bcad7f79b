/*
 * Walks a downloaded firmware image through transfer to the connected camera and then through
 * triggering the camera's own upgrade. setup draws the download-complete screen and starts the
 * view model's pre-transport check. Results come back on three observed streams: stateUpgradeUI
 * carries progress and integrity-check loading, stateUpgrade carries step results, and
 * ICommandManager.mUpgradeState carries raw camera error codes. handleUpgradeState chains the
 * steps: transfer, then upgrade check, then upgrade trigger, then success. Each error state opens
 * a dialog whose buttons either re-enter an earlier step or call onFinish.
 */
package com.sydalix.qoocam.model.update.firmware

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.sydalix.base.BaseVMFragment
import com.sydalix.common.util.LogU
import com.sydalix.dialog.LoadingDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.recent.ConnectViewModel
import com.sydalix.qoocam.connect.recent.ConnectionActivity
import com.sydalix.qoocam.connect.recent.repositpry.CameraConnectRepository
import com.sydalix.qoocam.databinding.FragmentFirmwareProgressBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.CONTENT_BATTERY_20_50_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.CONTENT_BATTERY_20_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.CONTENT_BATTERY_LOW_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.CONTENT_NO_SDCARD_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_BATTERY_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_BTN_CANCEL_UPDATE
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_BTN_CONFIRM
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_BTN_OK
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_BTN_RETRANSPORT
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_CONTENT_UPDATE_SUCCESS
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_DISCONNECTED_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_FIRMWARE_FILE_INCOMPLETE_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_NO_SDCARD_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_OTHER_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_SDCARD_FORMAT_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_SDCARD_FULL_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_TITLE_UPDATE_SUCCESS
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_TRANSPORT_ERROR
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper.TITLE_UPGRADE_ERROR
import com.sydalix.qoocam.model.update.manager.StateUpgrade
import com.sydalix.qoocam.model.update.manager.StateUpgrade.*
import com.sydalix.qoocam.model.update.manager.StateUpgradeUI
import com.sydalix.qoocam.model.update.viewmodel.FirmwareTransportViewModel
import com.sydalix.unicorn.cmdengin.ICommandManager
import kotlinx.coroutines.delay

class FirmwareTransportFragment : BaseVMFragment<FragmentFirmwareProgressBinding>() {
    companion object {
        /**
         * Used only by the setup log line; every other log call here uses the fixed "firm_update"
         * tag.
         */
        const val TAG = "FirmwareTransportFragment"
    }

    /**
     * Starts at a value none of the listed error codes use, so the first real code is always
     * shown. It is reset when a retry starts, so the same code arriving twice in a row shows its
     * dialog once, but again after a retry.
     */
    private var preErrorCode = -9999
    /**
     * Activity-scoped, so the upgrade state it holds is shared with the host activity and outlives
     * this fragment's view.
     */
    private val viewModel: FirmwareTransportViewModel by activityViewModels()
    private val connectViewModel: ConnectViewModel by activityViewModels()
    /**
     * Loading dialog, created lazily by showLoading and set back to null on hide; it is only read
     * or written inside a posted runnable on the main thread.
     */
    private var dialog: LoadingDialog? = null
    /**
     * Listener and observers are attached before the first check is started, so the state that
     * check posts reaches handleUpgradeState. showStateDownloadSucc paints the starting screen
     * that later states overwrite.
     */
    override fun setup() {
        setListener()
        observerData()
        showStateDownloadSucc()
        LogU.i(TAG, "setUp FirmwareTransportFragment")
        viewModel.checkUpgradeAvailableBeforeTransportInternal()

    }

    private fun observerData() {
        viewModel.run {
            // Each value is a pair: first selects the UI kind, second is a payload. It is cast to
            // Int for progress and check failure, so a non-Int payload there would throw
            // ClassCastException.
            stateUpgradeUI.observe(viewLifecycleOwner, {
                when (it.first) {
                    StateUpgradeUI.UI_UPGRADE_PROGRESS -> {
                        updateDownloadProgress(it.second as Int)
                    }
                    StateUpgradeUI.UI_UPGRADE_CHECKING -> {
                        showLoading(true, getString(R.string.firmware_transfer_label_check_completeness))
                    }
                    // Success only hides the loading dialog; the next step arrives separately
                    // through stateUpgrade.
                    StateUpgradeUI.UI_UPGRADE_CHECK_SUCCESS -> {
                        showLoading(false, null)
                    }
                    // A failed completeness check reuses the camera error-code dialog, so the same
                    // de-duplication by preErrorCode applies.
                    StateUpgradeUI.UI_UPGRADE_CHECK_FAILURE -> {
                        showTriggerCameraUpgradeFail(it.second as Int)
                        showLoading(false, null)
                    }
                }
            })
            stateUpgrade.observe(viewLifecycleOwner, {
                handleUpgradeState(it)
            })
            // mUpgradeState is reached through ICommandManager rather than this view model. Each
            // code is consumed by setting the value to null inside the observer, so a later
            // observer, for example after the view is recreated, does not receive it again. The
            // null that this posts is skipped by the let.
            ICommandManager.mUpgradeState.observe(viewLifecycleOwner, {
                it?.let {
                    ICommandManager.mUpgradeState.value = null
                    showTriggerCameraUpgradeFail(it)
                    showLoading(false, null)
                }
            })
        }
    }

    private fun setListener() {
        // This first listener re-runs the pre-transport check. showStateTriggerCameraUpgradeSucc
        // later replaces it with one that calls onFinish.
        binding.btnDoSth.setOnClickListener {
            //开始传输操作
            LogU.i("firm_update", "开始传输")
            viewModel.checkUpgradeAvailableBeforeTransportInternal()
        }
    }

    /**
     * Maps each step result to a screen change, a dialog or the next view model call, so the
     * upgrade advances one state at a time.
     */
    private fun handleUpgradeState(stateUpgrade: StateUpgrade) {
        LogU.i("firm_update", "stateFun upgrade---" + stateUpgrade)
        when (stateUpgrade) {
            //传到相机升级步骤-错误状态集合
            PRE_TRANSPORT_CODE_DISCONNECTED,
            PRE_TRANSPORT_CODE_BATTERY_LOW_50,
            PRE_TRANSPORT_CODE_BATTERY_NOT_BATTERY,
            PRE_TRANSPORT_CODE_BATTERY_LOW_20_AND_50,
            PRE_TRANSPORT_CODE_BATTERY_LOW_20,
            PRE_TRANSPORT_CODE_BATTERY_LOW,
            PRE_TRANSPORT_CODE_FULL_SDCARD,
            PRE_TRANSPORT_CODE_NO_SDCARD,
            PRE_TRANSPORT_CODE_BATTERY_LOW_20_CHERRY,
            PRE_TRANSPORT_CODE_BATTERY_LOW_30_CHERRY,
            PRE_TRANSPORT_CODE_BATTERY_NOT_BATTERY_CHERRY,
            PRE_TRANSPORT_CODE_SDCARD_FORMAT_NOT_EXFAT -> {
                // Failures found before any data is sent; the dialog decides between re-running
                // the check and leaving.
                showPreTransport2CameraErrorDialog(stateUpgrade)
            }
            // 开始传输到相机
            TRANSPORT_TO_CAMERA -> {
                // The transferring screen disables the button before the transfer starts, so a tap
                // cannot restart the check mid-transfer.
                showStateTransporting2Camera()
                viewModel.startTransportFirmware()
            }

            //传输到相机失败错误状态集合
            TRANSPORT_TO_CAMERA_DISCONNECTED,
            TRANSPORT_TO_CAMERA_ERROR -> {
                showTransPort2CameraFailDialog(stateUpgrade)
            }
            //传输到相机成功
            TRANSPORT_TO_CAMERA_SUCCESS -> {
                // A finished transfer does not upgrade directly; it first runs the upgrade check,
                // whose outcome comes back as a later state.
                viewModel.checkUpgradeAvailable()
            }


            //触发相机升级错误状态集合
            TRIGGER_CODE_BATTERY_LOW_50,
            TRIGGER_CODE_BATTERY_NOT_USB_LOW_50,
            TRIGGER_CODE_FIRMWARE_FILE_INCOMPLETE,
            TRIGGER_CODE_OTHER_ERROR -> {
                // Check results that block the upgrade trigger after the file is on the camera.
                showPreTriggerCameraUpgradeCheckErrorDialog(stateUpgrade)

            }
            // 开始触发相机升级
            TRIGGER_CAMERA_UPGRADE -> {
                showStatePreUpgrade()
                // The screen is reset to 0% first, so the upgrade phase shows its own progress
                // from the start.
                viewModel.startCameraFirmwareUpgrade()
            }
            //触发相机升级完成
            TRIGGER_CAMERA_UPGRADE_SUCCESS -> {
                showStateTriggerCameraUpgradeSucc()
            }
            else -> {

            }
        }
    }

    /**
     * 更新下载进度
     */
    private fun updateDownloadProgress(progress: Int) {
        // Values outside 0..100 are dropped: -1 or 101 leave the indicator and label unchanged.
        if (progress in 0..100) {
            // The second argument is true only when the new value differs from the shown one: 40
            // while showing 40 passes false, and 60 while showing 40 passes true.
            binding.indicatorProgress.setProgress(progress.toFloat(), binding.indicatorProgress.progress != progress.toFloat())
            binding.tvProgress.text = "$progress%"
        }
    }

    /**
     * Starting screen: the download is done, so progress is fixed at 100% and the button is
     * enabled to start the transfer.
     */
    private fun showStateDownloadSucc() {
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        val camNameNVersion = "${firmwareInfo.projectCode} ${firmwareInfo.version_name}"
        LogU.i("firm_update", "stateFun transport init---" + firmwareInfo)
        binding.run {
            btnDoSth.isEnabled = true
            btnDoSth.setText(R.string.firmware_transfer_button_transfer_to_camera)
            tvOpOnProgress.setText(R.string.firmware_download_label_download_complete)
            // INVISIBLE rather than GONE keeps the warning's layout space, so the screen does not
            // shift when later states show it.
            tvWarning.visibility = View.INVISIBLE
            // MARK - update progress ui
            tvProgress.text = "${100}%"
            indicatorProgress.progress = 100f
            tvUpdatedList.text = firmwareInfo.description
            tvCamNameNVersion.text = camNameNVersion
            tvFirmwareSize.text = firmwareInfo.fileSizeFormatted
        }
    }

    /**
     * Transfer screen: the button is disabled and progress starts from the stored
     * firmwareInfo.progress instead of 0, so a resumed transfer keeps its value.
     */
    private fun showStateTransporting2Camera() {
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        binding.run {
            btnDoSth.isEnabled = false
            btnDoSth.setText(R.string.firmware_transfer_button_transfer_to_camera)
            val progress = firmwareInfo.progress
            // MARK - update progress ui
            tvProgress.text = "${progress}%"
            indicatorProgress.progress = progress.toFloat()
            tvUpdatedList.text = firmwareInfo.description
            tvCamNameNVersion.text = "${firmwareInfo.projectCode} ${firmwareInfo.version_name}"
            tvFirmwareSize.text = firmwareInfo.fileSizeFormatted

            tvOpOnProgress.visibility = View.VISIBLE
            tvOpOnProgress.setText(R.string.firmware_transfer_label_transfering)
            tvWarning.visibility = View.VISIBLE
            tvWarning.setText(R.string.firmware_transfer_label_not_interrupt)
        }
    }

    /**
     * Pre-upgrade screen: progress restarts at 0, because the upgrade phase reports its own
     * percentages through UI_UPGRADE_PROGRESS.
     */
    private fun showStatePreUpgrade() {
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        binding.run {
            btnDoSth.isEnabled = false
            btnDoSth.setText(R.string.firmware_transfer_button_transfer_to_camera)
            // MARK - update progress ui
            tvProgress.text = "0%"
            indicatorProgress.setProgress(0f, false)
            tvUpdatedList.text = firmwareInfo.description
            tvCamNameNVersion.text = "${firmwareInfo.projectCode} ${firmwareInfo.version_name}"
            tvFirmwareSize.text = firmwareInfo.fileSizeFormatted

            tvOpOnProgress.visibility = View.VISIBLE
            tvOpOnProgress.setText(R.string.firmware_upgrade_label_upgrading)
            tvWarning.visibility = View.INVISIBLE
        }
    }


    /**
     * Final screen. The button is turned into a confirm that calls onFinish. The Wi-Fi credentials
     * passed in the intent are saved with the new version, the camera is disconnected, and the
     * success dialog follows one second later.
     */
    private fun showStateTriggerCameraUpgradeSucc() {
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        val camNameNVersion = "${firmwareInfo.projectCode} ${firmwareInfo.version_name}"
        binding.run {
            btnDoSth.isEnabled = true
            btnDoSth.setText(R.string.common_button_confirm)
            // setOnClickListener replaces the listener set in setListener, so from here a tap
            // closes the page instead of re-running the check.
            btnDoSth.setOnClickListener {
                onFinish()
            }

            var progress = firmwareInfo.progress
            // MARK - update progress ui
            tvProgress.text = "${100}%"
            indicatorProgress.progress = 100f
            tvUpdatedList.text = firmwareInfo.description
            tvCamNameNVersion.text = camNameNVersion
            tvFirmwareSize.text = firmwareInfo.fileSizeFormatted

            tvOpOnProgress.visibility = View.VISIBLE
            tvOpOnProgress.setText(R.string.firmware_upgrade_label_wait_camera_upgraded)
            val caller = activity
            // Credentials come only from a FirmwareUpgradeActivity intent; under any other host
            // nothing is saved.
            if (null != caller && caller is FirmwareUpgradeActivity) {
                val ssid = caller.intent.getStringExtra("key_ssid") ?: ""
                val pwd = caller.intent.getStringExtra("key_pwd") ?: ""
                val sn = caller.intent.getStringExtra("key_sn") ?: ""
                // Saving is skipped when no ssid was passed, since the extras default to "".
                if (ssid.isNotEmpty() && ssid.isNotBlank()) {
                    val camera = CameraManager.getInstance().curCamera
                    val versionName = CameraConnectRepository.getCacheLocalVersion(camera)

                    LogU.i("firm_update", "showStateTriggerCameraUpgradeSucc---$versionName")
                    // isCherry cameras store the camera's firmwareVersionCode as text; others
                    // store the version cached by CameraConnectRepository.
                    if (CameraManager.getInstance().isCherry) {
                        SettingSharedPreferences.saveCameraInfo(
                            ssid,
                            pwd, sn,
                            CameraManager.getInstance().curCamera.firmwareVersionCode.toString()
                        )
                    } else {
                        SettingSharedPreferences.saveCameraInfo(
                            ssid,
                            pwd, sn,
                            versionName
                        )
                    }
                }
            }
            tvWarning.visibility = View.VISIBLE
            tvWarning.setText(R.string.firmware_upgrade_popup_msg_success_ego)
            // The disconnect runs after the save, so the stored record is already written when the
            // link drops.
            ConnectManagerV5.activeDisconnect(false, -2)
            // Tied to the fragment's lifecycle: the one-second delay is suspended while the
            // fragment is below CREATED and cancelled when it is destroyed.
            lifecycleScope.launchWhenCreated {
                delay(1000)
                showUpgradeSuccessDialog()
            }
        }
    }

    /**
     * The OK callback is empty, so closing this dialog keeps the page open; leaving goes through
     * the confirm button.
     */
    private fun showUpgradeSuccessDialog() {
        val btnOK = getString(TITLE_BTN_OK)
        val tvUpgradeSuccess = getString(TITLE_TITLE_UPDATE_SUCCESS)
        val tvReConnectCamera = getString(TITLE_CONTENT_UPDATE_SUCCESS)
        showWarnDialog(tvUpgradeSuccess, tvReConnectCamera, btnOK, null, {
        }, null)
    }

    /**
     * Shows a dialog for a raw camera error code. Codes listed in the when also stop the camera's
     * upload and upgrade; any other code shows a generic error and leaves the camera running. Only
     * the low-battery code gets two buttons. For that code, the content is formatted with "50%",
     * OK reads "try again" and is routed to handleOkErrorClick, and cancel is routed to
     * handleCancelErrorClick.
     */
    private fun showTriggerCameraUpgradeFail(errorCode: Int) {
        LogU.i("firm_update", "showTriggerCameraUpgradeFail errorCode---" + errorCode)
        // A code equal to the last one shown returns before anything, including the stop calls, so
        // one error reported on both streams opens a single dialog.
        if (preErrorCode == errorCode)
            return
        var title = getString(TITLE_OTHER_ERROR)
        var content = ""
        var okBtn = getString(R.string.common_button_ok)
        var cancelBtn = ""
        var singleOkBtn = true
        var stopUpgrade = true
        when (errorCode) {
            //没有插sd卡
            -2130509824 -> {
                title = getString(R.string.camera_preview_msg_no_card)
                content = getString(R.string.firmware_check_popup_msg_no_sdcard)
            }
            //内存不足
            -2130509823 -> {
                content = getString(R.string.firmware_check_popup_msg_sdcard_insufficient)
            }
            //sd损坏
            -2130509822 -> {
                content = getString(R.string.camera_preview_msg_card_format_error)
            }
            //格式化失败
            -2130509821 -> {
                title = getString(R.string.setting_format_popup_msg_failed)
            }
            //获取不到sd卡
            -2130509820 -> {
                title = getString(R.string.firmware_check_popup_msg_no_sdcard)
            }

            //需要适配器充电
            -2130378752 -> {
                title = getString(R.string.firmware_check_popup_msg_need_adapter)
            }
            //需要插电池
            -2130378751 -> {
                title = getString(R.string.firmware_check_popup_msg_insert_battery)
            }
            //电量低于50%
            -2130378750 -> {
                title = getString(R.string.firmware_check_popup_header_low_battery)
                content = getString(R.string.firmware_check_popup_msg_low_battery_need_adapter)
                // Fills the placeholder in the resource string with the literal "50%".
                content = String.format(content, "50%")
                okBtn = getString(R.string.common_button_try_again)
                singleOkBtn = false
                cancelBtn = getString(R.string.firmware_transfer_popup_button_cancel_transfer)
            }
            else -> {
                // An unlisted code still gets the generic dialog, but the transfer and upgrade are
                // not stopped.
                stopUpgrade = false
            }
        }

        if (stopUpgrade) {
            val camera = CameraManager.getInstance().curCamera
            // Both stops are sent with null callbacks, so their results are not observed here.
            camera.stopUploadFile(null)
            camera.stopUpgradeFirmware(null)
        }

        // Recorded before the dialog opens, so a repeat of the same code while the dialog is up is
        // dropped.
        preErrorCode = errorCode
        showWarnDialog(title, content, okBtn, cancelBtn, {
            // Single-button dialogs always leave the page. Two-button dialogs delegate to the
            // per-code handlers, which ignore unknown codes.
            if (singleOkBtn) {
                onFinish()
            } else {
                handleOkErrorClick(errorCode)
            }
        }, {
            if (!singleOkBtn) {
                handleCancelErrorClick(errorCode)
            }
        })
    }

    /**
     * Only the low-battery code acts; any other code makes OK a no-op.
     */
    fun handleOkErrorClick(errorCode: Int) {
        when (errorCode) {
            // low battery: retry the transfer
            -2130378750 -> {
                // Cleared so that the same low-battery code, if it comes back after the retry,
                // opens its dialog again.
                preErrorCode = -9999
                // The retry restarts the transfer directly and does not re-run the pre-transport
                // check.
                viewModel.startTransportFirmware()
            }
        }
    }

    /**
     * Only the low-battery code acts; any other code makes cancel a no-op.
     */
    fun handleCancelErrorClick(errorCode: Int) {
        when (errorCode) {
            // low battery: leave the upgrade page
            -2130378750 -> {
                onFinish()
            }
        }
    }


    /**
     * Dialog for failed upgrade-trigger checks. Unset texts stay "" and unset callbacks stay null,
     * and both are passed to showWarnDialog as they are.
     */
    private fun showPreTriggerCameraUpgradeCheckErrorDialog(stateUpgrade: StateUpgrade) {
        var title = ""
        var content = ""
        var okBtn = ""
        var cancelBtn = ""
        var successRun: (() -> Unit)? = null
        var cancelRun: (() -> Unit)? = null
        when (stateUpgrade) {
            StateUpgrade.TRIGGER_CODE_BATTERY_LOW_50 -> {
                title = getString(TITLE_BATTERY_ERROR)
                content = getString(R.string.firmware_check_popup_msg_low_battery_need_adapter)
                // Fills the resource placeholder with "50%"; the only button leaves the page.
                content = String.format(content, "50%")
                okBtn = getString(TITLE_BTN_OK)
                successRun = {
                    onFinish()
                }
            }
            StateUpgrade.TRIGGER_CODE_BATTERY_NOT_USB_LOW_50 -> {
                title = getString(TITLE_BATTERY_ERROR)
                content = getString(R.string.firmware_upgrade_popup_msg_low_battery)
                okBtn = getString(R.string.common_button_try_again)
                cancelBtn = getString(R.string.firmware_transfer_popup_button_cancel_transfer)
                // Retry restarts the transfer itself, not the check.
                successRun = {
                    viewModel.startTransportFirmware()
                }
                cancelRun = {
                    onFinish()
                }
            }
            StateUpgrade.TRIGGER_CODE_FIRMWARE_FILE_INCOMPLETE -> {
                title = getString(TITLE_FIRMWARE_FILE_INCOMPLETE_ERROR)
                okBtn = getString(TITLE_BTN_RETRANSPORT)
                cancelBtn = getString(TITLE_BTN_CANCEL_UPDATE)
                // The transferring screen is shown first so the button is disabled again, matching
                // the TRANSPORT_TO_CAMERA branch.
                successRun = {
                    showStateTransporting2Camera()
                    viewModel.startTransportFirmware()
                }
                cancelRun = {
                    onFinish()
                }
            }
            else -> {
                // For any other state, the live connection decides the dialog: while connected it
                // is a generic error that leaves the page; when disconnected it offers a
                // re-transfer.
                if (CameraManager.getInstance().checkCameraConnect()) {
                    okBtn = getString(TITLE_BTN_OK)
                    successRun = {
                        onFinish()
                    }
                    title = getString(TITLE_OTHER_ERROR)
                } else {
                    okBtn = getString(R.string.firmware_transfer_popup_button_retransfer)
                    cancelBtn = getString(R.string.firmware_transfer_popup_button_cancel_transfer)
                    successRun = {
                        viewModel.startTransportFirmware()
                    }
                    cancelRun = {
                        onFinish()
                    }
                    title = getString(TITLE_TRANSPORT_ERROR)
                }

            }
        }
        showWarnDialog(title, content, okBtn, cancelBtn, successRun, cancelRun)
    }


    /**
     * Dialog for pre-transport check failures. retry starts true, so the states that do not clear
     * it (low battery 20/50, 20 or plain low, and the two Cherry battery states at 30% and no
     * battery) get try-again/cancel. Try-again re-runs the whole pre-transport check.
     */
    private fun showPreTransport2CameraErrorDialog(stateUpgrade: StateUpgrade) {
        var title = ""
        var content = ""
        var okBtn = ""
        var retry = true
        when (stateUpgrade) {
            PRE_TRANSPORT_CODE_DISCONNECTED -> {
                title = getString(TITLE_DISCONNECTED_ERROR)
                okBtn = getString(TITLE_BTN_OK)
                retry = false
            }
            PRE_TRANSPORT_CODE_BATTERY_LOW_50 -> {
                title = getString(TITLE_BATTERY_ERROR)
                content = getString(R.string.firmware_check_popup_msg_low_battery_need_adapter)
                content = String.format(content, "50%")
                okBtn = getString(TITLE_BTN_CONFIRM)
                retry = false
            }
            PRE_TRANSPORT_CODE_BATTERY_NOT_BATTERY -> {
                content = getString(R.string.firmware_check_popup_msg_insert_battery)
                okBtn = getString(TITLE_BTN_OK)
                retry = false
            }
            PRE_TRANSPORT_CODE_BATTERY_LOW_20_AND_50 -> {
                title = getString(TITLE_BATTERY_ERROR)
                content = getString(CONTENT_BATTERY_20_50_ERROR)
            }
            PRE_TRANSPORT_CODE_BATTERY_LOW_20 -> {
                title = getString(TITLE_BATTERY_ERROR)
                // The CONTENT_BATTERY_20_ERROR text is formatted with "50%".
                content = String.format(getString(CONTENT_BATTERY_20_ERROR), "50%")
            }
            PRE_TRANSPORT_CODE_BATTERY_LOW -> {
                title = getString(TITLE_BATTERY_ERROR)
                content = getString(CONTENT_BATTERY_LOW_ERROR)
            }
            PRE_TRANSPORT_CODE_FULL_SDCARD -> {
                // No title is set here, so the dialog title is "".
                content = getString(TITLE_SDCARD_FULL_ERROR)
                okBtn = getString(TITLE_BTN_CANCEL_UPDATE)
                retry = false
            }
            PRE_TRANSPORT_CODE_NO_SDCARD -> {
                title = getString(TITLE_NO_SDCARD_ERROR)
                content = getString(CONTENT_NO_SDCARD_ERROR)
                okBtn = getString(TITLE_BTN_OK)
                retry = false
            }
            PRE_TRANSPORT_CODE_BATTERY_LOW_20_CHERRY -> {
                title = getString(TITLE_UPGRADE_ERROR)
                content = getString(R.string.firmware_check_popup_msg_low_battery)
                okBtn = getString(TITLE_BTN_CANCEL_UPDATE)
                retry = false
            }
            PRE_TRANSPORT_CODE_BATTERY_LOW_30_CHERRY -> {
                title = getString(TITLE_UPGRADE_ERROR)
                content = getString(R.string.firmware_check_popup_msg_low_battery_connect_power)
                okBtn = getString(TITLE_BTN_OK)
            }
            PRE_TRANSPORT_CODE_BATTERY_NOT_BATTERY_CHERRY -> {
                title = getString(TITLE_UPGRADE_ERROR)
                content = getString(R.string.firmware_check_popup_msg_insert_battery_try_again)
                okBtn = getString(TITLE_BTN_OK)
            }
            PRE_TRANSPORT_CODE_SDCARD_FORMAT_NOT_EXFAT -> {
                content = getString(TITLE_SDCARD_FORMAT_ERROR)
                okBtn = getString(TITLE_BTN_CANCEL_UPDATE)
                retry = false
            }
            else -> {
                title = getString(TITLE_OTHER_ERROR)
                okBtn = getString(TITLE_BTN_OK)
                retry = false
            }
        }
        // The retry dialog uses its own button labels, so okBtn matters only on the single-button
        // path, where OK always leaves the page.
        if (retry) {
            val retry = getString(R.string.common_button_try_again)
            val cancel = getString(R.string.firmware_transfer_popup_button_cancel_transfer)
            showWarnDialog(title, content, retry, cancel, {
                viewModel.checkUpgradeAvailableBeforeTransportInternal()
            }, {
                onFinish()
            })
        } else {
            showWarnDialog(title, content, okBtn, null, {
                onFinish()
            }, null)
        }

    }

    /**
     * Dialog for a failed transfer. Disconnect states offer a re-transfer or cancel; any other
     * state, such as TRANSPORT_TO_CAMERA_ERROR, gets the generic error title with a single OK that
     * leaves the page.
     */
    private fun showTransPort2CameraFailDialog(stateUpgrade: StateUpgrade) {
        var title: String = getString(TITLE_OTHER_ERROR)
        var content: String = ""
        var okBtn: String = getString(TITLE_BTN_OK)
        var retry = false
        when (stateUpgrade) {
            StateUpgrade.PRE_TRANSPORT_CODE_DISCONNECTED -> {
                title = getString(TITLE_TRANSPORT_ERROR)
                retry = true
            }
            StateUpgrade.TRANSPORT_TO_CAMERA_DISCONNECTED -> {
                title = getString(TITLE_TRANSPORT_ERROR)
                retry = true
            }
            else -> {
                retry = false
            }
        }

        if (retry) {
            val retry = getString(R.string.firmware_transfer_popup_button_retransfer)
            val cancel = getString(R.string.firmware_transfer_popup_button_cancel_transfer)
            showWarnDialog(title, content, retry, cancel, {
                // Re-transfer calls the view model directly without redrawing the transferring
                // screen.
                viewModel.startTransportFirmware()
            }, {
                onFinish()
            })
        } else {
            showWarnDialog(title, content, okBtn, null, {
                onFinish()
            }, null)
        }


    }


    /**
     * Work is posted to the root view so it runs on the main thread after the current frame's
     * queued work.
     */
    private fun showLoading(show: Boolean, title: String?) {
        binding.root.post {
            if (show) {
                // An existing dialog is reused, so repeated show calls do not stack dialogs. Its
                // message is set only when it is created, so a later title is ignored until a hide
                // clears it.
                if (dialog == null && context != null) {
                    val loadingdialog = LoadingDialog(requireActivity())
                    if (!TextUtils.isEmpty(title))
                        loadingdialog.setMessage(title!!)
                    dialog = loadingdialog
                }
                dialog?.show()
            } else {
                dialog?.dismiss()
                // Cleared so the next show builds a new dialog with the new message.
                dialog = null
            }
        }
    }

    /**
     * Leaves the upgrade flow. It does nothing when the fragment is not visible or the host is not
     * a FirmwareUpgradeActivity. When the flow was entered from the connect page, it starts a
     * reconnect or scan, then closes this activity and ConnectionActivity; otherwise it only
     * closes this activity.
     */
    fun onFinish() {
        if (isVisible) {
            val caller = activity
            if (null != caller && caller is FirmwareUpgradeActivity) {
                LogU.i("firm_update", "onFinish fromConnectPage---" + caller.mFromConnectPage)
                if (caller.mFromConnectPage) {
                    ConnectManagerV5.checkAndConnectOrScan(caller)
                    caller.finish()
                    ActivityUtils.finishActivity(ConnectionActivity::class.java)
                } else {
                    caller.finish()
                }
            }
        }
    }

}
