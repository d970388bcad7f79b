/*
 * Keeps scan results whose device name starts, ignoring case, with any prefix in filterNames;
 * unnamed devices are dropped.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.polidea.rxandroidble2.scan.ScanResult

internal object ScanNameFilter : (ScanResult) -> Boolean {
    override fun invoke(result: ScanResult): Boolean {
        val name = result.bleDevice.name
        return name != null && CameraBluetoothManager.filterNames.any { name.startsWith(it, ignoreCase = true) }
    }
}
