package com.sydalix.qoocam.connect.recent

import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool.BleDeviceInfo
import com.sydalix.common.util.ScanDeviceTool.DeviceInfo
import com.sydalix.common.util.ScanDeviceTool.EmptyDeviceInfo
import com.sydalix.common.util.StringUtil
import com.sydalix.common.util.TimeTools
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.TipsDialog
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseConnectFragment
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.recent.repositpry.CameraConnectRepository
import com.sydalix.qoocam.databinding.FragmentHistoryConnectCameraBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.ui.album.data.CameraType
import com.sydalix.qoocam.ui.view.activity.connect.help.startConnectHelpPage
import com.sydalix.qoocam.ui.view.activity.connect.help.adapter.HelpPageType
import com.sydalix.qoocam.utils.CameraUtil
import com.sydalix.qoocam.utils.StatisticsUtil
import com.sydalix.util.DisplayHelper

/**
 * Shows the last connected camera from saved settings. It marks the camera as connectable once a
 * Bluetooth scan sees it, and the Next button hands the connect request to the activity-scoped
 * ConnectViewModel.
 */
class HistoryConnectCameraFragment : BaseConnectFragment<FragmentHistoryConnectCameraBinding>() {
    /**
     * Shared with the host activity, so values written here, such as operateState and
     * cancelConnect, reach every other fragment observing the same model.
     */
    private val connectViewModel: ConnectViewModel by activityViewModels()
    private var mOnLineDrawable: Drawable? = null
    private var mUnLineDrawable: Drawable? = null
    /**
     * One mutable instance for the fragment's whole life. initDeviceInfo and updateDeviceInfo
     * overwrite its fields rather than replacing it, so the object published in operateState stays
     * the same one.
     */
    private val mDeviceInfo = BleDeviceInfo()
    /**
     * Passed as the third element of the operateState triple; its cherryDeviceInfo is cleared on
     * every Next click before publishing.
     */
    private var mCamActivateBeanFromBle: CamActivateBeanFromBle? = null
    private var mIsOnline = false
    private var mConnectCameraConfirmFragment: ConnectCameraConfirmFragment? = null
    /**
     * Kept in a field so onDestroyView can remove exactly the observer registered in setup.
     */
    private var scanStatusObserver : Observer<Boolean?>? = null
    /**
     * Created once and reused, so repeated resumes with Bluetooth off show the same dialog instead
     * of stacking new ones.
     */
    private var bleSettingDialog: TipsDialog? = null


    /**
     * Starts in the not-found state, which also disables the Next button until a scan or check
     * reports the camera online.
     */
    override fun lazyInit() {
        deviceIsOnline(false)
    }

    /**
     * The scan restarts on every resume and is cancelled in onPause, so scanning only runs while
     * the page is visible.
     */
    override fun onResume() {
        super.onResume()
        bluetoothScan()
        checkBleEnable()
    }

    /**
     * Dismisses the explanation dialog if Bluetooth was turned on while away, for example after
     * returning from system settings.
     */
    private fun checkBleEnable() {
        if (isBleEnable()) {
            bleSettingDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        } else {
            showBleExplainDialog()
        }
    }

    private fun showBleExplainDialog() {
        if (bleSettingDialog == null) {
            bleSettingDialog = showCommonDialog(getString(R.string.perm_btservice_popup_header), getString(
                R.string.perm_btservice_popup_msg), getString(R.string.perm_popup_button_go_settings), getString(R.string.common_button_cancel), {
                // The positive button asks the system to enable Bluetooth; the result is picked up
                // by checkBleEnable on the next resume.
                CameraBluetoothManager.requestEnableBluetooth()
            })
        }

        bleSettingDialog?.let {
            if (!it.isShowing) {
                bleSettingDialog?.show()

            }
        }
    }

    private fun isBleEnable(): Boolean {
        val bluetoothManager: BluetoothManager = requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // A null adapter, meaning the device has no Bluetooth, counts as disabled.
        return bluetoothManager.adapter?.isEnabled?: false
    }


