/*
 * Lists four rows for this camera: grid, histogram, location and firmware. All of them are built
 * by the base class's generators. Anti-flicker is prepended only when GlobalCameraParameter
 * reports light-frequency support. No section titles or divider override are given here.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.configure.GlobalCameraParameter
import java.util.ArrayList

class XemeCameraSettingDataHelper : BaseCameraSettingDataHelperHelper() {

    override val cameraName: String
        get() = "QooCam"

    override val cameraBigIcon: Int
        get() = R.mipmap.icon_lion

    override fun getCameraSettingData(): ArrayList<MultiItemEntity> {
        val datas = ArrayList<MultiItemEntity>()
        // The flag is checked on every call, so whether the list starts with anti-flicker depends
        // on the current support state.
        if (GlobalCameraParameter.getInstance().supportFunction.supportLightFrequency)
            datas.add(generateAntiFlickerCameraSettingBean())      // LightFrequency
        datas.add(generateGridSettingBean())                       // gridVisible
        datas.add(generateHistogramSettingBean())                  // histogramMode
        datas.add(generateLocationSettingBean())                   // Location
        datas.add(generateFirmwareSettingBean())
        return datas
    }

}
