/*
 * Handles a failed first-connect subscription: logs the message, posts a FAIL state with a null
 * second value, then drops all device connections.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU
import kotlin.Pair

internal object CheeryFirstConnectErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        LogU.e("CameraBluetoothManager", "sendCheeryFirstConnect error in subscription: ${error.message}")
        CameraBluetoothManager.connectDeviceState.postValue(Pair(CameraBluetoothManager.BleConnectState.FAIL, null))
        CameraBluetoothManager.disconnectAllDevice()
    }
}