    override fun setup() {
        // Must run first: every later step reads ssid, sn and deviceType, which are only filled
        // from saved settings here.
        initDeviceInfo()
        mDeviceInfo.ssid?.let { setupCameraIcon(it) }
        LogU.d("setup KdConstant.mIsCherry:" + KdConstant.mIsCherry)
        // The first matching rule wins: the Sweepea build, then the Akaso build, then the serial's
        // camera type (LION, then CHERRY). Any other case shows the raw serial number.
        binding!!.tvCameraName.text = if (KdBaseApp.isSweepea) getString(R.string.connect_camera_swp_name).toString() else if (BuildConfig.isAkaso) {
            resources.getString(R.string.app_name)
        } else if (CameraUtil.parseSnToCameraType(mDeviceInfo.sn) == CameraType.CAMERA_LION) {
            resources.getString(R.string.common_app_name_qoocam)
        } else if (CameraUtil.parseSnToCameraType(mDeviceInfo.sn) == CameraType.CAMERA_CHERRY) {
            "QooCam 3 Ultra"
        } else {
            mDeviceInfo.sn
        }
        binding!!.tvCameraSn.text = "SN：" + mDeviceInfo.sn
        // Runs after setupCameraIcon, so an ssid containing QC3U in any case replaces the
        // repository icon with the cherry image.
        if (mDeviceInfo.ssid.isNotEmpty() && mDeviceInfo.ssid.contains(
                "QC3U",
                true
            )
        ) {
            binding!!.ivLogo.setImageResource(R.mipmap.camera_expose_cherry)
        }
        // Both backgrounds are built here and only applied later by deviceIsOnline when the status
        // changes.
        mOnLineDrawable = DrawableCreator.Builder()
                .setSolidColor(
                        resources.getColor(
                                R.color.camera_online_color
                        )
                )
                .setCornersRadius(DisplayHelper.dp2px(5f).toFloat())
                .build()
        mUnLineDrawable = DrawableCreator.Builder()
                .setSolidColor(resources.getColor(R.color.alpha_50_white))
                .setCornersRadius(DisplayHelper.dp2px(5f).toFloat())
                .build()
        binding!!.btnNext.setOnClickListener {
            // Drops rapid repeat taps so one connect request is published per click.
            if (TimeTools.isFastClick()) {
                return@setOnClickListener
            }
            LogU.d("mDeviceInfo next:$mDeviceInfo")
            // deviceType comes from the ssid in initDeviceInfo or updateDeviceInfo, so this flag
            // follows the last known ssid.
            KdConstant.mIsCherry = mDeviceInfo.deviceType == "QC3U"
            mCamActivateBeanFromBle?.cherryDeviceInfo = null
            StatisticsUtil.connectCamera(Util.getContext(), if (KdConstant.mIsCherry) "qoocam3u" else "qoocam3", "history_page")
            connectViewModel.cancelConnect.value = false
            // Publishing this triple is what starts the history connect; observers of operateState
            // act on it.
            connectViewModel.operateState.value = Triple(OperateType.HISTORY_CONNECT, mDeviceInfo, mCamActivateBeanFromBle)

            // With a saved ssid the flow stops here; only an empty ssid moves the wizard on to
            // THIRD_STEP.
            if (StringUtil.isNotEmpty(mDeviceInfo.ssid)) {
                return@setOnClickListener
            }
            connectViewModel.updateConnectCameraStep(ConnectStep.THIRD_STEP)
        }

        binding!!.connectHelpTv.setOnClickListener {
            activity?.startConnectHelpPage(
                (if (KdBaseApp.isSweepea) {
                    HelpPageType.SWEEPEA
                } else if (BuildConfig.isAkaso) {
                    HelpPageType.WATERMELON
                } else {
                    // Example: an ssid of "qc3u_1234" matches case-insensitively and opens the
                    // Ultra help page.
                    if (mDeviceInfo.ssid.startsWith("QC3U", true)) {
                        HelpPageType.QOOCAM_ULTRA
                    } else {
                        HelpPageType.QOOCAM
                    }
                }).type)
        }

        // The button spinner mirrors the shared loading state while the connect runs elsewhere.
        connectViewModel.loadingState.observe(viewLifecycleOwner) {
            binding!!.btnNext.loading = it
        }

        connectViewModel.connectState.observe(viewLifecycleOwner) {
            // A Wi-Fi mismatch only stops the spinner, while a disconnect hides the whole connect
            // loading view.
            if (it == ConnectState.CAMERA_WIFI_DIFFERENT) {
                binding!!.btnNext.loading = false
            } else if (it == ConnectState.CAMERA_DISCONNECT) {
                hideConnectLoading()
            }
        }

        // An EmptyDeviceInfo stands for a batch update: the whole scanned list is merged and each
        // entry checked. Any other value is one newly seen device.
        CameraBluetoothManager.addScanObserver(viewLifecycleOwner) {
            if (it != null) {
                if (it is EmptyDeviceInfo) {
                    DeviceStateManager.getInstance().addOrUpdateDevices(CameraBluetoothManager.scanDevices)
                    updateCameraOnlineStatus(DeviceStateManager.getInstance().getDevices())
                } else {
                    DeviceStateManager.getInstance().addOrUpdateDevice(it)
                    updateCameraOnlineStatus(it)
                }
            }
        }

        // The status is reset to null before it is acted on, so each true or false is handled
        // once; true restarts the scan.
        scanStatusObserver = Observer {
            if (it != null) {
                CameraBluetoothManager.updateScanStatus(null)
                if (it) {
                    CameraBluetoothManager.startScan()
                }
            }
        }

        CameraBluetoothManager.scanStatus(viewLifecycleOwner, scanStatusObserver!!)

        // The periodic check only changes the status in the Sweepea build, and only for the device
        // whose serial matches the saved one.
        DeviceStateManager.getInstance().startCheck { deviceInfo, isOnline ->
            if (KdBaseApp.isSweepea && deviceInfo.sn == mDeviceInfo.sn) {
                LogU.i("addOrUpdateDevice startCheck deviceInfo:$deviceInfo ,isOnline:$isOnline")
                deviceIsOnline(isOnline)
            }
        }
    }

