/*
 * On a successful mode change, logs and runs the supplied callback; the returned bytes themselves
 * are ignored.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU

/** onNext: (bytes) -> Unit */
internal class ChangeCheeryModeSuccess(private val onCallback: () -> Unit) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        LogU.d("CameraBluetoothManager", "Mode changed successfully")
        onCallback()
    }
}
