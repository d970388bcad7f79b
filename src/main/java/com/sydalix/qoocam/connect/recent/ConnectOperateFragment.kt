/*
 * Drives the phone-to-camera connection flow for the activity's shared ConnectViewModel.
 * operateState decides the entry point: a history connect or a search connect. Either path checks
 * Wi-Fi, checks firmware, and fetches Wi-Fi details over BLE when they are missing. It then joins
 * the camera's access point or its station network. connectState reports each result to
 * handleConnectResult, which moves on to the camera session, saves the camera and opens the
 * preview. curDeviceInfo carries the chosen device between these steps, and cancelConnect acts as
 * a one-shot flag that skips the next connect attempt and then resets.
 */
package com.sydalix.qoocam.connect.recent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.sydalix.base.KdBaseApp
import com.sydalix.bean.DeviceInfoItem
import com.sydalix.common.util.AppUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.common.util.SharedPreferencesUtils
import com.sydalix.common.util.StringUtil
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseConnectFragment
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.bluetooth.CherryCamState
import com.sydalix.qoocam.connect.bluetooth.gotoLocationServiceSettingPage
import com.sydalix.qoocam.connect.bluetooth.isLocServiceEnabled
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.recent.repositpry.CameraConnectRepository
import com.sydalix.qoocam.model.api.camera.DeviceActiveInfo
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew
import com.sydalix.qoocam.ui.view.dialog.DownLoadFirmwareBottomDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConnectOperateFragment: BaseConnectFragment<ViewBinding>(){

    val TAG = "ConnectOperateFragment"

    /**
     * Scoped to the activity, so the selection screens and this fragment share the same operate,
     * connect, loading and cancel state.
     */
    private val connectViewModel: ConnectViewModel by activityViewModels()

    /**
     * Last device chosen for connecting. handleConnectResult reads its ssid and pwd after the
     * access point joins, so it must be set before any connect starts.
     */
    var curDeviceInfo: ScanDeviceTool.DeviceInfo? = null

    /**
     * Kept so showGotoWifiSettingDialog can tell whether its dialog is already on screen and avoid
     * stacking a second one.
     */
    private var wifiSettingDialog: TipsDialog? = null

    private var mActivityLauncher: ActivityResultLauncher<Intent>? = null

    override fun setup() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogU.i(TAG, "onCreate: ")
        // Observers are registered in onCreate against the fragment itself, not its view
        // lifecycle. They last for the fragment's whole life and receive the latest value once the
        // fragment starts.
        connectViewModel.operateState.observe(this) {
            if (it != null) {
                LogU.d(TAG, "bleStatus:  " + it.first)
                if (it.first == OperateType.HISTORY_CONNECT){
                    if (it.second is ScanDeviceTool.BleDeviceInfo){
                        curDeviceInfo = it.second
                        LogU.i(TAG, "onCreate curDeviceInfo history:" + curDeviceInfo)
                        // The triple's third element carries the BLE activation data, if any, into
                        // the history path.
                        historyConnect(it.second as ScanDeviceTool.BleDeviceInfo, it.third)
                    }
                }else if (it.first == OperateType.SEARCH_CONNECT){
                    LogU.i(TAG, "onCreate curDeviceInfo search_connect:" + it.second)
                    searchConnect(it.second)
                }
            }
        }
        connectViewModel.connectState.observe(this) {
            if (it != null) {
                handleConnectResult(it)
            }
        }
       // Activity-result launchers must be registered before the fragment reaches STARTED, which
       // is why this happens in onCreate. A RESULT_OK from the firmware page asks the search
       // screen to stop BLE scanning.
       mActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                connectViewModel.bleSearchStopState.value = true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        LogU.i(TAG, "onStart")
        // Runs on every start, so coming back from Wi-Fi settings can resume a camera session on
        // an access point that is already joined.
        checkNeedConnectCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogU.i(TAG, "onDestroy: ")
        // Detaches this screen from the singleton's access point callback so a destroyed fragment
        // is not called back.
        APConnectManager.getInstance().setConnectApCallBack(null)
    }

    private fun searchConnect(deviceInfo: ScanDeviceTool.DeviceInfo?){
        LogU.i(TAG, "onCreate curDeviceInfo search:" + curDeviceInfo + " ,deviceInfo:" + deviceInfo)
        if (deviceInfo != null) {
            curDeviceInfo = deviceInfo
            // curDeviceInfo is already updated at this point, so a later retry after the user
            // enables Wi-Fi still knows the device.
            if (!APConnectManager.getInstance().openWifi()){
                showEnableSystemWifiDialog()
                return
            }

            // A BLE device with both ssid and pwd goes straight to Wi-Fi. One with only a
            // Bluetooth device goes over BLE first, and one with neither does nothing. Any other
            // device type connects by its model name.
            if (deviceInfo is ScanDeviceTool.BleDeviceInfo){
                if (!TextUtils.isEmpty(deviceInfo.ssid) && !TextUtils.isEmpty(deviceInfo.pwd)) {
                    LogU.i(TAG, "startConnectCameraWifi searchConnect")
                    startConnectCameraWifi(deviceInfo, null)
                } else if (deviceInfo.bleDevice != null) {
                    startConnectCameraBle(deviceInfo)
                }
            }else{
                startConnectCamera(deviceInfo)
            }
        }
    }

    private fun historyConnect(deviceInfo: ScanDeviceTool.BleDeviceInfo, camBle: CamActivateBeanFromBle?) {
        // Both checks show their own dialog before returning false, so the caller just stops.
        if (!checkWifiPermission()) return
        if (!checkLocationService()) return
        var pwd = deviceInfo.pwd
        if (!StringUtil.isNotEmpty(pwd)){
            // A fallback password, used only for the already-joined branch below when the stored
            // one is empty.
            pwd = "12345678"
        }
        //如果已连上
        if (APConnectManager.getInstance().checkConnectedQooCamAp() > 0) {
            showConnectLoading()
            connectViewModel.ConnectCamera(deviceInfo.ssid, pwd)
        }else{
            LogU.i(TAG, "startConnectCameraWifi historyConnect   " + connectViewModel.cancelConnect.value)
            // A null cancelConnect is not equal to false, so it is handled like a cancel: nothing
            // connects and the flag resets to false.
            if (connectViewModel.cancelConnect.value == false) {
                startConnectCameraWifi(deviceInfo, camBle, isHistory = false)
            }else{
                connectViewModel.cancelConnect.value = false
            }
        }
    }

    private fun checkLocationService(): Boolean{
        // A missing activity counts as location services being off.
        var isLocServiceEnabled = activity?.let { it.isLocServiceEnabled() } ?: false
        if (!isLocServiceEnabled) {
            showCommonDialog(
                    getString(R.string.perm_locationservice_popup_header),
                    getString(R.string.perm_locationservice_popup_msg),
                    getString(R.string.perm_popup_button_go_settings), getString(R.string.common_button_cancel), {
                activity?.let { it.gotoLocationServiceSettingPage() }
            })?.let{
                it.show()
            }
        }

        return isLocServiceEnabled
    }

    private fun startConnectCamera(bean: ScanDeviceTool.DeviceInfo) {
        showConnectLoading()
        // The found camera's model names its type (e.g. "QooCam 8K"), as a camera Wi-Fi name does.
        connectViewModel.ConnectCamera(bean.model, "")
    }

    private fun startConnectCameraWifi(bean: ScanDeviceTool.BleDeviceInfo, camBle: CamActivateBeanFromBle?, isHistory: Boolean = false) {
        LogU.i(TAG, "startConnectCameraWifi bean: " + bean)
        // lifecycleScope runs on the main thread, so LiveData can be set directly here. The
        // firmware check runs inside the coroutine, and a needed update shows the upgrade sheet
        // instead of connecting.
        lifecycleScope.launch {
            connectViewModel.loadingState.value = true
            val notNeed = CameraConnectRepository.notNeedUpdateFirmWare(bean)
            LogU.i(TAG, "startConnectCameraWifi notNeed: " + notNeed + " ,ssid: " + bean.ssid + " ,camBle:" + camBle)
            if (notNeed) {
                connectCamera(bean, camBle, isHistory)
            } else {
                connectViewModel.loadingState.value = false
                showUpgradeDialog(bean, camBle, isHistory)
            }
        }
    }

    private fun connectCamera(bean: ScanDeviceTool.BleDeviceInfo, camBle: CamActivateBeanFromBle?, isHistory: Boolean) {
        if (connectViewModel.cancelConnect.value == false) {
            // Password priority is the device's own pwd, then a fixed value when isSweepea is set,
            // then the saved camera Wi-Fi password.
            var pwd = if (StringUtil.isNotEmpty(bean.pwd)) {
                bean.pwd
            } else if (KdBaseApp.isSweepea) {
                "12345678"
            }else {
                SettingSharedPreferences.getCameraWifiPassword()
            }
            if (isHistory && camBle?.cherryDeviceInfo != null && camBle.cherryDeviceInfo?.wifi_state == CherryCamState.STATION_MODE_CONNECT.ordinal) {
                connectViewModel.loadingState.value = true
                CameraBluetoothManager.autoChangeAp = true
                startConnectCameraBle(bean)
                return
            }
            // Without cherryDeviceInfo or ssid16 there are no Wi-Fi details to use. BLE fetches
            // them when there is a device to ask, and bleObserver then calls startConnectCameraWifi
            // again.
            if ((camBle != null || bean.bleDevice != null) && camBle?.cherryDeviceInfo == null && camBle?.ssid16.isNullOrEmpty()) {
                startConnectCameraBle(bean)
                return
            }

            // Clears the loading state ten seconds from now whatever the outcome. It does not
            // cancel the connection itself.
            handleConnectTimeOut()

            // In station mode the phone must already be on the same network as the camera. For
            // example, a phone on the camera's wifi_ssid connects by the camera's stored IP. Any
            // other SSID gets the mismatch dialog and the CAMERA_WIFI_DIFFERENT state.
            if (camBle?.cherryDeviceInfo != null && camBle.cherryDeviceInfo?.wifi_state == CherryCamState.STATION_MODE_CONNECT.ordinal) {
                val wifi_ssid = NetworkUtils.getSSID()
                LogU.i(TAG, "startConnectCameraWifi ssid: " + wifi_ssid)
                if (wifi_ssid == camBle.cherryDeviceInfo?.wifi_ssid) {
                    GlobalSetting.getInstance().setStaModeEnable(true)
                    GlobalSetting.getInstance().cameraStaIp = camBle.cherryDeviceInfo?.ip
                    LogU.i(TAG, "startConnectCameraWifi connectStation")
                    connectViewModel.connectStation(265, GlobalSetting.getInstance().cameraStaIp)
                    return
                } else {
                    showDiffDialog(camBle.cherryDeviceInfo?.wifi_ssid)
                    connectViewModel.updateConnectState(ConnectState.CAMERA_WIFI_DIFFERENT)
                }
            } else {
                LogU.i(TAG, "startConnectCameraWifi connectAp")
                GlobalSetting.getInstance().setStaModeEnable(false)
                // In access point mode the camera's MAC address is passed when BLE supplied one,
                // otherwise an empty string.
                connectViewModel.connectAp(bean.ssid, pwd, camBle?.wifiMacAddress?:"")
            }
        }else{
            connectViewModel.cancelConnect.value = false
        }
    }

    private fun showDiffDialog(camSsid: String?) {
        showCommonDialog(
                getString(R.string.connect_connect_popup_header_failed),
                getString(R.string.connect_popup_msg_network_need_same) + "\n" + String.format(getString(R.string.connect_popup_msg_camera_network_name), camSsid),
                getString(R.string.home_title_setting), getString(R.string.common_button_cancel), {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        })?.let { it.show() }
    }

    private fun handleConnectTimeOut() {
        // Runs on the IO dispatcher, so the value must be posted instead of set.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(10 * 1000)
            connectViewModel.loadingState.postValue(false)
        }
    }

    private fun startConnectCameraBle(bean: ScanDeviceTool.BleDeviceInfo) {
        connectViewModel.loadingState.value = true
        // The result arrives in bleObserver, which turns a successful read into a second
        // startConnectCameraWifi call.
        CameraBluetoothManager.startConnect(requireActivity(), bean.bleDevice, this, bleObserver)
    }

    private fun showUpgradeDialog(deviceInfo: ScanDeviceTool.BleDeviceInfo, camBle: CamActivateBeanFromBle?, isHistory: Boolean = false) {
        LogU.i(TAG, "showUpgradeDialog start")
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        val fragment = DownLoadFirmwareBottomDialogFragment.newInstance(firmwareInfo, deviceInfo, camBle)

        // Continuing from the sheet re-enters the same connectCamera path with the original
        // arguments, skipping the firmware check.
        fragment.startConnect {
            connectCamera(deviceInfo, camBle, isHistory)
        }

        fragment.setOnClick(object : DownLoadFirmwareBottomDialogFragment.IOnClick {
            override fun onClick(intent: Intent) {
                // Goes through mActivityLauncher so its RESULT_OK handler in onCreate sees the
                // outcome.
                mActivityLauncher?.launch(intent)
            }
        })
        // Closing the sheet, like a successful firmware page, signals the search screen to stop
        // BLE scanning.
        fragment.close {
            connectViewModel.bleSearchStopState.value = true
        }
        if (!fragment.isAdded) {
            fragment.updateAllContent()
            activity?.let {
                LogU.i(TAG, "showUpgradeDialog show")
                // Set before showing so observers know the firmware sheet is on screen.
                connectViewModel.firmwareDialogState.value = true
                fragment.show(it.supportFragmentManager, "CameraDownLoad")
            }
        }
    }

    /**
     * Null emissions are ignored. Any real state clears loading and is mirrored to bleConnectState
     * for other observers.
     */
    private val bleObserver = Observer<Pair<CameraBluetoothManager.BleConnectState, CamActivateBeanFromBle?>?> {
        LogU.d(TAG, "startConnect: $it")
        it?.let {
            connectViewModel.loadingState.value = false
            connectViewModel.bleConnectState.value = it.first
            LogU.d(TAG, "startConnect: " + it.first)
            if (it.first == CameraBluetoothManager.BleConnectState.SUCCESS) {
                val value: CamActivateBeanFromBle? = it.second
                value?.let { bean ->
                    lifecycleScope.launchWhenCreated {
                        // Rebuilt from the camera's BLE answer, with an empty third field. Passing
                        // the same bean on as camBle gives connectCamera a non-empty ssid16, so it
                        // goes on to Wi-Fi instead of asking BLE again.
                        val deviceInfo = ScanDeviceTool.BleDeviceInfo(bean.ssid16, bean.psw8, "", bean.sn12)
                        deviceInfo.version = bean.version4.toString()
                        if (KdConstant.mIsCherry) {
                            deviceInfo.deviceType = "QC3U"
                        } else {
                            if (BuildConfig.isAkaso){
                                deviceInfo.deviceType = "AK"
                            }else{
                                deviceInfo.deviceType = "QC3"
                            }
                        }
                        // Replaces the earlier selection so later connect results use the
                        // BLE-supplied ssid and password.
                        curDeviceInfo = deviceInfo
                        LogU.i(TAG, "startConnectCameraWifi bleObserver")
                        startConnectCameraWifi(deviceInfo, bean)
                    }
                }
            } else{
                // A BLE failure suggests turning on Wi-Fi, except when mIsCherry is set.
                if (!KdConstant.mIsCherry) {
                    showEnableSystemWifiDialog()
                }
            }
        }
    }

    /**
     * Despite the name, this checks only that Wi-Fi is switched on. When it is off, it shows the
     * enable-Wi-Fi dialog and returns false.
     */
    private fun checkWifiPermission(): Boolean {
        val systemService = activity?.getSystemService(Context.WIFI_SERVICE)
        if ((systemService as WifiManager).isWifiEnabled) {
            return true
        } else {
            showEnableSystemWifiDialog()
            return false
        }
    }

    private fun showEnableSystemWifiDialog(){
        // Logs a stack trace of the caller, since several paths can reach this dialog.
        LogU.d(TAG, "showEnableSystemWifiDialog log:" + Log.getStackTraceString(Throwable()))
        showCommonDialog(
                getString(R.string.common_popup_msg_network_error),
                getString(R.string.connect_connect_popup_msg_open_wifi),
                getString(R.string.perm_popup_button_go_settings), getString(R.string.common_button_cancel), {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        })?.let {
            it.show()
        }
    }

    private fun handleConnectResult(state: ConnectState) {
        LogU.i(TAG, "state = $state")
        // Results can arrive after the fragment detaches. Without an activity, the dialogs and
        // navigation below cannot run, so the result is dropped.
        if (activity == null || context == null) return
        when (state) {
            ConnectState.AP_CONNECT_SUCCESS -> { //WiFi连接成功
                connectViewModel.loadingState.postValue(false)
                if (activity != null && curDeviceInfo is ScanDeviceTool.BleDeviceInfo) {
                    // The loading view is shown only while this fragment is visible. The camera
                    // connect still starts either way.
                    if (!isHidden) {
                        showConnectLoading()
                    }
                    val deviceInfo = curDeviceInfo as ScanDeviceTool.BleDeviceInfo
                    LogU.i(TAG, "handleConnectResult deviceInfo = $deviceInfo")
                    // Once the phone is on the camera's access point, the camera session is opened
                    // with the same credentials the device was chosen with.
                    connectViewModel.ConnectCamera(deviceInfo.ssid, deviceInfo.pwd)
                }
            }
            ConnectState.AP_CONNECT_FAILURE -> {
                connectViewModel.loadingState.postValue(false)
                hideConnectLoading()
                showGotoWifiSettingDialog()
            }
            ConnectState.CAMERA_CONNECT_SUCCESS -> {
                // launchWhenCreated suspends the block while the lifecycle is below CREATED, so
                // the two-second wait below cannot navigate from a destroyed fragment.
                lifecycleScope.launchWhenCreated {
                    if (activity != null) {
                        showConnectSuccess()
                    }
                    if (activity != null && curDeviceInfo is ScanDeviceTool.BleDeviceInfo) {
                        val deviceInfo = curDeviceInfo as ScanDeviceTool.BleDeviceInfo
                        // Camera info is saved only when both ssid and pwd are present. Cameras
                        // whose ssid passes KdConstant.isCherry store the numeric firmware version
                        // code, and others store the version string.
                        if (!TextUtils.isEmpty(deviceInfo.ssid) && !TextUtils.isEmpty(deviceInfo.pwd)) {
                            LogU.i("saveCameraInfo", "saveCameraInfo deviceInfo--11:$deviceInfo")
                            if (KdConstant.isCherry(deviceInfo.ssid)) {
                                SettingSharedPreferences.saveCameraInfo(deviceInfo.ssid, deviceInfo.pwd, deviceInfo.sn, CameraManager.getInstance().camera.info.firmwareVersionCode.toString())
                            } else {
                                SettingSharedPreferences.saveCameraInfo(deviceInfo.ssid, deviceInfo.pwd, deviceInfo.sn, CameraManager.getInstance().camera.info.firmwareVersion)
                            }
                        }
                    }
                    if (CameraManager.getInstance().curCamera != null && CameraManager.getInstance().curCamera.info != null && !CameraManager.getInstance().curCamera.info.isActivated) {
                        checkDeviceActiveTime()
                    }

                    // Leaves the success state on screen for two seconds. If the preview is
                    // already on top by then, a second one is not opened.
                    delay(2000)
                    if (AppUtil.getTopActivity(activity).getShortClassName().endsWith("PreviewActivityNew", false)) {
                        return@launchWhenCreated
                    }
                    activity?.startActivity(Intent(activity, PreviewActivityNew::class.java))
                    activity?.finish()
                    ActivityUtils.finishActivity(ConnectSelectActivity::class.java) //关闭ConnectSelectActivity
                }
            }
            else -> {
                // Any other state, such as a failure, drops the loading view and tears down the
                // camera session.
                hideConnectLoading()
                CameraManager.getInstance().disConnectCamera()
            }
        }
    }

    private fun setCameraActive(time: Long) {
        // Sends the activation time to the camera. The callback's result is not used.
        CameraManager.getInstance().camera.activeCamera(time) { _, _, _ -> }
    }

    private fun checkDeviceActiveTime() {
        // Skipped entirely when isSweepea is set.
        if (KdBaseApp.isSweepea) {
            return
        }
        // Missing camera info falls back to an empty serial number and code and to not activated.
        val info: DeviceInfoItem? = CameraManager.getInstance().camera.info
        val activeInfo = DeviceActiveInfo()
        activeInfo.activeTime = System.currentTimeMillis()
        activeInfo.sn = info?.serialNumber ?: ""
        activeInfo.activeCode = info?.activationCode ?: ""
        activeInfo.isDeviceActive = info?.isActivated ?: false
        activeInfo.isServerActive = false
        val deviceActiveInfo = GsonUtils.toJson(activeInfo)
        LogU.i("checkDeviceActiveTime:$deviceActiveInfo")
        // The same activeTime is stored here and sent to the camera next, so the saved record and
        // the camera agree.
        SharedPreferencesUtils.putString("s_key_device_active_time_or_info", deviceActiveInfo)
        setCameraActive(activeInfo.activeTime)
    }

    private fun showGotoWifiSettingDialog() {
        if (activity != null && !activity!!.isFinishing) {
            if (wifiSettingDialog != null && wifiSettingDialog!!.isShowing) {
                return
            }
            wifiSettingDialog = showCommonDialog(
                    getString(R.string.common_popup_msg_network_error),
                    getString(R.string.connect_connect_popup_msg_connect_ap),
                    getString(R.string.common_button_confirm), getString(R.string.common_button_cancel), {
                // Confirming opens the system Wi-Fi settings and closes the current activity.
                activity?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                activity?.finish()
            })
            wifiSettingDialog?.let { it.show() }
        }
    }

    private fun checkNeedConnectCamera(): Boolean {
        // A camera session is started only when the access point does not need to change, the
        // access point check returns zero or more, and no camera session is already up. It returns
        // true only when it started that connect.
        if (!APConnectManager.getInstance().checkNeedChangeCamera() && APConnectManager.getInstance().checkConnectedQooCamAp() >= 0 && !CameraManager.getInstance().checkCameraConnect()) {
            showConnectLoading()
            // The access point's own SSID names the camera, and the password is empty because the
            // phone is already on that network.
            connectViewModel.ConnectCamera(APConnectManager.getInstance().apSSID, "")
            return true
        }
        return false
    }

}
