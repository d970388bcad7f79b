package com.sydalix.qoocam.model.update.firmware

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.sydalix.base.BaseVMFragment
import com.sydalix.base.KdBaseApp
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.common.util.StringUtil
import com.sydalix.common.util.ThreadUtils
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.LoadingDialog
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.bluetooth.CherryCamState
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.core.WifiScanResultsViewModel
import com.sydalix.qoocam.connect.recent.ConnectionActivity
import com.sydalix.qoocam.connect.recent.repositpry.CameraConnectRepository
import com.sydalix.qoocam.databinding.FragmentFirmwareProgressBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew
import com.sydalix.qoocam.model.camera.connect.IConnectApCallBack
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.update.manager.CheckState
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper
import com.sydalix.qoocam.model.update.manager.StateDown
import com.sydalix.qoocam.model.update.manager.StateDownUI
import com.sydalix.qoocam.model.update.viewmodel.FirmwareDownloadViewModel
import com.sydalix.qoocam.model.update.viewmodel.FirmwareUpgradeViewModel
import com.sydalix.qoocam.model.update.viewmodel.UpgradeStep
import com.sydalix.qoocam.ui.view.dialog.NewToast
import kotlin.math.max

//download_begin-- down_end--connect--check--transform
class FirmwareDownloadFragment : BaseVMFragment<FragmentFirmwareProgressBinding>() {
    companion object {
        const val TAG = "FirmwareDownloadFragment"
    }

    /**
     * Scoped to the host activity rather than this fragment, so the download state and its
     * LiveData outlive this fragment's view and must be cleaned up by hand in onDestroy.
     */
    private val viewModel: FirmwareDownloadViewModel by activityViewModels()
    private val upgradeViewModel: FirmwareUpgradeViewModel by activityViewModels()
    /**
     * Resolved on first use, which happens only inside connectStation or the AP success path; the
     * cast throws if ConnectManagerV5.connectViewModel holds any other type.
     */
    private val vm: WifiScanResultsViewModel by lazy { ConnectManagerV5.connectViewModel as WifiScanResultsViewModel }

    /**
     * Created and cleared only by showLoading, so a non-null value means a loading dialog is
     * currently owned by this fragment.
     */
    private var dialog: LoadingDialog? = null

    /**
     * Set by startDownLoad and by showStateCheckVersionSuccWithCache; onStart reads it so that,
     * once the firmware is on disk, returning to the screen resumes connecting to the camera.
     */
    private var mStateDown: StateDown? = null
    /**
     * Registered in setup and unregistered in onDestroy; for event types 22 and 24 it tears down
     * the download view model on the UI thread, and every other type is ignored.
     */
    private val eventCallBack = ICameraEventCallBack { type, result ->
        if (type == 22 || type == 24) {
            ThreadUtils.postOnUiThread {
                viewModel.onDestroy()
            }
        }
    }

    override fun lazyInit() {
        initPageState()
    }

    /**
     * Registers the camera callback and the state observer before attaching the button listener.
     */
    override fun setup() {
        LogU.i("firm_update", "setUp FirmwareDownloadFragment")
        CameraManager.getInstance().registerCameraEventCallBack(eventCallBack)
        observerData()
        setListener()
    }

    private fun initPageState() {
        LogU.i("firm_update", "stateFun down init---${FirmwareInfoManager.instance.checkState}")

        // Picks the starting screen. Without a cached file it shows the idle state and simulates a
        // tap on the button, which runs only if setListener has already attached the handler. With
        // a cached file it shows 100% and verifies the file. Any other check state leaves the page
        // untouched.
        when (FirmwareInfoManager.instance.checkState) {
            CheckState.CODE_NEWEST_NOT_DOWNLOADED -> {
                showStateCheckVersionSuccNoCache()
                binding.btnDoSth.performClick()
            }
            CheckState.CODE_NEWEST_DOWNLOADED_COMFIRMED_FULLY -> {
                showStateCheckVersionSuccWithCache(false)
                checkIfFileComplete()
            }
            else -> {

            }
        }
    }

    private fun observerData() {
        // observeForever ignores this fragment's lifecycle, and the view model is activity-scoped,
        // so onDestroy must remove this observer or it keeps receiving updates for a dead
        // fragment.
        viewModel.stateDownUI.observeForever(mDownLoadObserver)
    }

