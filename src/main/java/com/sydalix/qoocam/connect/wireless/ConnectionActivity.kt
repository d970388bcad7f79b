/*
 * Drives the camera connection screen. It resets and observes three streams held by
 * ConnectManagerV5's shared view model (connection state, Wi‑Fi scan state and Bluetooth scan
 * state), and onChanged turns each change into a manager call, a permission check or a move to
 * another screen. Scan states carry a numeric type that picks the scan: 1 is Bluetooth, 3 is
 * Wi‑Fi, and 4 is QR according to the inline note. A broadcast receiver keeps the phone's hotspot
 * state in mWifiApState. The hotspot help dialogs read that value, and so does the return from the
 * system tethering settings.
 */
package com.sydalix.qoocam.connect.wireless

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydalix.base.BaseKdActivity
import com.sydalix.common.util.AppUtil
import com.sydalix.common.util.PermissionUtil
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.core.ConnectState
import com.sydalix.qoocam.connect.core.ConnectViewModel
import com.sydalix.qoocam.connect.core.ScanState
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.permission.InvisibleScanConnectPermissionCheckHelperFragment
import com.sydalix.qoocam.connect.wireless.scan.qr.QrScanActivity
import com.sydalix.qoocam.databinding.ActivityConnection2Binding
import com.sydalix.qoocam.ui.view.activity.connect.ConnectUnicornGuideActivity
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew
import com.sydalix.qoocam.ui.view.dialog.NewToast

