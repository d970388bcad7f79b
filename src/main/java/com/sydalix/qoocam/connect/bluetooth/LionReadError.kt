/*
 * Treats a failed Lion read as a failed connection: logs it, posts FAIL with no payload, then
 * disconnects every device.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU

/** onError: (Throwable) -> Unit */
internal object LionReadError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogU.e("CameraBluetoothManager", "Read error: ${it.message}")
        CameraBluetoothManager.connectDeviceState.postValue(
            Pair(CameraBluetoothManager.BleConnectState.FAIL, null)
        )
        CameraBluetoothManager.disconnectAllDevice()
    }
}
