/*
 * Callbacks that a third connection step uses to start and stop Wi‑Fi or Bluetooth scanning,
 * report the connect outcome, request permission and reach its view model.
 */
package com.sydalix.qoocam.connect.recent.callback

import com.sydalix.qoocam.connect.bluetooth.Bl5thConnectionViewModel

/**
 * 连接相机第三步回调
 */
interface IConnectThirdStepCallBack {
    fun connectCamera()
    fun connectCameraSuccess()
    fun connectCameraFailure(message: String)
    fun viewModel(): Bl5thConnectionViewModel
    fun startScan()
    fun stopScan()
    fun startBluetoothScan()
    fun showRequestPermissionDialog()
}
