/*
 * Hands each confirm notification, together with the connection it arrived on, to
 * handleConfirmNotifyData.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU
import com.polidea.rxandroidble2.RxBleConnection

/** onNext: (ByteArray) -> Unit */
internal class ConfirmNotifyHandler(private val connection: RxBleConnection) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        // Text decoding here only feeds the log line; the raw bytes are what get forwarded.
        val hex = String(bytes)
        LogU.d("CameraBluetoothManager", "Confirm notify data: $hex")
        CameraBluetoothManager.handleConfirmNotifyData(connection, bytes)
    }
}
