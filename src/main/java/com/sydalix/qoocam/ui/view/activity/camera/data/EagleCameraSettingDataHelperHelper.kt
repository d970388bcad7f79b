/*
 * Supplies the settings content for the camera named "QooCam EGO": a short list of rows, a name
 * and icon, and the anti-flicker option labels. The row list is built fresh on each call. It
 * includes the anti-flicker row only when GlobalCameraParameter reports light frequency support.
 * getAntiFlicker reads the camera's parameter list for property 55340 and turns each entry into a
 * display string, so its labels follow whatever options the camera reports.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalCameraParameter
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingBean
import java.util.Locale

class EagleCameraSettingDataHelperHelper : com.sydalix.qoocam.ui.view.activity.camera.data.BaseCameraSettingDataHelperHelper() {

    override fun getCameraSettingData(): ArrayList<MultiItemEntity> {
        val data = ArrayList<MultiItemEntity>()
        data.run {
            // The flag is checked on every call, so the list reflects the support flags in effect
            // at that moment.
            if (GlobalCameraParameter.getInstance().supportFunction.supportLightFrequency) {
                add(generateAntiFlickerCameraSettingBean())
            }
            add(generateGridSettingBean())
            add(generateHistogramSettingBean())
            add(generateCameraAutoShutDownSettingBean())
            add(generateFirmwareSettingBean())
        }
        return data

    }

    /**
     * Unlike the Cherry version, this row carries a subtitle and uses backgroundShapeType 1.
     */
    override fun generateAntiFlickerCameraSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_flicker, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_antiflicker), KdBaseApp.getInstance().resources.getString(R.string.camera_setting_anti_flicker_sub_title), showValue = "", rightImageId = R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 1, eventType = 3)
    }

    override val cameraName: String = "QooCam EGO"

    override val cameraBigIcon: Int = R.mipmap.icon_lion

    override fun getAntiFlicker(): Array<String>? {
        // 55340: light frequency property
        val parameterListByPropertyId = CameraManager.getInstance().camera.getParameterListByPropertyId(55340)
        // Returns null when the camera has no list for the property. Otherwise it returns one
        // string per entry, in the same order.
        return if (parameterListByPropertyId != null) {
            Array(parameterListByPropertyId.size) {
                ""
            }.also {
                for (i in it.indices) {
                    it[i] = ""
                }
                for (i in parameterListByPropertyId.indices) {
                    val parameterInSetting = parameterListByPropertyId[i].parameterInSetting
                    // The value is lowercased with the default locale before matching, so "Auto"
                    // and "AUTO" both map to the auto label and "Off" maps to the close label. Any
                    // other value keeps its original text.
                    val content = when (parameterInSetting?.lowercase(Locale.getDefault())) {
                        "auto" -> {
                            Util.getStringById(R.string.camera_param_label_auto)
                        }
                        "off" -> {
                            Util.getStringById(R.string.common_button_close)
                        }
                        else -> {
                            parameterInSetting
                        }
                    }
                    // A null parameterInSetting reaches the else branch as null, and !! then
                    // throws NullPointerException.
                    it[i] = content!!
                }

            }
        } else null
    }

}
