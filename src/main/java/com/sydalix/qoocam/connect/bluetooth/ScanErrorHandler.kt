/*
 * Ends a scan after an error, marking it finished and, when no devices were collected, setting
 * hasScanData to false.
 */
package com.sydalix.qoocam.connect.bluetooth

import android.os.Handler
import android.os.Looper
import com.sydalix.common.util.LogU
import kotlin.jvm.internal.Ref

// Lambda for scan errors
internal class ScanErrorHandler(private val ignoreError: Ref.BooleanRef) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // The flag is shared with the caller through Ref; errors whose message contains retry set
        // it to true.
        ignoreError.element = throwable.message?.contains("retry") == true
        if (ignoreError.element) {
            // Retry-type errors wait 5000 ms on the main looper before the scan is marked
            // finished.
            Handler(Looper.getMainLooper()).postDelayed({
                CameraBluetoothManager.isScanFinished.value = true
                if (CameraBluetoothManager.bleDeviceMap.isEmpty()) {
                    CameraBluetoothManager.hasScanData.value = false
                }
            }, 5 * 1000L)
        } else {
            CameraBluetoothManager.isScanFinished.value = true
            if (CameraBluetoothManager.bleDeviceMap.isEmpty()) {
                CameraBluetoothManager.hasScanData.value = false
            }
        }
        LogU.d("jdoe", "Scan error: ${throwable.message}")
    }
}