class ConnectionActivity : BaseKdActivity<ActivityConnection2Binding, IConnectionView2, ConnectionPresenter2>(),
    IConnectionView2 {

    companion object {
        private const val REQUEST_CODE_WIFI_AP: Int = 100
        private const val REQUEST_CODE_SCAN_QR: Int = 101

        //wifiap开关状态监控
        private const val WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED"
        /**
         * These are values of the broadcast's wifi_state extra, and only ENABLED (13) is ever
         * compared against. 0, the initial value and the extra's default, matches none of them.
         */
        private const val WIFI_AP_STATE_DISABLING = 10 // wifi 热点正在关闭
        private const val WIFI_AP_STATE_DISABLED = 11// wifi 热点未开启
        private const val WIFI_AP_STATE_ENABLING = 12// wifi 热点正在开启
        private const val WIFI_AP_STATE_ENABLED = 13// wifi 热点已开启
        private const val WIFI_AP_STATE_FAILED = 14// wifi 热点开启失败

        val TAG: String = javaClass.simpleName
    }

    /**
     * Last hotspot state reported by wifiApReceiver. It stays 0 until the first broadcast arrives,
     * and howToConnectEgo treats 0 as not enabled, so it offers the open-hotspot dialog.
     */
    private var mWifiApState: Int = 0

    /**
     * Shared with ConnectManagerV5, so states the manager sets reach this activity's onChanged,
     * and states set here are visible to the manager.
     */
    private val connectViewModel: ConnectViewModel by lazy {
        ConnectManagerV5.connectViewModel
    }

    /**
     * Only updates mWifiApState and never touches the UI, so each dialog reads whatever value was
     * last received when it is opened.
     */
    private val wifiApReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (WIFI_AP_STATE_CHANGED == action) {
                //便携式热点的状态为：10---正在关闭；11---已关闭；12---正在开启；13---已开启
                mWifiApState = intent.getIntExtra("wifi_state", 0)
            }
        }
    }

    /**
     * Guards StateConnected so the preview screen is launched at most once, even if the connected
     * state is delivered again before finish takes effect.
     */
    private var isConnectObserverFirstInitCallback = true
    private var isScanObserverFirstInitCallback = true


    override fun getViewBinding(layoutInflater: LayoutInflater): ActivityConnection2Binding {
        return ActivityConnection2Binding.inflate(layoutInflater, null, false)
    }

    override fun onBackClick() {
    }

    override fun initView() {
        setTitle(resources.getString(R.string.connect_title_connect))
    }

    /**
     * Back is ignored while a connection or scan is in progress, so the user cannot leave
     * mid-operation; the back button in setListener applies the same check.
     */
    override fun onBackPressed() {
        if (connectViewModel.state.value !is State.StateConnecting &&
            connectViewModel.state.value !is State.StateScanning
        ) {
            super.onBackPressed()
        }
    }

    override fun initData() {
        CameraBluetoothManager.registerForActivityResult(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        //主动触发一次再去observe
        connectViewModel.updateState(State.StateDisconnected())
        // Passing this as the observer makes the activity itself receive all three streams through
        // the same onChanged, which separates them by ScanState or ConnectState and then by type.
        connectViewModel.state.observe(this, this)


        // Seeding the Wi‑Fi stream with StateScanInit(3) makes onChanged add the permission-check
        // fragment as the screen opens. The Bluetooth seed below, with type 1, triggers nothing in
        // onChanged.
        connectViewModel.updateWifiScanState(State.StateScanInit(3), true)
        connectViewModel.wifiScanState.observe(this, this)


        connectViewModel.updateBleScanState(State.StateScanInit(1), true)
        connectViewModel.bleScanState.observe(this, this)

    }


    override fun setListener() {
        binding.ivBackward.setOnClickListener {
            if (connectViewModel.state.value !is State.StateConnecting &&
                connectViewModel.state.value !is State.StateScanning
            ) {
                onBackPressed()
            }
        }
        binding.ivNavScan.setOnClickListener {
            // Without camera permission, only the permission request is made, and the user has to
            // tap again once it is granted. With permission, the QR scanner replaces this screen.
            if (PermissionUtil.checkCameraPermissions(this)) {
                startActivity(Intent(this, QrScanActivity::class.java))
                finish()
            } else {
                PermissionUtil.verifyCameraPermissions(this)
            }
        }
        binding.tvNavHowToConnect.setOnClickListener {
            startActivity(Intent(this, ConnectUnicornGuideActivity::class.java))
        }
        binding.tvHowToConnectEgo.setOnClickListener {
            howToConnectEgo()
        }
        // The hotspot broadcast comes from the system, so the receiver is registered as exported.
        // It is paired with unregisterReceiver in onDestroy.
        val filter = IntentFilter(WIFI_AP_STATE_CHANGED)
        registerReceiver(
            wifiApReceiver,
            filter,
            Context.RECEIVER_EXPORTED
        )
    }

    private fun howToConnectEgo() {
        // On HarmonyOS only a toast with the instruction is shown; on other systems a dialog is
        // chosen from mWifiApState.
        if (AppUtil.isHarmonyOS()) {
            ToastUtils.showLong(getString(R.string.connect_msg_please_camera_connect_phone_wifi_ap))
        } else {
            val builder = TipsDialog.Builder(this)
                .setRadius(14)
                .setBackGroundColor(getColor(R.color.black_3e))
                .setContentGravity(Gravity.CENTER)
                .setClickDismiss(true)
            // Any state other than 13 leads to the open-hotspot dialog. That includes 0 before any
            // broadcast and 12 while the hotspot is still enabling.
            if (mWifiApState != WIFI_AP_STATE_ENABLED) {
                //引导打开wifiAp
                builder.setContent(getString(R.string.connect_msg_please_open_wifi_ap))
                    .setConfirmText(getString(R.string.setting_label_go))
                    .setCancelText(getString(R.string.common_button_cancel))
                    .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                        override fun confirmClick() {
                            openSystemWifiApSetting()
                        }

                        override fun cancelClick() {
                        }

                    })
                    .builder().show()
            } else {
                //引导摄像头连接wifiAp
                builder.setTitle(getString(R.string.connect_msg_please_camera_connect_phone_wifi_ap))
                    .setConfirmText(getString(R.string.connect_label_connected))
                    .setCancelText(getString(R.string.common_button_cancel))
                    .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                        override fun cancelClick() {
                        }

                        override fun confirmClick() {
                        }

                    })
                    .builder().show()
            }
        }


    }

    private fun openSystemWifiApSetting() {
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.action = Intent.ACTION_MAIN
        // Targets the Settings app's tethering screen by explicit component name. It is started
        // for result with REQUEST_CODE_WIFI_AP, which onActivityResult matches in order to
        // re-check the hotspot on return.
        val comp = ComponentName("com.android.settings", "com.android.settings.Settings\$TetherSettingsActivity")
        intent.component = comp
        startActivityForResult(intent, REQUEST_CODE_WIFI_AP)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored. Whether the hotspot came on is read from mWifiApState, which the
        // receiver may have updated while Settings was in front. If the value is not 13, no dialog
        // appears.
        if (requestCode == REQUEST_CODE_WIFI_AP) {
            if (mWifiApState == WIFI_AP_STATE_ENABLED) {
                //引导用户连接热点 并连接热点
                if (isFinishing) {
                    return
                }
                TipsDialog.Builder(this)
                    .setRadius(14)
                    .setBackGroundColor(getColor(R.color.black_3e))
                    .setContentGravity(Gravity.CENTER)
                    .setClickDismiss(true)
                    .setContent(getString(R.string.connect_msg_please_camera_connect_phone_wifi_ap))
                    .setConfirmText(getString(R.string.connect_label_connected))
                    .setCancelText(getString(R.string.common_button_cancel))
                    .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                        override fun confirmClick() {
                        }

                        override fun cancelClick() {
                        }

                    })
                    .builder().show()
            }
        }

    }

    override fun createPresenter(): ConnectionPresenter2 {
        return ConnectionPresenter2()
    }

    /**
     * Receives every value from the three observed streams. The outer when narrows a value to
     * ScanState or ConnectState, and the inner when narrows it to the concrete state.
     */
    override fun onChanged(state: State) {
        when (state) {
            is ScanState -> {
                when (state) {
                    is State.StateScanInit -> {
                        // Type 1 (Bluetooth) init is left to the manager. Type 3 (Wi‑Fi) init adds
                        // the invisible permission-check fragment under a fixed tag.
                        when (state.type) {
                            1 -> {
                                //BL 暂时没有observer处理 直接交给manager去处理
                            }
                            3 -> {
                                //Wi-Fi扫描之前检查权限问题
                                InvisibleScanConnectPermissionCheckHelperFragment()
                                    .addSelf(
                                        this,
                                        "InvisibleScanConnectPermissionCheckHelperFragment"
                                    )
                            }
                        }
                    }
                    is State.StateScanning -> {
                        // Types 3, 4 and -1 all start a Wi‑Fi scan, and type 1 starts a Bluetooth
                        // scan; for example, a scanning state with type 4 calls scanAvailables(3).
                        // Any other type throws only in debug builds and is ignored in release
                        // builds.
                        when (state.type) {
                            1 -> {
                                ConnectManagerV5.scanAvailables(1)
                            }
                            3 -> {
                                ConnectManagerV5.scanAvailables(3)
                            }
                            4 -> {
                                //使用二维码方式 暂时使用Wi-Fi强制连接
                                ConnectManagerV5.scanAvailables(3)
                            }
                            -1 -> {
                                ConnectManagerV5.scanAvailables(3)
                            }
                            else -> {
                                if (AppUtils.isAppDebug()) {
                                    throw IllegalStateException("StateScanning状态异常:${state.type}")
                                }
                            }
                        }
                    }
                    is State.StateScanFail, is State.StateScanSucc -> {
                        // Failure and success both go to the same manager call, which is given the
                        // type of the scan that ended.
                        ConnectManagerV5.showScanResults(state.type)
                    }
                    else -> {
                        if (AppUtils.isAppDebug()) {
                            throw IllegalStateException("Scan状态异常:${state.type}")
                        }
                    }
                }

                if (isScanObserverFirstInitCallback) {
                    isScanObserverFirstInitCallback = false
                }
            }
            is ConnectState -> {
                when (state) {
                    is State.StateDisconnected -> {

                    }
                    is State.StateConnecting -> {
                        // Only type 2 acts here, and it closes this screen; types 1 and 3, and any
                        // other type, leave the screen open.
                        when (state.type) {
                            1 -> {

                            }
                            3 -> {

                            }
                            2 -> {
                                finish()
                            }
                        }
                    }

                    is State.StateConnected -> {
                        // The first StateConnected opens the preview and closes this screen, and
                        // the flag makes any later ones do nothing.
                        if (isConnectObserverFirstInitCallback) {
                            isConnectObserverFirstInitCallback = false
                            startActivity(Intent(this, PreviewActivityNew::class.java))
                            finish()
                        }
                    }
                    else -> {}
                }

            }
        }
    }

    /**
     * Messages from the presenter are shown as a centred toast.
     */
    override fun toast(msg: String) {
        NewToast.showCenterToast(this, msg)
    }


    override fun onStop() {
        super.onStop()
    }

    /**
     * Removes the hotspot receiver that setListener registered. This relies on setListener having
     * run, because unregistering a receiver that was never registered throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(wifiApReceiver)
    }

}
