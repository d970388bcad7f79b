/*
 * Keeps observable state for the camera connection screens and runs the connection calls that feed
 * it. Each camera connect method first writes the target IP and device info into the shared
 * WifiScanResultsViewModel taken from ConnectManagerV5. It then starts the connection and maps its
 * callback onto a ConnectState posted through updateConnectState. Joining an access point goes
 * through APConnectManager, while camera connection goes through ConnectManagerV5 or, for a known
 * IP, CameraConnectNew.
 */
package com.sydalix.qoocam.connect.recent

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.constant.KdConstant
import com.sydalix.livedata.message.MutableResult
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.core.WifiScanResultsViewModel
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew
import com.sydalix.qoocam.model.camera.connect.IConnectApCallBack

class ConnectViewModel : ViewModel() {

    private val TAG = "ConnectViewModel"

    private val vmInternal by lazy {
        ConnectManagerV5.connectViewModel
    }

    /**
     * Cast again on every access; the as cast throws if ConnectManagerV5.connectViewModel is not a
     * WifiScanResultsViewModel.
     */
    private val vm
        get() = vmInternal as WifiScanResultsViewModel

    private val _connectCameraStep = MutableResult<ConnectStep>()
    var connectCameraStep: LiveData<ConnectStep> = _connectCameraStep

    fun updateConnectCameraStep(connectStep: ConnectStep) {
        _connectCameraStep.postValue(connectStep)
    }

    // 相机连接流程 AP、相机 的连接结果
    private val _connectState = MutableResult<ConnectState>()
    /**
     * Exposed as the same mutable object, so callers can post states directly as well as through
     * updateConnectState.
     */
    var connectState: MutableResult<ConnectState> = _connectState

    fun updateConnectState(state: ConnectState) {
        _connectState.postValue(state)
    }

    val operateState = MutableResult<Triple<OperateType, ScanDeviceTool.DeviceInfo?, CamActivateBeanFromBle?>>()

    //加载loading页面
    val loadingState = MutableResult(false)

    //升级中 不可关闭弹窗
    val firmwareDialogState = MutableResult(false)

    val bleSearchStopState = MutableResult(false)

    //蓝牙连接结果
    val bleConnectState = MutableResult<CameraBluetoothManager.BleConnectState?>(null)

    var cancelConnect = MutableResult(false)

    fun ConnectCamera(ssid: String?, passWord: String?) {
        // 每次链接前重置vm的IP，防止拿到的IP是上一个相机的
        vm.updateWifiAvailableIpSync("")

        // Device tag: QooCam3 builds send QC3U when mIsCherry is set and QC3 otherwise, Akaso
        // builds send AK, and all other builds use the constructor without a tag.
        if (BuildConfig.isQooCam3) {
            if (KdConstant.mIsCherry) {
                vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo(ssid, passWord, "QC3U"))
            } else {
                vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo(ssid, passWord, "QC3"))
            }
        } else if (BuildConfig.isAkaso) {
            vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo(ssid, passWord, "AK"))
        } else {
            vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo(ssid, passWord))
        }

        // Any non-negative ret counts as success, so 0 or 2 posts CAMERA_CONNECT_SUCCESS and -1
        // posts CAMERA_CONNECT_FAILURE.
        ConnectManagerV5.asyncConnect { ret, _, _ ->
            if (ret >= 0) {
                updateConnectState(ConnectState.CAMERA_CONNECT_SUCCESS)
            } else {
                updateConnectState(ConnectState.CAMERA_CONNECT_FAILURE)
            }
        }
    }

    //连接AP
    fun connectAp(ssid: String, passWord: String, macAddress: String = "") {
        APConnectManager.getInstance().connectAp(ssid, passWord, macAddress, object : IConnectApCallBack {
            override fun onSuccess() {
                // A success callback while isConnectedWifi is false posts nothing, so observers
                // keep the previous state.
                if (APConnectManager.getInstance().isConnectedWifi) {
                    updateConnectState(ConnectState.AP_CONNECT_SUCCESS)
                }
            }

            override fun onFailure() {
                updateConnectState(ConnectState.AP_CONNECT_FAILURE)
            }

            // Losing the network is reported the same way as failing to join.
            override fun onLost() {
                updateConnectState(ConnectState.AP_CONNECT_FAILURE)
            }
        })
    }

    fun connectStation(cameraType: Int, ip: String) {
        vm.updateWifiAvailableIpSync(ip)
        vm.updateWifiDeviceInfoSync(ScanDeviceTool.BleDeviceInfo("", "", "QC3U"))
        CameraConnectNew.getInstance().ConnectCamera({ ret, curMode, stCameraStatus ->
            if (ret == 0) {
                updateConnectState(ConnectState.CAMERA_CONNECT_SUCCESS)
            } else {
                updateConnectState(ConnectState.CAMERA_CONNECT_FAILURE)
            }
        }, cameraType)
    }

}
