/*
 * Completes the flow on a Lion read: parses the bytes into CamActivateBeanFromBle, posts SUCCESS
 * paired with that result, then disconnects all devices.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle

/** onNext / onSuccess: (ByteArray) -> Unit */
internal object LionReadSuccess : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        val response = CamActivateBeanFromBle.create(bytes)
        LogU.d(
            "CameraBluetoothManager",
            "Read Lion data success: $response"
        )
        CameraBluetoothManager.connectDeviceState.postValue(
            Pair(CameraBluetoothManager.BleConnectState.SUCCESS, response)
        )
        // Disconnecting comes after the post, so the state is posted before the link is torn down.
        CameraBluetoothManager.disconnectAllDevice()
    }
}
