/*
 * Data class describing one camera picker: its layout type, title, key, command id, unit and list
 * of parameter items.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import com.sydalix.bean.ItemParameterInfo
import java.util.ArrayList

data class CameraPickerModel(var layoutType: Int?,
                             var title: String?,
                             var key: String,
                             var commandId: Int?,
                             var unit: String = "",
                             var data: ArrayList<ItemParameterInfo>?) {

    /**
     * Key and unit get empty strings because they are non-null; every other field starts as null.
     */
    constructor() : this(null, null, "", null, "", null)

    companion object {
        val RULE_TYPE_LAYOUT = 1
        val SCROLL_TEXT_LAYOUT = 2
    }

    data class CameraPickerData(var content: String)

}
