/*
 * Holds the photo style settings as LiveData, each updated through postValue.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

import androidx.lifecycle.MutableLiveData
import com.sydalix.bean.ItemParameterInfo

class PictureStyleViewModel : BaseCameraPreviewParamsViewModel() {
    val photoStyleMode = MutableLiveData<ItemParameterInfo?>()
    /**
     * Starts at an empty string, while photoStyleMode starts with no value at all.
     */
    val linoPhotoStyleMode = MutableLiveData<String?>("")

    fun updatePhotoStyleMode(info: ItemParameterInfo) {
        photoStyleMode.postValue(info)
    }

    fun updateLinoPhotoStyle(info: String) {
        linoPhotoStyleMode.postValue(info)
    }

}
