/*
 * Holds a picker's title, nullable untyped option list, command id and type code; every field has
 * a default, so a no-argument constructor exists.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

data class ExposureBracketPickerModel(
        var title: String = "",
        var data: List<Any>? = null,
        var commandId: Int = 0,
        var exposureBracketPickerType: Int = 0) {

    companion object {
        const val EXPOSURE_BRACKET_PICKER_MODEL_SHOT = 1
        const val EXPOSURE_BRACKET_PICKER_MODEL_INCREMENT = 2
    }

}
