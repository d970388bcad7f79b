/*
 * Hosts the camera connection flow, swapping one container between a history-camera screen and a
 * three-step setup driven by ConnectViewModel.connectCameraStep. initView reads historyCameraName
 * and historyCameraFragment, which initData fills, so initData has to run first; otherwise the
 * first step is shown. On every onStart the activity checks whether the phone already sits on a
 * camera access point and, if so, connects through ConnectManagerV5 and moves on to the preview
 * screen. It also listens on EventBus for the USB-occupied code and on the shared connection state
 * for disconnects, and it removes both listeners in onDestroy.
 */
package com.sydalix.qoocam.connect.recent

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.sydalix.base.BaseKdActivity
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.EventBusUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.LoadingDialog
import com.sydalix.permission.KdOnPermissionCallback
import com.sydalix.permission.KdPermissionUtil
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.bluetooth.Bl5thConnectionViewModel
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.recent.callback.IConnectCallBack
import com.sydalix.qoocam.connect.recent.preseneter.ConnectPresenter
import com.sydalix.qoocam.connect.wireless.scan.qr.QrScanActivity
import com.sydalix.qoocam.databinding.ActivityConnectBinding
import com.sydalix.qoocam.helper.TipDialogHelper
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.ui.view.activity.connect.help.ProductType
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew
import com.sydalix.qoocam.ui.view.dialog.DownLoadFirmwareBottomDialogFragment
import com.sydalix.util.DisplayHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConnectionActivity : BaseKdActivity<ActivityConnectBinding, IConnectCallBack, ConnectPresenter>() {

    companion object {
        const val TAG = "ConnectActivity"
        /**
         * These tags are used only as back stack entry names in showFragment, not to look
         * fragments up.
         */
        const val firstFragmentTag = "firstFragment"
        const val secondStepFragmentTag = "secondStepFragment"
        const val thirdStepFragmentTag = "thirdStepFragment"
        const val historyCameraFragmentTag = "historyCameraFragment"
    }

    private lateinit var scanViewModel: Bl5thConnectionViewModel
    private lateinit var connectViewModel: ConnectViewModel

    /**
     * The view model comes from ConnectManagerV5, not from this activity's ViewModelProvider, so
     * it can outlive the activity; that is why the observer added in setListener has to be removed
     * by hand.
     */
    private val vm by lazy {
        ConnectManagerV5.connectViewModel
    }

    private val fragments: MutableList<Fragment> = mutableListOf()

    private var firstStepFragment: ConnectFirstStepFragment? = null
    private var secondStepFragment: ConnectSecondStepFragment? = null
    private var thirdStepFragment: ConnectThirdStepFragment? = null
    private var historyCameraFragment: HistoryConnectCameraFragment? = null

    private var mTipDialogHelper: TipDialogHelper? = null

    /**
     * Holds the Wi-Fi name saved under SWEEPEA_WIFI_NAME; when it is non-null, initFragments
     * creates the history fragment.
     */
    private var historyCameraName: String? = null
    private var mWaitingDialog: LoadingDialog? = null

    /**
     * Set by onRestart and reset in onDestroy; checkNeedConnectCamera reads it so that returning
     * to the activity reconnects without showing the wait dialog.
     */
    private var isRestart = false

    /**
     * Kept so onDestroy can detach the exact instance passed to observeForever.
     */
    private var stateObserver: Observer<Any?>? = null

    private var activityLauncher: ActivityResultLauncher<Intent>? = null


    override fun initView() {
        setTitle(getResources().getString(R.string.connect_title_connect))
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        /*
        * qoocam3的
        * */
        if (BuildConfig.isQooCam3) {
            // A missing extra defaults to 1; mIsCherry is true only when the value equals the
            // ordinal of PRODUCT_QOOCAM3_ULTRA, and it later picks the QC3U tag over QC3 in
            // checkNeedConnectCamera.
            val productType = intent.getIntExtra("CONNECT_PRODUCT_TYPE", 1)
            KdConstant.mIsCherry = productType == ProductType.PRODUCT_QOOCAM3_ULTRA.ordinal
        }
        var go_to_first = intent.getBooleanExtra("GO_TO_FIRST", false)
        // The history screen opens only when a non-blank name was saved and the caller did not
        // pass GO_TO_FIRST=true; in every other case the first step is shown.
        if (!historyCameraName.isNullOrBlank() && !go_to_first) {
            showFragment(historyCameraFragment, historyCameraFragmentTag)
            if (historyCameraName != null){
                binding.layoutTitle.ivRight.visibility = View.VISIBLE
                // Resizes the right title icon to 24dp square with a 16dp end margin and gives it
                // the add-camera image, which the ivRight click handler uses.
                var layoutParams = binding.layoutTitle.ivRight.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = DisplayHelper.dp2px(24f)
                layoutParams.height = DisplayHelper.dp2px(24f)
                layoutParams.marginEnd = DisplayHelper.dp2px(16f)
                binding.layoutTitle.ivRight.layoutParams = layoutParams
                binding.layoutTitle.ivRight.setBackgroundResource(R.mipmap.icon_add_camera)
            }
        } else {
            showFragment(firstStepFragment, firstFragmentTag)
        }

        this.activityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // A scanner that returns RESULT_OK ends this activity; any other result leaves it
                // open on its current step.
                if (it.resultCode == RESULT_OK) {
                    finish()
                }
            }

        // Adds the fragment with no container view, so it has no place in fl_container and no back
        // stack entry.
        supportFragmentManager.beginTransaction()
            .add(ConnectOperateFragment(), "ConnectOperate")
            .commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: EventBusUtil.MessageEvent) {
        when (messageEvent.messageCode) {
            // camera is occupied over USB
            204 -> {
                showCameraUseByUsb()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isRestart = false
        // observeForever is not bound to a lifecycle, so without this removal the shared state
        // would keep calling into a destroyed activity.
        stateObserver?.let { vm.state.removeObserver(it) }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun showCameraUseByUsb() {
        showCommonDialog(
            getString(R.string.connect_connect_popup_header_failed),
            getString(R.string.connect_connect_popup_msg_occupied),
            getString(R.string.common_button_confirm),
            null,
            {
            }
        )?.apply {
            show()
        }
    }

    /**
     * On Android 12 and later it checks location plus the high BLE set and asks for location, high
     * and low BLE; on older versions it checks location plus low BLE but asks only for location.
     */
    private fun checkPermissionAndRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!KdPermissionUtil.getPermission()
                    .checkPermission(
                        this,
                        *KdPermissionUtil.PERMISSIONS_LOCATION,
                        *KdPermissionUtil.PERMISSION_HIGH_BLE
                    )
            ) {
                requestPermission(
                    *KdPermissionUtil.PERMISSIONS_LOCATION,
                    *KdPermissionUtil.PERMISSION_HIGH_BLE,
                    *KdPermissionUtil.PERMISSION_LOW_BLE
                )
            }
        } else {
            if (!KdPermissionUtil.getPermission()
                    .checkPermission(
                        this,
                        *KdPermissionUtil.PERMISSIONS_LOCATION,
                        *KdPermissionUtil.PERMISSION_LOW_BLE
                    )
            ) {
                requestPermission(*KdPermissionUtil.PERMISSIONS_LOCATION)
            }
        }
    }


    fun requestPermission(vararg permission: String) {
        KdPermissionUtil.getPermission().requestPermission(this,
            object : KdOnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // Lists are compared by their string form, so the scanner opens only when the
                    // granted list is exactly the camera permission alone and all requested
                    // permissions were granted.
                    if (permissions.toString() == listOf(KdPermissionUtil.PERMISSION_CAMERA)
                            .toString()
                    ) {
                        if (all) {
                            activityLauncher?.launch(Intent(this@ConnectionActivity, QrScanActivity::class.java))
                        }
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                }

                override fun permissionDialogTitle(): String {
                    return resources.getString(R.string.connect_popup_header_perms_for_connect)
                }

                override fun permissionDialogCloseAction() {
                    // When the permission dialog closes, the activity stays open only if
                    // checkPermission passes; otherwise it finishes, because the flow cannot go on
                    // without location and Bluetooth access.
                    if (checkPermission()) {

                    } else {
                        finish()
                    }
                }

                override fun permissionDialogCloseConfirmDialog(): Boolean {
                    return true
                }
            }, *permission
        )
    }

    private fun checkPermission(): Boolean {
        // Checks the same version-dependent sets as the first check in checkPermissionAndRequest.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (KdPermissionUtil.getPermission()
                .checkPermission(
                    this,
                    *KdPermissionUtil.PERMISSIONS_LOCATION,
                    *KdPermissionUtil.PERMISSION_HIGH_BLE
                ))
        } else {
            (KdPermissionUtil.getPermission()
                .checkPermission(
                    this,
                    *KdPermissionUtil.PERMISSIONS_LOCATION,
                    *KdPermissionUtil.PERMISSION_LOW_BLE
                ))
        }
    }


    override fun initData() {
        connectViewModel = ViewModelProvider(this).get(ConnectViewModel::class.java)
        scanViewModel = ViewModelProvider(this).get(Bl5thConnectionViewModel::class.java)
        historyCameraName = SettingSharedPreferences.getStringContent("SWEEPEA_WIFI_NAME")
        initFragments()
        mTipDialogHelper = TipDialogHelper()
    }

    override fun setListener() {

        // Each step swaps the container fragment and sets the title icons. Any step other than the
        // three named ones shows the history screen with the add icon; if no history fragment
        // exists, only the icons change.
        connectViewModel.connectCameraStep.observe(this, Observer<ConnectStep> { step ->
            LogU.d(TAG, step)
            when (step) {
                ConnectStep.FIRST_STEP -> {
                    showFragment(firstStepFragment, firstFragmentTag)
                    binding.layoutTitle.ivRight.visibility = View.GONE
                    binding.layoutTitle.ivNavScan.visibility = View.GONE
                }
                ConnectStep.SECOND_STEP -> {
                    showFragment(secondStepFragment, secondStepFragmentTag)
                    binding.layoutTitle.ivNavScan.visibility = View.GONE
                    binding.layoutTitle.ivRight.visibility = View.GONE
                }
                ConnectStep.THIRD_STEP -> {
                    showFragment(thirdStepFragment, thirdStepFragmentTag)
                    binding.layoutTitle.ivRight.visibility = View.GONE
                    // The QR scan icon appears only on the third step, and never in Sweepea
                    // builds.
                    binding.layoutTitle.ivNavScan.visibility = if (KdBaseApp.isSweepea) View.GONE else View.VISIBLE
                }
                else -> {
                    binding.layoutTitle.ivNavScan.visibility = View.GONE
                    binding.layoutTitle.ivRight.visibility = View.VISIBLE
                    showFragment(historyCameraFragment, historyCameraFragmentTag)
                }
            }
        })
        binding.layoutTitle.ivRight.setOnClickListener {
            // On QooCam3 builds with a saved camera Wi-Fi name, the selection screen replaces this
            // activity; otherwise the flow restarts at step one inside it.
            if (BuildConfig.isQooCam3 &&
                !SettingSharedPreferences.getCameraWifiName().isNullOrEmpty()
            ) {
                startActivity(Intent(this, ConnectSelectActivity::class.java))
                finish()
            } else {
                connectViewModel.updateConnectCameraStep(ConnectStep.FIRST_STEP)
            }
        }
        binding.layoutTitle.ivNavScan.setOnClickListener {
            // Without the camera permission, requestPermission asks for it, and its onGranted
            // callback launches the scanner once it is granted.
            if (KdPermissionUtil.getPermission().checkPermission(this, KdPermissionUtil.PERMISSION_CAMERA)) {
                activityLauncher?.launch(Intent(this, QrScanActivity::class.java))
            } else {
                requestPermission(KdPermissionUtil.PERMISSION_CAMERA)
            }
        }

        val observer = Observer<Any?> {
            // Compares with a freshly built StateDisconnected through equals, so any state that
            // equals it marks the camera as disconnected.
            if (it == State.StateDisconnected()) {
                connectViewModel.updateConnectState(ConnectState.CAMERA_DISCONNECT)
            }
        }
        stateObserver = observer
        vm.state.observeForever(observer)
    }

    override fun onBackClick() {
        onBackPressed()
    }

    override fun createPresenter(): ConnectPresenter {
        return ConnectPresenter()
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityConnectBinding {
        return ActivityConnectBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        LogU.i(TAG, "onStart")
        // Runs on every start, including a return from another screen, so an existing access point
        // link is picked up each time the activity becomes visible.
        checkNeedConnectCamera()
    }

    private fun handleFirmwareDown() {
        DownLoadFirmwareBottomDialogFragment().apply {
            arguments = Bundle()
        }.show(supportFragmentManager, "CameraDownLoad")
    }

    override fun onRestart() {
        super.onRestart()
        isRestart = true
    }


    private fun checkNeedConnectCamera(): Boolean {
        // Goes on only when no camera change is pending and checkConnectedQooCamAp is
        // non-negative; already connected cameras return false at once. onStart ignores the return
        // value.
        if (!APConnectManager.getInstance().checkNeedChangeCamera() && APConnectManager.getInstance().checkConnectedQooCamAp() >= 0) {
            if (CameraManager.getInstance().checkCameraConnect()) {
                return false
            }
            if (!isRestart) {
                // The dialog appears only on the first start; after onRestart the reconnect runs
                // without it.
                showWaitDialog(getString(R.string.common_popup_msg_processing))
            }
            // Clears the stored IP, then records a device built from the AP SSID with a build tag:
            // no tag for Sweepea, QC3U or QC3 for QooCam3, AK for Akaso. Other builds keep the
            // previous device info.
            vm.updateWifiAvailableIpSync("")
            if (KdBaseApp.isSweepea) {
                vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo(APConnectManager.getInstance().getApSSID(), "") as ScanDeviceTool.DeviceInfo)
            } else if (BuildConfig.isQooCam3) {
                if (KdConstant.mIsCherry) {
                    vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo(APConnectManager.getInstance().getApSSID(), "", "QC3U") as ScanDeviceTool.DeviceInfo)
                } else {
                    vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo(APConnectManager.getInstance().getApSSID(), "", "QC3") as ScanDeviceTool.DeviceInfo)
                }
            } else if (BuildConfig.isAkaso) {
                vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo(APConnectManager.getInstance().getApSSID(), "", "AK") as ScanDeviceTool.DeviceInfo)
            }
            // The callback work is posted to the root view so it runs on the main thread. Status 0
            // opens the preview and finishes this activity; any other status only closes the
            // dialog. If the binding is null, nothing happens.
            ConnectManagerV5.asyncConnect { status, ip, port ->
                if (status == 0) {
                    mBinding?.root?.post {
                        dismissWaitDialog()
                        startActivity(Intent(this@ConnectionActivity, PreviewActivityNew::class.java))
                        finish()
                    }

                } else {
                    mBinding?.root?.post { dismissWaitDialog() }
                }
            }
            return true
        } else {
            return false
        }
    }

    override fun showWaitDialog(text: String?) {
        // Showing a dialog on a finishing activity is skipped.
        if (isFinishing) return
        // The dialog is created once and reused; later calls only replace its message.
        if (mWaitingDialog == null) {
            mWaitingDialog = LoadingDialog(this).apply {
                setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN || keyCode == KeyEvent.KEYCODE_BACK) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            onBackPressed()
                        }
                        return@setOnKeyListener true
                    }
                    false
                }
            }
        }
        mWaitingDialog?.setMessage(text)
        mWaitingDialog?.show()
    }

    fun dismissWaitDialog() {
        if (mWaitingDialog != null && mWaitingDialog!!.isShowing) {
            // When the activity is finishing, the dismiss is skipped and the dialog is left to
            // close with the window.
            if (isFinishing) {
                return
            }
            mWaitingDialog!!.dismiss()
        }
    }

    private fun initFragments() {
        // On a fresh activity all three are null, so all three are created together; they are
        // never partly replaced.
        if (firstStepFragment == null || secondStepFragment == null || thirdStepFragment == null) {
            firstStepFragment = ConnectFirstStepFragment()
            secondStepFragment = ConnectSecondStepFragment()
            thirdStepFragment = ConnectThirdStepFragment()
        }

        firstStepFragment?.let {
            fragments.add(it)
        }
        secondStepFragment?.let {
            fragments.add(it)
        }
        thirdStepFragment?.let {
            fragments.add(it)
        }

        // The history fragment exists whenever a name was saved, even a blank one, while initView
        // also requires the name to be non-blank before showing it.
        if (historyCameraName != null) {
            historyCameraFragment = HistoryConnectCameraFragment()
        }
        historyCameraFragment?.let {
            fragments.add(it)
        }
    }

    private fun showFragment(fragment: Fragment?, tag: String) {
        if (fragment != null) {
            // Replaces the container contents and pushes an entry named by the tag; each call adds
            // a new entry, so showing the same step twice stacks two entries.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.fragment_enter,
                    R.anim.fragment_exit,
                    R.anim.fragment_pop_enter,
                    R.anim.fragment_pop_exit
                )
                .replace(R.id.fl_container, fragment)
                .addToBackStack(tag)
                .commit()
        }
    }

    override fun onBackPressed() {
        // With more than one entry the top step is popped at once; with only the initial screen
        // left, the activity finishes rather than leaving the container empty.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStackImmediate()

            // The title icons are reset from whichever fragment is now on top; a third-step
            // fragment keeps its current icon state.
            if (supportFragmentManager.findFragmentById(R.id.fl_container) is HistoryConnectCameraFragment) {
                binding.layoutTitle.ivRight.visibility = View.VISIBLE
                binding.layoutTitle.ivNavScan.visibility = View.GONE
            }
            if (supportFragmentManager.findFragmentById(R.id.fl_container) is ConnectSecondStepFragment||supportFragmentManager.findFragmentById(R.id.fl_container) is ConnectFirstStepFragment) {
                binding.layoutTitle.ivNavScan.visibility = View.GONE
            }
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the QR code scan
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                scanViewModel.udpateScanState(Bl5thConnectionViewModel.SCAN_STATE_START)
            } else {
                finish()
            }
        }
    }

}
