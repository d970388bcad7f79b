package com.sydalix.qoocam.connect.bluetooth

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.common.util.PermissionUtil
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.common.util.StringUtil
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.bluetooth.vo.BleConfirm
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.bluetooth.vo.CherryDeviceInfo
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit

object CameraBluetoothManager {

    private const val TAG = "CameraBluetoothManager"

    private var rxBleClient: RxBleClient? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var mChangToAp = false
    var autoChangeAp = false

    internal var mCurConnection: RxBleConnection? = null
    internal var mCurBleDevice: RxBleDevice? = null

    // Filter names array using lazy initialization
    internal val filterNames by lazy { FilterNamesProvider() }

    // LiveData for device states
    internal val connectDeviceState = MutableLiveData<Pair<BleConnectState, CamActivateBeanFromBle?>>()
    private val scanDeviceState = MutableLiveData<ScanDeviceTool.DeviceInfo?>()

    // Scanned devices by name
     internal val bleDeviceMap = mutableMapOf<String, ScanDeviceTool.DeviceInfo>()
     internal val hasScanData = MutableLiveData<Boolean?>(null)
     internal var isScanFinished = MutableLiveData<Boolean?>(null)
    private var isBleOpen = MutableLiveData<Boolean?>(null)
    private var isWifiOpen = MutableLiveData<Boolean?>(null)

    // Permission and activity launchers
    internal var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var activityLauncher: ActivityResultLauncher<Intent>? = null
    internal var permissionCallback: ActivityResultCallback<Map<String, Boolean>>? = null
     internal var activityCallback: ActivityResultCallback<ActivityResult>? = null

    private val UUID_CHERRY_SERVICE: UUID = UUID.fromString("0000181C-0000-1000-8000-00805F9B34FB")
    private val UUID_CHERRY_WRITE: UUID = UUID.fromString("0000C101-0000-1000-8000-00805F9B3410")
    internal val UUID_CHERRY_READ: UUID = UUID.fromString("0000C101-0000-1000-8000-00805F9B3401")
    internal val UUID_CHERRY_CONFIRM_READ: UUID = UUID.fromString("0000C101-0000-1000-8000-00805F9B3402")

    private val compositeDisposable = CompositeDisposable()
    private var scanDisposable: Disposable? = null
    private var needConnect = false
    internal var retryConnectBleCount = 0
    private val scanResults = mutableMapOf<String, ScanResult>()
    /**
     * Initialize CameraBluetoothManager with application context
     * @param application The application to use for context and registering receivers
     */
    fun init(application: Application) {
        bluetoothAdapter = (application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        rxBleClient = RxBleClient.create(application)
        application.registerReceiver(
            BluetoothStateReceiver(),
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
            Context.RECEIVER_EXPORTED
        )
        application.registerReceiver(
            WifiStateReceiver(),
            IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION),
            Context.RECEIVER_EXPORTED
        )
    }

