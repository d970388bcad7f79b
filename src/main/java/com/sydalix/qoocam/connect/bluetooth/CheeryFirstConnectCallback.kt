/*
 * Logs that the first-connect response arrived, ignores its bytes, and runs the supplied
 * continuation callback.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU

internal class CheeryFirstConnectCallback(private val onCallback: () -> Unit) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        LogU.d("CameraBluetoothManager", "sendCheeryFirstConnect callback executing")
        onCallback()
    }
}
