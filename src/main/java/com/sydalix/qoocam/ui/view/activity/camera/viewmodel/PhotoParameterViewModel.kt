/*
 * Holds photo capture settings as LiveData for screens to observe. Each update method uses
 * postValue, so it may be called off the main thread; observers get the value later on the main
 * thread, and several posts before that dispatch leave only the last.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

import androidx.lifecycle.MutableLiveData
import com.sydalix.bean.ItemParameterInfo

class PhotoParameterViewModel : BaseCameraPreviewParamsViewModel() {
    val photoFormatMode = MutableLiveData<String>()
    val photoStyleMode = MutableLiveData<ItemParameterInfo?>()
    val linoPhotoStyleMode = MutableLiveData<String?>()
    val resolutionMode = MutableLiveData<String?>()
    val dng8Mode = MutableLiveData<String>()
    fun updatePhotoStyleMode(info: ItemParameterInfo) {
        photoStyleMode.postValue(info)
    }

    fun updateResolutionMode(info: String) {
        resolutionMode.postValue(info)
    }

    fun updateDng8Mode(info: String) {
        dng8Mode.postValue(info)
    }

    fun updatePhotoFormatMode(info: String) {
        photoFormatMode.postValue(info)
    }

    fun updateLinoPhotoStyle(info: String) {
        linoPhotoStyleMode.postValue(info)
    }
}
