/*
 * View contract that the QR presenter calls with parsed Wi-Fi data, connection outcomes, and
 * requests to show or hide the loading dialog.
 */
package com.sydalix.qoocam.connect.wireless.scan.qr

interface QrScanCallBack<VM> {


    fun connectApSuccess()

    fun connectApFailure()

    fun connectCameraSuccess()

    fun connectCameraFailure()

    fun parseScanWifiInfoResult(scanWifiInfo: ScanWifiInfo)

    fun viewModel(): VM

    fun showLoadingDialog()

    fun dismissLoadingDialog()
}
