/*
 * View contract for the list of scanned devices bound through WiFiConnectionRecyclerVH2. It
 * reports connect progress, success and failure with the item's position and info, and exposes the
 * scan-results view model, delayed posting and toasts.
 */
package com.sydalix.qoocam.connect.wireless.scan.wifi

import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.qoocam.base.IBaseRecyclerView
import com.sydalix.qoocam.connect.core.WifiScanResultsViewModel

interface IWiFiConnectionRecyclerView2 : IBaseRecyclerView<ScanDeviceTool.DeviceInfo, WiFiConnectionRecyclerVH2> {
    fun viewModel(): WifiScanResultsViewModel
    fun connectSucc(position: Int, deviceInfo: ScanDeviceTool.DeviceInfo)
    fun connectFail(position: Int, deviceInfo: ScanDeviceTool.DeviceInfo)
    fun showConnecting(availableIp: String, position: Int, deviceInfo: ScanDeviceTool.DeviceInfo)

    fun disconnectSucc()

    fun postDelay(delay: Long, runnable: Runnable)

    fun toast(msg: String)
}