    /**
     * Resets the UI to 0%, then runs the suspending download in a coroutine that only proceeds
     * while the lifecycle is at least CREATED. Its result is kept in mStateDown so onStart can
     * resume from it.
     */
    internal fun startDownLoad() {
        showStateDownloading()
        viewModel.getDownFileSize()
        lifecycleScope.launchWhenCreated {
            mStateDown = viewModel.startDownloadFirmware()
            LogU.i(
                "firm_update",
                "stateFun down---${mStateDown}"
            )

            // Success moves on to the camera connection; network and other errors offer only an OK
            // button that closes the activity through onFinish; any remaining state does nothing.
            when (mStateDown!!) {
                StateDown.CODE_LOAD_SUCCESS -> {
                    connectAp()
                }
                StateDown.CODE_FILE_IN_COMPLETE -> {
                    showStateFirmwareFileIncomplete()
                }
                StateDown.CODE_NETWORK_ERROR,
                StateDown.CODE_OTHER_ERROR -> {
                    showWarnDialog(getString(FirmwareWrapper.TITLE_DOWNLOAD_ERROR), null,
                        getString(FirmwareWrapper.TITLE_BTN_OK), null, {
                            onFinish()
                        }, null
                    )
                }
                else -> {

                }
            }
        }
    }

    /**
     * Clears the in-progress flag and detaches the AP callback so that a connectAp retried from
     * onStart is not blocked by an attempt begun before the fragment stopped.
     */
    override fun onStop() {
        super.onStop()
        mIsConnecting = false
        APConnectManager.getInstance().setConnectApCallBack(null)
    }

    override fun onStart() {
        super.onStart()
        LogU.i(
            "firm_update",
            "onStart mStateDown:${mStateDown} ,lifecycle state:${lifecycle.currentState}"
        )
        // Covers the user coming back after the download finished, for example from the Wi-Fi
        // settings opened by showDiffDialog. The call is posted because during onStart the state
        // is only STARTED, and connectAp returns at once unless the state is RESUMED.
        if (mStateDown == StateDown.CODE_LOAD_SUCCESS) {
            binding.root.post {
                connectAp()
            }
        }
    }