    /**
     * Register for activity results (Activity context)
     * @param activity The activity to register with
     */
    fun registerForActivityResult(activity: ComponentActivity) {
        permissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionResultRelay
        )
        activityLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultRelay
        )
    }

    /**
     * Register for activity results (Fragment context)
     * @param fragment The fragment to register with
     */
    fun registerForActivityResult(fragment: Fragment) {
        permissionLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionResultRelay
        )
        activityLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultRelay
        )
    }

    /**
     * Register for activity results through the given registration functions
     * @param pAction Registers the permission request contract
     * @param aAction Registers the activity result contract
     */
    private fun register(pAction:(ActivityResultContract<Array<String>,Map<String, Boolean>>, ActivityResultCallback<Map<String, Boolean>>)->ActivityResultLauncher<Array<String>>,
                         aAction:(ActivityResultContract<Intent,ActivityResult>, ActivityResultCallback<ActivityResult>)->ActivityResultLauncher<Intent>){
        permissionLauncher = pAction(ActivityResultContracts.RequestMultiplePermissions(),PermissionResultRelay)
        activityLauncher = aAction(ActivityResultContracts.StartActivityForResult(),ActivityResultRelay)
    }

    /**
     * Set callback for permission results
     * @param callback The callback to handle permission results
     */
    internal fun permissionCallback(callback: ActivityResultCallback<Map<String, Boolean>>) {
        permissionCallback = callback
    }

    /**
     * Set callback for activity results
     * @param callback The callback to handle activity results
     */
    private fun activityCallback(callback: ActivityResultCallback<ActivityResult>) {
        activityCallback = callback
    }

    /**
     * Get all scanned devices
     * @return Collection of scanned device info objects
     */
    val scanDevices: Collection<ScanDeviceTool.DeviceInfo> get() {
        return bleDeviceMap.values
    }

    /**
     * Clear all scanned devices
     */
    fun clearScanDevice() {
        bleDeviceMap.clear()
    }

    /**
     * Remove a connect observer
     * @param observer The observer to remove
     */
    fun removeConnectObserver(observer: Observer<Pair<BleConnectState, CamActivateBeanFromBle?>?>) {
        connectDeviceState.removeObserver(observer)
    }

    /**
     * Remove a scan observer
     * @param observer The observer to remove
     */
    fun removeScanObserver(observer: Observer<ScanDeviceTool.DeviceInfo?>) {
        scanDeviceState.removeObserver(observer)
    }

    /**
     * Add a scan result observer
     * @param owner The lifecycle owner
     * @param observer The observer to add
     */
    fun addScanObserver(owner: LifecycleOwner, observer: Observer<ScanDeviceTool.DeviceInfo?>) {
        scanDeviceState.value = null
        scanDeviceState.observe(owner, observer)
    }

    /**
     * Add a connect state observer
     * @param owner The lifecycle owner
     * @param observer The observer to add
     */
    fun addConnectObserver(owner: LifecycleOwner, observer: Observer<Pair<BleConnectState, CamActivateBeanFromBle?>>) {
        connectDeviceState.value = null
        connectDeviceState.observe(owner, observer)
    }

    /**
     * Start scanning for devices and connect to the first found device
     * @param context The context to use for permission checks
     * @param owner The lifecycle owner
     * @param observer The observer to add
     */
    fun startScanAndConnect(context: Context, owner: LifecycleOwner? = null, observer: Observer<Pair<BleConnectState, CamActivateBeanFromBle?>?>? = null) {
        owner?.let {
            observer?.let {
                connectDeviceState.value = null
                connectDeviceState.observe(owner, it)
            }
        }
        retryConnectBleCount = 0
        checkPermissionsAndEnabled(context) { result ->
            if (result == true) {
                startScanAndConnectImp()
            }
        }
    }

    /**
     * Start scanning for devices
     * @param context The context to use for permission checks
     * @param owner The lifecycle owner
     * @param observer The observer to add
     * @param needCheck Whether to check permissions and enabled state first
     */
    fun startScan(context: Context? = null, owner: LifecycleOwner? = null, observer: Observer<ScanDeviceTool.DeviceInfo?>? = null, needCheck: Boolean = false) {
        owner?.let {
            observer?.let {
                scanDeviceState.value = null
                scanDeviceState.observe(owner, it)
            }
        }
        if (needCheck) {
            context?.let {
                checkPermissionsAndEnabled(it) { result ->
                    if (result == true) {
                        startScanImp()
                    }
                }
            }
        } else if (isBleEnabled()) {
            startScanImp()
        }
    }

    /**
     * Stop scanning for devices
     */
    fun stopScan() {
        scanDeviceState.value = null
        isScanFinished.value = true
        cancelScan()
    }

    /**
     * Start connecting to a specific device
     * @param context The context to use for permission checks
     * @param bleDevice The device to connect to
     * @param owner The lifecycle owner
     * @param observer The observer to add
     */
    fun startConnect(context: Context, bleDevice: BluetoothDevice, owner: LifecycleOwner? = null, observer: Observer<Pair<BleConnectState, CamActivateBeanFromBle?>?>? = null) {
        val mBleDevice = rxBleClient?.getBleDevice(bleDevice.address)
        owner?.let {
            observer?.let {
                connectDeviceState.value = null
                connectDeviceState.observe(owner, it)
            }
        }
        retryConnectBleCount = 0
        checkPermissionsAndEnabled(context) { result ->
            if (result == true) {
                startConnectImp(mBleDevice)
            }
        }
    }

    /**
     * Observe scan end status
     * @param owner The lifecycle owner
     * @param observer The observer to add
     */
    fun scanEnd(owner: LifecycleOwner? = null, observer: Observer<Boolean?>) {
        owner?.let {
            hasScanData.value = null
            hasScanData.observe(owner, observer)
        }
    }

    /**
     * Observe scan status
     * @param owner The lifecycle owner
     * @param observer The observer to add
     */
    fun scanStatus(owner: LifecycleOwner? = null, observer: Observer<Boolean?>) {
        owner?.let {
            isScanFinished.observe(owner, observer)
        }
    }

    /**
     * Remove a scan status observer
     * @param observer The observer to remove
     */
    fun removeScanStatusObserver(observer: Observer<Boolean?>) {
        isScanFinished.removeObserver(observer)
    }

    /**
     * Observe Bluetooth open status
     * @param owner The lifecycle owner
     * @param observer The observer to add
     */
    fun bleOpenStatus(owner: LifecycleOwner? = null, observer: Observer<Boolean?>) {
        owner?.let {
            isBleOpen.observe(owner, observer)
        }
    }

    /**
     * Observe Wi-Fi open status
     * @param owner The lifecycle owner
     * @param observer The observer to add
     */
    fun wifiOpenStatus(owner: LifecycleOwner? = null, observer: Observer<Boolean?>) {
        owner?.let {
            isWifiOpen.observe(owner, observer)
        }
    }

    /**
     * Update scan status
     * @param status The status to set
     */
    fun updateScanStatus(status: Boolean?) {
        isScanFinished.value = status
    }

    /**
     * Start scanning and connect to devices
     */
    private fun startScanAndConnectImp() {
        needConnect = true
        startScanImp()
    }

    /**
     * Start scanning for devices
     */
    private fun startScanImp() {
        // 检查当前扫描状态，如果正在扫描中则直接返回，避免重复扫描
        val currentScanStatus = isScanFinished.value
        if (currentScanStatus == false) {
            LogU.d(TAG, "Scan already in progress, ignoring startScanImp")
            return
        }
        
        LogU.d("jdoe", "startScanImp ")
        isScanFinished.value = false
        hasScanData.value = null
        scanResults.clear()
        bleDeviceMap.clear()
        
        val scanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        val filterRetryCount = kotlin.jvm.internal.Ref.BooleanRef()
        
        scanDisposable = rxBleClient?.scanBleDevices(scanSettings)
            ?.subscribeOn(Schedulers.io())
            ?.takeUntil(Observable.timer(30000L, TimeUnit.MILLISECONDS))
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.filter { ScanNameFilter(it) }
            ?.doOnDispose {
                // null, not true: a cancelled scan lets the next start through without asking
                // the scan-status observer to scan again
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    isScanFinished.value = null
                } else {
                    isScanFinished.postValue(null)
                }
            }
            ?.subscribe(
                { scanResult -> ScanResultHandler(scanResult) },
                { error -> ScanErrorHandler(filterRetryCount)(error) },
                { 
                    LogU.d("jdoe", "扫描完成")
                    isScanFinished.value = true
                    if (bleDeviceMap.isEmpty()) {
                        hasScanData.value = false
                    }
                }
            )
        
        scanDisposable?.let { compositeDisposable.add(it) }
    }

    /**
     * Handle a scan result
     * @param scanResult The scan result to handle
     */
    internal fun handleScanResult(scanResult: ScanResult) {
        val rxBleDevice = scanResult.bleDevice
        var name = rxBleDevice.name ?: ""
        if(TextUtils.isEmpty(name)){
            return
        }
        
        if(bleDeviceMap.containsKey(name)){
            return
        }
        
        LogU.d(TAG, "Scanning device: $name")
        scanResults[name] = scanResult
        
        if (name.contains("QC3", true) || name.contains("QC3U", true)) {
            val deviceModel = if (name.contains("QC3U", true)) "QC3U" else "QC3"
            val deviceInfo = ScanDeviceTool.BleDeviceInfo(name, deviceModel, rxBleDevice.bluetoothDevice)
            bleDeviceMap[name] = deviceInfo
            scanDeviceState.value = deviceInfo
            if(needConnect){
                needConnect = false
                startConnectImp(rxBleDevice)
            }
            return
        }
        
        if(name.contains("AK", true)){
            val prefix = "^AK360_[a-zA-Z0-9]+$"
            if(Regex(prefix).matches(name)){
                val deviceInfo = ScanDeviceTool.BleDeviceInfo(name,"AK",rxBleDevice.bluetoothDevice)
                bleDeviceMap[name] = deviceInfo
                scanDeviceState.value = deviceInfo
                if(needConnect){
                    needConnect = false
                    startConnectImp(rxBleDevice)
                }
            }
        } else if (name.contains("SWP", true)) {
            handleSweepeaDevice(rxBleDevice, name)
        }
    }
    
    /**
     * Handle Sweepea device scanning
     * @param rxBleDevice The BLE device
     * @param name The device name
     */
    private fun handleSweepeaDevice(rxBleDevice: RxBleDevice, name: String) {
        val scanResult = scanResults[name]
        val scanRecord = scanResult?.scanRecord ?: return
        
        val manufacturerData = scanRecord.manufacturerSpecificData ?: return
        
        for (i in 0 until manufacturerData.size()) {
            val data = manufacturerData.get(manufacturerData.keyAt(i)) ?: continue
            
            if (data.size >= 18) {
                val wifiNameBytes = data.sliceArray(0..7)
                val wifiName = String(
                    EncryptUtils.decryptDES(wifiNameBytes, "kandao12".toByteArray(), "DES/ECB/NoPadding", null),
                    Charsets.UTF_8
                ).replace("?", "")
                
                val pwdBytes = data.sliceArray(8..15)
                val pwd = String(
                    EncryptUtils.decryptDES(pwdBytes, "kandao12".toByteArray(), "DES/ECB/NoPadding", null),
                    Charsets.UTF_8
                )
                
                val deviceInfo = ScanDeviceTool.BleDeviceInfo(wifiName, pwd)
                val major = ConvertUtils.hexString2Int(StringUtil.toHexString(data.sliceArray(17..17)))
                val minor = ConvertUtils.hexString2Int(StringUtil.toHexString(data.sliceArray(16..16)).subSequence(0,1).toString())
                val next = ConvertUtils.hexString2Int(StringUtil.toHexString(data.sliceArray(16..16)).subSequence(1,2).toString())

                deviceInfo.version = "$major.$minor.$next"
                deviceInfo.model = "Sweepea"
                deviceInfo.sn = wifiName.replace("SWP","")

                LogU.i(TAG, "onScanning deviceInfo:" + deviceInfo.version)

                bleDeviceMap[name] = deviceInfo
                scanDeviceState.value = deviceInfo

                updateAppDeviceInfo(deviceInfo)
                break
            }
        }
    }
    
    /**
     * Update app device information from BLE device info
     * @param deviceInfo The BLE device information
     */
    private fun updateAppDeviceInfo(deviceInfo: ScanDeviceTool.BleDeviceInfo) {
        val cameraWifiName = SettingSharedPreferences.getCameraWifiName()
        val cameraWifiPwd = SettingSharedPreferences.getCameraWifiPassword()
        if (deviceInfo.ssid.isNotEmpty() && cameraWifiName.isNotEmpty() 
            && cameraWifiPwd.isNotEmpty() && deviceInfo.ssid == cameraWifiName) {
            LogU.i(TAG, "updateDeviceInfo deviceInfo:" + deviceInfo.toString())
            SettingSharedPreferences.saveCameraInfo(deviceInfo.ssid, deviceInfo.pwd, deviceInfo.sn, deviceInfo.version)
        }
    }

    /**
     * Start connecting to a specific device (internal implementation)
     * @param bleDevice The device to connect to
     */
    internal fun startConnectImp(bleDevice: RxBleDevice?) {
        LogU.d(TAG, "startConnectImp: ${bleDevice?.name}")
        
        bleDevice?.let { device ->
            val connectionObservable = device.establishConnection(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            
            compositeDisposable.add(
                connectionObservable.subscribe(
                    { connection -> ConnectionEstablishedCallback(device)(connection) },
                    { throwable -> ConnectionErrorCallback(device)(throwable) }
                )
            )
        }
    }

    /**
     * Discover the services of an established BLE connection
     */
    internal fun handleConnection(connection: RxBleConnection) {
        val servicesObservable = connection.discoverServices()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        
        compositeDisposable.add(
            servicesObservable.subscribe(
                { services -> HandleServicesDiscovered(connection)(services) },
                { error -> ServiceDiscoveryError(error) }
            )
        )
    }

    

    /**
     * Check if a characteristic exists in the services list
     * @param services The list of services to check
     * @param uuid The UUID of the characteristic to find
     * @return True if the characteristic exists, false otherwise
     */
    internal fun hasCharacteristic(services: List<BluetoothGattService>?, uuid: String): Boolean {
        services?.forEach { service ->
            service.characteristics?.forEach { characteristic ->
                if (uuid.equals(characteristic.uuid.toString(), true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Read L device characteristic
     * @param connection The BLE connection
     * @param characteristic The characteristic to read
     */
    internal fun readLionCharacteristic(connection: RxBleConnection, characteristic: BluetoothGattCharacteristic) {
        val readObservable = connection.readCharacteristic(characteristic.uuid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        
        compositeDisposable.add(
            readObservable.subscribe(
                { data -> LionReadSuccess(data) },
                { throwable -> LionReadError(throwable) }
            )
        )
    }

    /**
     * Handle confirmation notification data
     * @param connection The BLE connection
     * @param data The data received
     */
    internal fun handleConfirmNotifyData(connection: RxBleConnection, data: ByteArray) {
        LogU.d(TAG, "handleConfirmNotifyData start")
        try {
            val json = String(data, Charsets.UTF_8)
            val ble = GsonUtils.fromJson(json, BleConfirm::class.java)
            if (ble.confirmState != 1 && ble.firstConnect != 0) {
                if (ble.confirmState == 0) {
                    connectDeviceState.postValue(Pair(BleConnectState.PENDING_CONFIRM, null))
                } else {
                    disconnectAllDevice()
                    connectDeviceState.postValue(Pair(BleConnectState.REFUSE, null))
                    LogU.d(TAG, "Confirmation not successful, state: ${ble.confirmState}")
                }
            } else {
                LogU.d(TAG, "Confirmation successful, reading data...")
                connectDeviceState.postValue(Pair(BleConnectState.CONFIRM, null))
                readCherryBleData()
            }
        } catch (e: Exception) {
            LogU.e(TAG, "Error handling confirm notify data: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Register for notifications from the camera
     */
    fun registerNotify() {
        mCurConnection?.let { connection ->
            LogU.d(TAG, "registerNotify")
            
            val notificationObservable = connection.setupNotification(UUID_CHERRY_READ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { it }
            
            compositeDisposable.add(
                notificationObservable.subscribe(
                    { bytes -> NotifyDataReceiver(bytes) },
                    { throwable -> NotifyErrorLogger(throwable) }
                )
            )
        }
    }

    /**
     * Register for confirmation notifications from the camera
     */
    fun registerConfirmNotify() {
        mCurConnection?.let { connection ->
            val confirmNotificationObservable = connection.setupNotification(UUID_CHERRY_CONFIRM_READ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { it }
            
            compositeDisposable.add(
                confirmNotificationObservable.subscribe(
                    { data -> ConfirmNotifyHandler(connection)(data) },
                    { throwable -> ConfirmNotifyError(throwable) }
                )
            )
        }
    }

    /**
     * Unregister from notifications
     */
    fun unRegisterNotify() {
        compositeDisposable.clear()
        LogU.d(TAG, "unRegisterNotify")
    }

    /**
     * Set BLE MTU
     * @param onCallback The callback to invoke after setting MTU
     */
    internal fun setBleMtu(onCallback: () -> Unit) {
        mCurConnection?.let { connection ->
            val mtuObservable = connection.requestMtu(512)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            
            compositeDisposable.add(
                mtuObservable.subscribe(
                    { mtu -> BleMtuSetCallback(onCallback)(mtu) },
                    { throwable -> BleMtuSetErrorHandler(throwable) }
                )
            )
        }
    }

    /**
     * Read Cherry BLE data
     */
    internal fun readCherryBleData() {
        mCurConnection?.let { connection ->
            val readObservable = connection.readCharacteristic(UUID_CHERRY_READ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            
            compositeDisposable.add(
                readObservable.subscribe(
                    { data -> HandleCherryReadData(data) },
                    { throwable -> CherryReadError(throwable) }
                )
            )
        }
    }

    /**
     * Handle read data
     */
    @Suppress("KotlinConstantConditions")
    internal fun handleReadData(readData: ByteArray?, isUsable: Boolean, changToAp: Boolean) {
        LogU.d(TAG, "handleReadData  ${Log.getStackTraceString(Throwable())}")
        
        readData?.let { bytes ->
            CherryDeviceInfo.create(bytes)?.let { camActivateBeanFromBle ->
                camActivateBeanFromBle.cherryDeviceInfo?.let { cherryDeviceInfo ->
                    val ip = cherryDeviceInfo.ip
                    val isStationMode = cherryDeviceInfo.wifi_state == CherryCamState.STATION_MODE_CONNECT.ordinal && ip != null && ip.isNotEmpty()
                    
                    val apName = cherryDeviceInfo.ap_name
                    val apPwd = cherryDeviceInfo.ap_pwd
                    val isApMode = cherryDeviceInfo.wifi_state == CherryCamState.AP_MODE.ordinal && apName != null && apName.isNotEmpty() && apPwd != null && apPwd.isNotEmpty()
                    
                    val isOther = cherryDeviceInfo.wifi_state != CherryCamState.STATION_MODE_CONNECT.ordinal && cherryDeviceInfo.wifi_state != CherryCamState.AP_MODE.ordinal
                    
                    LogU.d(TAG, "autoChangeAp  $autoChangeAp handleReadData isStation:$isStationMode, isAp:$isApMode, stop:$isUsable, mChangToAp:$mChangToAp, camActivateBean:$camActivateBeanFromBle")
                    
                    if (autoChangeAp) {
                        autoChangeAp = false
                        mChangToAp = true
                        changeCheeryMode(WifiStateType.AP_MODE, HandleReadDataNoOpA)
                    } else if (isStationMode || isApMode) {
                        if (mChangToAp) {
                            LogU.d(TAG, "handleReadData AP模式")
                            mChangToAp = false
                            unRegisterNotify()
                            disconnectAllDevice()
                            connectDeviceState.postValue(Pair(BleConnectState.SUCCESS, camActivateBeanFromBle))
                        } else if (isUsable) {
                            LogU.d(TAG, "handleReadData 其他模式")
                            unRegisterNotify()
                            disconnectAllDevice()
                            connectDeviceState.postValue(Pair(BleConnectState.SUCCESS, camActivateBeanFromBle))
                        }
                    } else if (isOther) {
                        LogU.d(TAG, "handleReadData change to AP_MODE changToAp:$changToAp")
                        if (changToAp) {
                            mChangToAp = true
                            changeCheeryMode(WifiStateType.AP_MODE, HandleReadDataNoOpB)
                        }
                    }
                }
            }
        }
    }

    /**
     * Send Cherry first connect
     * @param onCallback The callback to invoke after sending
     */
    internal fun sendCheeryFirstConnect(onCallback: () -> Unit) {
        LogU.d(TAG, "sendCheeryFirstConnect start")
        
        if (mCurConnection == null) {
            LogU.e(TAG, "sendCheeryFirstConnect failed: mCurConnection is null")
            connectDeviceState.postValue(Pair(BleConnectState.FAIL, null))
            disconnectAllDevice()
            return
        }
        
        mCurConnection?.let { connection ->
            var time = SettingSharedPreferences.readFirstConnectTag()
            if (time.isEmpty()) {
                time = System.currentTimeMillis().toString()
                SettingSharedPreferences.saveFirstConnectTag(time)
            }
            
            val writeObservable = connection.writeCharacteristic(UUID_CHERRY_CONFIRM_READ, time.toByteArray())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            
            compositeDisposable.add(
                writeObservable.subscribe(
                    { value -> CheeryFirstConnectCallback(onCallback)(value) },
                    { throwable -> CheeryFirstConnectErrorHandler(throwable) }
                )
            )
        }
    }

    /**
     * Change Cherry mode
     * @param wifiStateType The Wi-Fi state type to change to
     * @param onCallback The callback to invoke after changing mode
     */
    private fun changeCheeryMode(wifiStateType: WifiStateType, onCallback: () -> Unit) {
        mCurConnection?.let { connection ->
            val writeObservable = connection.writeCharacteristic(UUID_CHERRY_WRITE, byteArrayOf(wifiStateType.ordinal.toByte()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            
            compositeDisposable.add(
                writeObservable.subscribe(
                    { value -> ChangeCheeryModeSuccess(onCallback)(value) },
                    { throwable -> ChangeCheeryModeError(throwable) }
                )
            )
        }
    }

    /**
     * Cancel scanning for devices
     */
    fun cancelScan() {
        LogU.d(TAG, "Cancelling scan")
        scanDisposable?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
        scanDisposable = null
    }

    /**
     * Clear all scan and connect subscriptions
     */
    fun destroy() {
        compositeDisposable.clear()
        LogU.d(TAG, "clear")
    }

    /**
     * Disconnect all devices
     */
    fun disconnectAllDevice() {
        compositeDisposable.clear()
        LogU.d(TAG, "disconnectAllDevice")
        mCurConnection = null
        mCurBleDevice = null
    }

    /**
     * Check permissions and enable Bluetooth if needed
     * @param context The context to use for permission checks
     * @param observer Notified with whether Bluetooth is ready to use
     */
    private fun checkPermissionsAndEnabled(context: Context, observer: Observer<Boolean?>) {
        if (PermissionUtil.checkBlePermissions(context)) {
            checkAndEnableBle(observer)
        } else {
            showPermissionExplainDialog(context, PermissionDialogListener(observer))
        }
    }

    /**
     * Check and enable Bluetooth if needed
     * @param observer Notified with whether Bluetooth is enabled
     */
    internal fun checkAndEnableBle(observer: Observer<Boolean?>) {
        if (isBleEnabled()) {
            observer.onChanged(true)
        } else {
            activityCallback {
                LogU.d(TAG, "activityCallback: $it")
                if (it.resultCode == Activity.RESULT_OK) {
                    observer.onChanged(true)
                } else {
                    observer.onChanged(false)
                }
            }
            activityLauncher?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }
    }

    /**
     * Check if Bluetooth is enabled
     * @return True if Bluetooth is enabled, false otherwise
     */
    private fun isBleEnabled(): Boolean {
        return bluetoothAdapter?.isEnabled ?: false
    }

    /**
     * Show permission explanation dialog
     * @param context The context to use for the dialog
     * @param confirmButtonListener The listener for the confirm button
     */
    private fun showPermissionExplainDialog(context: Context, confirmButtonListener: TipsDialog.ButtonClickListener) {
        TipsDialog.Builder(context)
            .setTitle(context.getString(R.string.common_header_tips))
            .setContent(context.getString(R.string.common_msg_require_lbs_ble_permission))
            .setBackGroundColor(context.getColor(com.sydalix.camera.R.color.base_black_background_color))
            .setRadius(14)
            .setConfirmText(context.getString(R.string.common_button_confirm))
            .setCanceledOnTouchOutside(false)
            .setClickDismiss(true)
            .setButtonClickListener(PermissionExplainDialogListener(confirmButtonListener))
            .builder()
            .show()
    }

    /**
     * Request to enable Bluetooth
     */
    fun requestEnableBluetooth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val bluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            bluetoothIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Util.getContext().startActivity(bluetoothIntent)
        } else {
            val bluetoothIntent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            bluetoothIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Util.getContext().startActivity(bluetoothIntent)
        }
    }

    // Connection state enum
    enum class BleConnectState {
        SUCCESS, FAIL, PENDING_CONFIRM, CONFIRM, REFUSE
    }

    // Broadcast receivers for Bluetooth and Wi-Fi state changes
    class BluetoothStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_OFF -> isBleOpen.value = false
                    BluetoothAdapter.STATE_ON -> isBleOpen.value = true
                    else -> {}
                }
            }
        }
    }

    class WifiStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                    WifiManager.WIFI_STATE_DISABLED -> {
                        isWifiOpen.value = false
                        if(CameraManager.getInstance().cameraType != 256 
                            && CameraManager.getInstance().cameraType != 264){
                            CameraManager.getInstance().disConnectCamera()
                        }
                    }
                    WifiManager.WIFI_STATE_ENABLED -> isWifiOpen.value = true
                    else -> {}
                }
            }
        }
    }
}
