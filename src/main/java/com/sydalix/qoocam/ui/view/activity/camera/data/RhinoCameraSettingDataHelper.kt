/*
 * Defines the settings list for this camera as four fixed rows: grid, histogram, location and
 * firmware. It has no section titles and checks no support flags. The grid and anti-flicker
 * generators are overridden with camera-specific arguments.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingBean
import java.util.ArrayList

class RhinoCameraSettingDataHelper : BaseCameraSettingDataHelperHelper() {

    override val cameraName: String
        get() = "QooCam Fun"

    override val cameraBigIcon: Int
        get() = R.mipmap.icon_lion

    /**
     * No support flag or camera state is read here, so the list is the same on every call.
     */
    override fun getCameraSettingData(): ArrayList<MultiItemEntity> {
        val datas = ArrayList<MultiItemEntity>()
        datas.add(generateGridSettingBean())                       // gridVisible
        datas.add(generateHistogramSettingBean())                  // histogramMode
        datas.add(generateLocationSettingBean())                   // Location
        datas.add(generateFirmwareSettingBean())
        return datas
    }


    /**
     * Its subtitle comes from a string resource, whereas the other helpers shown pass an empty
     * subtitle for this row.
     */
    override fun generateAntiFlickerCameraSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_flicker, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_antiflicker),
                KdBaseApp.getInstance().resources.getString(R.string.camera_setting_anti_flicker_sub_title), "", R.mipmap.icon_camera_select_up_down,
                false, false, 1, 3)
    }

    override fun generateGridSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_grid, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_grid),
                "", "", null, false, true, 1,
                4)
    }
}
