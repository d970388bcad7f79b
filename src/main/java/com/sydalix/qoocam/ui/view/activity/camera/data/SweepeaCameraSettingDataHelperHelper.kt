/*
 * Builds the settings list for this camera in two sections, video and then general, and uses the
 * same divider as the Lino helper with a null last argument. The video section holds the encoding
 * and HDR rows. The general section adds anti-flicker only when the global support flag allows it,
 * and the LED indicator only when the camera info allows it. The mute, auto-stop-temperature and
 * encoding rows are overridden here with static content, and none of them reads the camera's
 * option values.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalCameraParameter
import com.sydalix.qoocam.ui.view.activity.camera.decoration.SettingSpecialDecoration
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingBean
import java.util.ArrayList

class SweepeaCameraSettingDataHelperHelper : BaseCameraSettingDataHelperHelper() {

    override val cameraName: String
        get() = "Sweepea"

    override val cameraBigIcon: Int
        get() = R.mipmap.icon_lion

    /**
     * The order added here is the display order. GlobalCameraParameter and CameraManager are
     * re-read on each call, so the list must be rebuilt after the camera state changes.
     */
    override fun getCameraSettingData(): ArrayList<MultiItemEntity> {
        val datas = ArrayList<MultiItemEntity>()

        datas.add(generateVideoSettingTitle())
        datas.add(generateVideoCodingSettingBean())  /* 编码 */
        datas.add(generateHdrSettingBean())   /* HDR */

        datas.add(generateGeneralSettingsTitle())
        if (GlobalCameraParameter.getInstance().supportFunction.supportLightFrequency)
            datas.add(generateAntiFlickerCameraSettingBean())      // LightFrequency
        datas.add(generateGridSettingBean())                       // gridVisible
        datas.add(generateHistogramSettingBean())                  // histogramMode
        datas.add(generateCameraMuteSettingBean())
        datas.add(generateCameraAutoStopTempSettingBean())
        datas.add(generateCameraAutoShutDownSettingBean())
        if (CameraManager.getInstance().camera.info.ledSupport)
            datas.add(generateIndicatorSettingBean())             // LED indicator
        datas.add(generateFirmwareSettingBean())      // 固件升级设置
        return datas
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SettingSpecialDecoration(R.color.black_26, Util.dp2px(33f), null)
    }

    override fun generateCameraMuteSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_camera_mute, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_sound),
                "", "", R.mipmap.icon_camera_select_up_down, false, false, 3,
                7)
    }

    /**
     * Unlike the Lino helper, this leaves the subtitle and content empty and does not read the
     * camera's temperature value.
     */
    override fun generateCameraAutoStopTempSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_over_hot, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_stop_temp),
                "", "", R.mipmap.icon_camera_select_up_down, false, false,
                3, 18)
    }


    /**
     * The content is the fixed text "H264" rather than a value read from the camera, so this row
     * shows H264 whatever the camera reports.
     */
    override fun generateVideoCodingSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_setting_video_coding, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_encoding),
                "", "H264", R.mipmap.icon_camera_select_up_down,
                false, false, 1,
                1)
    }

}