    /**
     * Guards only the AP route: it is set just before APConnectManager.connectAp, and cleared by
     * that attempt's callbacks, a failed BLE connect, asyncConnect's result, or onStop.
     */
    internal var mIsConnecting = false
    /**
     * Chooses one of four routes. An already connected camera goes straight to checkIfUpdate. If
     * BLE info reports station mode, it connects over the phone's current network. If BLE info
     * exists, or the device type is not QC3U, it joins the camera's access point using the SSID
     * from the firmware info. Otherwise it connects over Bluetooth, and bleObserver then calls
     * this method again with mCamBle set.
     */
    internal fun connectAp() {
        LogU.i(
            "firm_update",
            "connectAp mStateDown:${mStateDown} ,lifecycle state:${lifecycle.currentState} ,mIsConnecting:${mIsConnecting}"
        )
        // When not resumed, nothing happens here; the retry comes from onStart, and then only if
        // mStateDown is CODE_LOAD_SUCCESS.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        //1 check camera connection state
        if (CameraManager.getInstance().checkCameraConnect()) {
            LogU.i("firm_update", "connectAp connect success")
            checkIfUpdate()
            return
        }


        if( mIsConnecting ) return
        showWaitDialog(getString(R.string.common_popup_msg_processing))
        // Station mode works only when the phone is on the same network as the camera. Matching
        // SSIDs store the camera's IP in GlobalSetting before connecting. A mismatch shows a
        // dialog instead and leaves the wait dialog up.
        if(upgradeViewModel.mCamBle?.cherryDeviceInfo !=null &&
            upgradeViewModel.mCamBle?.cherryDeviceInfo?.wifi_state ==
            CherryCamState.STATION_MODE_CONNECT.ordinal
        ){
            // send sta mode
            val curConnectWifi = NetworkUtils.getSSID()
            LogU.i(TAG, "startConnectCameraWifi ssid: $curConnectWifi")
            if(curConnectWifi == upgradeViewModel.mCamBle?.cherryDeviceInfo!!.wifi_ssid){
                GlobalSetting.getInstance().isStaModeEnable = true
                GlobalSetting.getInstance().cameraStaIp = upgradeViewModel.mCamBle?.cherryDeviceInfo!!.ip
                LogU.i(TAG, "startConnectCameraWifi connectStation")
                // The number 265 is passed through unchanged as ConnectCamera's camera argument.
                connectStation(265, GlobalSetting.getInstance().cameraStaIp)
            }else{
                showDiffDialog(upgradeViewModel.mCamBle?.cherryDeviceInfo!!.wifi_ssid)
            }
        } else if ( upgradeViewModel.mCamBle?.cherryDeviceInfo != null ||
                upgradeViewModel.mBluetoothDevice?.deviceType != "QC3U"
        ){
            GlobalSetting.getInstance().isStaModeEnable = false
            val info = FirmwareInfoManager.instance.getFirmwareInfo()
            LogU.i("firm_update","connectAp start")
            // Without an SSID there is no access point to join, so the flow ends and the activity
            // closes if visible.
            if (TextUtils.isEmpty(info.ssid)) {
                LogU.i("firm_update","connectAp ssid is empty")
                onFinish()
                return
            }

            // Set before the asynchronous connect, so any re-entry into connectAp during the
            // attempt returns early at the mIsConnecting check.
            mIsConnecting = true
            LogU.i("firm_update", "connectAp connect ssid:${info.ssid}")

            APConnectManager.getInstance().connectAp(info.ssid, info.pass_word,
                "", object : IConnectApCallBack {
                    // The connectivity flag is checked again before continuing. If the phone is on
                    // the camera's Wi-Fi, the AP credentials are given to the scan view model, and
                    // then the camera session is opened; a non-negative code counts as success.
                    override fun onSuccess() {
                        hideWaitDialog()
                        LogU.i("firm_update", "connectAp onSuccess:${APConnectManager.getInstance().isConnectedWifi} ,ssid:${info.ssid}")
                        if (APConnectManager.getInstance().isConnectedWifi) {
                            lifecycleScope.launchWhenCreated {
                                vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo(info.ssid, info.pass_word))
                                ConnectManagerV5.asyncConnect{ code, camera, msg ->
                                    mIsConnecting = false
                                    if (code >= 0) {
                                        LogU.i("firm_update", "connectAp camera success")
                                        checkIfUpdate();
                                    }else{
                                        onFinish()
                                    }
                                }
                            }
                        } else {
                            onFinish()
                        }
                    }

                    // Failure and loss both end the whole upgrade flow rather than retrying.
                    override fun onFailure() {
                        LogU.i("firm_update", "connectAp onFailure")
                        mIsConnecting = false
                        onFinish()
                    }

                    override fun onLost() {
                        LogU.i("firm_update", "connectAp onLost")
                        mIsConnecting = false
                        onFinish()
                    }
                })
        } else if (upgradeViewModel.mBluetoothDevice != null){
            // Reached only when a QC3U device has no BLE device info yet; Bluetooth supplies that
            // info, and connectAp then re-evaluates the branches.
            startConnectCameraBle(upgradeViewModel.mBluetoothDevice!!)
        }
    }

    private fun startConnectCameraBle(bean: ScanDeviceTool.BleDeviceInfo) {
        CameraBluetoothManager.startConnect(requireActivity(), bean.bleDevice, this, bleObserver)
    }

    /**
     * A null pair is ignored. A SUCCESS pair without a bean leaves the wait dialog showing and
     * does nothing else. A SUCCESS pair with a bean stores it in upgradeViewModel.mCamBle and
     * reruns connectAp, so the Wi-Fi details it carries decide the route. Any non-success state
     * ends the flow.
     */
    private val bleObserver =
        Observer<Pair<CameraBluetoothManager.BleConnectState, CamActivateBeanFromBle?>?> {
            LogU.d(TAG, "startConnect: $it")
            if (it != null) {
                if (it.first == CameraBluetoothManager.BleConnectState.SUCCESS) {
                    it.second?.let {
                        lifecycleScope.launchWhenCreated {
                            var ble = ScanDeviceTool.BleDeviceInfo(it.ssid16, it.psw8, "", it.sn12)
                            ble.version = it.version4.toString()

                            if (KdConstant.mIsCherry) {
                                ble.deviceType = "QC3U"
                            } else if (BuildConfig.isAkaso) {
                                ble.deviceType ="AK"
                            } else
                                ble.deviceType ="QC3"

                            upgradeViewModel.mCamBle = it
                            connectAp()
                        }
                    }
                } else {
                    LogU.d(TAG, "connect fail")
                    mIsConnecting = false
                    onFinish()
                }
            }
        }

    /**
     * Sets the camera IP and a QC3U device entry with empty credentials in the scan view model
     * before connecting. The callback may arrive off the UI thread, so only the dialog dismissal
     * is marshalled there.
     */
    private fun connectStation(camera: Int, ip: String) {
        vm.updateWifiAvailableIpSync(ip)
        vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo("", "", "QC3U"))
        CameraConnectNew.getInstance().ConnectCamera({ code, cam, msg ->
            ThreadUtils.runOnUiThread { hideWaitDialog() }
            if (code >= 0) {
                LogU.i("firm_update", "connectAp camera success")
                checkIfUpdate();
            }else{
                onFinish()
            }
        }, camera)
    }
    private fun showDiffDialog(camSsid: String?) {
        val title = getString(R.string.connect_connect_popup_header_failed)
        // The second line is a format string filled with the camera's SSID, shown under the
        // same-network message.
        val strTips = getString(R.string.connect_popup_msg_network_need_same) + "\n" +
                getString(R.string.connect_popup_msg_camera_network_name).let {
                    String.format(it, camSsid)
                }
        // Settings opens the system Wi-Fi screen and keeps the wait dialog up; after the user
        // returns, onStart retries connectAp. Cancel only hides the wait dialog, so the user stays
        // on this page.
        showWarnDialog(title, strTips, getString(R.string.home_title_setting), getString(R.string.common_button_cancel),
            {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
            }, {
                hideWaitDialog()
                return@showWarnDialog
            })
    }

    /**
     * Closes the activity with RESULT_OK, whether the flow succeeded or failed, but only while
     * this fragment is visible; otherwise only the wait dialog is hidden.
     */
    internal fun onFinish(){
        hideWaitDialog()
        if (isVisible) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    /**
     * Does nothing when no camera is connected. For non-Cherry cameras it compares version
     * integers: a cached 120 against a camera at 120 gives 120 <= 120, so no update is needed,
     * while a cached 121 needs one. Cherry cameras rely on canUpgradeByCherry instead.
     */
    internal fun checkIfUpdate(){
        val camera = ConnectManagerV5.getConnectedCamera();
        if (camera != null ) {
            val cacheVersion: Int = CameraConnectRepository.getLocalVersion(camera)
            LogU.i("firm_update", "cacheVersion: " + cacheVersion + " ,version:" +
                StringUtil.convertVersionToInt(camera.firmwareVersionName) + " ,cherryCanUpdgrade:" + CameraConnectRepository.canUpgradeByCherry(camera) +
                " ,cacheVersion <= camVersion:" + (cacheVersion <= StringUtil.convertVersionToInt(camera.firmwareVersionName)) )
            if (( !(CameraManager.getInstance().isCherry) &&
                    cacheVersion <= StringUtil.convertVersionToInt(camera.firmwareVersionName))     //有缓存的情况下 版本已经最新
                ||  ( CameraManager.getInstance().isCherry &&
                        !CameraConnectRepository.canUpgradeByCherry(camera) )
            ) {
                LogU.i("firm_update", "cacheVersion 不需要更新 或 cherry不需要更新")
                activity?.let { act ->
                    act.runOnUiThread {
                        // When the activity was opened from the connect page, an up-to-date camera
                        // returns the user to the normal connect-or-scan path and closes both this
                        // activity and ConnectionActivity.
                        if (act is FirmwareUpgradeActivity && act.mFromConnectPage) {
                            ConnectManagerV5.checkAndConnectOrScan(act)
                            act.finish()
                            ActivityUtils.finishActivity(ConnectionActivity::class.java)
                        } else {
                            NewToast.showCenterToast(context, getString(R.string.firmware_check_label_already_latest))
                        }
                    }
                }
            } else {
                LogU.i("firm_update", "cacheVersion 需要更新")
                activity?.let { act ->
                    act.runOnUiThread {
                        if (act is FirmwareUpgradeActivity) {
                            // Camera details saved here come from the launching intent; they are
                            // stored only when an SSID was passed, and isNotEmpty is redundant
                            // beside isBlank.
                            var ssid = act.intent.getStringExtra("key_ssid") ?: ""
                            var pwd = act.intent.getStringExtra("key_pwd") ?: ""
                            var sn = act.intent.getStringExtra("key_sn") ?: ""
                            if(ssid.isNotEmpty() && !ssid.isBlank()){
                                SettingSharedPreferences.saveCameraInfo(ssid, pwd, sn ,
                                    if(CameraManager.getInstance().isCherry) camera.info.firmwareVersionCode.toString()
                                    else camera.info.firmwareVersion)
                            }
                        }
                    }
                }
                // Runs on the calling thread right away, not inside the runOnUiThread block, so it
                // can happen before the camera info above is saved.
                upgradeViewModel.updateConnectCameraStep(UpgradeStep.TRANSPORT_STEP);
            }
        }
    }

    private fun setListener() {
        binding.btnDoSth.setOnClickListener {
            // On mobile data the user must confirm before the download starts; cancelling closes
            // the activity.
            if (NetworkUtils.isMobileData()) {
                showWarnDialog(
                    getString(FirmwareWrapper.TITLE_IF_DOWNLOAD_HAPPENED_IT_WILL_COST_SOME_MOBILE_DATA),
                    null,
                    getString(FirmwareWrapper.TITLE_CONTINUE_2_DOWNLOAD),
                    getString(FirmwareWrapper.TITLE_BTN_CANCEL_UPDATE),
                    {
                        startDownLoad()
                    }, {
                        onFinish()
                    })
            } else {
                startDownLoad()
            }
        }

    }

    private fun checkIfFileComplete() {
        // A complete file skips the download and goes to the version check, or first to connecting
        // if no camera is connected. An incomplete file re-enables the button, which marks
        // mStateDown as incomplete so onStart will not reconnect, and offers a redownload or a
        // cancel.
        viewModel.checkIfFileCompleteInternal { complete ->
            if (complete) {
                if (CameraManager.getInstance().checkCameraConnect()) {
                    checkIfUpdate();
                } else {
                    connectAp()
                }
            } else {
                showStateCheckVersionSuccWithCache(true)
                showWarnDialog(
                    getString(FirmwareWrapper.TITLE_FIRMWARE_FILE_INCOMPLETE_ERROR),
                    null,
                    getString(FirmwareWrapper.TITLE_BTN_REDOWNLOAD),
                    getString(FirmwareWrapper.TITLE_BTN_CANCEL_UPDATE),
                    {
                        startDownLoad()
                    }, {
                        onFinish()
                    }
                )
            }
        }

    }

    /**
     * Disables the button so a second download cannot be started while this one runs, and resets
     * the progress to 0%.
     */
    private fun showStateDownloading() {
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        val cameraMeta = "${firmwareInfo.projectCode} ${firmwareInfo.version_name}"
        binding.apply {
            btnDoSth.setText(R.string.common_msg_download_and_upgrade)
            btnDoSth.isEnabled = false
            tvOpOnProgress.setText(R.string.firmware_download_label_downloading)
            indicatorProgress.setProgress(0f)
            tvProgress.setText("0%")
            tvUpdatedList.setText(firmwareInfo.description)
            tvCamNameNVersion.setText(cameraMeta)
            tvFirmwareSize.setText(firmwareInfo.fileSizeFormatted)
            showWarn(true)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the warning's space, so the layout does not shift as
     * progress changes.
     */
    private fun showWarn(show: Boolean) {
        if (show) {
            binding.tvWarning.setVisibility(View.VISIBLE)
            if (KdBaseApp.isSweepea) {
                binding.tvWarning.setText(getString(R.string.firmware_transfer_label_keep_on_swp))
            }
        } else {
            binding.tvWarning.setVisibility(View.INVISIBLE)
        }
    }


    /**
     * Negative progress is clamped to 0 for the bar, but the raw value is shown in the text. The
     * second argument is true only when the new value differs from the bar's current progress. At
     * exactly 100 the label switches to complete and the warning hides.
     */
    private fun updateDownloadProgress(progressI: Int) {
        binding.apply {
            indicatorProgress.setProgress(
                max(0, progressI).toFloat(), (binding.indicatorProgress.progress == progressI.toFloat()) == false
            )
            tvProgress.setText("${progressI}%")
            if (progressI == 100) {
                tvOpOnProgress.setText(R.string.firmware_download_label_download_complete)
            }
            showWarn(progressI != 100)
        }
    }

    /**
     * Idle state before any download starts: the button is enabled, progress reads 0%, and the
     * warning is hidden.
     */
    private fun showStateCheckVersionSuccNoCache() {
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        val cameraMeta = "${firmwareInfo.projectCode} ${firmwareInfo.version_name}"
        binding.apply {
            tvFirmwareSize.setText(firmwareInfo.fileSizeFormatted)
            tvUpdatedList.setText(firmwareInfo.description)
            tvCamNameNVersion.setText(cameraMeta)
            tvOpOnProgress.setText(R.string.firmware_download_label_downloading)
            tvProgress.setText("0%")
            showWarn(false)
            btnDoSth.isEnabled = true
            btnDoSth.setText(R.string.common_msg_download_and_upgrade)
        }
    }

    private fun showStateFirmwareFileIncomplete() {

    }

    /**
     * True means the cached file failed verification: the bar still reads 100%, but the button is
     * enabled so the user can download again. False keeps the button disabled because the file is
     * ready.
     */
    private fun showStateCheckVersionSuccWithCache(downloadReady: Boolean) {

        LogU.i("firm_update", "showStateCheckVersionSuccWithCache")
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        val cameraMeta = "${firmwareInfo.projectCode} ${firmwareInfo.version_name}"

        // Without a pending download this marks the firmware as already on disk, so onStart goes
        // straight on to connecting the camera. An incomplete file is marked as such instead.
        mStateDown = if (downloadReady) StateDown.CODE_FILE_IN_COMPLETE else StateDown.CODE_LOAD_SUCCESS

        binding.apply {
            tvUpdatedList.setText(firmwareInfo.description)
            tvCamNameNVersion.setText(cameraMeta)
            tvOpOnProgress.setText(R.string.firmware_download_label_download_complete)
            indicatorProgress.setProgress(100f)
            tvProgress.setText("100%")
            btnDoSth.isEnabled = downloadReady
            btnDoSth.setText(R.string.common_msg_download_and_upgrade)
        }
    }

    /**
     * Work is posted to the root view so it runs on the UI thread, even when state updates arrive
     * elsewhere. The message is set only when the dialog is created, so a new title is ignored
     * while one already exists. Hiding nulls the field, so the next show builds a fresh dialog. No
     * dialog is built if the fragment has no context.
     */
    private fun showLoading(show: Boolean, title: String?) {
        binding.root.post {
            if (show) {
                if (dialog == null && context != null) {
                    dialog = LoadingDialog(requireActivity())
                    if (!TextUtils.isEmpty(title)) {
                        dialog!!.setMessage(title!!)
                    }
                }
                dialog?.let { it.show() }
            } else {
                if (dialog != null) {
                    dialog!!.dismiss()
                    dialog = null
                }
            }
        }

    }

    private fun showDownloadTotalSize(size: Long) {
        binding.apply {
            // Non-positive sizes keep the size already shown from the firmware info. For example,
            // 1536 bytes formats with two decimals as about 1.50KB.
            if ( size > 0L) {
                val convertSize = ConvertUtils.byte2FitMemorySize(size, 2)
                tvFirmwareSize.setText(convertSize)
            }
        }
    }

    /**
     * Mirrors setup and observerData: unregisters the camera callback and removes the
     * forever-observer before stopping the download view model.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogU.i("firm_update", "onDestroy FirmwareDownloadFragment")
        CameraManager.getInstance().unregisterCameraEventCallBack(eventCallBack)
        viewModel.stateDownUI.removeObserver(mDownLoadObserver)
        viewModel.onDestroy()
    }

    /**
     * Progress values are cast to Int, and any other type throws. The total size is accepted as
     * Int or Long, and other types are ignored. Both check outcomes only hide the loading dialog;
     * the result itself arrives through the callback in checkIfFileComplete.
     */
    private val mDownLoadObserver = Observer<Pair<StateDownUI, Any?>> { pair ->
        val value = pair.second
        when (pair.first) {
            StateDownUI.UI_DOWN_PROGRESS -> {
                updateDownloadProgress(value as Int)
            }
            StateDownUI.UI_LOADING_CHECKING -> {
                showLoading(true, getString(R.string.firmware_transfer_label_check_completeness))
            }
            StateDownUI.UI_LOADING_CHECK_SUCCESS, StateDownUI.UI_LOADING_CHECK_FAILURE -> {
                showLoading(false, null)
            }
            StateDownUI.UI_DOWNLOAD_TOTAL_SIZE -> {
                when (value) {
                    is Int -> {
                        showDownloadTotalSize(value.toLong())
                    }
                    is Long -> {
                        showDownloadTotalSize(value)
                    }
                }
            }
            else -> {

            }
        }
    }
}
