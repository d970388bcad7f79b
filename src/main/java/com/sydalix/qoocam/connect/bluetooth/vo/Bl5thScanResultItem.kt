/*
 * Holds a scanned BluetoothDevice with a byte array, giving the pair value semantics: equality and
 * hashing use the array's contents, not its identity.
 */
package com.sydalix.qoocam.connect.bluetooth.vo

import android.bluetooth.BluetoothDevice

data class Bl5thScanResultItem(val device: BluetoothDevice,
                               val byteArray: ByteArray) {
    override fun toString(): String {
        return "Bl5thScanResultItem(device=${device.name}|${device.address}, byteArray=${byteArray.toHex()})"
    }

    /**
     * Without contentEquals, two items built from separate but identical arrays would compare
     * unequal, as a data class with an array property otherwise would.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Bl5thScanResultItem

        if (device != other.device) return false
        if (!byteArray.contentEquals(other.byteArray)) return false

        return true
    }

    /**
     * Uses contentHashCode so equal items hash alike in sets and map keys.
     */
    override fun hashCode(): Int {
        var result = device.hashCode()
        result = 31 * result + byteArray.contentHashCode()
        return result
    }
}
