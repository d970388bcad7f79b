/*
 * Runs the camera scan screen: it checks for BLE hardware, asks the user to turn Bluetooth on,
 * runs a time-limited LE scan and pushes named devices into the view model. initBl5thState fills
 * bluetoothManager and registers the adapter state receiver. enableBle then either scans or
 * launches the enable request, and onEnableBleResult handles the answer. startScaning and
 * stopScaning share the view model's scan state, the isStartScan flag and a generation counter, so
 * a repeated start is ignored and only the latest scan's timeout stops it. onDestroy stops
 * scanning and unregisters the receiver.
 */
package com.sydalix.qoocam.connect.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.AppUtils
import com.sydalix.base.BasePresenter
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem

class Bl5thConnectionPresenter : BasePresenter<IBl5thConnectionView>() {
    val TAG = "hhq>"

    private var bluetoothManager: BluetoothManager? = null


    /**
     * 50 * 1000 = 50000 ms, which is fifty seconds before the delayed task in startScaning ends
     * the scan.
     */
    private val SCAN_DURATION = 50 * 1000L


    private val leScanCallback = BluetoothAdapter.LeScanCallback { device, rssi, scanRecord ->
        addScanResultItem(device, rssi, scanRecord)
    }

    /**
     * The same instance is passed to both startScan and stopScan, because the scanner identifies a
     * running scan by its callback.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            result?.run {
                // Devices with a null name are dropped, while an empty name is still accepted
                // here. A missing scan record becomes an empty array, so the item is still added.
                device?.let {
                    it.name?.let {
                        mView?.viewModel()?.add(Bl5thScanResultItem(result.device, result.scanRecord?.bytes ?: byteArrayOf()))
                    }
                }
            }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
        }

        // stopScaning(true) records the failure without switching to the results view. It does
        // nothing if the state was not STARTED.
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            stopScaning(true)
            mView?.toast("BLE Scan errorCode:$errorCode")
        }
    }

    fun checkBleHardware(ctx: Context) {
        // 检测硬件
        if (!ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mView.onNotSupportBleHardware()
        } else {
            mView.onSupportBleHardware()
        }
    }

    private fun getBluetoothManager(ctx: () -> Context) = bluetoothManager ?: (ctx().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).also {
        bluetoothManager = it
    }

    /**
     * This caches the BluetoothManager and then branches. With no adapter the screen closes; with
     * the adapter off the system enable dialog opens with request code 100; with it on, scanning
     * starts at once.
     */
    fun enableBle(ctx: Activity) {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        val bluetoothManager = bluetoothManager ?: (ctx.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).also {
            bluetoothManager = it
        }
        val bluetoothAdapter = bluetoothManager.adapter
        bluetoothAdapter?.let {
            if (!bluetoothAdapter.isEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // The user's answer comes back as an Activity result that onEnableBleResult
                // handles.
                ctx.startActivityForResult(enableBtIntent, 100)
            } else {
                startScaning()
            }
        } ?: let {
            mView.finish()
        }
    }

    private fun addScanResultItem(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
        if (device != null && scanRecord != null && device.name != null && device.name.length > 0) {
            mView?.viewModel()?.let {
                val scanResultItem = Bl5thScanResultItem(device, scanRecord)
                if (AppUtils.isAppDebug()) {
                    LogU.i(TAG, scanResultItem.toString())
                }
                it.add(scanResultItem)
            }
        }
    }

