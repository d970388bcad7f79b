/*
 * Holds the Bluetooth side of the connection screen state on top of the scan-state model. It
 * tracks the index of the scan item being connected, the list of scan results and the selected
 * device. Each value lives in a private MutableLiveData and is exposed read-only as LiveData.
 * Update methods use setValue for main-thread callers and postValue otherwise. The selected
 * device's Bluetooth name is matched against substrings to pick an ICameraV5 model, which
 * commonEquipmentType turns into an integer code.
 */
package com.sydalix.qoocam.connect.core

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sydalix.qoocam.connect.ICameraV5
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem

open class BleScanResultsViewModel(application: Application) :
    ScanResultsViewModel(application) {
    /**
     * Starts at -1, so observers see no item chosen until an update arrives.
     */
    private val bleConnectItemIndexInternal: MutableLiveData<Int> = MutableLiveData(
        -1
    )

    val bleConnectItemIndex: LiveData<Int> get() = bleConnectItemIndexInternal


    /**
     * postValue may be called from any thread. If several posts land before the main thread runs,
     * observers get only the last one.
     */
    internal open fun updateBleConnectItemIndex(bleConnectItemIndex: Int) {
        this.bleConnectItemIndexInternal.postValue(bleConnectItemIndex)

    }

    /**
     * setValue delivers at once but must run on the main thread.
     */
    internal open fun updateBleConnectItemIndexSync(bleConnectItemIndex: Int) {
        this.bleConnectItemIndexInternal.setValue(bleConnectItemIndex)
    }

    /**
     * 蓝牙扫描结果
     */
    private val bleScanResultsInternal: MutableLiveData<List<Bl5thScanResultItem>> =
        MutableLiveData(
            mutableListOf()
        )
    val bleScanResults: LiveData<List<Bl5thScanResultItem>> get() = bleScanResultsInternal

    /**
     * 更新蓝牙扫描结果
     */
    internal open fun udpateBleScanResults(
        bleScanResults: List<Bl5thScanResultItem>,
        sync: Boolean = false
    ) {
        // A true sync needs a main-thread caller, while false defers delivery through postValue.
        if (sync) {
            bleScanResultsInternal.setValue(bleScanResults)
        } else {
            bleScanResultsInternal.postValue(bleScanResults)
        }
    }

    /**
     * 蓝牙搜索到的设备
     */
    private val bleDeviceInfoInternal: MutableLiveData<Bl5thScanResultItem?> = MutableLiveData(
        null
    )
    val bleDeviceInfo: LiveData<Bl5thScanResultItem?> get() = bleDeviceInfoInternal

    /**
     * 更新连接后的设备信息
     */
    internal open fun updateBleDeviceInfo(deviceInfo: Bl5thScanResultItem, sync: Boolean = false) {
        if (sync) {
            bleDeviceInfoInternal.setValue(deviceInfo)
        } else {
            bleDeviceInfoInternal.postValue(deviceInfo)
        }
    }

    /**
     * Recomputed on each read from the current device name. For example, a name holding "Rhino"
     * gives 2, and no device or no match gives -1.
     */
    val commonEquipmentType: Int
        get() {
            return whatCameraIsIt {
                when (it) {
                    ICameraV5.XEME -> 0
                    ICameraV5._8K -> 1
                    ICameraV5.Rhino -> 2
                    ICameraV5.Ego -> 3
                    ICameraV5.Lion -> 4
                    ICameraV5.Sweepea -> 5
                    ICameraV5.Cherry -> 6
                    ICameraV5.WATER_MELON -> 7
                    ICameraV5.Unknown -> -1
                }
            }
        }

    /**
     * 根据蓝牙设备名判断相机型号
     */
    private fun <T> whatCameraIsIt(whatCamera: (ICameraV5) -> T): T {
        val deviceStr =
            bleDeviceInfoInternal.value?.device?.name
        // Tests run top to bottom and stop at the first hit, so a name containing both "EGO" and
        // "QooCam" yields Ego. Every check is case-sensitive except "qc3".
        return deviceStr?.let {
            when {
                it.contains("EGO", false) -> whatCamera(ICameraV5.Ego)
                it.contains("8K", false) -> whatCamera(ICameraV5._8K)
                it.contains("Rhino", false) -> whatCamera(ICameraV5.Rhino)
                it.contains("XEME", false) -> whatCamera(ICameraV5.XEME)
                it.contains("QooCam", false) ||
                        it.contains("qc3", true) ->
                    whatCamera(ICameraV5.Lion)
                it.contains("ak", false) -> whatCamera(ICameraV5.WATER_MELON)
                else -> whatCamera(ICameraV5.Unknown)
            }
        } ?: whatCamera(ICameraV5.Unknown)
    }
}
