/*
 * Logs notification errors by message only; no state is changed.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU

internal object NotifyErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        LogU.e("CameraBluetoothManager", "Notify error: ${e.message}")
    }
}
