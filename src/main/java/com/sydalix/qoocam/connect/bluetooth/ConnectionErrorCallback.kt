/*
 * Handles a BLE connection error with one retry, counted in the shared retryConnectBleCount,
 * before reporting failure.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU
import com.polidea.rxandroidble2.RxBleDevice
import kotlin.Pair

internal class ConnectionErrorCallback(private val device: RxBleDevice) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        LogU.e("CameraBluetoothManager", "Connection error: ${throwable.message}")
        // Example: a count of 0 reconnects the same device and becomes 1; the next error finds 1
        // and posts FAIL.
        if (CameraBluetoothManager.retryConnectBleCount < 1) {
            CameraBluetoothManager.startConnectImp(device)
            CameraBluetoothManager.retryConnectBleCount++
        } else {
            CameraBluetoothManager.connectDeviceState.postValue(Pair(CameraBluetoothManager.BleConnectState.FAIL, null))
        }
    }
}
