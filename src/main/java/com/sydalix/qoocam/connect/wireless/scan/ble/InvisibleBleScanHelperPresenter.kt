/*
 * Runs a one-shot Bluetooth LE scan for nearby devices and reports progress and results to the
 * shared view model. scanCamera first checks the runtime permissions the platform level requires,
 * then marks the state as scanning, starts the scan, waits five seconds and publishes the
 * collected devices. The scan callback and the final subscriber share one result list and one
 * callback instance, so the same callback that started the scan is the one stopped. Any exception
 * thrown inside the chain ends in the error handler, which sets the fail state and clears the
 * disposables.
 */
package com.sydalix.qoocam.connect.wireless.scan.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.AppUtils
import com.sydalix.base.BasePresenter
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem
import com.sydalix.qoocam.connect.core.BleScanResultsViewModel
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.utils.CrashUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class InvisibleBleScanHelperPresenter(private val vm: BleScanResultsViewModel) :
    BasePresenter<IInvisibleBleScanHelperCallback>() {

    /**
     * Holds the wrapper that stops the current scan; it is set when a scan starts and set back to
     * null on error or completion.
     */
    private var scanDisposable: Disposable? = null

    /**
     * Collects both the scan-stopping wrapper and the Rx subscription, so one clear() stops the
     * scan and drops the subscription together.
     */
    private val disposables = CompositeDisposable()

    private var bluetoothManager: BluetoothManager? = null

    /**
     * Length of each scan in milliseconds, used by the delay before results are read.
     */
    private val SCAN_DURATION = 5000L

    /**
     * The lambda is only evaluated when no manager is cached yet; later calls return the first
     * manager fetched.
     */
    private inline fun getBluetoothManager(ctx: () -> Context): BluetoothManager {
        return bluetoothManager ?: (ctx().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).also {
            bluetoothManager = it
        }
    }

    /**
     * Adapts two lambdas into an Rx Disposable so the scan stop can sit in the
     * CompositeDisposable.
     */
    private inline fun generateDisposable(
        crossinline isDisposed: () -> Boolean,
        crossinline dispose: () -> Unit
    ): Disposable = object : Disposable {
        override fun isDisposed(): Boolean = isDisposed()

        override fun dispose() {
            dispose.invoke()
        }
    }

    fun scanCamera() {
        // From Android 12 (API level S) onward, scanning also needs the Bluetooth connect and scan
        // permissions; older levels only check location.
        val permissionRequester = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Observable.just(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                )
            )
        } else {
            Observable.just(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
        permissionRequester
            .subscribeOn(AndroidSchedulers.mainThread())
            .map { permissions ->
                var deniedPermission = ""
                getContext()?.run {
                    // The fold keeps only the first denied permission. If the list is [FINE,
                    // COARSE] and FINE is denied, granted turns false at FINE and records it.
                    // After that, granted is already false, so nothing is overwritten and the
                    // result is (false, FINE).
                    val isAllPermissionGranted = permissions.fold(true) { granted, permission ->
                        (granted && ActivityCompat.checkSelfPermission(
                            this,
                            permission
                        ) == PackageManager.PERMISSION_GRANTED).also {
                            if (!it && granted) {
                                deniedPermission = permission
                            }
                        }
                    }
                    // When there is no context, the map yields (false, ""), which the next step
                    // treats as a denial.
                    Pair(isAllPermissionGranted, deniedPermission)
                } ?: Pair(false, "")
            }
            .map { permissionResultPair ->
                vm.updateBleScanState(State.StateScanning(1))
                // Throwing here routes the chain to the error subscriber rather than starting a
                // scan.
                if (!permissionResultPair.first) {
                    throw IllegalStateException("$permissionResultPair Permission is Denied.")
                }
                val hopeResults = ArrayList<Bl5thScanResultItem>()
                val seenAddresses = HashSet<String>()
                val scallBack: BluetoothAdapter.LeScanCallback =
                    BluetoothAdapter.LeScanCallback { device, rssi, scanRecord ->
                        if (device != null && scanRecord != null && device.name != null && device.name.isNotEmpty() && seenAddresses.add(device.address)) {
                            val bleItem = Bl5thScanResultItem(device, scanRecord)
                            if (AppUtils.isAppDebug()) {
                                LogU.d(
                                    "InvisibleBleScanHelperFragment",
                                    bleItem.toString()
                                )
                            }
                            hopeResults.add(bleItem)
                        }
                    }
                getContext()?.let {
                    // The same list instance is handed to the view model before scanning, so items
                    // the callback adds later go into that list.
                    getBluetoothManager { it }.adapter?.let { adapter ->
                        vm.udpateBleScanResults(hopeResults, true)
                        adapter.startLeScan(scallBack)
                        val scanDisable = generateDisposable({ true }, {
                            adapter.stopLeScan(scallBack)
                        })
                        disposables.add(scanDisable)
                        scanDisposable = scanDisable
                    } ?: kotlin.run {
                        throw IllegalStateException("Fail to start Ble Scan cuz adapter is Null.")
                    }
                } ?: kotlin.run {
                    throw IllegalStateException("Fail to start Ble Scan cuz context is Null.")
                }
                // Passes the manager, callback and list downstream so the delayed step can stop
                // this exact scan and publish this list.
                Triple(bluetoothManager, scallBack, hopeResults)
            }
            // Let the scan run for SCAN_DURATION before stopping it and publishing the results.
            .observeOn(Schedulers.io())
            .delay(SCAN_DURATION, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val manager = it.first
                    val adapter = manager?.adapter
                    // The adapter is read again after the delay; if either object is missing, the
                    // result is a fail state and the results are not published.
                    if (manager != null && adapter != null) {
                        LogU.e(
                            "InvisibleBleScanHelperFragment",
                            "BleScanResults:${it.third.size}"
                        )
                        vm.udpateBleScanResults(it.third)
                        vm.updateBleScanState(State.StateScanSucc(vm.stateType))
                        adapter.stopLeScan(it.second)
                    } else {
                        vm.updateBleScanState(State.StateScanFail(vm.stateType))
                    }
                },
                {
                    vm.updateBleScanState(State.StateScanFail(vm.stateType))
                    LogU.e(
                        "InvisibleBleScanHelperFragment",
                        it
                    )
                    CrashUtil.logException(it, "BleScanError")
                    scanDisposable = null
                    disposables.clear()
                },
                {
                    // On completion, clearing the disposables calls the wrapper again, so
                    // stopLeScan runs a second time after the one just above.
                    scanDisposable = null
                    disposables.clear()
                }
            ).let { disposables.add(it) }
    }
}
