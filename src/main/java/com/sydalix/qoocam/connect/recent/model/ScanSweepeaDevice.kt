/*
 * Pairs a scanned device name with its password; equality and hashing use the name alone, so sets
 * and maps treat two entries with the same name but different passwords as one.
 */
package com.sydalix.qoocam.connect.recent.model

data class ScanSweepeaDevice(var name: String, var password: String) {
    override fun equals(other: Any?): Boolean {
        if (other !is ScanSweepeaDevice) {
            return false
        }
        if (other.name == this.name) {
            return true
        }
        return false
    }

    // 与 equals 保持一致，只按名称计算
    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "ScanSweepeaDevice(name=$name, password=$password)"
    }

}
