/*
 * Logs a failed Cherry read only; connection state is left unchanged and nothing is disconnected.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU

/** onError: (Throwable) -> Unit */
internal object CherryReadError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogU.e("CameraBluetoothManager", "Error reading Cherry data: ${it.message}")
    }
}
