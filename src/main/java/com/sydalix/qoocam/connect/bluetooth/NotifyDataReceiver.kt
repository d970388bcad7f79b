/*
 * Decodes each notification as UTF-8 only for logging, then passes the raw bytes to handleReadData
 * with both flags false.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU
import kotlin.text.Charsets

internal object NotifyDataReceiver : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        LogU.d("CameraBluetoothManager", "Notify data received: ${String(bytes, Charsets.UTF_8)}")
        CameraBluetoothManager.handleReadData(bytes, false, false)
    }
}