    private fun initDeviceInfo() {
        mDeviceInfo.ssid = SettingSharedPreferences.getCameraWifiName()
        mDeviceInfo.pwd = SettingSharedPreferences.getCameraWifiPassword()
        mDeviceInfo.sn = SettingSharedPreferences.getCameraSn()
        mDeviceInfo.version = SettingSharedPreferences.getCameraVersion()
        // QC3U is tested before AK, so an ssid containing both becomes QC3U. Example: "AK_01"
        // gives AK, while "QooCam_9" gives QC3.
        mDeviceInfo.deviceType = if (mDeviceInfo.ssid.contains("QC3U", true)) "QC3U" else if (mDeviceInfo.ssid.contains("AK", true)) "AK" else "QC3"
        LogU.d("initDeviceInfo mDeviceInfo:$mDeviceInfo")
    }

    /**
     * Copies field by field because mDeviceInfo is a val shared with published state. deviceType
     * is recomputed from the incoming ssid.
     */
    private fun updateDeviceInfo(deviceInfo: BleDeviceInfo) {
        mDeviceInfo.ssid = deviceInfo.ssid
        mDeviceInfo.pwd = deviceInfo.pwd
        mDeviceInfo.sn = deviceInfo.sn
        mDeviceInfo.version = deviceInfo.version
        mDeviceInfo.deviceType = if (deviceInfo.ssid.contains("QC3U", true)) "QC3U" else if (deviceInfo.ssid.contains("AK", true)) "AK" else "QC3"
    }

    private fun setupCameraIcon(ssid: String) {
        binding!!.ivLogo.setImageResource(CameraConnectRepository.generateResourceBySsid(ssid))
    }

