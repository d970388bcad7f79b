/*
 * Sends Wb mode and custom values to the camera through the inherited presenter, which is given
 * 55313 and either 4439 (camera type 262) or 55320. Every setter returns early on empty or zero
 * input and sends without a callback.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.sydalix.bean.ItemParameterInfo
import com.sydalix.qoocam.model.camera.CameraManager

class CameraWbViewModel : BaseCameraPreviewParamsViewModel(
    55313,
    if (CameraManager.getInstance().getCameraType() == 262)
        4439 else 55320
) {
    val cameraWbModelState = MutableLiveData<ParamState<String, Boolean>>()
    val cameraWbCustomState = MutableLiveData<ParamState<String, Boolean>>()

    /**
     * Skipped while the presenter reports shooting. The String overload below has no such check
     * and reads 4439 back after "manual" is chosen.
     */
    fun updateWbModel(info: ItemParameterInfo) {
        if (TextUtils.isEmpty(info.parameterInSetting)) {
            return
        }
        if (presenter?.isShooting() == true) {
            return
        }
        presenter?.setParameterValue(55313, info.parameterInSetting, null)
    }

    fun updateWbCustom(value: String?) {
        if (TextUtils.isEmpty(value)) {
            return
        }
        // Camera types 262 and 265 and the isWatermelon case use 4439, and all others use 55320.
        if (CameraManager.getInstance()
                .getCameraType() == 262
            || CameraManager.getInstance()
                .getCameraType() == 265 || CameraManager.getInstance()
                .isWatermelon()
        ) {
            presenter?.setParameterValue(4439, value, null)
        } else {
            presenter?.setParameterValue(55320, value, null)
        }
    }

    fun updateWbModel(info: String) {
        if (TextUtils.isEmpty(info)) {
            return
        }
        presenter?.setParameterValue(55313, info, null)
        if ("manual" == info) {
            presenter?.getParameterValue(4439)
        }
    }

    fun updateWbCustom(value: Int) {
        // Zero counts as no value; this overload always targets 4439.
        if (value == 0) {
            return
        }
        presenter?.setParameterValue(4439, value, null)
    }
}