    /**
     * isStartScan guards the real startScan call, while the view model's scan state guards the
     * whole method. scanGeneration numbers each start so that a delayed stop can tell whether it
     * belongs to the latest one.
     */
    private var isStartScan = false
    private var scanGeneration = 0
    fun startScaning() {
        // A second call while scanning returns here, so the waiting indicator and the timeout are
        // not doubled.
        if (mView.viewModel()?.scanState?.value == Bl5thConnectionViewModel.SCAN_STATE_STARTED) {
            return
        }
        mView.startWaiting()
        // The flag is cleared only in stopScaning, so startScan is not issued again for the same
        // callback until that has run.
        if (!isStartScan) {
            isStartScan = true
            val bluetoothAdapter = bluetoothManager?.adapter
            bluetoothAdapter?.bluetoothLeScanner?.startScan(scanCallback)
        }

        mView.viewModel()?.udpateScanState(Bl5thConnectionViewModel.SCAN_STATE_STARTED)
        // For example: start (generation 1), stop, then start again (generation 2). When the first
        // 50-second timer fires, it sees 1 != 2 and leaves the second scan running.
        val generation = ++scanGeneration
        mView.postDelay(SCAN_DURATION) {
            mView?.viewModel()?.let {
                if (generation == scanGeneration && it.scanState?.value == Bl5thConnectionViewModel.SCAN_STATE_STARTED) {
                    stopScaning()
                }
            }
        }
    }

    /**
     * This returns early unless the state is STARTED, so repeated calls and the call from
     * onDestroy do nothing when no scan runs. A normal stop marks success and shows the results;
     * withFail only marks failure.
     */
    fun stopScaning(withFail: Boolean = false) {
        if (mView.viewModel()?.scanState?.value != Bl5thConnectionViewModel.SCAN_STATE_STARTED) {
            return
        }

        mView.stopWaiting()

        isStartScan = false
        bluetoothManager?.adapter?.bluetoothLeScanner?.stopScan(scanCallback)

        if (withFail) {
            mView.viewModel()?.udpateScanState(Bl5thConnectionViewModel.SCAN_STATE_STOP_BY_LAST_FAIL)
        } else {
            mView.viewModel()?.udpateScanState(Bl5thConnectionViewModel.SCAN_STATE_STOP_BY_LAST_SUCC)
            mView.change2ScanresultsView()
        }
    }

    /**
     * requestCode and data are not read. Any result other than RESULT_OK, including a cancel,
     * closes the screen.
     */
    fun onEnableBleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            startScaning()
        } else {
            mView.finish()
        }
    }

    /**
     * This pairs with initBl5thState, which registers the receiver removed here.
     */
    fun onDestroy(ctx: Context) {
        stopScaning()
        ctx.unregisterReceiver(bl5thStateReceiver)
    }

    inner class ScanResultsObserver : Observer<Set<Bl5thScanResultItem>> {
        override fun onChanged(value: Set<Bl5thScanResultItem>) {
        }
    }

    fun getScanResultsObserver(): Observer<Set<Bl5thScanResultItem>> = ScanResultsObserver()

    inner class ScanStateObserver : Observer<Int> {
        override fun onChanged(value: Int) {
        }
    }

    fun getScanStateObserver(): Observer<Int> = ScanStateObserver()

    /**
     * The adapter's current on/off state is reported at once, and the receiver then reports later
     * changes. The ACL actions are registered too, but the receiver only handles
     * ACTION_STATE_CHANGED.
     */
    fun initBl5thState(ctx: Context) {
        bluetoothManager = bluetoothManager ?: (ctx.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).also {
            bluetoothManager = it
        }
        val bluetoothAdapter = bluetoothManager!!.adapter
        mView.bluetoothState(bluetoothAdapter.isEnabled)
        ctx.registerReceiver(bl5thStateReceiver, IntentFilter().also {
            it.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            it.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            it.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
            it.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        }, Context.RECEIVER_EXPORTED)
    }


    private val bl5thStateReceiver = Bl5thStateReceiver()

    inner class Bl5thStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // The default 0 matches neither case. TURNING_ON and TURNING_OFF are ignored
                    // as well, so the view only hears the settled on and off states.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        BluetoothAdapter.STATE_OFF -> {
                            mView.bluetoothState(false)
                        }
                        BluetoothAdapter.STATE_ON -> {
                            mView.bluetoothState(true)
                        }
                    }
                }
            }
        }
    }
}
