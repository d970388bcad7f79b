/*
 * Walks every characteristic of every discovered GATT service and starts setup for each match. The
 * Lion characteristic is read directly. For the Cherry channel, a device without
 * UUID_CHERRY_CONFIRM_READ gets notify, an MTU change, then a Cherry read, while a device with it
 * gets confirm notify, notify, an MTU change, then the first-connect send.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.common.util.LogU
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices

/** onNext: (RxBleDeviceServices) -> Unit */
internal class HandleServicesDiscovered(
    private val connection: RxBleConnection,
) : (RxBleDeviceServices) -> Unit {

    override fun invoke(services: RxBleDeviceServices) {
        services.bluetoothGattServices.forEach { service ->
            service.characteristics.forEach { characteristic ->
                val uuid = characteristic.uuid.toString()
                LogU.d(
                    "CameraBluetoothManager",
                    "Service: ${service.uuid}, Characteristic: $uuid"
                )

                // Branches are tried in order and only the first match runs; unmatched
                // characteristics are only logged.
                when {
                    uuid.equals("00002a29-0000-1000-8000-00805f9b34fb", ignoreCase = true) -> {
                        CameraBluetoothManager.readLionCharacteristic(connection, characteristic)
                    }

                    // Since this requires the confirm characteristic to be absent, it and the next
                    // branch never both fire for one device.
                    !CameraBluetoothManager.hasCharacteristic(
                        services.bluetoothGattServices,
                        CameraBluetoothManager.UUID_CHERRY_CONFIRM_READ.toString()
                    ) && uuid.equals(CameraBluetoothManager.UUID_CHERRY_READ.toString(), ignoreCase = true) -> {
                        CameraBluetoothManager.registerNotify()
                        CameraBluetoothManager.setBleMtu(ReadCherryAfterMtu)
                    }

                    uuid.equals(
                        CameraBluetoothManager.UUID_CHERRY_CONFIRM_READ.toString(),
                        ignoreCase = true
                    ) -> {
                        CameraBluetoothManager.registerConfirmNotify()
                        CameraBluetoothManager.registerNotify()
                        CameraBluetoothManager.setBleMtu(SendCherryFirstConnectAction)
                    }

                }
            }
        }
    }
}
