/*
 * Logs the negotiated MTU value, which may be null, then runs the supplied continuation callback.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU

// Lambda for MTU setting
internal class BleMtuSetCallback(private val onCallback: () -> Unit) : (Int?) -> Unit {
    override fun invoke(integer: Int?) {
        LogU.d("CameraBluetoothManager", "MTU set to: $integer")
        onCallback()
    }
}
