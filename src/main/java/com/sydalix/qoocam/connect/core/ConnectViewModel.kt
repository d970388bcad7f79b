/*
 * Concrete connection view model that adds debug logging to the update methods it inherits. Each
 * override first calls the superclass version, so stored LiveData values and any de-duplication
 * behave as inherited. It then writes a LogU.d line under ConnectManagerV5.TAG. Apart from that
 * logging it changes no behaviour.
 */
package com.sydalix.qoocam.connect.core

import android.app.Application

import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.qoocam.connect.ConnectManagerV5

class ConnectViewModel(application: Application) :
    WifiScanResultsViewModel(application) {
    override fun updateWifiScanState(state: State, sync: Boolean) {
        // The superclass drops a state equal to the last one, but this log line still runs, so the
        // log can show updates that observers never received.
        super.updateWifiScanState(state, sync)
        LogU.d(ConnectManagerV5.TAG, "updateScanState_$state")
    }

    override fun updateWifiConnectItemIndex(wifiConnectItemIndex: Int) {
        super.updateWifiConnectItemIndex(wifiConnectItemIndex)
        LogU.d(ConnectManagerV5.TAG, "updateWifiConnectItemIndex_$wifiConnectItemIndex")
    }

    override fun updateWifiConnectItemIndexSync(wifiConnectItemIndex: Int) {
        super.updateWifiConnectItemIndexSync(wifiConnectItemIndex)
        LogU.d(ConnectManagerV5.TAG, "updateWifiConnectItemIndexSync_$wifiConnectItemIndex")
    }

    override fun updateWifiAvailableIpSync(availableIp: String) {
        super.updateWifiAvailableIpSync(availableIp)
        LogU.d(ConnectManagerV5.TAG, "updateAvailableIpSync_$availableIp")
    }

    override fun updateWifiDeviceInfo(deviceInfo: ScanDeviceTool.DeviceInfo) {
        super.updateWifiDeviceInfo(deviceInfo)
        LogU.d(ConnectManagerV5.TAG, "updateDeviceInfo_$deviceInfo")
    }

    override fun updateWifiDeviceInfoSync(deviceInfo: ScanDeviceTool.DeviceInfo) {
        super.updateWifiDeviceInfoSync(deviceInfo)
        LogU.d(ConnectManagerV5.TAG, "updateDeviceInfoSync$deviceInfo")
    }

    override fun udpateWifiScanResultsSync(wifiScanResults: MutableList<ScanDeviceTool.DeviceInfo>) {
        super.udpateWifiScanResultsSync(wifiScanResults)
        LogU.d(ConnectManagerV5.TAG, "udpateWifiScanResultsSync_$wifiScanResults" )
    }

    override fun updateState(updateState: State, forceUpdate: Boolean) {
        // The superclass posts asynchronously, so state.value read here may still be the previous
        // state; the log prints the requested type beside it.
        super.updateState(updateState, forceUpdate)
        LogU.d(ConnectManagerV5.TAG, "udpateScanState_$updateState==type:${updateState.type}----stateType:${state.value?.type}")
    }

    /**
     * Overrides the one-argument overload, which forwards with sameStillNotify false.
     */
    override fun updateStateSync(state: State) {
        super.updateStateSync(state)
        LogU.d(ConnectManagerV5.TAG, "udpateScanStateSync_$state")
    }

    override fun udpateWifiScanResults(wifiScanResults: MutableList<ScanDeviceTool.DeviceInfo>) {
        super.udpateWifiScanResults(wifiScanResults)
        LogU.d(ConnectManagerV5.TAG, "udpateWifiScanResults_$wifiScanResults")
    }
}
