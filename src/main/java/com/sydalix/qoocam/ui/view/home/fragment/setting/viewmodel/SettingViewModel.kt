/*
 * Connects the settings screen to the camera. fetchData builds the setting list from a helper
 * chosen by the current equipment type. setStabilization and getStabilization write and read
 * camera option 4481 through the camera's callback API, mapping between list positions and
 * PresetTable.aImageStabilizations entries.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel

import androidx.lifecycle.ViewModel
import com.sydalix.bean.GetInfo
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean
import com.sydalix.qoocam.ui.view.home.fragment.setting.data.SettingHelperFactory
import com.sydalix.unicorn.adapter.PresetTable
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class SettingViewModel : ViewModel() {

    fun fetchData(): MutableList<SettingBean> {
        val helper = SettingHelperFactory.instance
            .getByCameraType(GlobalSetting.getInstance().getCommonEquipmentType())
        // When no helper exists for the equipment type, an empty list is returned.
        return helper?.getCameraData() ?: arrayListOf()
    }

    fun setStabilization(position: Int, onCall: (Boolean) -> Unit) {
        LogU.i("superSteadyMode clickSuperSteady ----postion:$position  ,value--${PresetTable.aImageStabilizations[position]} ,size:${PresetTable.aImageStabilizations.size}")
        // The position indexes the preset table directly, and any callback code of zero or above
        // counts as success.
        CameraManager.getInstance().camera.setOptionValue(4481, PresetTable.aImageStabilizations[position]) { code, _, _ ->
            LogU.i("superSteadyMode clickSuperSteady ----code--${code >= 0}")
            onCall.invoke(code >= 0)
        }
    }


    fun getStabilization(): Flow<Int> = callbackFlow<Int> {
        CameraManager.getInstance().camera.getOptionValue({ code, _, obj ->
            if (code == 0) {
                if (obj != null) {
                    if (obj is GetInfo) {
                        LogU.d("getStabilization value--${obj.value} ,index:${2 - PresetTable.aImageStabilizations.indexOf(obj.value)}")
                        // coerceAtLeast applies only to indexOf: a value at index 1 emits 1, and a
                        // value not in the table (-1 → 0) emits 2.
                        trySend(2 - PresetTable.aImageStabilizations.indexOf(obj.value).coerceAtLeast(0))
                    }
                }
            }
            // Closing on every outcome means a nonzero code or a non-GetInfo result ends the flow
            // with no value.
            close()
        }, 4481)

        // Keeps the flow open until the camera callback calls close.
        awaitClose()
    }
}
