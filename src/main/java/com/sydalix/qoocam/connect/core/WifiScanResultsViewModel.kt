/*
 * Keeps the Wi-Fi side of camera scanning as LiveData, on top of the BLE scan view model: the
 * selected list position, the devices found, an available IP and the chosen device's info. Most
 * values have two setters. The posting one can be called from any thread and is delivered later on
 * the main thread. The Sync one assigns at once and must run on the main thread. Two getters read
 * the stored device info, classify it by its model and then its deviceType, and map the result to
 * integer codes.
 */
package com.sydalix.qoocam.connect.core

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.qoocam.connect.ICameraV5

/**
 * @desc  功能描述: wifi模式
 */
open class WifiScanResultsViewModel(
        application: Application): BleScanResultsViewModel(application) {
    /*********************************key:wifi扫描模块**************************************************************/
    /**
     * wifi连接 选中的 item 在 wifiScanResults (ScanResult) List 中位置
     */
    private val wifiConnectItemIndexInternal = MutableLiveData(-1)
    val wifiConnectItemIndex: LiveData<Int> get() = wifiConnectItemIndexInternal
    /**
     * postValue only queues the change, so reading wifiConnectItemIndex right after may still
     * return the old index; use the Sync variant when the next step reads it.
     */
    internal open fun updateWifiConnectItemIndex(index: Int) {
        wifiConnectItemIndexInternal.postValue(index)
    }

    /**
     * LiveData.setValue throws if called off the main thread.
     */
    internal open fun updateWifiConnectItemIndexSync(index: Int) {
        wifiConnectItemIndexInternal.value = index
    }
    /**
     * wifi搜索到的 可连接的摄像头
     */
    private val wifiScanResultsInternal = MutableLiveData<MutableList<ScanDeviceTool.DeviceInfo>>(mutableListOf())
    val wifiScanResults: LiveData<MutableList<ScanDeviceTool.DeviceInfo>> = wifiScanResultsInternal

    internal open fun udpateWifiScanResults(wifiScanResults: MutableList<ScanDeviceTool.DeviceInfo>) {
        wifiScanResultsInternal.postValue(wifiScanResults)
    }

    internal open fun udpateWifiScanResultsSync(wifiScanResults: MutableList<ScanDeviceTool.DeviceInfo>) {
        wifiScanResultsInternal.value = wifiScanResults
    }

    /**
     * wifi 可用的 IP
     */
    private val availableWifiIpInternal = MutableLiveData<String>("")
    val availableWifiIp: LiveData<String> = availableWifiIpInternal

    internal open fun updateWifiAvailableIpSync(availableIp: String) {
        availableWifiIpInternal.value = availableIp
    }

    /**
     * wifi 设备基础信息
     */
    private val wifiDeviceInfoInternal = MutableLiveData(ScanDeviceTool.DeviceInfo())
    val wifiDeviceInfo: LiveData<ScanDeviceTool.DeviceInfo> get() = wifiDeviceInfoInternal

    internal open fun updateWifiDeviceInfo(deviceInfo: ScanDeviceTool.DeviceInfo) {
        wifiDeviceInfoInternal.postValue(deviceInfo)
    }
    internal open fun updateWifiDeviceInfoSync(deviceInfo: ScanDeviceTool.DeviceInfo) {
        wifiDeviceInfoInternal.value = deviceInfo
    }

    /**
     * For example, a model containing "EGO" gives Ego and then 3, and a missing model gives
     * Unknown and then -1.
     */
    val wifiCommonEquipmentType: Int
        get() {
            return wifiWhatCameraIsIt {
                when (it) {
                    ICameraV5.Ego -> 3
                    ICameraV5._8K -> 1
                    ICameraV5.Rhino -> 2
                    ICameraV5.XEME -> 0
                    ICameraV5.Lion -> 4
                    ICameraV5.Cherry -> 6
                    ICameraV5.Sweepea -> 5
                    ICameraV5.WATER_MELON -> 7
                    ICameraV5.Unknown -> -1
                }
            }
        }

    /**
     * Uses the same classification as wifiCommonEquipmentType with a different code table; for
     * example, Ego gives 261 here.
     */
    val wirelessStaCameraType: Int
        get() {
            return wifiWhatCameraIsIt {
                when (it) {
                    ICameraV5.Ego -> 261
                    ICameraV5._8K -> 257
                    ICameraV5.Rhino -> 260
                    ICameraV5.XEME -> 258
                    ICameraV5.Lion -> 262
                    ICameraV5.WATER_MELON -> 272
                    ICameraV5.Cherry -> 265
                    ICameraV5.Sweepea -> 263
                    ICameraV5.Unknown -> -1
                }
            }
        }

    /**
     * Branch order matters: "qc3u" is tested before "qc3", so a model "QC3U" gives Cherry rather
     * than Lion. The first four tests are case-sensitive, and the rest ignore case. A null model
     * yields Unknown without looking at deviceType.
     */
    private fun <T> wifiWhatCameraIsIt(whatCamera: (iCameraV5: ICameraV5) -> T): T {
        return wifiDeviceInfoInternal.value?.model?.let {
            LogU.d("wifiDeviceInfoInternal.value:${wifiDeviceInfoInternal.value}")
            with(it) {
                when {
                    contains("EGO") -> whatCamera(ICameraV5.Ego)
                    contains("8K") -> whatCamera(ICameraV5._8K)
                    contains("Rhino") -> whatCamera(ICameraV5.Rhino)
                    contains("XEME") -> whatCamera(ICameraV5.XEME)
                    // deviceType is only consulted once the four model tests above have failed, so
                    // a model containing "8K" gives _8K whatever its deviceType.
                    contains("qc3u", ignoreCase = true)
                            || (wifiDeviceInfoInternal.value?.deviceType ?: "").contains(
                        "qc3u",
                        ignoreCase = true
                    ) -> {// 型号或设备类型含 qc3u
                        whatCamera(ICameraV5.Cherry)
                    }
                    contains("qc3", ignoreCase = true) -> whatCamera(ICameraV5.Lion)
                    contains("sw", ignoreCase = true) -> whatCamera(ICameraV5.Sweepea)
                    contains("ak", ignoreCase = true) -> whatCamera(ICameraV5.WATER_MELON)
                    else -> wifiDeviceTypeCameraIsIt (whatCamera)
                }
            }
        } ?: whatCamera(ICameraV5.Unknown)
    }

    /**
     * Compares deviceType with "QC3U" exactly and case-sensitively; a null deviceType or info
     * yields Unknown.
     */
    private fun <T> wifiDeviceTypeCameraIsIt(whatCamera: (iCameraV5: ICameraV5) -> T): T {
        return wifiDeviceInfoInternal.value?.deviceType?.let {
            with(it) {
                when (this) {
                    "QC3U" -> whatCamera(ICameraV5.Cherry)
                    else -> whatCamera(ICameraV5.Unknown)
                }
            }
        } ?: whatCamera(ICameraV5.Unknown)
    }
}