    /**
     * Stops the device checks and clears the AP callback and device list, so nothing from this
     * page outlives its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DeviceStateManager.getInstance().stopCheck()
        DeviceStateManager.getInstance().clearDevices()
        APConnectManager.getInstance().setConnectApCallBack(null)
        hideConnectLoading()
        scanStatusObserver?.let {
            CameraBluetoothManager.removeScanStatusObserver(it)
        }
    }

    private fun bluetoothScan() {
        CameraBluetoothManager.startScan()
    }

    private val bleObserver = Observer<Pair<CameraBluetoothManager.BleConnectState, CamActivateBeanFromBle?>?> {
        if (it?.first == CameraBluetoothManager.BleConnectState.SUCCESS) {
            val info = it.second
            if (info != null) {
                mCamActivateBeanFromBle = it.second
                val version = info.version4.toString()
                if (!info.ssid16.isNullOrEmpty() && !info.psw8.isNullOrEmpty()) {
                    SettingSharedPreferences.saveCameraInfo(info.ssid16, info.psw8, info.sn12, version)
                    mDeviceInfo.pwd = info.psw8
                    mDeviceInfo.bleDevice
                }
                mDeviceInfo.version = version
            }
            CameraBluetoothManager.disconnectAllDevice()
            deviceIsOnline(true)
        }
    }

    /**
     * The cast throws for any DeviceInfo that is not a BleDeviceInfo. A scan entry matches when
     * its advertised name equals the saved ssid.
     */
    private fun updateCameraOnlineStatus(deviceInfo: DeviceInfo) {
        deviceInfo as BleDeviceInfo
        if (deviceInfo.name == mDeviceInfo.ssid) {
            mDeviceInfo.bleDevice = deviceInfo.bleDevice
            // Only an entry carrying an ssid is saved and marks the camera online; a name match
            // alone only copies the Bluetooth device.
            if (!TextUtils.isEmpty(deviceInfo.ssid)) {
                SettingSharedPreferences.saveCameraInfo(deviceInfo.ssid, deviceInfo.pwd, mDeviceInfo.sn, deviceInfo.version)
                // The saved serial overwrites the scanned one before copying, so updateDeviceInfo
                // keeps the serial from settings.
                deviceInfo.sn = mDeviceInfo.sn
                updateDeviceInfo(deviceInfo)
                deviceIsOnline(true)
                LogU.i("saveCameraInfo", "saveCameraInfo deviceInfo--22:$deviceInfo")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PENDING_CONFIRM opens the confirm sheet. REFUSE closes it and shows the rejection
        // dialog; other states are ignored.
        connectViewModel.bleConnectState.observe(viewLifecycleOwner) {
            it?.let { state ->
                if (state == CameraBluetoothManager.BleConnectState.PENDING_CONFIRM) {
                    showConfirmDialog()
                } else if (state == CameraBluetoothManager.BleConnectState.REFUSE) {
                    mConnectCameraConfirmFragment?.dismissAllowingStateLoss()
                    showRejectedDialog()
                }
            }
        }
    }

    private fun showRejectedDialog() {
        showCommonDialog(getString(R.string.connect_connect_popup_header_failed), getString(R.string.connect_label_rejected_connect), getString(R.string.connect_connect_popup_button_search_again), runOk = {
            cancelConnect()
        })?.show()
    }

    /**
     * Marks the connect as cancelled for other observers, then drops scan results and Bluetooth
     * links and stops the spinner.
     */
    private fun cancelConnect() {
        connectViewModel.cancelConnect.value = true
        LogU.d("lyx", "cancelConnect")
        CameraBluetoothManager.clearScanDevice()
        CameraBluetoothManager.disconnectAllDevice()
        binding!!.btnNext.loading = false
    }

    private fun showConfirmDialog() {
        // Returns early if the sheet is already attached, so repeated PENDING_CONFIRM states don't
        // show it twice.
        if (mConnectCameraConfirmFragment != null && mConnectCameraConfirmFragment!!.isAdded) {
            return
        }
        // The sheet and its arguments are built once. Its model comes from deviceType, and closing
        // it cancels the connect.
        if (mConnectCameraConfirmFragment == null) {
            mConnectCameraConfirmFragment = ConnectCameraConfirmFragment()
            mConnectCameraConfirmFragment?.callback = object : ConnectCameraConfirmFragment.Callback {
                override fun close() {
                    super.close()
                    cancelConnect()
                }
            }
            val bundle = Bundle()
            val deviceInfo = DeviceInfo()
            deviceInfo.model = mDeviceInfo.deviceType
            bundle.putParcelable("key_camera_bean", deviceInfo)
            mConnectCameraConfirmFragment!!.arguments = bundle
        }

        mConnectCameraConfirmFragment!!.show(childFragmentManager, "")
    }


    /**
     * A null list is ignored; otherwise each entry goes through the single-device matcher.
     */
    private fun updateCameraOnlineStatus(devicesInfo: ArrayList<DeviceInfo>?) {
        devicesInfo?.let {
            for (deviceInfo in it) {
                updateCameraOnlineStatus(deviceInfo)
            }
        }
    }


    private fun deviceIsOnline(isOnline: Boolean) {
        // Posted to the UI thread because callers include scan and check callbacks. It returns
        // early once the fragment is no longer added.
        activity?.runOnUiThread(Runnable {
            if (!isAdded) {
                return@Runnable
            }
            mIsOnline = isOnline
            if (isOnline) {
                binding!!.status.background = mOnLineDrawable
                binding!!.tvStatus.text = resources.getString(R.string.connect_history_label_connectable)
            } else {
                binding!!.status.background = mUnLineDrawable
                binding!!.tvStatus.text = resources.getString(R.string.connect_history_label_not_found)
            }
            // Next is enabled only while the camera is reported online.
            isSupportEnable(isOnline)
        })
    }

    private fun isSupportEnable(isOnline: Boolean) {
        binding!!.btnNext.isEnabled = isOnline
    }

    override fun onPause() {
        super.onPause()
        CameraBluetoothManager.cancelScan()
    }

}
