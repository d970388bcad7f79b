/*
 * Holds the camera and Bluetooth device chosen for a firmware upgrade and publishes the current
 * upgrade step to observers. onDestory stops any file upload and any firmware upgrade running on
 * the current camera.
 */
package com.sydalix.qoocam.model.update.viewmodel

import androidx.lifecycle.ViewModel
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.livedata.message.MutableResult
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.model.camera.CameraManager

class FirmwareUpgradeViewModel : ViewModel() {

    var mCamBle: CamActivateBeanFromBle? = null

    var mBluetoothDevice: ScanDeviceTool.BleDeviceInfo? = null

    private val _cameraUpgradeStep = MutableResult<UpgradeStep>()
    /**
     * This starts as the same object as the private backing field; reassigning it disconnects it
     * from updateConnectCameraStep.
     */
    var cameraUpgradeStep: MutableResult<UpgradeStep> = _cameraUpgradeStep


    /**
     * livedata post 还是set去更新值 需要内部决断
     */
    fun updateConnectCameraStep(upgradeStep: UpgradeStep) {
        _cameraUpgradeStep.postValue(upgradeStep)
    }

    fun updateCamBle(camBle: CamActivateBeanFromBle?) {
        mCamBle = camBle
    }


    fun onDestory(){
        val curCamera = CameraManager.getInstance().curCamera
        curCamera?.let { _curCamera ->
            curCamera.stopUploadFile(null)
            _curCamera.stopUpgradeFirmware(null)
        }
    }
}
