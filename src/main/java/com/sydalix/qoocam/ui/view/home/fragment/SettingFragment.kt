/*
 * Shows the app's settings screen as a list fetched from SettingViewModel and turns each row tap,
 * chosen by the row's SetType, into a toggle in GlobalSetting, a bottom choice menu, a
 * confirmation dialog or the launch of another activity. Whenever a value changes, the connection
 * state flips, the red-dot LiveData fires or the screen resumes, the whole list is fetched again
 * and handed to the adapter, so rows always reflect current settings. A camera event callback
 * registered in onCreate enables or disables the format row and closes dialogs, which are kept in
 * fields so late camera callbacks can rewrite or dismiss them. Observers and the result launcher
 * are set up in onCreate, and the list and title listener in setup.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import android.view.View
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.sydalix.base.BaseVMFragment
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.common.util.ThreadUtils
import com.sydalix.common.util.TimeTools
import com.sydalix.dialog.LoadingDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.core.ConnectViewModel
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.recent.repositpry.CameraConnectRepository
import com.sydalix.qoocam.databinding.FragmentSetBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.configure.Constants
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.streetview.GoogleServiceManager
import com.sydalix.qoocam.model.template.TemplateSampleManager
import com.sydalix.qoocam.model.update.firmware.FirmwareUpgradeActivity
import com.sydalix.qoocam.model.util.UsbUtil
import com.sydalix.qoocam.ui.album.activity.EditWaterMarkActivity
import com.sydalix.qoocam.ui.view.activity.camera.data.CameraSettingHelperFactory
import com.sydalix.qoocam.ui.view.activity.camera.fragment.ConfirmDisconnectBottomDialogFragment
import com.sydalix.qoocam.ui.view.activity.camera.fragment.ConnectCameraXBottomDialogFragment
import com.sydalix.qoocam.ui.view.activity.feedback.FeedbackActivity
import com.sydalix.qoocam.ui.view.activity.home.AboutKandaoActivity
import com.sydalix.qoocam.ui.view.activity.home.CalibrationActivity
import com.sydalix.qoocam.ui.view.activity.home.EditBottomLogoActivity
import com.sydalix.qoocam.ui.view.activity.home.ImuCalibrateActivity
import com.sydalix.qoocam.ui.view.activity.home.SecondSettingActivity
import com.sydalix.qoocam.ui.view.activity.thirdparty.TrdPartyAccountsViewActivity
import com.sydalix.qoocam.ui.view.dialog.BottomDialogMenuItem
import com.sydalix.qoocam.ui.view.dialog.MenuBottomDialogUtills
import com.sydalix.qoocam.ui.view.dialog.NewToast
import com.sydalix.qoocam.ui.view.home.fragment.setting.adapter.SettingAdapter
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SetType
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean
import com.sydalix.qoocam.ui.view.home.fragment.setting.responsity.AppSetRepository
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.CodecPerformanceActivity
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.FormatSdcardActivity
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.SettingSecondActivity
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.WifiSwitchActivity
import com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel.SettingViewModel
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity
import com.sydalix.util.KdSharedPreferenceHelper
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * 设置Fragment
 */
class SettingFragment : BaseVMFragment<FragmentSetBinding>() {

    /**
     * Supplies the row list through fetchData and the camera's stabilization value as a flow.
     */
    private val mViewModel: SettingViewModel by viewModels()
    /**
     * The connect manager's own view model (not viewModels()), so this sees its connection state.
     */
    private val connectViewModel: ConnectViewModel by lazy(ConnectViewModelProvider)

    /**
     * Dialogs are kept in fields so camera callbacks that arrive later can change their text or
     * buttons, and so onPause and dismissDialog can close them.
     */
    private var mFormatSdDialog: TipsDialog? = null
    private var mRecoverDataRestDialog: TipsDialog? = null
    private var mClearCacheDialog: TipsDialog? = null
    private var mOffNetDialog: TipsDialog? = null
    /**
     * The list the adapter shows; handleClickEvent and findIndex index into it by adapter
     * position, so it must always be the same list last given to the adapter.
     */
    private var mSetDatas: MutableList<SettingBean> = mutableListOf()
    /**
     * Stays null until initRecycle runs from setup; before that, updateFormatSD and
     * updateCleanCache do nothing because of the safe calls.
     */
    private var mSetAdapter: SettingAdapter? = null
    /**
     * Both bottom dialog fragments are created once, with their arguments and listener, and then
     * reused on later calls.
     */
    private var mConfirmDisconnectDialogFragment: ConfirmDisconnectBottomDialogFragment? = null
    private var mDisconnectDialog: ConnectCameraXBottomDialogFragment? = null
    val TAG = "SettingFragment"

    /**
     * Set in onCreate; used only for the Wi-Fi band screen so its result can be checked.
     */
    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Number of title taps in a row that came quickly after the previous one.
     */
    private var mClickSettingCount = 0

