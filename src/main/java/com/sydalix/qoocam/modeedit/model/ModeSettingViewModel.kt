/*
 * Holds the mode-editing screen's state as LiveData: a frame-pick flag, an edit-changed flag, a
 * background bitmap and the common and more mode lists. The post-based setters may be called from
 * any thread, and the value arrives later on the main thread. The set-based and sync setters
 * change the value at once and must run on the main thread. The list setters also set each mode's
 * add and delete flags before they publish the list.
 */
package com.sydalix.qoocam.modeedit.model

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class ModeSettingViewModel : ViewModel() {

    private val isPickFrameInternal = MutableLiveData(false)
    fun isPickFrame(): LiveData<Boolean> =
            isPickFrameInternal

    fun updateIsPickFrame(isPickFrame: Boolean) = isPickFrameInternal.postValue(isPickFrame)

    fun updateIsPickFrameSync(isPickFrame: Boolean) = isPickFrameInternal.setValue(isPickFrame)

    private val bgBitmapInternal = MutableLiveData<Bitmap?>(null)
    val bgBitmap: LiveData<Bitmap?> get() = bgBitmapInternal

    fun udpateBgBitmap(bgBitmap: Bitmap?) {
        bgBitmapInternal.postValue(bgBitmap)
    }

    private val isEditChangedInternal = MutableLiveData(false)
    fun isEditChanged(): LiveData<Boolean> = isEditChangedInternal

    @JvmOverloads
    fun updateIsEditChanged(changed: Boolean, sync: Boolean = false) {
        if (sync) {
            isEditChangedInternal.setValue(changed)
        } else {
            isEditChangedInternal.postValue(changed)
        }
    }

    companion object {
        /**
         * Modes at an index below this value in the common list get no delete flag, so they cannot
         * be moved out. It is a mutable var, and the presenter reads it too.
         */
        var FIX_COMMON_MODE_MAX_COUNT = 3
    }

    private val commonModeBeanSettingsInternal = MutableLiveData<List<CameraShootMode>>(ArrayList())
    val commonModeBeanSettings: LiveData<List<CameraShootMode>> get() =
            commonModeBeanSettingsInternal

    /**
     * Runs on the main thread because it assigns value directly. Example with the limit at 3 and
     * five modes: indexes 0 to 2 get showDelete false, indexes 3 and 4 get true, and all five get
     * showAdd false.
     */
    fun syncUpdateCommonModeBeanSettings(commonModeBeanSettings: List<CameraShootMode>) {
        val mutableLiveData = commonModeBeanSettingsInternal
        commonModeBeanSettings.forEachIndexed { index, mode ->
            mode.showDelete = index >= FIX_COMMON_MODE_MAX_COUNT
            mode.showAdd = false
        }
        mutableLiveData.value = commonModeBeanSettings
    }

    private val moreModeBeanSettingsInternal = MutableLiveData<List<CameraShootMode>>(ArrayList())
    val moreModeBeanSettings: LiveData<List<CameraShootMode>> get() =
            moreModeBeanSettingsInternal

    /**
     * Every mode in the more list can be added and none can be deleted, whatever flags it arrived
     * with.
     */
    fun syncUpdateMoreModeBeanSettings(list: List<CameraShootMode>) {
        val mutableLiveData = moreModeBeanSettingsInternal
        list.forEach { mode ->
            mode.showAdd = true
            mode.showDelete = false
        }
        mutableLiveData.value = (list)
    }
}
