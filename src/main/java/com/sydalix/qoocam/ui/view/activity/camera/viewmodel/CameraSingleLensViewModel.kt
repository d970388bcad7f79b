/*
 * Reads and writes camera parameter 55354 through the inherited presenter. Each write first clears
 * the current camera's file-format support, converts the text with toInt, which throws on
 * non-numeric input, and ignores the reply.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

import androidx.lifecycle.MutableLiveData
import com.sydalix.qoocam.model.camera.CameraManager

class CameraSingleLensViewModel : BaseCameraPreviewParamsViewModel() {
    val cameraSingleLensState = MutableLiveData<ParamState<String, Boolean>>()

    fun getSingleData() {
        presenter?.getParameterValue(55354)
    }

    fun setSingleData(value: String) {
        CameraManager.getInstance().getCurCamera()?.clearFileFormatSupport()
        presenter?.setParameterValue(55354, value.toInt()) { _, _, _ ->

        }
    }
}
