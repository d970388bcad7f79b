/*
 * Runs the camera search step of connecting. It checks the Bluetooth permission, then Bluetooth,
 * Wi‑Fi and the location service, and then starts a Bluetooth scan; builds that are neither
 * Sweepea nor QooCam3 also start a Wi‑Fi scan in a coroutine. Results from both scans arrive
 * through observers, are filtered by model and appended to scanDevices. handleDeviceChanged then
 * shows a ConnectCameraWifiFragment for the device at selectIndex, and that dialog's callback
 * steps through the list with nextDevice. isAdd decides whether results are accepted,
 * isStartedScan stops a running scan from being started twice, and isRetry decides whether the
 * main button stops the search or restarts it.
 */
package com.sydalix.qoocam.connect.recent

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.PermissionUtils
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.LogU
import com.sydalix.common.util.PermissionUtil
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.TipsDialog
import com.sydalix.permission.KdOnPermissionPageCallback
import com.sydalix.permission.XXPermissionUtil
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseConnectFragment
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager.BleConnectState
import com.sydalix.qoocam.connect.bluetooth.gotoLocationServiceSettingPage
import com.sydalix.qoocam.connect.bluetooth.isLocServiceEnabled
import com.sydalix.qoocam.databinding.FragmentConnectThirdStepBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.view.activity.connect.help.adapter.HelpPageType
import com.sydalix.qoocam.ui.view.activity.connect.help.startConnectHelpPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectThirdStepFragment : BaseConnectFragment<FragmentConnectThirdStepBinding>() {
    /**
     * Scoped to the host activity, so other fragments of that activity observe the same operate,
     * connect, firmware-dialog and BLE states.
     */
    private val connectViewModel: ConnectViewModel by activityViewModels()

    /**
     * 选择下一个设备
     */
    private val callback: ConnectCameraWifiFragment.Callback = object : ConnectCameraWifiFragment.Callback {
        // Wraps around to the start of the list. With 3 devices and selectIndex 3, the index is
        // reset to 0, device 0 is returned and selectIndex becomes 1. An empty list returns null.
        // handleDeviceChanged has already advanced the index past the device it showed, so the
        // first call here returns the next device.
        override fun nextDevice(): ScanDeviceTool.DeviceInfo? {
            if (selectIndex >= scanDevices.size) selectIndex = 0
            if (selectIndex in scanDevices.indices) {
                val deviceInfo: ScanDeviceTool.DeviceInfo = scanDevices.get(selectIndex)
                selectIndex++
                return deviceInfo
            }
            return null
        }

        // Marks the stop as done by hand so that the scanEnd observer does not open the no-camera
        // dialog. Only the manager's device list is cleared here; the local scanDevices list is
        // emptied on the next startScan.
        override fun clearScanDevice() {
            isHandCancel = true
            CameraBluetoothManager.clearScanDevice()
            CameraBluetoothManager.stopScan()
            showRetryStatusView()
        }
    }

    /**
     * 扫描到的设备集合
     */
    private val scanDevices: MutableList<ScanDeviceTool.DeviceInfo> = ArrayList()
    /**
     * Used only inside scanWifiCamera, on the IO dispatcher, because scanCamera is called there as
     * a blocking call.
     */
    private val scanDeviceTool = ScanDeviceTool()

    /**
     * wifi设备的扫描状态
     */
    private val wifiDeviceState = MutableLiveData<List<ScanDeviceTool.DeviceInfo>?>()
    /**
     * Kept so that stopScan can cancel the Wi‑Fi search. A job cancelled before it finishes does
     * not publish its list, because of the isActive check in startWifiScan.
     */
    private var wifiDeviceScanJob: Job? = null
    /**
     * Built on first use and then reused, so repeated scan failures show the same dialog instead
     * of stacking new ones.
     */
    private var noCameraTipsDialog: TipsDialog? = null
    /**
     * Also read by showEnableSystemWifiDialog, so that the Bluetooth and Wi‑Fi dialogs are never
     * shown over each other.
     */
    private var bleSettingDialog: TipsDialog? = null
    /**
     * The first onResume skips the check because lazyInit starts the chain itself. Every later
     * resume, such as returning from system settings, runs checkBleEnable again.
     */
    private var isFirstShow = true
    /**
     * Created once. Later devices only replace the "key_camera_bean" argument before the dialog is
     * shown again.
     */
    private var connectDialogFragment: ConnectCameraWifiFragment? = null

    /**
     * 扫描到设备后，设备点击索引
     */
    private var selectIndex = 0

    /**
     * 当前选择的设备信息
     */
    private var mCurrentDeviceInfo: ScanDeviceTool.DeviceInfo? = null

    /**
     * 用户手动取消
     */
    private var isHandCancel = false

    /**
     * 是否接收扫描结果
     */
    @Volatile
    private var isAdd = false
    private var mActivityLauncher: ActivityResultLauncher<Intent?>? = null
    /**
     * Single confirm dialog instance. showConfirmDialog creates it once and refreshes its device
     * argument on reuse.
     */
    private var mConnectCameraConfirmFragment: ConnectCameraConfirmFragment? = null

    override fun lazyInit() {
        // The search starts when the step is first shown (permission, Bluetooth, Wi-Fi, location).
        checkPermission()
    }

    /**
     * On confirm, isStartedScan is cleared before resetScanStatus. Without that, startScan would
     * only reset the UI and would skip CameraBluetoothManager.startScan.
     */
    private fun showRejectedDialog() {
        val title = getString(R.string.connect_connect_popup_header_failed)
        val content = getString(R.string.connect_label_rejected_connect)
        val confirmText = getString(R.string.connect_connect_popup_button_search_again)
        val dialog =
            showCommonDialog(title, content, confirmText, runOk = Runnable { isStartedScan = false
                resetScanStatus()
            })
        dialog?.show()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so observers stop with the view and are
     * registered again when the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogU.i(
            "firm_update",
            "onViewCreated ConnectThirdStepFragment"
        )
        // A plain device is filtered and appended. The EmptyDeviceInfo marker instead makes the
        // fragment copy the manager's whole scanDevices list through the collection filter.
        CameraBluetoothManager.addScanObserver(
            viewLifecycleOwner
        ) { deviceInfo: ScanDeviceTool.DeviceInfo? ->
            LogU.i(
                "firm_update",
                "CameraBluetoothManager deviceInfo:$deviceInfo"
            )
            // Results are dropped before startScan sets isAdd, and after stopScan clears it.
            if (!isAdd || deviceInfo == null) return@addScanObserver
            if (deviceInfo is ScanDeviceTool.EmptyDeviceInfo) {
                scanDevices.addAll(
                    filterDeviceInfo(CameraBluetoothManager.scanDevices)
                )
            } else {
                val info = filterDeviceInfo(deviceInfo)
                if (info != null) {
                    scanDevices.add(info)
                }
            }
            // May open the device dialog for the entry at selectIndex; it returns early if a
            // dialog is already open.
            handleDeviceChanged()
            val size = scanDevices.size
            LogU.i(
                "firm_update",
                "CameraBluetoothManager deviceInfo:$deviceInfo  size $size"
            )
        }
        // Turning Bluetooth on closes the Bluetooth dialog and moves on to the Wi‑Fi check, which
        // leads on to the scan.
        CameraBluetoothManager.bleOpenStatus(viewLifecycleOwner) { enable: Boolean? ->
            if (enable == null) return@bleOpenStatus
            if (enable) {
                bleSettingDialog?.dismiss()
                checkWifiEnable()
            } else {
                // For builds that are neither Sweepea nor QooCam3, Bluetooth being off does not
                // stop the flow here and moves on to the Wi‑Fi check. startScan still tests
                // isBleEnable on its own.
                if (!KdBaseApp.isSweepea && !BuildConfig.isQooCam3) {
                    checkWifiEnable()
                    return@bleOpenStatus
                }
                showBleExplainDialog()
                showRetryStatusView()
            }
        }
        // Turning Wi‑Fi on restarts the chain from the Bluetooth check rather than going straight
        // to the scan.
        CameraBluetoothManager.wifiOpenStatus(viewLifecycleOwner) { enable: Boolean? ->
            if (enable == null) return@wifiOpenStatus
            if (enable) {
                wifiSettingDialog?.dismiss()
                checkBleEnable()
            } else {
                showEnableSystemWifiDialog()
                showRetryStatusView()
            }
        }
        // The null that stopScan posts is ignored, and lists that arrive while isAdd is false are
        // dropped.
        wifiDeviceState.observe(viewLifecycleOwner, Observer { list ->
            if (!isAdd) return@Observer
            if (list != null) {
                scanDevices.addAll(filterDeviceInfo(list))
                handleDeviceChanged()
            }
        })
        // Only false is acted on. It shows the retry state and, unless the user cancelled by hand,
        // the no-camera dialog.
        CameraBluetoothManager.scanEnd(viewLifecycleOwner) { scanEnd ->
            if (scanEnd == null) return@scanEnd
            if (!scanEnd) {
                showRetryStatusView()
                if (!isHandCancel) showNoCameraDialog()
            }
        }
        // A search-connect operation stops the searching animation and rewinds it to its first
        // frame.
        connectViewModel.operateState.observe(
            viewLifecycleOwner
        ) { operate ->
            if (operate == null) return@observe
            if (operate.first === OperateType.SEARCH_CONNECT) {
                binding.ltConnecting.progress = 0f
                binding.ltConnecting.cancelAnimation()
            }
        }
        connectViewModel.connectState.observe(
            viewLifecycleOwner
        ) { connect ->
            when (connect) {
                // A failed connection offers a new search; a disconnect only hides the loading
                // view.
                ConnectState.CAMERA_CONNECT_FAILURE -> showConnectFailDialog()
                ConnectState.CAMERA_DISCONNECT -> hideConnectLoading()
                else -> {
                }
            }
        }
        // While the firmware dialog is up, the device dialog is closed. handleDeviceChanged also
        // refuses to open one while this value is true.
        connectViewModel.firmwareDialogState.observe(
            viewLifecycleOwner
        ) { dialogShow ->
            if (dialogShow!!) {
                connectDialogFragment?.dismissAllowingStateLoss()
            }
        }
        // A stop request from the view model closes the device dialog and stops both the Bluetooth
        // and Wi‑Fi searches.
        connectViewModel.bleSearchStopState.observe(viewLifecycleOwner) { stop ->
            LogU.i(
                "firm_update",
                "onViewCreated bleSearchStopState observe"
            )
            if (stop!!) {
                connectDialogFragment?.dismissAllowingStateLoss()
                stopScan()
            }
        }
        connectViewModel.bleConnectState.observe(
            viewLifecycleOwner,
        ) { bleConnectState: BleConnectState? ->
            if (bleConnectState == null) {
                return@observe
            }
            // The camera now waits for the user to confirm, so the device dialog is replaced by
            // the confirm dialog. A refusal closes the confirm dialog and offers a new search.
            if (bleConnectState == BleConnectState.PENDING_CONFIRM) {
                connectDialogFragment?.dismiss()
                showConfirmDialog()
            } else if (bleConnectState == BleConnectState.REFUSE) {
                mConnectCameraConfirmFragment?.dismissAllowingStateLoss()
                showRejectedDialog()
            }
        }
    }

    private fun showConfirmDialog() {
        // One confirm dialog instance is kept. Its arguments are filled when it is created and
        // updated with the current device when it is reused.
        if (mConnectCameraConfirmFragment != null && mConnectCameraConfirmFragment!!.isAdded) {
            // An added DialogFragment must not be shown again, because a second show of the same
            // instance fails.
            return
        }
        if (mConnectCameraConfirmFragment == null) {
            val fragment = ConnectCameraConfirmFragment()
            fragment.callback = (object : ConnectCameraConfirmFragment.Callback {
                // Closing the confirm dialog ends the whole attempt. It stops the scan, drops any
                // Bluetooth connections and leaves the retry button showing.
                override fun close() {
                    super.close()
                    isHandCancel = true
                    CameraBluetoothManager.clearScanDevice()
                    CameraBluetoothManager.stopScan()
                    CameraBluetoothManager.disconnectAllDevice()
                    showRetryStatusView()
                }
            })
            val deviceInfo = Bundle()
            if (mCurrentDeviceInfo != null) {
                deviceInfo.putParcelable("key_camera_bean", mCurrentDeviceInfo)
            }
            fragment.arguments = deviceInfo
            mConnectCameraConfirmFragment = fragment
        } else {
            // The arguments are the Bundle set at creation, so updating them here points the
            // reused dialog at the latest selected device.
            mConnectCameraConfirmFragment!!.arguments?.putParcelable("key_camera_bean", mCurrentDeviceInfo)
        }
        mConnectCameraConfirmFragment!!.show(childFragmentManager, "")
    }

    override fun onResume() {
        super.onResume()
        // On every resume after the first, Bluetooth, Wi‑Fi and location are checked again, and a
        // scan starts if all of them pass.
        if (!isFirstShow) {
            checkBleEnable()
        }
        isFirstShow = false
    }

    /**
     * True while the search is stopped, which makes btnNext restart the search. False while it
     * runs, which makes btnNext stop it.
     */
    private var isRetry = false
    /**
     * Built on first use and reused, like bleSettingDialog.
     */
    private var wifiSettingDialog: TipsDialog? = null

    /**
     * 是否开始扫描标识
     */
    private var isStartedScan = false

    /**
     * 展示失败重试按钮
     */
    private fun showRetryStatusView() {
        // Only the UI and the flags change here; the scanners themselves are not stopped. Clearing
        // isStartedScan lets the next startScan launch them again.
        binding.llSearchTextGroup.visibility = View.VISIBLE
        isRetry = true
        isStartedScan = false
        binding.btnNext.text = resources.getString(R.string.common_button_try_again)
        binding.tvSearching.text = resources.getString(R.string.connect_search_label_not_found)
        binding.ltConnecting.progress = 0f
        binding.ltConnecting.cancelAnimation()
    }

    /**
     * 检查蓝牙权限，有权限时再判断蓝牙是否开启
     */
    private fun checkPermission() {
        if (hasBlePermission()) {
            checkBleEnable()
        } else {
            showRequestPermissionDialog()
        }
    }

    private fun hasBlePermission(): Boolean {
        // Android 12 (API S) and later check the PERMISSION_HIGH_BLE array; older versions check
        // PERMISSION_LOW_BLE. The whole array is passed to isGranted.
        var result: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionUtils.isGranted(*PermissionUtil.PERMISSION_HIGH_BLE)
        } else {
            PermissionUtils.isGranted(*PermissionUtil.PERMISSION_LOW_BLE)
        }
        return result
    }

    /**
     * First link of the chain checkBleEnable → checkWifiEnable → resetScanStatus → startScan.
     */
    private fun checkBleEnable() {
        if (isBleEnable) {
            checkWifiEnable()
        } else {
            showRetryStatusView()
            showBleExplainDialog()
        }
    }

    private val isBleEnable: Boolean
        get() {
            val bluetoothManager =
                requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            // Devices without a Bluetooth adapter count as disabled.
            return bluetoothAdapter?.isEnabled == true
        }

    private fun checkWifiEnable() {
        if (isWifiEnable) {
            // Both radios are on, so the button is set back to "stop" and a search starts.
            resetScanStatus()
        } else {
            showEnableSystemWifiDialog()
        }
    }

    private val isWifiEnable: Boolean
        get() {
            val wifiManager =
                requireContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
            return wifiManager.isWifiEnabled
        }

    /**
     * 弹出提示开启wifi的dialog
     */
    private fun showEnableSystemWifiDialog() {
        // Confirm opens the system Wi‑Fi settings after switching to the retry state. Coming back
        // is handled by onResume, which runs the checks again.
        if (wifiSettingDialog == null) {
            val title = getString(R.string.common_popup_msg_network_error)
            val content = getString(R.string.connect_connect_popup_msg_open_wifi)
            val confirmText = getString(R.string.perm_popup_button_go_settings)
            val cancelText = getString(R.string.common_button_cancel)
            wifiSettingDialog = showCommonDialog(
                title,
                content,
                confirmText,
                cancelText,
                runOk = Runnable {
                    mConnectCameraConfirmFragment?.dismissAllowingStateLoss()
                    showRetryStatusView()
                    startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_CODE_ACTION)
                },
                cancel = {
                    mConnectCameraConfirmFragment?.dismissAllowingStateLoss()
                    showRetryStatusView()
                })
        }
        // Shown only when it is not already up and the Bluetooth dialog is not showing, so at most
        // one of the two system dialogs is visible at a time.
        if (wifiSettingDialog != null && !wifiSettingDialog!!.isShowing && (bleSettingDialog == null || !bleSettingDialog!!.isShowing)) {
            wifiSettingDialog!!.show()
        }
    }

    override fun setup() {
        // The looping animation is started by startScan and stopped by showRetryStatusView.
        binding.ltConnecting.setAnimation(R.raw.searching)
        binding.ltConnecting.loop(true)
        binding.btnNext.setOnClickListener {
            // While a search is running, the button stops it and reports that no camera was found.
            // In the retry state it starts a new search.
            if (!isRetry) {
                binding.ltConnecting.cancelAnimation()
                stopScan()
                showNoCameraDialog()
                return@setOnClickListener
            }
            resetScanStatus()
        }
        binding.tvNavHowToConnect.setOnClickListener {
            activity?.let { hostActivity ->
                hostActivity.startConnectHelpPage(
                    getConnectHelpPageType()
                )
            }
        }
    }

    /**
     * 根据不同型号打开不同的帮助指导页面
     */
    private fun getConnectHelpPageType(): Int {
        // Order matters: Sweepea wins over Akaso, and only the remaining builds choose between the
        // Ultra and standard pages by mIsCherry.
        return if (KdBaseApp.isSweepea) {
            HelpPageType.SWEEPEA.type
        } else if (BuildConfig.isAkaso) {
            HelpPageType.WATERMELON.type
        } else {
            if (KdConstant.mIsCherry) HelpPageType.QOOCAM_ULTRA.type else HelpPageType.QOOCAM.type
        }
    }

    /**
     * 界面重置按钮，回到扫描状态
     */
    private fun resetScanStatus() {
        // The "stop" label is set first. If a check in startScan fails, showRetryStatusView
        // replaces it with "try again".
        binding.btnNext.text = resources.getString(R.string.connect_search_button_stop_search)
        isHandCancel = false
        isRetry = false
        startScan()
    }

    private fun checkLocationService(): Boolean {
        val activity = this.activity
        // False when the fragment has no activity as well as when location is off; the dialog is
        // then shown either way.
        val locationService = activity != null && activity.isLocServiceEnabled()
        if (!locationService) {
            showRetryStatusView()
            val title = getString(R.string.perm_locationservice_popup_header)
            val content = getString(R.string.perm_locationservice_popup_msg)
            val confirmText = getString(R.string.perm_popup_button_go_settings)
            val cancelText = getString(R.string.common_button_cancel)
            // Unlike the Wi‑Fi and Bluetooth dialogs, this one is not cached, so each failed check
            // builds a new one.
            val dialog = showCommonDialog(title, content, confirmText, cancelText, runOk = Runnable {
                this@ConnectThirdStepFragment.activity?.let { it.gotoLocationServiceSettingPage() }
            })
            dialog?.show()
        }
        return locationService
    }

    /**
     * 开始扫描
     */
    private fun startScan() {
        // Checked in order Bluetooth, Wi‑Fi, location. Every failing branch returns with the retry
        // view shown.
        if (!isBleEnable) {
            showRetryStatusView()
            showBleExplainDialog()
            return
        }
        if (!isWifiEnable) {
            showRetryStatusView()
            showEnableSystemWifiDialog()
            return
        }
        if (!checkLocationService()) {
            isRetry = true
            return
        }
        binding.llSearchTextGroup.visibility = View.VISIBLE
        binding.ltConnecting.playAnimation()
        binding.tvSearching.text = resources.getString(R.string.connect_search_label_searching)
        // The list and index are reset on every call, even while a scan is already running.
        // Devices found earlier are then dropped, and only new results are collected.
        scanDevices.clear()
        selectIndex = 0
        isAdd = true
        if (!isStartedScan) {
            isStartedScan = true
            // Sweepea and QooCam3 builds search only by Bluetooth; other builds also run the Wi‑Fi
            // search.
            if (KdBaseApp.isSweepea) {
                CameraBluetoothManager.startScan()
            } else if (BuildConfig.isQooCam3) {
                CameraBluetoothManager.startScan()
            } else {
                CameraBluetoothManager.startScan()
                startWifiScan()
            }
        }
        isRetry = false
    }

    /**
     * 开启wifi扫描
     */
    private fun startWifiScan() {
        // Runs in the fragment's lifecycleScope on the main dispatcher. Only scanWifiCamera leaves
        // the main thread, so setting LiveData.value afterwards is allowed.
        wifiDeviceScanJob = lifecycleScope.launch {
            val wifiDevice: List<ScanDeviceTool.DeviceInfo?> = scanWifiCamera()
            val threadName = Thread.currentThread().name
            LogU.d(
                TAG,
                "startWifiScan: $wifiDevice,thread:$threadName"
            )
            // Skips publishing if stopScan cancelled the job while the scan was running.
            if (isActive) {
                wifiDeviceState.value = wifiDevice as List<ScanDeviceTool.DeviceInfo>?
            }
        }
    }

    /**
     * 扫描wifi
     */
    private suspend fun scanWifiCamera(): List<ScanDeviceTool.DeviceInfo> {
        return withContext(Dispatchers.IO) {
            scanDeviceTool.scanCamera(Util.getContext())
        }
    }

    private fun stopScan() {
        LogU.d(TAG, "stopScan: ")
        // isAdd is cleared first, so that Bluetooth results still arriving are ignored from this
        // point on.
        isAdd = false
        isStartedScan = false
        // Replaces the last Wi‑Fi list. An observer attached later, for example after the view is
        // recreated, then receives null instead of old devices.
        wifiDeviceState.value = null
        try {
            wifiDeviceScanJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        CameraBluetoothManager.stopScan()
        showRetryStatusView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogU.d("dev_a", "onRequestPermissionsResult")
        when (requestCode) {
            REQUEST_BLE_CODE -> {
                val noPermissions: MutableList<String> = ArrayList()
                var result = true
                // result stays true only if every entry is granted. For example, [GRANTED, DENIED]
                // gives false and the settings explanation. An empty result array leaves result
                // true, so checkBleEnable runs.
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) noPermissions.add(
                        permissions[i]
                    )
                    if (result && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        result = true
                    } else result = false
                }
                if (result) {
                    checkBleEnable()
                } else {
                    showExplainDialog()
                }
            }

            REQUEST_BLE_CODE_ACTION -> checkBleEnable()
            REQUEST_WIFI_CODE_ACTION -> LogU.d(
                TAG,
                "REQUEST_WIFI_CODE_ACTION"
            )

            else -> {
            }
        }
    }

    /**
     * 扫描到设备的变化处理
     */
    private fun handleDeviceChanged() {
        // At most one device dialog is shown at a time. The method returns while the firmware
        // dialog is up, while the device dialog is added, or when selectIndex is past the list.
        LogU.d(
            TAG,
            "handleDeviceChanged: " + scanDevices.size
        )
        if (connectViewModel.firmwareDialogState.value != null && connectViewModel.firmwareDialogState.value!!) {
            return
        }
        if (connectDialogFragment != null && connectDialogFragment!!.isAdded) {
            return
        }
        if (scanDevices.isEmpty()) {
            return
        }
        if (selectIndex < 0 || selectIndex >= scanDevices.size) {
            return
        }
        // First arrival: selectIndex 0 shows device 0 and moves the index to 1. Arrivals while the
        // dialog is open return early, and nextDevice then serves device 1.
        val deviceInfo = scanDevices[selectIndex]
        if (connectDialogFragment == null) {
            val fragment = ConnectCameraWifiFragment()
            fragment.callback = (callback)
            val arguments = Bundle()
            arguments.putParcelable("key_camera_bean", deviceInfo)
            fragment.arguments = arguments
            connectDialogFragment = fragment
        } else {
            val arguments = connectDialogFragment!!.arguments
            arguments?.putParcelable("key_camera_bean", deviceInfo)
        }
        mCurrentDeviceInfo = deviceInfo
        LogU.d(
            TAG,
            "handleDeviceChanged info:$deviceInfo"
        )
        selectIndex++
        connectDialogFragment!!.showNow(childFragmentManager, "ConnectCamera")
    }

    /**
     * 按设备型号过滤设备
     *
     * @param collection 设备列表
     */
    private fun filterDeviceInfo(
        collection: Collection<ScanDeviceTool.DeviceInfo>,
    ): Collection<ScanDeviceTool.DeviceInfo> {
        // Filtering applies only to QooCam3 builds hosted in ConnectionActivity. With mIsCherry,
        // only models containing "QC3U" (any case) are kept; without it, those models are removed.
        // All other cases return the input collection unchanged.
        return if (BuildConfig.isQooCam3 && activity is ConnectionActivity) {
            val predicate: (ScanDeviceTool.DeviceInfo) -> Boolean =
                if (KdConstant.mIsCherry) ({ elem: ScanDeviceTool.DeviceInfo ->
                    elem.model.contains(
                        "QC3U",
                        true
                    )
                }) else ({ elem: ScanDeviceTool.DeviceInfo ->
                    !elem.model.contains(
                        "QC3U",
                        true
                    )
                })
            val filterTo = ArrayList<ScanDeviceTool.DeviceInfo>()
            for (element in collection) if (predicate(element)) filterTo.add(
                element
            )
            filterTo
        } else {
            collection
        }
    }

    /**
     * Same rule as the collection overload for one device. null means the device is dropped.
     */
    private fun filterDeviceInfo(deviceInfo: ScanDeviceTool.DeviceInfo): ScanDeviceTool.DeviceInfo? {
        return if (BuildConfig.isQooCam3 && activity is ConnectionActivity) {
            if (KdConstant.mIsCherry) {
                if (deviceInfo.model.contains("QC3U", true)) deviceInfo else null
            } else {
                if (!deviceInfo.model.contains(
                        "QC3U",
                        true
                    )
                ) deviceInfo else null
            }
        } else {
            deviceInfo
        }
    }

    private fun showConnectFailDialog() {
        val title = getString(R.string.connect_connect_popup_header_failed)
        val content = getString(R.string.connect_connect_popup_msg_unable_connect)
        val confirmText = getString(R.string.connect_connect_popup_button_search_again)
        // Confirm calls startScan directly, so isHandCancel and the button label keep whatever
        // values they had.
        val dialog = showCommonDialog(title, content, confirmText, runOk = Runnable {
            startScan()
        })
        dialog?.show()
    }

    /**
     * 显示蓝牙权限说明
     */
    private fun showExplainDialog() {
        val title = getString(R.string.perm_close_popup_header_perms)
        val content = getString(R.string.common_msg_require_lbs_ble_permission)
        val confirmText = getString(R.string.perm_popup_button_go_settings)
        val cancelText = getString(R.string.common_button_cancel)
        // Confirm goes to the app's permission page through launchAppSetting.
        val dialog = showCommonDialog(title, content, confirmText, cancelText, runOk = Runnable {
            launchAppSetting()
        })
        dialog?.show()
    }

    /**
     * 显示系统蓝牙未开启提示
     */
    private fun showBleExplainDialog() {
        // Built once. Confirm asks CameraBluetoothManager to enable Bluetooth, and the
        // bleOpenStatus observer continues the flow when the state changes.
        if (bleSettingDialog == null) {
            val title = getString(R.string.perm_btservice_popup_header)
            val content = getString(R.string.perm_btservice_popup_msg)
            val confirmText = getString(R.string.perm_popup_button_go_settings)
            val cancelText = getString(R.string.common_button_cancel)
            bleSettingDialog = showCommonDialog(
                title,
                content,
                confirmText,
                cancelText,
                runOk = Runnable { CameraBluetoothManager.requestEnableBluetooth() })
        }
        // Not shown over the Wi‑Fi dialog, and not shown twice.
        if (wifiSettingDialog != null && wifiSettingDialog!!.isShowing) {
            return
        }
        if (bleSettingDialog == null || bleSettingDialog!!.isShowing) {
            return
        }
        bleSettingDialog!!.show()
    }

    /**
     * 跳转到权限设置页
     */
    private fun launchAppSetting() {
        // Chooses the same permission arrays by SDK level as hasBlePermission.
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionUtil.PERMISSION_HIGH_BLE
        } else {
            PermissionUtil.PERMISSION_LOW_BLE
        }
        val permissionUtil = XXPermissionUtil()
        permissionUtil.startPermissionActivity(
            this,
            permissions,
            object : KdOnPermissionPageCallback {
                // Granting goes straight to startScan, which still checks Bluetooth, Wi‑Fi and
                // location itself.
                override fun onGranted() {
                    startScan()
                }

                override fun onDenied() {
                    showRequestPermissionDialog()
                }
            })
    }

    /**
     * 显示请求权限弹窗
     */
    private fun showRequestPermissionDialog() {
        val title = getString(R.string.perm_close_popup_header_perms)
        val content = getString(R.string.common_msg_require_lbs_ble_permission)
        val confirmText = getString(R.string.common_button_confirm)
        val dialog = showCommonDialog(title, content, confirmText, runOk = Runnable {
            // The answer arrives in onRequestPermissionsResult under REQUEST_BLE_CODE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) requestPermissions(
                PermissionUtil.PERMISSION_MERGE_BLE,
                REQUEST_BLE_CODE
            )
            else requestPermissions(PermissionUtil.PERMISSIONS_LOCATION, REQUEST_BLE_CODE)
        })
        dialog?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogU.i(
            "firm_update",
            "onDestroyView ConnectThirdStepFragment"
        )
        // Ends both searches and the loading view together with the view, so late scan results are
        // ignored.
        stopScan()
        hideConnectLoading()
    }

    /**
     * 弹出未发现相机的提示Dialog
     */
    private fun showNoCameraDialog() {
        // Returns when detached, since the dialog needs an activity to be built.
        if (activity == null) {
            return
        }
        if (noCameraTipsDialog == null) {
            val title =
                getString(R.string.connect_search_popup_header_no_camera)
            val content = getString(R.string.connect_search_popup_msg_no_camera)
            val confirmText = getString(R.string.common_button_confirm)
            noCameraTipsDialog = showCommonDialog(title, content, confirmText)
        }
        if (noCameraTipsDialog != null && !noCameraTipsDialog!!.isShowing) {
            noCameraTipsDialog!!.show()
        }
    }

    override fun showCommonDialog(
        title: String?,
        content: String?,
        confirmText: String,
        cancelText: String,
        runOk: Runnable?,
        cancel: () -> Unit
    ): TipsDialog? {
        // Returns null when the fragment has no activity, which is why callers use a safe call on
        // show().
        val activity = activity
        return if (activity != null) {
            TipsDialog.Builder(activity)
                .setTitle(title)
                .setContent(content)
                .setBackGroundColor(activity.resources.getColor(com.sydalix.camera.R.color.base_black_background_color))
                .setRadius(14)
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .setCanceledOnTouchOutside(false)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        runOk?.run()
                    }

                    // The base cancel handling runs first, then the caller's cancel action.
                    override fun cancelClick() {
                        super.cancelClick()
                        cancel()
                    }
                })
                .builder()
        } else null
    }

    companion object {
        /**
         * Request codes used to tell permission and settings results apart in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_BLE_CODE = 0x63
        private const val REQUEST_BLE_CODE_ACTION = 0x64
        private const val REQUEST_WIFI_CODE_ACTION = 0x65
        private const val TAG = "ConnectThirdStep"
    }
}
