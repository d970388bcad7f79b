package com.sydalix.qoocam.connect.bluetooth

/** () -> Unit — callback invoked after BLE MTU is set to complete first connect flow */
internal object SendCherryFirstConnectAction : () -> Unit {
    override fun invoke() {
        // Passed to setBleMtu on the path where the confirm characteristic exists.
        CameraBluetoothManager.sendCheeryFirstConnect(HandleConnectionNoOp)
    }
}
