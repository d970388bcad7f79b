/*
 * On a successful connection, stores the device and connection in the shared manager fields first,
 * then hands the connection to handleConnection.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice

internal class ConnectionEstablishedCallback(private val device: RxBleDevice) : (RxBleConnection) -> Unit {
    override fun invoke(connection: RxBleConnection) {
        CameraBluetoothManager.mCurBleDevice = device
        CameraBluetoothManager.mCurConnection = connection
        CameraBluetoothManager.handleConnection(connection)
    }
}
