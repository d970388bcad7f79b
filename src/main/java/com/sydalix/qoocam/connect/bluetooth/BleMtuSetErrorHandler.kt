/*
 * On an MTU request failure, logs the error message, posts a FAIL connection state with no device,
 * then disconnects every device.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU
import kotlin.Pair

internal object BleMtuSetErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        LogU.e("CameraBluetoothManager", "MTU set error: ${throwable.message}")
        CameraBluetoothManager.connectDeviceState.postValue(Pair(CameraBluetoothManager.BleConnectState.FAIL, null))
        CameraBluetoothManager.disconnectAllDevice()
    }
}
