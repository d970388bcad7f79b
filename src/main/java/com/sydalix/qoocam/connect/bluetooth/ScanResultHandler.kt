/*
 * Forwards every scan result it receives unchanged to CameraBluetoothManager.handleScanResult.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.polidea.rxandroidble2.scan.ScanResult

// Lambda for scan results
internal object ScanResultHandler : (ScanResult) -> Unit {
    override fun invoke(scanResult: ScanResult) {
        CameraBluetoothManager.handleScanResult(scanResult)
    }
}
