/*
 * Drives the camera connection from a shared ConnectViewModel: callers push connect, scan or
 * disconnect states into it, and this class reacts to the changes it observes. When a Connecting
 * state arrives, onChanged starts a wired, AP or Wi-Fi STA connect. Camera events from eventNotify
 * then confirm Connected or Disconnected, and a Connected state can move the top bound activity to
 * the preview screen. Bound activities form a stack, and most UI work uses the newest one that is
 * not finishing. initContext must run before getApplication, and an activity must be bound before
 * any observed state change reaches onChanged.
 */
package com.sydalix.qoocam.connect.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.sydalix.camera.ICamera
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.IAppActivityLifeCycle
import com.sydalix.qoocam.connect.IConnectManagerV5
import com.sydalix.qoocam.connect.core.State.StateConnected
import com.sydalix.qoocam.connect.core.State.StateConnecting
import com.sydalix.qoocam.connect.core.State.StateDisconnected
import com.sydalix.qoocam.connect.core.State.StateScanning
import com.sydalix.qoocam.connect.core.State.StateTmpDisconnected
import com.sydalix.qoocam.connect.recent.ConnectSelectActivity
import com.sydalix.qoocam.connect.recent.ConnectionActivity
import com.sydalix.qoocam.connect.wireless.scan.ble.BleConnectionRecyclerFragment2
import com.sydalix.qoocam.connect.wireless.scan.ble.InvisibleBleScanHelperFragment
import com.sydalix.qoocam.connect.wireless.scan.wifi.InvisibleWifiScanHelperFragment
import com.sydalix.qoocam.connect.wireless.scan.wifi.WiFiConnectionRecyclerFragment2
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.model.update.firmware.FirmwareUpgradeActivity
import com.sydalix.qoocam.model.util.UsbUtil
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew
import com.sydalix.qoocam.ui.view.home.HomeActivity
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * 1. 内部连接类
 * 2. 具备生命周期的连接类
 * 3. 无界面的连接类 a.同步和异步的接口
 * 4. 自动创建飞入和后面页面、刷新扫描页面、刷新连接状态页面
 * 5. 需要标记暂时的断开，快速切换相机时候需要使用到，不然每次切换都需要来回创建实例
 */
