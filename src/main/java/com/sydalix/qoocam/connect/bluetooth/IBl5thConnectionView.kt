/*
 * Callbacks a Bluetooth connection screen exposes: permission prompts, a waiting indicator,
 * adapter and hardware support state, switching to results, and delayed runnables.
 */
package com.sydalix.qoocam.connect.bluetooth

interface IBl5thConnectionView {
    fun viewModel(): Bl5thConnectionViewModel

    fun blePermissionRequireDialog()

    fun permissionCheck(): Boolean

    fun showRequestPermissionRationale()

    fun startWaiting()

    fun stopWaiting()

    fun finish()

    fun toast(msg: String)

    fun bluetoothState(isBl5thEnabled: Boolean)

    fun onNotSupportBleHardware()

    fun onSupportBleHardware()

    fun change2ScanresultsView()

    fun postDelay(delay: Long, runnable: Runnable)

}
