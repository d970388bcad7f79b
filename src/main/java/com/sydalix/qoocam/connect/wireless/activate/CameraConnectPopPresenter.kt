package com.sydalix.qoocam.connect.wireless.activate

import androidx.lifecycle.Observer
import com.sydalix.base.BasePresenter
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.wireless.ConnectionViewModel
import com.sydalix.qoocam.connect.wireless.ConnectionViewModel.Companion.State

/**
 * Reads the activation code of the camera with the given BLE id over BLE; a refusal or any other
 * failure is reported with the matching [State] ordinal as the fail type.
 */
class CameraConnectPopPresenter : BasePresenter<ICameraConnectPopView>() {

    fun connect(connectionCamBleId: String) {
        val context = mView.getContext() ?: return
        // Only a device found by the last scan can be connected.
        val device = CameraBluetoothManager.bleDeviceMap[connectionCamBleId] as? ScanDeviceTool.BleDeviceInfo
        if (device?.bleDevice == null) {
            mView.connectInteractFail(State.STATE_FETCHING_FAILED_BY_TIMEOUT.ordinal)
            return
        }
        val state = CameraBluetoothManager.connectDeviceState
        // Cleared first so a result of an earlier connect is not taken for this one.
        state.value = null
        state.observeForever(object : Observer<Pair<CameraBluetoothManager.BleConnectState, CamActivateBeanFromBle?>?> {
            override fun onChanged(value: Pair<CameraBluetoothManager.BleConnectState, CamActivateBeanFromBle?>?) {
                when (value?.first) {
                    CameraBluetoothManager.BleConnectState.SUCCESS -> {
                        state.removeObserver(this)
                        mView?.connectInteractSucc(connectionCamBleId, value.second?.activateKey16 ?: "")
                    }
                    CameraBluetoothManager.BleConnectState.REFUSE -> {
                        state.removeObserver(this)
                        mView?.connectInteractFail(State.STATE_FETCHING_FAILED_BY_REJECTED.ordinal)
                    }
                    CameraBluetoothManager.BleConnectState.FAIL -> {
                        state.removeObserver(this)
                        mView?.connectInteractFail(State.STATE_FETCHING_FAILED_BY_TIMEOUT.ordinal)
                    }
                    else -> {}
                }
            }
        })
        CameraBluetoothManager.startConnect(context, device.bleDevice)
    }

    fun updateCacheCameraInfo(vm: ConnectionViewModel, connectionCamBleId: String, activateCode: String) {
        vm.updateConnectionCamBleId(connectionCamBleId)
        vm.updateConnectionCamActivateCode(activateCode)
        vm.updateConnectionState(State.STATE_ACTIVATE_CODE_FETCHED)
    }

    fun updateConnectInteractFailInfo(vm: ConnectionViewModel, failType: Int) {
        vm.updateConnectionState(State.values()[failType])
    }
}
