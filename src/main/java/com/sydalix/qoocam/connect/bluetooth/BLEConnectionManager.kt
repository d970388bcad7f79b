/*
 * Keeps one GATT client to a scanned camera device and moves it through connecting, service
 * discovery, enabling notifications and reading a single characteristic. init has to run first,
 * because isConnected, the permission check and connect all read the context and BluetoothManager
 * it stores. connect replaces any existing client. The callback object then passes control from
 * onConnectionStateChange to discoverServices, onServicesDiscovered and onCharacteristicRead,
 * where the bytes read are parsed into a CamActivateBeanFromBle that is only logged.
 */
package com.sydalix.qoocam.connect.bluetooth

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.bluetooth.vo.toHex

object BLEConnectionManager {
    val TAG = "BLECMr>"

    private var bluetoothManager: BluetoothManager? = null
    /**
     * This is the application context, not the caller's, so the object does not hold on to an
     * Activity. It is passed to connectGatt and to the permission check.
     */
    private var appCtx: Context? = null


    fun init(ctx: Context) {
        appCtx = ctx.applicationContext
        bluetoothManager = ctx.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    /**
     * This asks the system for GATT-connected devices instead of looking at bluetoothGatt. It is
     * true when at least one is listed, and false when the permission is missing or the adapter is
     * off.
     */
    fun isConnected(): Boolean {
        if (!bluetoothConnectPermissionCheck()) {
            return false
        }

        // Initializes Bluetooth adapter.
        val bluetoothAdapter = bluetoothManager?.adapter
        // Ensures Bluetooth is available on the device and it is enabled.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            return false
        }

        val devices = bluetoothManager?.getConnectedDevices(BluetoothProfile.GATT)

        return devices != null && devices.isNotEmpty()
    }

    private var connectedDevice: BluetoothDevice? = null

    /**
     * The single live client. connect replaces it, and the disconnect callback clears it only if
     * it is still the same instance.
     */
    private var bluetoothGatt: BluetoothGatt? = null

    /**
     * BLUETOOTH_CONNECT became a runtime permission in Android 12 (S), so on earlier versions the
     * check always passes.
     */
    private fun bluetoothConnectPermissionCheck(): Boolean {
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.checkSelfPermission(
                appCtx!!,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        return hasPermission
    }

    /**
     * The connection is asynchronous, so this returns before anything is connected. If the adapter
     * is off or the permission is missing, it returns silently and leaves the old client
     * untouched.
     */
    fun connect(bl5thScanResultItem: Bl5thScanResultItem) {
        // Initializes Bluetooth adapter.
        val bluetoothAdapter = bluetoothManager?.adapter
        // Ensures Bluetooth is available on the device and it is enabled.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            return
        }
        if (!bluetoothConnectPermissionCheck()) {
            return
        }
        val bluetoothDevice = bl5thScanResultItem.device
        // Closing the previous client first means only one client stays open at a time.
        bluetoothGatt?.close()
        // autoConnect false asks for a direct connection attempt now, rather than waiting in the
        // background for the device to appear.
        bluetoothGatt = bluetoothDevice.connectGatt(appCtx, false, object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
                super.onConnectionStateChange(gatt, status, newState)
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // 设备连接上，开始扫描服务
                    LogU.i(TAG, "设备连接上 开始扫描服务")
                    // Services can only be discovered once the link is up, and the result arrives
                    // in onServicesDiscovered. A disconnect closes the client; other connection
                    // states are not acted on here.
                    gatt?.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt?.close()
                    // The identity check stops a late disconnect from a client that was already
                    // replaced from clearing the newer one.
                    if (bluetoothGatt === gatt) bluetoothGatt = null
                }
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
                super.onServicesDiscovered(gatt, status)
                val services = gatt?.services
                if (gatt != null && services != null) {
                    LogU.i(TAG, "onServicesDiscovered ${services.size}")
                    for (service in services) {
                        val characteristics = service.characteristics
                        for (characteristic in characteristics) {
                            // setCharacteristicNotification only routes incoming notifications to
                            // onCharacteristicChanged on this side. No descriptor is written here.
                            val characteristicEnableNoty = gatt.setCharacteristicNotification(characteristic, true)
                            LogU.i(TAG, "characteristic|${characteristic.uuid}| noty enable: $characteristicEnableNoty")
                            if (characteristicEnableNoty) {
                                when (characteristic.uuid.toString()) {
                                    "00002a29-0000-1000-8000-00805f9b34fb" -> {
                                        // This returns false if the request could not be started.
                                        // The value arrives later in onCharacteristicRead.
                                        val hasRead = gatt.readCharacteristic(characteristic)
                                        LogU.i(TAG, "readCharacteristic: $hasRead")
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reached only when gatt or its service list is null. status is not checked,
                    // so a failed discovery that returns an empty list logs a size of 0 instead.
                    LogU.i(TAG, "onServicesDiscovered empty")
                }

            }

            override fun onCharacteristicWrite(
                gatt: BluetoothGatt?,
                characteristic: BluetoothGattCharacteristic?,
                status: Int
            ) {
                super.onCharacteristicWrite(gatt, characteristic, status)
                LogU.i(TAG, "onCharacteristicWrite")
            }

            override fun onCharacteristicRead(
                gatt: BluetoothGatt?,
                characteristic: BluetoothGattCharacteristic?,
                status: Int
            ) {
                super.onCharacteristicRead(gatt, characteristic, status)
                // The same bytes are logged as hex and then parsed. status is not checked, so the
                // parser receives whatever value the characteristic holds, which may be null.
                LogU.i(TAG, "onCharacteristicRead:读取Characteristic:${characteristic?.value?.toHex()}")
                val camActivate = CamActivateBeanFromBle.create(characteristic?.value)
                LogU.i(TAG, "onCharacteristicRead:$camActivate")
            }

            override fun onCharacteristicChanged(
                gatt: BluetoothGatt?,
                characteristic: BluetoothGattCharacteristic?
            ) {
                super.onCharacteristicChanged(gatt, characteristic)
                LogU.i(TAG, "onCharacteristicChanged:读取Characteristic:${characteristic?.value?.toHex()}")
            }

            override fun onDescriptorWrite(
                gatt: BluetoothGatt?,
                descriptor: BluetoothGattDescriptor?,
                status: Int
            ) {
                super.onDescriptorWrite(gatt, descriptor, status)
                LogU.i(TAG, "onDescriptorWrite")
            }

            override fun onDescriptorRead(
                gatt: BluetoothGatt?,
                descriptor: BluetoothGattDescriptor?,
                status: Int
            ) {
                super.onDescriptorRead(gatt, descriptor, status)
                LogU.i(TAG, "读取Descriptor:${descriptor?.value?.toHex()}")
            }
        })
    }
}
