package com.sydalix.qoocam.connect.bluetooth

/** () -> Unit — callback invoked after BLE MTU is set */
internal object ReadCherryAfterMtu : () -> Unit {
    override fun invoke() {
        // Passed to setBleMtu on the path without the confirm characteristic.
        CameraBluetoothManager.readCherryBleData()
    }
}
