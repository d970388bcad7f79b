/*
 * Carries the photo style, resolution and DNG8 values shown by number-type parameter controls. It
 * passes no parameter ids to the base class, so loadParameter requests nothing. Each update uses
 * postValue, so it can be called from any thread, and observers receive the value on the main
 * thread. If several posts arrive before dispatch, only the latest is delivered.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

import androidx.lifecycle.MutableLiveData

import com.sydalix.bean.ItemParameterInfo

class CameraNumberParameterViewModel : BaseCameraPreviewParamsViewModel() {

    // 照片风格模式
    private val _photoStyleMode = MutableLiveData<ItemParameterInfo>()
    val photoStyleMode: MutableLiveData<ItemParameterInfo>
        get() = _photoStyleMode

    // 分辨率模式
    private val _resolutionMode = MutableLiveData<String>()
    val resolutionMode: MutableLiveData<String>
        get() = _resolutionMode

    // DNG8 模式
    private val _dng8Mode = MutableLiveData<String>()
    val dng8Mode: MutableLiveData<String>
        get() = _dng8Mode

    /**********           photoStyleMode           **********/
    fun updatePhotoStyleMode(info: ItemParameterInfo) {
        _photoStyleMode.postValue(info)
    }

    /**********           resolutionMode           **********/
    fun updateResolutionMode(info: String) {
        _resolutionMode.postValue(info)
    }

    /**********           dng8Mode           **********/
    fun updateDng8Mode(info: String) {
        _dng8Mode.postValue(info)
    }
}
