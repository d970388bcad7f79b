/*
 * Reuses every Lino row and divider unchanged; only the displayed camera name becomes the app_name
 * string.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util

class WatermelonCameraSettingDataHelperHelper : LinoCameraSettingDataHelperHelper() {

    override val cameraName: String
        get() = Util.getStringById(R.string.app_name)

}
