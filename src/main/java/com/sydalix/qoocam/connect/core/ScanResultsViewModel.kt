/*
 * Keeps separate Wi-Fi and Bluetooth scan states, each starting at StateScanInit for its own
 * transport type. Both update methods follow the same path: drop a request equal to the last one,
 * remember it, then publish with setValue or postValue and log.
 */
package com.sydalix.qoocam.connect.core

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.ConnectManagerV5

open class ScanResultsViewModel(application: Application) :
    StateViewModel(application) {
    private val wifiScanStateInternal = MutableLiveData<State>(
        State.StateScanInit(State.TYPE_WIRELESS_WIFI)
    )
    val wifiScanState: LiveData<State> get() = wifiScanStateInternal

    /**
     * Tracks the last requested state rather than reading LiveData.value, which lags behind a
     * pending postValue. Comparing here also catches a repeat posted before the first is
     * delivered. Volatile makes a write on one thread visible to other threads.
     */
    @Volatile
    private var wifiScanStateLast: State? = wifiScanStateInternal.value

    /**
     * 更新 Wi-Fi 扫描状态
     */
    internal open fun updateWifiScanState(state: State, sync: Boolean = false) {

        // Equality is by class and type, so StateScanning(TYPE_WIRELESS_WIFI) requested twice in a
        // row is dropped the second time.
        if (state == wifiScanStateLast) {
            LogU.i(ConnectManagerV5.TAG, "same state, dont need to updateWifiScanState to $state")
            return
        }
        wifiScanStateLast = state
        if (sync) {
            wifiScanStateInternal.setValue(state)
        } else {
            wifiScanStateInternal.postValue(state)
        }
        LogU.i(ConnectManagerV5.TAG, "updateWifiScanState_$state")
    }

    private val bleScanStateInternal = MutableLiveData<State>(
        State.StateScanInit(State.TYPE_WIRELESS_BLE)
    )
    val bleScanState: LiveData<State> get() = bleScanStateInternal

    @Volatile
    private var bleScanStateLast: State? = bleScanStateInternal.value

    /**
     * 更新蓝牙扫描状态
     */
    internal open fun updateBleScanState(state: State, sync: Boolean = false) {
        if (state == bleScanStateLast) {
            LogU.i(ConnectManagerV5.TAG, "same state, dont need to updateBleScanState to $state")
            return
        }
        bleScanStateLast = state
        if (sync) {
            bleScanStateInternal.setValue(state)
        } else {
            bleScanStateInternal.postValue(state)
        }
        LogU.i(ConnectManagerV5.TAG, "updateBleScanState_$state")
    }
}
