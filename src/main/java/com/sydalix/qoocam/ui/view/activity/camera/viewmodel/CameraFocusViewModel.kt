/*
 * Holds lens focus state for the preview. It polls the focus mode and range ids through the base
 * loadParameter, keeps per-key range labels and a value-to-icon map built on first lookup, and
 * sends mode or range changes to the presenter while echoing the chosen value in
 * cameraSetFocusState.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

import android.text.TextUtils
import android.util.SparseArray

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.LanguageUtils
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.customview.CameraFocusFrameView
import com.sydalix.unicorn.adapter.PresetTable

/**
 * 55343 and 55338 are the ids loadParameter requests, and updateFocusModel and updateFocusType
 * write the same ids respectively.
 */
class CameraFocusViewModel : BaseCameraPreviewParamsViewModel(55343, 55338) {

    var layoutFocus: CameraFocusFrameView? = null

    private val iconResIdMap = mutableMapOf<String, Int>()

    /**
     * [R.drawable.selector_mf_flower1] 手动1
     * [R.drawable.selector_mf_flower2] 手动2
     * [R.drawable.selector_mf_person1] 手动3
     * [R.drawable.selector_mf_person2] 手动4
     * [R.drawable.selector_mf_mountain1] 手动5
     * [R.drawable.selector_mf_mountain2] 手动6
     */
    private val iconResIdList = mutableListOf(
            R.drawable.selector_mf_flower1, R.drawable.selector_mf_flower2, R.drawable.selector_mf_person1,
            R.drawable.selector_mf_person2, R.drawable.selector_mf_mountain1, R.drawable.selector_mf_mountain2)

    /**
     * 镜头焦段数据对应表
     * 手动模式图标资源 [iconResIdList]
     */
    val uiDataArray = SparseArray<FocusUiData>()

    init {
        // 中文系统使用 cm 作为单位，其他使用 ft
        var unit = "ft"
        val language = LanguageUtils.getSystemLanguage()?.language
        if (language != null && language.contains("zh"))
            unit = "cm"
        // Keys 2 and 1 share the same six icons, and each label list has six entries, so label i
        // pairs with icon i; "3.0-inf" and "6.8-inf" carry no unit.
        uiDataArray.put(2,
                FocusUiData(
                        iconResIdList,
                        mutableListOf(
                                "0.9-1.2$unit", "1.1-1.7$unit", "1.3-2.3$unit", "2.2-9.7$unit", "3.0-inf", "4.6$unit-inf")
                )
        )

        uiDataArray.put(1,
                FocusUiData(
                        iconResIdList,
                        mutableListOf(
                                "0.9-1.2$unit", "1.2-1.5$unit", "1.5-1.9$unit", "2.8-5.3$unit", "4.2-15.3$unit", "6.8-inf")
                )
        )
    }

    fun getIconResIdByValue(value: String): Int? {
        if (iconResIdMap.isEmpty()) {
            initIconResIdMap()
        }
        return iconResIdMap[value]
    }

    private fun initIconResIdMap() {
        val cameraFocusType = PresetTable.aVideoFocusType
        // Position in the preset list selects the icon: the first six keys get the six manual
        // icons in order, and a later key equal to "AF" gets the AF icon. Any other later key gets
        // no entry, so a lookup for it returns null.
        cameraFocusType?.forEachIndexed { index, key ->
            if (index < iconResIdList.size) {
                iconResIdMap[key] = iconResIdList[index]
            } else if (CameraFocusViewModel.FOCUS_MODEL_AF == key) {
                iconResIdMap[key] = R.drawable.selector_preview_af
            }
        }
        // AF is mapped even when the preset list is null, and this also keeps the map non-empty,
        // so getIconResIdByValue never rebuilds it after the first call.
        iconResIdMap[FOCUS_MODEL_AF] = R.drawable.selector_preview_af
    }


    /******************     焦距属性数据逻辑部分      ******************/
    companion object {
        // 焦点模式 自动 AF
        // 焦点模式 手动 Manual
        const val FOCUS_MODEL_AF = "AF"
        const val FOCUS_MODEL_MANUAL = "Manual"
    }

    /******************     请使用这部分 LiveData 刷新 焦距属性数据         ******************/
    val cameraFocusModelState = MutableLiveData<ParamState<String, Boolean>>()
    val cameraFocusTypeState = MutableLiveData<ParamState<String, Boolean>>()

    // 设置焦距属性
    val cameraSetFocusState = MutableLiveData<String>()

    /**
     * 更新镜头焦距模式
     *      AF 自动模式
     *      Manual 手动模式
     */
    fun updateFocusModel(value: String) {
        if (TextUtils.isEmpty(value)) {
            return
        }
        cameraSetFocusState.value = value
        presenter?.setParameterValue(55343, value, null)
    }

    /**
     * 更新镜头焦距范围
     */
    fun updateFocusType(value: String) {
        if (TextUtils.isEmpty(value)) {
            return
        }
        cameraSetFocusState.value = value
        presenter?.setParameterValue(55338, value, null)
    }

    fun doingAutoFocus(): Boolean {
        // A null focus frame counts as idle, so focus is busy only while the frame is not
        // touchable or the presenter reports autofocus in progress.
        val isIdleImage = layoutFocus?.isTouchable ?: true
        val doingAF = presenter?.doingAutoFocus() ?: false
        return !isIdleImage || doingAF
    }
}
