/*
 * Contract that the BLE result list screen fulfils for its presenter: it supplies the scan-results
 * view model, schedules runnables, shows toasts and connecting progress, and receives connect or
 * disconnect outcomes.
 */
package com.sydalix.qoocam.connect.wireless.scan.ble

import com.sydalix.qoocam.base.IBaseRecyclerView
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem
import com.sydalix.qoocam.connect.core.BleScanResultsViewModel

interface IBleConnectionRecyclerView2: IBaseRecyclerView<Bl5thScanResultItem, WiFiConnectionRecyclerVH2>{
    abstract fun disconnectSucc()
    fun connectSucc(position:Int, deviceInfo: Bl5thScanResultItem?);
    fun connectFail(position:Int, deviceInfo: Bl5thScanResultItem?);

    /**
     * A null return makes showScanresults add nothing.
     */
    fun viewModel(): BleScanResultsViewModel?
    fun postDelay(delay: Long, runnable: Runnable)
    fun showConnecting(availableIp: String, position: Int, deviceInfo: Bl5thScanResultItem?)
    fun toast(msg: String)

}