class ConnectManagerImpl : IConnectManagerV5, IAppActivityLifeCycle, Observer<State>,
    ICameraEventCallBack {

    val TAG = "ConnectManagerImpl>>"

    /**
     * Maps each scanned device to its connect types; updateCamAvailableConnectTypes is the only
     * writer here, and it stores an empty array only for a device not yet present.
     */
    private val camsAvailableConnectTypes =
        ArrayMap<ScanDeviceTool.DeviceInfo, IntArray>()//todo 后续扩展多相机信息使用

    /**
     * Built lazily on the Utils application context, so the first member that touches it creates
     * it; it holds the connect state, both scan states, stateType and availableWifiIp used
     * throughout.
     */
    override val connectViewModel by lazy { ConnectViewModel(Utils.getApp()) }

    //连接核心回调，每个一页面都需要绑定
    private val activities = mutableListOf<FragmentActivity>()
    /**
     * Set only by initContext; getApplication dereferences it with !!, so reading it earlier
     * throws.
     */
    private var application: Application? = null
    /**
     * Stored by asyncConnect and consumed by the STA connect result, which calls it once and
     * clears it.
     */
    private var iConnectCallBack: CameraConnectNew.IConnectCallBack? = null

    /**
     * Only written by markIgnoreCurrerntDisconnect and returned by isIgnoreCurrerntDisconnect; no
     * logic in this class branches on it.
     */
    private var ignoreTemporaryDisconnectAction = false

    /**
     * Makes the observers register only on the first bindTopActivity; it is never reset, so the
     * observers stay for the life of this object even after every activity unbinds.
     */
    private var observableReadyFlag = false

    init {
        // Registered at construction, so eventNotify can fire before any activity is bound or any
        // observer exists; its state updates are then held in the view model until bindTopActivity
        // starts observing.
        CameraManager.getInstance().registerCameraEventCallBack(this)//监听USB相机消息事件
    }

    /**
     * Keys compare by DeviceInfo equality, so a device already present keeps its existing array
     * and a second call for it changes nothing.
     */
    fun updateCamAvailableConnectTypes(deviceInfo: ScanDeviceTool.DeviceInfo) {
        //todo 后续添加各个操作
        if (camsAvailableConnectTypes[deviceInfo] == null) {
            camsAvailableConnectTypes[deviceInfo] = IntArray(0)
        }
    }

    /**
     * One observer serves the state, wifiScanState and bleScanState streams, so dispatch is by
     * State subtype: ConnectState values drive connect work and ScanState values drive scan
     * helpers. Any other subtype is only logged.
     */
    override fun onChanged(st: State) {
        LogU.i(TAG, "onChanged state:$st ,type:${st.type} ,value:${st.value} ,connectViewModel:$connectViewModel")
        when (st) {
            is ConnectState -> {
                when (st) {
                    is State.StateDisconnected -> {
                        //已经断开了就将相机的底层也进行销毁让其放弃所有耗时操作, 如果是快速切换可以标记值Timeout避免，不断销毁
                        val cameraType = CameraManager.getInstance().cameraType
                        // The camera core is destroyed on disconnect for every camera type except
                        // the three listed values, for which it is kept alive.
                        if (cameraType != 256 &&
                            cameraType != 260 &&
                            cameraType != 264
                        ) {
                            CameraManager.getInstance().destroyCamera()
                        }
                    }

                    is State.StateConnecting -> {
                        LogU.i(TAG, "onChanged State.StateConnecting type:${st.type}")
                        // The type selects the transport branch: 2 goes to the AP path, 3 to the
                        // STA path and 0 to the wired path. Any other type leaves the Connecting
                        // state as it is, and st.value rides along into the later StateConnected.
                        when (st.type) {
                            2 -> {
                                wirelessApConnectInternal(st.value)
                            }

                            3 -> {
                                wirelessWifiStaConnectInternal(st.value)
                            }

                            0 -> {
                                wireConnectInternal()
                            }
                        }
                    }

                    is State.StateConnected -> {
                        // curCamera may be null here, and then cameraState is null and neither
                        // navigation branch runs.
                        val camera = CameraManager.getInstance().curCamera
                        val cameraState = camera?.getState(null)
                        LogU.i(TAG, "StateConnected isShooting: ${cameraState?.isShooting},value: ${st.value}")
                        //回到页面时候，判断如果在录制中则直接跳转到预览页面
                        if (cameraState != null && cameraState.isShooting) {
                            naviToPreview()
                            if (ActivityUtils.isActivityExistsInStack(FirmwareUpgradeActivity::class.java)) {
                                ActivityUtils.finishActivity(FirmwareUpgradeActivity::class.java)
                            }
                        } else if (st.value is Boolean && cameraState != null && !cameraState.isShooting && (st.value as Boolean)) {
                            naviToPreview()
                        }
                    }

                    else -> {}
                }
            }

            is ScanState -> {
                when (st) {
                    is State.StateScanning -> {
                        scanAvailableInternal(st.type)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * 保存lens到文件中
     */
    private fun saveLens(lens: String, sn: String) {
        // The file lives per serial number under the download dir; for serial "S1" the path is
        // <download dir>/S1/lens.txt.
        val fileStr =
            FileUtils.getCameraDownloadDir() + File.separator + sn + File.separator + "lens.txt"
        val file = File(fileStr)
        // The first lens written for a serial wins: an existing file is never overwritten, so a
        // later lens value for the same serial is not recorded.
        if (file.exists()) {
            return
        }
        val parentFile = file.parentFile
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs()
        }
        file.createNewFile()
        file.writeText(lens)
    }

    override fun eventNotify(eventId: Int, value: Any?) {
        // Events 53 and 43 skip the verbose log; only events 21, 22, 24 and 62 change state below.
        if (eventId != 53 && eventId != 43) {
            LogU.v(TAG, "eventNotify:$eventId,value:$value")
        }

        when (eventId) {
            // 相机已连接
            21 -> {
                // The lens is saved before the transport is decided, so it is stored on every
                // confirmation, whichever transport connected.
                val lens = CameraManager.getInstance().curCamera.getInfo().lens
                val sn = CameraManager.getInstance().curCamera.getInfo().serialNumber
                saveLens(lens, sn)

                // The transport is inferred from what is attached now, checked in order: USB gives
                // type 0, otherwise the AP link gives type 2, and anything else is taken as STA
                // type 3. With both USB and AP present, USB wins.
                if (ConnectManagerV5.isQooCamUsbConnected()) {
                    LogU.i(TAG, "confirm connected wire")
                    connectViewModel.updateState(StateConnected(0))
                } else if (ConnectManagerV5.isQooCamApConnected()) {
                    LogU.i(
                        TAG,
                        "confirm connected ap ${ConnectManagerV5.connectViewModel.state.value}," +
                                "${ConnectManagerV5.connectViewModel.stateType},${ConnectManagerV5.isConnected()}"
                    )
                    LogU.i(TAG, "confirm connected ap")
                    connectViewModel.updateState(StateConnected(2))
                } else {
                    LogU.i(TAG, "confirm connected wifi sta")
                    connectViewModel.updateState(StateConnected(3))
                }
            }

            24, 62 -> {
                // These two events force a full disconnect even during a temporary disconnect,
                // unlike event 22 below.
                connectViewModel.updateState(StateDisconnected())
            }

            22 -> {
                // Event 22 is dropped while the state is TmpDisconnected, so the disconnect that
                // follows disconnect(true) does not turn into a full one. It is also dropped when
                // stateType is -2.
                if (connectViewModel.state.value !is State.StateTmpDisconnected) {
                    LogU.i(TAG, "confirm disconnect connectViewModel.stateType=${connectViewModel.stateType}")
                    if (connectViewModel.stateType != -2) {
                        connectViewModel.updateState(StateDisconnected())
                    }
                } else {
                    LogU.i(TAG, "confirm temp disconnect")
                }
            }
        }
    }

    /**
     * Called on returning to a page, it returns true only when it pushed a new state into the view
     * model. Example: a stored TmpDisconnected with USB attached and no camera connection pushes
     * StateConnecting(0, bStartPreview); onChanged then runs wireConnectInternal, which sets
     * StateConnected(0).
     */
    override fun syncState(bStartPreview: Boolean): Boolean {
        LogU.i(TAG, "syncState state value:${connectViewModel.state.value}")

        when (connectViewModel.state.value) {
            //先前状态是临时断开，那么就恢复连接
            is State.StateTmpDisconnected -> {
                return resumeConnecting(bStartPreview)
            }

            //先前未连接需要重新连接
            is State.StateDisconnected -> {
                LogU.i(TAG, "syncState StateDisconnected")
                // A full disconnect reconnects in the order USB, then AP, then STA. STA needs both
                // a non-empty SSID and a non-empty availableWifiIp. If the camera is already
                // connected on USB or AP, nothing is pushed and the method returns false.
                if (ConnectManagerV5.isQooCamUsbConnected()) {
                    if (!isConnected()) {
                        connectViewModel.updateState(StateConnecting(0, bStartPreview))
                        LogU.i(TAG, "已USB连接")
                        return true
                    }
                } else if (ConnectManagerV5.isQooCamApConnected()) {
                    if (!isConnected()) {
                        connectViewModel.updateState(StateConnecting(2, bStartPreview))
                        LogU.i(TAG, "已Ap连接")
                        return true
                    }
                } else {
                    val ssid = NetworkUtils.getSSID()
                    if (ssid.isNotEmpty() && connectViewModel.availableWifiIp.value != null && connectViewModel.availableWifiIp.value!!.isNotEmpty()) {
                        connectViewModel.updateState(StateConnecting(3, bStartPreview))
                        LogU.i(TAG, "已Sta连接")
                        return true
                    }
                }
            }

            //理论上此时应该已经是连上State.StateConnected了，需要检查ssid的处于未恢复连接状态{回到页面时候刷新}
            is State.StateConnected -> {
                // The Connected case always returns true, because resumeConnected re-emits the
                // state.
                return@syncState resumeConnected(bStartPreview)
            }

            else -> {
                // Connecting, scanning and null states are only logged, and the method returns
                // false for them.
                LogU.i(TAG, "${connectViewModel.state.value}-type:${connectViewModel.state.value?.type}")
            }
        }
        return false
    }

    override fun checkAndConnectOrScan(context: Context) {
        LogU.i(
            TAG,
            "checkAndConnectOrScan connectViewModel.state.value:${connectViewModel.state.value} " +
                    ",connectViewModel.stateType:${connectViewModel.stateType}"
        )

        // On QooCam3 builds, a missing saved camera Wi-Fi name sends the user to the selection
        // screen rather than the connection screen.
        val clazz = if (BuildConfig.isQooCam3) {
            if (SettingSharedPreferences.getCameraWifiName().isNullOrEmpty()) {
                ConnectSelectActivity::class.java
            } else {
                ConnectionActivity::class.java
            }
        } else {
            ConnectionActivity::class.java
        }

        when {
            // Taken together, the first two branches open the chosen screen for any full
            // disconnect whose stateType is not -1 or 0. Disconnects with -1 or 0 fall through to
            // the transport checks.
            connectViewModel.state.value is State.StateDisconnected && connectViewModel.stateType == -2 -> {
                context.startActivity(
                    Intent(context, clazz)
                )
            }
            connectViewModel.state.value is State.StateDisconnected && connectViewModel.stateType != -1 && connectViewModel.stateType != 0 -> {
                context.startActivity(
                    Intent(context, clazz)
                )
            }
            ConnectManagerV5.isQooCamUsbConnected() -> {
                // An attached USB camera opens preview directly and passes the found USB device
                // under the extra "from_usb_insert".
                val data = Intent(context, PreviewActivityNew::class.java).apply {
                    val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
                    putExtra("from_usb_insert", UsbUtil.findUsbCameraDevice(usbManager))
                }
                context.startActivity(data)
            }
            ConnectManagerV5.isQooCamApConnected() -> {
                // For an AP link no screen is started here; reconnection goes through the
                // syncState flow of ConnectManagerV5.
                ConnectManagerV5.syncState()
            }
            // Reached only with no USB and no AP link, so a live connection here is the STA one.
            ConnectManagerV5.isConnected() -> {
                context.startActivity(Intent(context, PreviewActivityNew::class.java))
            }
            else -> {
                context.startActivity(Intent(context, clazz))
            }
        }
    }

    private fun naviToHomeIfNeeded() {
        // Acts on the newest bound activity that is not finishing; with none, nothing happens.
        activities.lastOrNull()?.let {
            if (!it.isFinishing) { // 页面没销毁
                val toStart = Intent(it, HomeActivity::class.java)
                toStart.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)//才能回调onNewInent
                it.startActivity(toStart)
            }
        }
    }

    private fun naviToPreview() {
        // Does nothing when the top activity is already preview. It finishes the activity that
        // launched preview unless that activity is HomeActivity, so Home stays under preview in
        // the back stack.
        activities.lastOrNull()?.let {
            if (!it.isFinishing) { // 页面没销毁
                if (it !is PreviewActivityNew) {
                    val toStart = Intent(it, PreviewActivityNew::class.java)
                    it.startActivity(toStart)
                    if (it !is HomeActivity && !it.isFinishing) {
                        it.finish()
                    }
                }
            }
        }
    }

    /**
     * 恢复暂时断开的连接
     */
    private fun resumeConnecting(bStartPreview: Boolean): Boolean {
        // Returns true whenever it pushes a state and false when the camera is still connected, so
        // an already-live link is left untouched.
        LogU.i(TAG, "resumeConnecting bStartPreview:$bStartPreview")

        if (isQooCamUsbConnected()) {
            if (!isConnected()) {
                connectViewModel.updateState(StateConnecting(0, bStartPreview))
                LogU.i(TAG, "已USB连接不管如何都恢复连接")
                return true
            }
        } else if (isQooCamApConnected()) {
            if (!isConnected()) {
                connectViewModel.updateState(StateConnecting(2, bStartPreview))
                LogU.i(TAG, "已Ap连接并且是暂时断开则恢复连接")
                return true
            }
        } else {
            if (!isConnected()) {
                // Without USB or AP, a saved type 2 or 0 means that link is gone, so the state
                // becomes a full disconnect. Any other type, for example 3 after leaving during
                // STA, is reconnected with that same type.
                if (connectViewModel.stateType == 2
                    || connectViewModel.stateType == 0
                ) {
                    connectViewModel.updateState(StateDisconnected())
                    LogU.i(TAG, "上一次是优先或者热点，非usb或者ap连接走到这里则需要直接断开")
                } else {
                    connectViewModel.updateState(StateConnecting(connectViewModel.stateType, bStartPreview))
                    LogU.i(TAG, "其他连接方式的暂时断开恢复连接")
                }
                return true
            }
        }
        return false
    }

    /**
     * 按当前的连接方式刷新已连接状态
     */
    private fun resumeConnected(bStartPreview: Boolean): Boolean {
        // Re-emits Connected with the transport seen now and bStartPreview as the value, so
        // onChanged can open preview on return; it always returns true.
        LogU.i(TAG, "syncState resumeConnected")
        if (isQooCamUsbConnected()) {
            connectViewModel.updateStateSync(StateConnected(0, bStartPreview), true)
        } else if (isQooCamApConnected()) {
            connectViewModel.updateStateSync(StateConnected(2, bStartPreview), true)
        } else {
            connectViewModel.updateStateSync(StateConnected(connectViewModel.stateType, bStartPreview), true)
        }
        return true
    }

    private fun wireConnectInternal() {
        // The wired path makes no connect call of its own: it marks Connected(0) only while a live
        // activity is bound, and with none the state stays Connecting.
        LogU.i(TAG, "onChanged wireConnectInternal")
        activities.lastOrNull()?.let {
            if (!it.isFinishing) { // 页面没销毁
                connectViewModel.updateStateSync(StateConnected(0), true)
            }
        }
    }

    private fun wirelessApConnectInternal(value: Any?) {
        // The check runs one second later on the UI thread. If no live activity is bound by then,
        // nothing happens and the state stays Connecting. A camera type of zero or less from the
        // AP check ends in a full disconnect.
        LogU.i(TAG, "onChanged wirelessApConnectInternal start")
        ThreadUtils.getUiThreadHandler().postDelayed({
            activities.lastOrNull()?.let {
                if (!it.isFinishing) { // 页面没销毁
                    val camereType = APConnectManager.getInstance().checkConnectedQooCamAp()
                    LogU.i(TAG, "onChanged wirelessApConnectInternal camereType:$camereType")
                    if (camereType > 0) {
                        CameraConnectNew.getInstance()
                            .ConnectCamera({ code, _, _ ->
                                LogU.i(TAG, "wirelessApConnectInternal connect code:$code")
                                if (code == 0) {
                                    // On success an option write is made on the camera before the
                                    // state is set to connected.
                                    CameraManager.getInstance().camera.apply {
                                        setOptionValue(
                                            55334, "1", null
                                        )
                                    }
                                    // Set on the main thread, where leaving the app disconnects: a
                                    // connect that completes after the app has left leaves the state
                                    // the leave set, and is not connected once the camera was let go.
                                    ThreadUtils.getUiThreadHandler().post {
                                        if (connectViewModel.state.value !is StateTmpDisconnected) {
                                            connectViewModel.updateStateSync(if (isConnected()) StateConnected(2, value) else StateDisconnected(), true)
                                        }
                                    }
                                } else {
                                    // Any nonzero code from the AP connect ends in a full
                                    // disconnect.
                                    connectViewModel.updateState(StateDisconnected())
                                }
                            }, camereType)
                    } else {
                        connectViewModel.updateState(StateDisconnected())
                    }
                }
            }
        }, 1_000L)
    }

    private fun wirelessWifiStaConnectInternal(value: Any?) {
        // The monitor on this object is the same one syncConnect and getConnectedCamera use.
        // Tearing down the old camera and writing STA mode, IP and equipment type into
        // GlobalSetting therefore never interleave with those calls. Only the start of the connect
        // is inside the lock, not its callback.
        LogU.i(TAG, "onChanged wirelessWifiStaConnectInternal")
        synchronized(this) {
            CameraManager.getInstance().destroyCamera()
            val globalSetting = GlobalSetting.getInstance()
            globalSetting.setStaModeEnable(true)
            globalSetting.setCameraStaIp(connectViewModel.availableWifiIp.value)
            globalSetting.setCommonEquipmentType(connectViewModel.wifiCommonEquipmentType)
            LogU.i(
                TAG,
                "async开始Wifi路由连接，连接的IP为:${globalSetting.getCameraStaIp()}，连接的相机类型为:${globalSetting.getCommonEquipmentType()}"
            )

            val wirelessStaCameraType = connectViewModel.wirelessStaCameraType
            LogU.i(TAG, "connect wirelessStaCameraType:$wirelessStaCameraType")
            CameraConnectNew.getInstance().ConnectCamera(
                { code, msg, errorCode ->
                    if (code == 0) {
                        LogU.i(
                            TAG,
                            "连接成功"
                        )
                        // Success keeps the view model's current stateType rather than a fixed 3,
                        // and it carries value through to onChanged.
                        connectViewModel.updateState(
                            StateConnected(connectViewModel.stateType, value),
                            true
                        )
                    } else {
                        LogU.i(TAG, "连接失败")
                        connectViewModel.updateState(StateDisconnected())
                    }
                    // The callback hears the result after the state update; clearing it means a
                    // later STA connect not started through asyncConnect reports to nobody.
                    iConnectCallBack?.handleMsg(code, msg, errorCode)
                    iConnectCallBack = null
                },
                wirelessStaCameraType
            )
        }
    }
    /**
     * The callback is stored even when no new connect is started; then it waits for whichever STA
     * connect reports next.
     */
    override fun asyncConnect(iConnectCallBack: CameraConnectNew.IConnectCallBack) {
        LogU.i(TAG, "asyncConnect")
        this.iConnectCallBack = iConnectCallBack
        // A null state, or one already Connecting, starts nothing, which prevents a second
        // overlapping connect.
        if (connectViewModel.state.value != null
            && connectViewModel.state.value !is State.StateConnecting
        ) {
            connectViewModel.updateStateSync(StateConnecting(3, false))
        }
    }

    /**
     * Configures GlobalSetting under the same monitor as the async STA path, then starts a connect
     * on the UI thread with the literal type 257. It returns the callback's code, message and
     * error code. Unlike the async path, it never updates the view model state.
     */
    override fun syncConnect(): Triple<Int, String, Int> {
        val ip = synchronized(this) {
            CameraManager.getInstance().destroyCamera()
            val ip = connectViewModel.availableWifiIp.value
            val globalSetting = GlobalSetting.getInstance()
            globalSetting.setStaModeEnable(true)
            globalSetting.setCameraStaIp(ip)
            globalSetting.setCommonEquipmentType(connectViewModel.wifiCommonEquipmentType)
            LogU.i(
                ConnectManagerV5.TAG,
                "sync开始Wifi路由连接，连接的IP为:${globalSetting.getCameraStaIp()}，连接的相机类型为:${globalSetting.getCommonEquipmentType()}"
            )
            ip
        }
            var connectResult: Triple<Int, String, Int>? = null
            val lock = ReentrantLock()
            lock.withLock {
                // Inside withLock the receiver is the Condition newly made from this lock.
                val condition = this
                ThreadUtils.runOnUiThread {
                    LogU.i(ConnectManagerV5.TAG, "开始Wifi路由连接，连接的IP为:$ip")
                    CameraConnectNew.getInstance().ConnectCamera(
                        { code, msg, errorCode ->
                            lock.withLock {
                                connectResult = Triple(code, msg, errorCode)
                                condition.signal()
                            }
                        },
                        257
                    )
                }
                // Waits at most 60 seconds; await releases the lock while waiting, and
                // connectResult is read after it returns.
                condition.await(60, TimeUnit.SECONDS)
            }
            return connectResult!!
    }

    /**
     * Shadows the standard withLock inside this class. It locks, hands the block a Condition
     * freshly made from that lock, and unlocks in finally even when the block throws.
     */
    private inline fun Lock.withLock(
        action: Condition.() -> Unit
    ) {
        try {
            lock()
            val condition = newCondition()
            condition.action()
        } finally {
            unlock()
        }
    }

    override fun bindTopActivity(topActivity: FragmentActivity) {
        // A stack: the newest bound activity is last and is the one the navigation and fragment
        // helpers use.
        activities += topActivity
        if (!observableReadyFlag) {
            observableReadyFlag = true
            connectViewModel.apply {
                // observeForever delivers the latest value at once if one is set, so a state
                // pushed before the first bind can run onChanged right here.
                state.observeForever(this@ConnectManagerImpl)
                wifiScanState.observeForever(this@ConnectManagerImpl)
                bleScanState.observeForever(this@ConnectManagerImpl)
            }
        }
    }

    override fun unBindTopActivity(topActivity: FragmentActivity) {
        // Only removes the activity; the observers registered on first bind stay active.
        activities.remove(topActivity)
    }

    /**
     * Replaces the content of R.id.fl_container in the top live activity with the BLE list for
     * type 1 or the Wi-Fi list for type 3. A fragment already present under that tag means no
     * transaction is made, so repeated calls do not stack copies.
     */
    override fun showScanResults(typeWireless: Int) {
        activities.lastOrNull()?.let { act ->
            if (!act.isFinishing) { // 页面没销毁
                val supportFragmentManager = act.supportFragmentManager
                val fragment = when (typeWireless) {
                    1 -> {
                        "BleConnectionRecyclerFragment2"
                    }

                    3 -> {
                        "WiFiConnectionRecyclerFragment2"
                    }

                    else -> {
                        ""
                    }
                }
                if (supportFragmentManager.findFragmentByTag(fragment) == null) {
                    val transaction = supportFragmentManager.beginTransaction()
                    when (typeWireless) {
                        1 -> {
                            transaction.replace(
                                R.id.fl_container,
                                BleConnectionRecyclerFragment2(),
                                "BleConnectionRecyclerFragment2"
                            )
                        }

                        3 -> {
                            transaction.replace(
                                R.id.fl_container,
                                WiFiConnectionRecyclerFragment2(),
                                "WiFiConnectionRecyclerFragment2"
                            )
                        }

                        4 -> {
                            TODO("TYPE_WIRELESS_BLE_WIFI")
                        }
                    }
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    // Commits immediately and tolerates a saved instance state, so the list
                    // appears even after onSaveInstanceState.
                    transaction.commitNowAllowingStateLoss()
                }
            }
        }
    }

    override fun scanAvailables(typeWireless: Int) {
        // Only pushes a scan state; the observer then adds the matching helper fragment. Any type
        // other than 1 or 3 goes to the BLE stream as type 4.
        when (typeWireless) {
            1 -> {
                connectViewModel.updateBleScanState(StateScanning(1))
            }

            3 -> {
                connectViewModel.updateWifiScanState(StateScanning(3))
            }

            else -> connectViewModel.updateBleScanState(
                StateScanning(
                    4
                )
            )
        }
    }

    private fun pickAnActivityNullable(pick: (FragmentActivity?) -> Unit) {
        // Passes null when no activity is bound or the newest one is finishing.
        pick(activities.lastOrNull()?.takeIf { !it.isFinishing })
    }

    private fun pickAnActivityNotNull(pick: (FragmentActivity) -> Unit) {
        // Unlike the nullable variant, this skips the block entirely when there is no live
        // activity.
        activities.lastOrNull()?.let { act ->
            if (!act.isFinishing) { // 页面没销毁
                pick.invoke(act)
            }
        }
    }

    private fun scanAvailableInternal(typeWireless: Int) {
        activities.lastOrNull()?.let { act ->
            if (!act.isFinishing) { // 页面没销毁
                val supportFragmentManager = act.supportFragmentManager
                // The tag check uses the BLE tag only for type 1 and the Wi-Fi tag for every other
                // type. A helper already attached is therefore not added twice.
                if (supportFragmentManager.findFragmentByTag(if (typeWireless == 1) "InvisibleBleScanHelperFragment" else "InvisibleWifiScanHelperFragment") == null) {
                    val transaction = supportFragmentManager.beginTransaction()
                    when (typeWireless) {
                        1 -> {
                            // Added without a container, so the helper runs as a headless fragment
                            // tied to the activity's lifecycle.
                            transaction.add(
                                InvisibleBleScanHelperFragment(),
                                "InvisibleBleScanHelperFragment"
                            )
                        }

                        3 -> {
                            transaction.add(
                                InvisibleWifiScanHelperFragment(),
                                "InvisibleWifiScanHelperFragment"
                            )
                        }

                        4 -> {
                            TODO("TYPE_WIRELESS_BLE_WIFI")
                        }
                    }
                    transaction.commitNowAllowingStateLoss()
                }
            }
        }
    }

    override fun isIgnoreCurrerntDisconnect(): Boolean {
        return ignoreTemporaryDisconnectAction
    }

    override fun markIgnoreCurrerntDisconnect(ignoreCurrerntDisconnect: Boolean) {
        ignoreTemporaryDisconnectAction = ignoreCurrerntDisconnect
    }

    override fun isConnected(): Boolean {
        // Every connected check in this class goes through this camera manager query rather than
        // the view model state.
        return CameraManager.getInstance().checkCameraConnect()
    }

    override fun disconnect(temporary: Boolean) {
        LogU.i(TAG, "call disconnect temporary:$temporary ,isConnected:${isConnected()}")
        // A temporary mark is stored before the camera is told to disconnect, so the event 22 that
        // follows is ignored by eventNotify and syncState can later resume with the saved
        // stateType.
        if (isConnected()) {
            //临时断开要标记好，避免被后续的断相机等误连操作
            if (temporary) {
                connectViewModel.updateStateSync(StateTmpDisconnected(connectViewModel.stateType))
            } else {
                connectViewModel.updateState(StateDisconnected())
            }
            CameraManager.getInstance().camera.disConnect()
            // Both disconnect kinds set the AP manager's need-change-camera flag.
            APConnectManager.getInstance().setNeedChangeCamera(true)
        } else {
            // A connect still under way ends with the camera below and reports nothing, so it is
            // marked as a temporary disconnect too, which syncState resumes on return.
            if (temporary && connectViewModel.state.value is StateConnecting) {
                connectViewModel.updateStateSync(StateTmpDisconnected(connectViewModel.stateType))
            }
            //空转1次来销毁core的资源即可
            CameraManager.getInstance().disConnectCamera()
        }
    }

    /**
     * Does nothing when no camera is connected. A permanent disconnect passes the given type into
     * StateDisconnected, for example the -2 that eventNotify and checkAndConnectOrScan test for.
     */
    override fun activeDisconnect(temporary: Boolean, type: Int) {
        if (isConnected()) {
            LogU.i(TAG, "call disconnect temporary:$temporary")
            //临时断开要标记好，避免被后续的断相机等误连操作
            if (temporary) {
                connectViewModel.updateStateSync(StateTmpDisconnected(connectViewModel.stateType))
            } else {
                connectViewModel.updateStateSync(StateDisconnected(type))
            }
            CameraManager.getInstance().curCamera?.disConnect()
            APConnectManager.getInstance().setNeedChangeCamera(true)
        }
    }

    /**
     * Shares the monitor of the STA setup blocks, so it waits while either of them is
     * reconfiguring the camera.
     */
    @Synchronized
    override fun getConnectedCamera(): ICamera? = if (isConnected()) CameraManager.getInstance().camera else null

    override fun getApplication(): Application {
        return this.application!!
    }

    /**
     * Each call registers another set of lifecycle callbacks, so a second call would bind every
     * relevant activity twice.
     */
    override fun initContext(application: Application) {
        this.application = application

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Only connection and home screens are bound automatically, on create; others must
                // call bindTopActivity themselves.
                if (filterRelevantActivities(activity)) {
                    bindTopActivity(activity as FragmentActivity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Unbinding on destroy keeps finished screens out of the stack that lastOrNull
                // reads.
                if (filterRelevantActivities(activity)) {
                    unBindTopActivity(activity as FragmentActivity)
                }
            }

        })
    }

    private fun filterRelevantActivities(activity: Activity) =
        activity is ConnectionActivity || activity is HomeActivity
}