    /**
     * The observers use the fragment itself as lifecycle owner, so they last from this point until
     * the fragment is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the connected and disconnected states refresh the list; every other state is
        // ignored.
        connectViewModel.state.observe(this) {
            when (it) {
                is State.StateDisconnected,
                is State.StateConnected -> {
                    updateRecycle()
                }

                else -> {}
            }
        }

        // Any change to the red-dot LiveData recomputes the firmware badge and then refreshes the
        // list.
        AppSetRepository.mRedState.observe(this) {
            updateVersion()
        }

        // registerForActivityResult has to be called before the fragment is started, which is why
        // it happens in onCreate. On RESULT_OK, the reconnect dialog appears only if the camera is
        // no longer connected.
        activityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (!CameraManager.getInstance().checkCameraConnect() && it.resultCode == Activity.RESULT_OK) {
                    showDisConnectDialog()
                }
            }
        TimeTools.setLastClickTime(0)
        // Event 16 carries a Boolean arg that sets the format row's enabled state after closing
        // any open format dialog. Event 17 enables the row. Events 22 and 24 close the format and
        // clear-cache dialogs. Any other event is ignored.
        CameraManager.getInstance().registerCameraEventCallBack { eventName, arg ->
            when (eventName) {
                // Only this branch switches to the UI thread first. Branch 17 sets isEnable on the
                // callback's thread, and updateFormatSD posts only the notify.
                16 ->
                    ThreadUtils.runOnUiThread {
                        if (mFormatSdDialog?.isShowing == true) mFormatSdDialog?.dismiss()
                        updateFormatSD(arg as Boolean)
                    }

                17 ->
                    updateFormatSD(true)

                22,
                24 -> dismissDialog()
            }
        }
    }

    /**
     * Sets isEnable on every FORMAT_SD row in the adapter's data and posts a redraw of that
     * position. clickFormatSD opens its dialog only while isEnable is true, so this controls
     * whether the row works.
     */
    private fun updateFormatSD(isExistSD: Boolean) {
        var setType: SetType = SetType.FORMAT_SD
        mSetAdapter?.data?.forEachIndexed { index, settingBean ->
            if (settingBean.setType == setType) {
                settingBean.isEnable = isExistSD
                ThreadUtils.runOnUiThread {
                    mSetAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * 更新缓存
     */
    fun updateCleanCache() {
        // Marks the clear-cache row as empty without measuring the cache again, then redraws that
        // row on the UI thread.
        var setType: SetType = SetType.CLEAR_CACHE
        mSetAdapter?.data?.forEachIndexed { index, settingBean ->
            if (settingBean.setType == setType) {
                settingBean.rightText = "0.0B"
                ThreadUtils.runOnUiThread {
                    mSetAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Runs once the binding exists, since both steps touch binding views.
     */
    override fun setup() {
        setListener()
        initRecycle()
    }

    /**
     * Recomputes AppSetRepository.redDot only when ConnectManagerV5 reports a connected camera and
     * no USB camera device is found. With no connected camera it does nothing, not even a list
     * refresh.
     */
    private fun updateVersion() {
        val usbManager: UsbManager =
            activity?.getSystemService(Context.USB_SERVICE) as UsbManager
        var usbDevice: UsbDevice? = UsbUtil.findUsbCameraDevice(usbManager)
        var connectCamera = ConnectManagerV5.getConnectedCamera()
        connectCamera?.apply {
            if (usbDevice == null) {
                // For isCherry cameras the decision is left to canUpgradeByCherry. Other cameras
                // compare version numbers instead.
                if (CameraManager.getInstance().isCherry) {
                    if (CameraConnectRepository.canUpgradeByCherry(this)) {
                        AppSetRepository.redDot = true
                    } else {
                        AppSetRepository.redDot = false
                    }
                } else {
                    // Example: a local version of 120 and a camera firmware string that converts
                    // to 110 give true and show the badge; equal values give false.
                    AppSetRepository.redDot = (
                        CameraConnectRepository.getLocalVersion(this) >
                                StringUtil.convertVersionToInt(this.firmwareVersionName)
                    )
                }
                LogU.i(
                    "firm_update",
                    "localVersion:${
                        CameraConnectRepository.getLocalVersion(
                            this
                        )
                    }"
                )
            }
            // Inside apply, so the list refreshes whenever a camera is connected, whether or not
            // USB skipped the badge step.
            updateRecycle()
        }
    }

    /**
     * USB连接相机时通过网络检查固件版本
     */
    private fun checkVersionByUsb() {
        // Uses the application context, so this works even while the fragment has no activity.
        val usbManager: UsbManager = Utils.getApp().getSystemService(
            Context.USB_SERVICE
        ) as UsbManager
        var usbDevice: UsbDevice? = UsbUtil.findUsbCameraDevice(usbManager)
        // For a camera attached over USB, the firmware check goes through the network instead of
        // the local comparison in updateVersion.
        if (usbDevice != null) {
            AppSetRepository.checkFirmwareVersionByNet()
        }
    }

    private fun initRecycle() {
        // The same list instance is kept in mSetDatas and given to the adapter, so positions from
        // click callbacks match indices in mSetDatas.
        mSetDatas = mViewModel.fetchData()
        mSetAdapter = SettingAdapter(mSetDatas)
        binding.recyclerview.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = mSetAdapter
        }
        // Taps on a row and on its child button are handled the same way; both are ignored while
        // the list is empty.
        mSetAdapter?.setOnButtonClickListener(object : SettingAdapter.ItemListener {

            override fun onItemChildClick(position: Int, bean: SettingBean) {
                if (mSetDatas.isNullOrEmpty()) return
                handleClickEvent(position)
            }


            override fun onItemClick(position: Int, bean: SettingBean) {
                if (mSetDatas.isNullOrEmpty()) return
                handleClickEvent(position)
            }
        })
    }

    /**
     * Runs every time the screen comes back, so changes made in the launched setting activities
     * appear in the list and the badge.
     */
    override fun onResume() {
        super.onResume()
        updateRecycle()
        updateVersion()
        checkVersionByUsb()
    }

    /**
     * Fetches a new list and replaces the adapter's data. Both are assigned together so the
     * position-to-bean mapping stays in step.
     */
    fun updateRecycle() {
        mSetDatas = mViewModel.fetchData()
        mSetAdapter?.setNewData(mSetDatas)
    }

    private fun setListener() {
        binding.tvTitle.setOnClickListener {
            // A tap within 500 ms of the previous one adds one; a slower tap resets the count to
            // 0. If the first tap counts as slow, it takes six quick taps to reach 5.
            if (TimeTools.isFastIntervalClick(500)) mClickSettingCount++
            else mClickSettingCount = 0
            // Resets the count before opening the dialog, so the next run of taps starts again
            // from zero.
            if (mClickSettingCount == 5) {
                mClickSettingCount = 0
                showInputPasswordDialog()
            }
        }
    }

    private fun handleClickEvent(position: Int) {
        // Taps within 400 ms of the previous accepted one are dropped, so a double tap cannot open
        // two screens or dialogs.
        if (TimeTools.isFastClick(400)) return
        val bean = mSetDatas[position]
        LogU.i(TAG, "handleClickEvent bean:${bean}")
        when (bean.setType) {
            SetType.CAMERA_CONNECT -> clickCameraConnect(bean)
            // Started through the result launcher, not startActivity, so returning with RESULT_OK
            // while disconnected can show the reconnect dialog.
            SetType.WIFI_BAND -> activityLauncher?.launch(
                Intent(Utils.getApp(), WifiSwitchActivity::class.java)
            )

            // Code 0 opens the second-level screen titled as camera info; see goSecond.
            SetType.CAMERA_INFO -> goSecond(0)

            SetType.EXPRESS_EDIT -> clickExpressEdit()

            // isCherry cameras use a separate formatting screen. Other cameras get the in-place
            // confirmation dialog, which also checks the row's isEnable.
            SetType.FORMAT_SD ->
                if (CameraManager.getInstance().isCherry) {
                    context?.startActivity(
                        Intent(
                            context,
                            FormatSdcardActivity::class.java
                        )
                    )
                } else {
                    clickFormatSD(bean)
                }


            SetType.RECOVER_DATA -> clickRecoverDataReset()
            // Passes item_index 19 together with the row's current title, looked up through
            // findIndex.
            SetType.WIRELESS_NETWORK -> startSecondParamsSettingActivity(
                19,
                findIndex(SetType.WIRELESS_NETWORK).second.title
            )

            SetType.CALIBRATE ->
                context?.startActivity(
                    Intent(
                        context,
                        CalibrationActivity::class.java
                    )
                )

            SetType.GYRO_CORRECTION ->
                // 陀螺仪校准
                context?.startActivity(
                    Intent(
                        context,
                        ImuCalibrateActivity::class.java
                    )
                )

            SetType.FIREWARE_UPDATE ->
                context?.startActivity(
                    Intent(
                        context,
                        FirmwareUpgradeActivity::class.java
                    )
                )

            SetType.REMOVE_COLOR -> clickRemoveColor()
            SetType.SUPER_STEADY -> clickSuperSteady()

            SetType.VIDEO_BITRATE -> clickVideoBitrate()

            SetType.VIDEO_RESOLUTION -> clickVideoResolution()

            SetType.AUDIO_FORMAT -> clickAudioFormat()

            SetType.LOG_MARK -> goSecond(1)

            // The extras FORM_TYPE 0 and logo_apply_type 1 are passed unchanged to the started
            // activities.
            SetType.WATERMARK -> {
                val intent = Intent(context, EditWaterMarkActivity::class.java)
                intent.putExtra("FORM_TYPE", 0)
                startActivity(intent)
            }

            SetType.PANO_LOGO -> {
                val intent = Intent(context, EditBottomLogoActivity::class.java)
                intent.putExtra("logo_apply_type", 1)
                startActivity(intent)
            }

            SetType.CLEAR_CACHE -> clickClearCache()

            SetType.PRIVACY_SERVICE -> {
                val intent = Intent(context, PrivacyPolicyActivity::class.java)
                intent.putExtra("FROM_MAIN_PAGE", true)
                startActivity(intent)
            }

            SetType.THIRD_ACCOUNT ->
                // 第三方账号
                context?.startActivity(
                    Intent(
                        context,
                        TrdPartyAccountsViewActivity::class.java
                    )
                )

            SetType.CODEC_PERFORMANCE ->
                // 编码器性能测试
                context?.startActivity(
                    Intent(
                        context,
                        CodecPerformanceActivity::class.java
                    )
                )

            SetType.FEED_BACK ->
                // 意见反馈
                context?.startActivity(Intent(context, FeedbackActivity::class.java))

            SetType.ABOUT_KANADO ->
                //关于
                context?.startActivity(
                    Intent(context, AboutKandaoActivity::class.java)
                )


            // Acts only while the row shows its red dot. The browser intent starts only when some
            // installed activity can handle it; otherwise the tap does nothing.
            SetType.APP_VERSION ->
                //APP更新
                if (bean.showRedDot) {
                    val uri =
                        Uri.parse("https://www.app.example/download?from=code#download-2022")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    if (intent.resolveActivity(requireContext().packageManager) != null) {
                        startActivity(intent)
                    }
                }

            else -> {}
        }
    }

    /**
     * 相机点击
     */
    private fun clickCameraConnect(bean: SettingBean) {
        // A hidden button on the camera row leads to the disconnect confirmation; a visible one
        // starts connecting or scanning through ConnectManagerV5.
        LogU.d(TAG, "clickCameraConnect bean:${bean}")
        if (!bean.btnShow) {
            //断开连接显示弹窗
            confirmDisconnectDialog()
        } else {
            //连接wifi
            ConnectManagerV5.checkAndConnectOrScan(requireContext())
        }
    }

    /**
     * 快速剪辑下载开关
     */
    private fun clickExpressEdit() {
        //状态改变后需改变UI
        GlobalSetting.getInstance()
            .setDownloadProxyFileSwitch(!GlobalSetting.getInstance().isDownloadProxyFileSwitch)
        // Fetches the list again so the row shows the flipped switch.
        updateRecycle()
    }

    /**
     * Only the format and reset dialogs are closed on pause. The clear-cache and disconnect
     * dialogs stay as they are.
     */
    override fun onPause() {
        super.onPause()
        if (mFormatSdDialog?.isShowing == true) mFormatSdDialog?.dismiss()
        if (mRecoverDataRestDialog?.isShowing == true) mRecoverDataRestDialog?.dismiss()
    }

    /**
     * 格式化存储卡
     */
    private fun clickFormatSD(data: SettingBean) {
        // Confirming switches the same dialog into a busy state and starts formatting. The camera
        // callback then writes the result, enables confirm again and replaces the listener, so
        // either button only closes the dialog.
        if (data.isEnable) {
            // 相机SDCard格式化
            val title: String = getString(R.string.setting_format_popup_header_format)
            val content: String = getString(R.string.setting_format_popup_msg_format)
            val confirmTxt: String = getString(R.string.setting_format_popup_button_format)
            mFormatSdDialog = showCommonDialog(
                title,
                content,
                confirmTxt,
                cancelTxt = getString(R.string.common_button_cancel),
                isOutCancel = false, runOk = {
                    // 执行格式化
                    CameraManager.getInstance().camera.formatStorage("sdcard") { status, error, _ ->
                        activity?.runOnUiThread {
                            mFormatSdDialog?.apply {
                                // A status of 0 or more counts as success; a negative status
                                // counts as failure. On success, event 47 with an empty argument
                                // is also sent through the camera's event callback.
                                if (status >= 0) {
                                    setContent(getString(R.string.setting_format_popup_msg_success))
                                    CameraManager.getInstance().camera.eventCallBack
                                        ?.eventNotify(
                                            47,
                                            ""
                                        )
                                } else {
                                    setContent(getString(R.string.setting_format_popup_msg_failed))
                                }
                                enableConfirm(true)
                                changeConfirmTextColor(ColorUtils.getColor(R.color.tab_text_select_color))
                                // Replacing the listener removes runOk, so pressing confirm after
                                // the result cannot start another format.
                                setButtonListener(object : TipsDialog.ButtonClickListener {
                                    override fun confirmClick() {
                                        dismiss()
                                    }

                                    override fun cancelClick() {
                                        dismiss()
                                    }

                                })
                            }
                        }

                    }
                    //改变dialog的状态
                    mFormatSdDialog?.apply {
                        // Runs as soon as formatStorage returns. Hiding cancel and disabling
                        // confirm keep runOk from running twice; a later callback overwrites this
                        // state.
                        this.hideCancelText()
                        this.enableConfirm(false)
                        this.setContent(getString(R.string.setting_format_popup_msg_formatting))
                        this.changeConfirmTextColor(ColorUtils.getColor(R.color.disable_dialog_text_color))
                        this.changeConfirmText(getString(R.string.common_button_confirm))
                    }

                },
                runCancel = null
            )
            // Does nothing if showCommonDialog returned null because the fragment had no context.
            mFormatSdDialog?.show()
        }
    }

    /**
     * 去色
     */
    private fun clickRemoveColor() {
        //状态改变后需改变UI
        GlobalSetting.getInstance().setAWBSwitch(!GlobalSetting.getInstance().isAWBSwitch)
        // Refreshes so the row shows the new AWB switch value.
        updateRecycle()
    }

    /**
     * Menu items are listed off, anti-shake, full, and indexList maps them in order to modes 2, 1,
     * 0. Example: a stored mode of 0 is at indexList position 2, so the full item starts checked;
     * picking the anti-shake item at position 1 stores mode 1.
     */
    private fun clickSuperSteady() {
        val index = findIndex(SetType.SUPER_STEADY)
        val bean = index.second
        val stabList =
            arrayOf(
                BottomDialogMenuItem(
                    getString(R.string.setting_stablization_opt_off),
                    false
                ),
                BottomDialogMenuItem(
                    getString(R.string.setting_stablization_opt_antishake),
                    false
                ),
                BottomDialogMenuItem(
                    getString(R.string.setting_stablization_opt_full),
                    false
                ),
            ).toMutableList()
        // 菜单项对应的防抖模式
        val indexList =
            arrayOf(2, 1, 0).toMutableList()
        LogU.i(
            TAG,
            "superSteadyMode clickSuperSteady bean:${bean.title}"
        )
        // Expects superSteadyMode to be 0, 1 or 2 so that exactly one item starts checked.
        stabList[indexList.indexOf(GlobalSetting.getInstance().superSteadyMode)].check = true

        // The callback reads the result from whichever item carries check, so the dialog has to
        // update the items' check flags itself.
        MenuBottomDialogUtills.buildSince5_0(
            bean.title,
            false,
            stabList
        ) { _, _ ->
            GlobalSetting.getInstance().superSteadyMode = indexList[stabList.indexOfFirst { it.check }]
            // The mode just stored may be replaced by the camera's own value; see
            // updateCurrentStablition.
            updateCurrentStablition()
        }.show(
            parentFragmentManager,
            bean.title
        )
    }

    /**
     * 读取相机防抖状态后刷新列表
     */
    private fun updateCurrentStablition() {
        // The camera is read only when connected and reporting isCherry. The value read from the
        // camera overwrites the mode just chosen. onCompletion also runs when the flow fails or is
        // cancelled, so the list is refreshed in every case once the flow starts.
        if (CameraManager.getInstance().curCamera?.isConnect == true && CameraManager.getInstance().isCherry) {
            mViewModel.getStabilization()
                .onEach {
                    GlobalSetting.getInstance().superSteadyMode = it
                }
                .onCompletion {
                    updateRecycle()
                }
                .launchIn(lifecycleScope)
        } else {
            updateRecycle()
        }
    }


    /**
     * 码流设置
     */
    private fun clickVideoBitrate() {
        // Offers the first three entries of the bitrate string array, with the current grade
        // checked. The index of the checked item is stored as the new grade. Example: grade 2
        // checks the third item, and picking the first stores 0.
        val index = findIndex(SetType.VIDEO_BITRATE)
        val bean = index.second
        // The array has to hold at least three entries for the indices 0 to 2 used below.
        val stringArray = Util.getStringArray(R.array.array_video_bitrate)
        val currentBitrateGrad = GlobalSetting.getInstance().curExportBitrateGrade
        val dataList = mutableListOf(
            BottomDialogMenuItem(stringArray[0], currentBitrateGrad == 0),
            BottomDialogMenuItem(stringArray[1], currentBitrateGrad == 1),
            BottomDialogMenuItem(stringArray[2], currentBitrateGrad == 2),
        )
        MenuBottomDialogUtills.buildSince5_0(
            bean.title,
            false,
            dataList
        ) { _, _ ->
            GlobalSetting.getInstance().setCurExportBitrateGrade(dataList.indexOfFirst { it.check })
            updateRecycle()
        }.show(parentFragmentManager, bean.title)
    }

    private fun clickVideoResolution() {
        val index = findIndex(SetType.VIDEO_RESOLUTION)
        val bean = index.second
        //剪辑分辨率
        //状态改变后需改变UI
        val resolution4K = GlobalSetting.getInstance().is4KPlaneVideo
        // Labels fall back to an empty string when the fragment has no context; the 4K item is
        // checked exactly when the stored flag is true.
        val dataList = arrayOf(
            BottomDialogMenuItem(
                context?.resources?.getString(R.string.setting_resolution_opt_2k) ?: "",
                !resolution4K
            ),
            BottomDialogMenuItem(
                context?.resources?.getString(R.string.setting_resolution_opt_4k) ?: "",
                resolution4K
            ),
        )
        // The result is read from this item's check, not from a returned index. toMutableList
        // copies only references, so the dialog's changes to the items are visible here.
        val item4K = dataList.last()
        MenuBottomDialogUtills.buildSince5_0(
            bean.title,
            false,
            dataList.toMutableList()
        ) { _, _ ->
            GlobalSetting.getInstance().set4KPlaneVideo(item4K.check)
            updateRecycle()
        }.show(
            parentFragmentManager,
            bean.title
        )
    }

    /**
     * 选择音源格式
     */
    private fun clickAudioFormat() {
        // Two items, stereo and panoramic, with panoramic checked exactly when isPanoramicAudio is
        // true.
        val index = findIndex(SetType.AUDIO_FORMAT)
        val bean = index.second
        //立体声/全景声
        val isPanoramicAudio = GlobalSetting.getInstance().isPanoramicAudio
        val dataList = arrayOf(
            BottomDialogMenuItem(
                context?.resources?.getString(R.string.setting_label_audio_stereo) ?: "",
                !isPanoramicAudio
            ),
            BottomDialogMenuItem(
                context?.resources?.getString(R.string.setting_label_audio_panoramic) ?: "",
                isPanoramicAudio
            )
        )
        // As with resolution, the choice is read back from this item object after the dialog has
        // updated its check.
        val panoramicItem = dataList.last()
        MenuBottomDialogUtills.buildSince5_0(
            bean.title,
            false,
            dataList.toMutableList()
        ) { _, _ ->
            GlobalSetting.getInstance().setPanoramicAudio(panoramicItem.check)
            updateRecycle()
        }
            .show(
                parentFragmentManager,
                bean.title
            )
    }

    //恢复出厂设置
    private fun clickRecoverDataReset() {
        // Follows the same flow as clickFormatSD: confirm puts the dialog in a busy state, and the
        // camera callback writes the result and leaves only close buttons. Unlike the format
        // dialog, it can be closed by touching outside and shows its confirm text in red.
        mRecoverDataRestDialog = showCommonDialog(
            title = getString(R.string.setting_main_label_reset),
            content = getString(R.string.setting_reset_popup_msg_reset),
            confirmTxt = getString(R.string.setting_reset_popup_button_restore),
            cancelTxt = getString(R.string.common_button_cancel),
            isOutCancel = true,
            confirmTextColor = R.color.red,
            runOk = {
                CameraManager.getInstance().camera.recoverDataReset { status, error, _ ->
                    LogU.d(TAG, "恢复出厂设置成功:${status >= 0}")
                    activity?.runOnUiThread {
                        mRecoverDataRestDialog?.apply {
                            // A status of 0 or more counts as success, as in formatting.
                            if (status >= 0) {
                                setContent(getString(R.string.camera_recover_data_success))
                            } else {
                                setContent(getString(R.string.camera_recover_data_fail))
                            }
                            enableConfirm(true)
                            changeConfirmTextColor(ColorUtils.getColor(R.color.tab_text_select_color))
                            setButtonListener(object : TipsDialog.ButtonClickListener {
                                override fun confirmClick() {
                                    dismiss()
                                }

                                override fun cancelClick() {
                                    dismiss()
                                }

                            })
                        }
                    }
                }

                mRecoverDataRestDialog?.apply {
                    // While the reset runs, the content stays on the confirmation message rather
                    // than a separate progress text, and confirm stays disabled until the
                    // callback.
                    this.hideCancelText()
                    this.enableConfirm(false)
                    this.setContent(getString(R.string.setting_reset_popup_msg_reset))
                    this.changeConfirmTextColor(ColorUtils.getColor(R.color.disable_dialog_text_color))
                    this.changeConfirmText(getString(R.string.common_button_confirm))
                }
            },
            runCancel = null
        )
        mRecoverDataRestDialog?.show()
    }

    /**
     * 清理缓存
     */
    private fun clickClearCache() {
        // Shows the cache size from AppSetRepository in the message. Confirming closes this
        // dialog, shows the loading dialog and keeps the Disposable from clearCache, so
        // onDestroyView can stop the task.
        mClearCacheDialog = showCommonDialog(
            title = null,
            content = String.format(
                getString(R.string.setting_cache_popup_msg),
                AppSetRepository.cacheSize
            ),
            confirmTxt = getString(R.string.setting_cache_popup_button_clear),
            cancelTxt = getString(R.string.common_button_cancel),
            isOutCancel = true,
            runOk = {
                mClearCacheDialog?.dismiss()
                showClearCacheDialog()
                mClearDisposable = clearCache()
            },
            runCancel = null
        )
        // Only the clear-cache and off-net dialogs apply this content style.
        mClearCacheDialog?.setContentLight(true)
        mClearCacheDialog?.show()
    }

    /**
     * Returns the position and bean of the first row with the given type. Callers use only the
     * bean's title, and the type must be present in the current list.
     */
    private fun findIndex(setType: SetType): Pair<Int, SettingBean> {
        val index = mSetDatas.indexOfFirst {
            it.setType == setType
        }
        LogU.i(
            TAG,
            "find index:$index ,data:${mSetDatas[index]}"
        )
        return Pair(index, mSetDatas[index])
    }

    /**
     * Code 0 uses the camera-info title, code 1 the watermark title, and any other code an empty
     * title. Does nothing while the fragment has no context.
     */
    private fun goSecond(bussCode: Int) {
        context?.let {
            Intent(requireContext(), SettingSecondActivity::class.java).apply {
                putExtra("bussinessCode", bussCode)
                val title = when (bussCode) {
                    0 -> {
                        getString(R.string.setting_main_label_camera_info)
                    }

                    1 -> {
                        getString(R.string.setting_main_label_watermark)
                    }

                    else ->
                        ""

                }
                putExtra("bussinessCodeTitle", title)
                it.startActivity(this)
            }
        }

    }


    /**
     * Delivers the bundle to any listener registered on the parent FragmentManager for requestKey.
     */
    private fun dispatchToFragment(requestKey: String, bundle: Bundle) {
        parentFragmentManager.setFragmentResult(requestKey, bundle)
    }

    /**
     * 输入密码
     */
    private fun showInputPasswordDialog() {
        // Builds a dialog with a text field and checks the typed text against fixed keywords.
        // Matches turn on hidden options in GlobalSetting or Constants, switch the API line, or
        // sign out of Google; any other text shows the failure toast.
        context?.let {
            val builder = TipsDialog.Builder(it)
                .setTitle(resources.getString(R.string.setting_msg_input_password))
                .setShowEditText(
                    showEditText = true,
                    resources.getString(R.string.setting_msg_input_password)
                )
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_confirm))
                .setCancelText(resources.getString(R.string.common_button_cancel))
                .setRadius(14)
                .setCanceledOnTouchOutside(false)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmWithEditText(text: String) {
                        // Exact, case-sensitive comparison; each branch shows its own toast.
                        when (text) {
                            "6666" -> GlobalSetting.getInstance().setOpenTemplateExport(true)

                            "sharephoto" -> {
                                GlobalSetting.getInstance().setGenerateQrCode(true)
                                NewToast.showCenterToast(
                                    context,
                                    Util.getStringById(R.string.setting_msg_input_password_success)
                                )
                            }

                            "template" -> {
                                Constants.EDIT_TEMPLATE_FILE = true
                                NewToast.showCenterToast(context, "已成功打开模板编辑开关")
                            }

                            "prexemeapp" -> {
                                // 切换预发布线
                                GlobalSetting.getInstance().apiId = 1
                                // Each API-line switch sets apiId, clears the template sample data
                                // and stores hostUrl. Only the first two branches also store
                                // api_h5_id.
                                SPUtils.getInstance().put("api_h5_id", "https://pre.app.example/")

                                TemplateSampleManager.getInstance().clearTemplateData()
                                NewToast.showCenterToast(context, "已成功切换到预发布线")

                                KdSharedPreferenceHelper.getInstance().put("hostUrl", "prexemeapp")
                            }

                            "prdxemeapp" -> {
                                // 切换正式线
                                GlobalSetting.getInstance().apiId = 0
                                SPUtils.getInstance().put("api_h5_id", "https://call.app.example/")

                                TemplateSampleManager.getInstance().clearTemplateData()
                                NewToast.showCenterToast(context, "已成功切换到正式线")

                                KdSharedPreferenceHelper.getInstance().put("hostUrl", "prdxemeapp")
                            }

                            "test" -> {
                                // 切换测试线
                                GlobalSetting.getInstance().apiId = 2

                                TemplateSampleManager.getInstance().clearTemplateData()
                                KdSharedPreferenceHelper.getInstance().put("hostUrl", "test")

                                NewToast.showCenterToast(context, "已成功切换到测试线")
                            }

                            "google" -> {
                                NewToast.showCenterToast(context, "Google 账户已退出")
                                GoogleServiceManager(context).googleSignOut()
                            }

                            else -> NewToast.showCenterToast(
                                context,
                                Util.getStringById(
                                    R.string.setting_msg_input_password_fail
                                )
                            )
                        }
                    }
                })
                .builder()
            // The dialog is built new on every call, so this check is true only if the builder
            // shows it on its own.
            if (!builder.isShowing) {
                builder.show()
            }
        }
    }


    /**
     * Returns null when the fragment has no context, so every caller uses safe calls and show is
     * skipped. Confirm only runs runOk and leaves the dialog open, which lets the format and reset
     * flows turn the same dialog into a progress view. Cancel closes the dialog first and then
     * runs runCancel.
     */
    private fun showCommonDialog(
        title: String?, content: String, confirmTxt: String, cancelTxt: String,
        isOutCancel: Boolean = true, confirmTextColor: Int? = null,
        runOk: Runnable, runCancel: Runnable?
    ): TipsDialog? {
        var commonDialog: TipsDialog? = null
        context?.let {
            val builder = TipsDialog.Builder(it)
                .setTitle(title)
                .setContent(content)
                .setBackGroundColor(ColorUtils.getColor(R.color.black_3e))
                .setRadius(14)
                .setCanceledOnTouchOutside(isOutCancel)
                .setContentGravity(1)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        runOk.run()
                    }

                    override fun cancelClick() {
                        // commonDialog is assigned further down but read only when a button is
                        // clicked, and by then it holds the built dialog.
                        if (commonDialog?.isShowing == true)
                            commonDialog?.dismiss()
                        runCancel?.run()
                    }
                })
                .setConfirmText(confirmTxt)
                .setCancelText(cancelTxt)
            // confirmTextColor is a color resource id and is resolved here; without it the
            // builder's default color is kept.
            if (confirmTextColor != null) {
                builder.setConfirmTextColor(resources.getColor(confirmTextColor))
            }
            commonDialog = builder.builder()
        }
        return commonDialog
    }

    /**
     * 确认断开连接弹窗
     */
    private fun confirmDisconnectDialog() {
        // The dialog title is a camera name plus the last four characters of the connected
        // camera's name. isCherry cameras and the alternate build use fixed names; otherwise the
        // name comes from the helper for the camera type, or is empty.
        val camerInfo =
            CameraSettingHelperFactory.getInstance()
                .getByCameraType(CameraManager.getInstance().cameraType)
        var cameraName = camerInfo?.cameraName ?: ""
        if (CameraManager.getInstance().isCherry) {
            cameraName = "QooCam 3 Ultra"
        } else if (BuildConfig.isAkaso) {
            cameraName = "AKASO 360"
        }
        val ft = activity?.supportFragmentManager?.beginTransaction()!!
        // Arguments and listener are set only when the fragment is first made, so the title from
        // the first call is reused on every later call.
        if (mConfirmDisconnectDialogFragment == null) {
            mConfirmDisconnectDialogFragment = ConfirmDisconnectBottomDialogFragment()
            val bundle = Bundle()
            bundle.putInt("srcId", AppSetRepository.showDisconnectDialogPicture)
            bundle.putString("confirmText", resources.getString(R.string.camera_timefusion_button_start))
            bundle.putString("cancelText", resources.getString(R.string.setting_connect_popup_button_disconnect))
            val name = CameraManager.getInstance().curCamera.name
            // Example: a camera named "Cam-0123" gives a suffix of "0123", so the title reads
            // "<name> - 0123".
            val serialNumber = name.substring(CameraManager.getInstance().curCamera.name.length - 4)
            bundle.putString("titleText", "$cameraName - $serialNumber")
            mConfirmDisconnectDialogFragment!!.arguments = bundle
            mConfirmDisconnectDialogFragment!!.confirmClickListener = ConfirmDisconnectBottomDialogFragment.ConfirmDisconnectListener {
                // true runs the full disconnect: camera Wi-Fi, ConnectManagerV5, marking this
                // disconnect to be ignored, and dropping the access-point Wi-Fi. false only syncs
                // the connection state again.
                if (it) {
                    val camera = CameraManager.getInstance().curCamera
                    camera?.disconnectCameraWifi()
                    ConnectManagerV5.disconnect()
                    //另外断开网络
                    ConnectManagerV5.markIgnoreCurrerntDisconnect(true)
                    APConnectManager.getInstance().disconnectWifi()
                } else {
                    ConnectManagerV5.syncState()
                }
            }
        }
        if (mConfirmDisconnectDialogFragment != null && !mConfirmDisconnectDialogFragment!!.isAdded) {
            LogU.d("dev", "showDisconnectDialog")
            // commitNow adds the fragment at once, so a later isAdded check sees it. Allowing
            // state loss lets the commit go through after the state has been saved.
            ft.add(mConfirmDisconnectDialogFragment!!, "").commitNowAllowingStateLoss()
        }
    }

    /**
     * Runs the same disconnect sequence as the confirm-disconnect fragment's true branch, then
     * closes itself.
     */
    private fun showOffNetDialog() {
        mOffNetDialog = showCommonDialog(
            title = null,
            content = getString(R.string.setting_connect_popup_msg_disconnect),
            confirmTxt = getString(R.string.common_button_confirm),
            cancelTxt = getString(R.string.common_button_cancel),
            isOutCancel = true,
            runOk = {
                val camera = CameraManager.getInstance().curCamera
                camera?.disconnectCameraWifi()
                ConnectManagerV5.disconnect()
                //另外断开网络
                ConnectManagerV5.markIgnoreCurrerntDisconnect(true)
                APConnectManager.getInstance().disconnectWifi()
                mOffNetDialog?.dismiss()
            },
            runCancel = null
        )

        mOffNetDialog?.setContentLight(true)
        mOffNetDialog?.show()
    }

    /**
     * Called for camera events 22 and 24. The reset and off-net dialogs are not closed here.
     */
    private fun dismissDialog() {
        mFormatSdDialog?.dismiss()
        mClearCacheDialog?.dismiss()
    }

    //相机连接
    private fun showDisConnectDialog() {
        val ft = activity?.supportFragmentManager?.beginTransaction()!!
        if (mDisconnectDialog == null) {
            mDisconnectDialog = ConnectCameraXBottomDialogFragment()
            val bundle = Bundle()
            bundle.putInt("srcId", AppSetRepository.showDisconnectDialogPicture)
            bundle.putInt("secondSrcId", R.mipmap.icon_disconnect_error)
            bundle.putString(
                "buttonText",
                resources.getString(R.string.setting_connect_popup_button_reconnect)
            )
            bundle.putString(
                "tipsContent",
                resources.getString(R.string.connect_label_disconnected)
            )
            mDisconnectDialog!!.arguments = bundle
            mDisconnectDialog!!.confirmClickListener = View.OnClickListener {
                mDisconnectDialog!!.dismiss()
                if (!TimeTools.isFastClick(600)) {
                    context?.let { mContext ->
                        ConnectManagerV5.checkAndConnectOrScan(mContext)
                    }
                }
            }
        }
        if (mDisconnectDialog != null && !mDisconnectDialog!!.isAdded) {
            LogU.d("dev", "showDisconnectDialog")
            ft.add(mDisconnectDialog!!, "").commitNowAllowingStateLoss()
        }
    }


    /**
     * SecondSettingActivity gets the item index and title in one bundle added as extras.
     */
    private fun startSecondParamsSettingActivity(i: Int, titleName: String?) {
        context?.let {
            Intent(it, SecondSettingActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putInt("item_index", i)
                bundle.putString("item_title", titleName)
                putExtras(bundle)
                it.startActivity(this)
            }
        }
    }

    /**
     * Holds the cache-clearing task started in clickClearCache.
     */
    private var mClearDisposable: Disposable? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the clearing task if it is still running once the view is gone. The loading dialog
        // is not closed here.
        mClearDisposable?.run {
            if (!isDisposed) dispose()
        }
    }

    /**
     * Created on first use and reused; stays null if the fragment had no context at that moment.
     */
    private var mClearCacheLoadingDialog: LoadingDialog? = null

    private fun showClearCacheDialog() {
        if (mClearCacheLoadingDialog == null) {
            context?.let {
                mClearCacheLoadingDialog = LoadingDialog(it)
            }
        }
        // Shows the dialog only if it is not already showing, so repeated clears do not stack
        // dialogs.
        if (mClearCacheLoadingDialog?.isShowing != true) mClearCacheLoadingDialog?.show()
    }

    /**
     * Closes the loading dialog opened by showClearCacheDialog; does nothing if it was never
     * created.
     */
    fun dismissCacheDialog() {
        mClearCacheLoadingDialog?.dismiss()
    }


}
