/*
 * Logs a failed service discovery and posts FAIL with no payload; unlike the read and mode-change
 * errors, it does not disconnect devices.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU

/** onError: (Throwable) -> Unit */
internal object ServiceDiscoveryError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogU.e(
            "CameraBluetoothManager",
            "Service discovery error: ${it.message}"
        )
        CameraBluetoothManager.connectDeviceState.postValue(
            Pair(CameraBluetoothManager.BleConnectState.FAIL, null)
        )
    }
}
