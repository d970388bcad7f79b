/*
 * Logs confirm-notify errors only, without posting any state or disconnecting, so the connection
 * stays up.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU

/** onError: (Throwable) -> Unit */
internal object ConfirmNotifyError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogU.e("CameraBluetoothManager", "Confirm notify error: ${it.message}")
    }
}
