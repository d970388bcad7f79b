/*
 * Handles a failed mode change by logging it, posting FAIL with no payload to connectDeviceState,
 * and then disconnecting every device.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU

/** onError: (Throwable) -> Unit */
internal object ChangeCheeryModeError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogU.e("CameraBluetoothManager", "Mode change error: ${it.message}")
        CameraBluetoothManager.connectDeviceState.postValue(
            Pair(CameraBluetoothManager.BleConnectState.FAIL, null)
        )
        CameraBluetoothManager.disconnectAllDevice()
    }
}
