/*
 * Builds this camera's settings list as a flat list of rows without section titles. The colour
 * depth row is added only when the camera's Synchronize_camera_parameters config is true, and
 * anti-flicker only when the global support flag allows it. The remaining rows come from
 * base-class generators in fixed order. The divider gets intArrayOf(0) as its last argument, where
 * the other helpers pass null.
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

class UnicornCameraSettingDataHelperHelper : BaseCameraSettingDataHelperHelper() {

    override val cameraName: String
        get() = "QooCam 8K"

    override val cameraBigIcon: Int
        get() = R.mipmap.icon_lion

    override fun getCameraSettingData(): ArrayList<MultiItemEntity> {
        val datas = ArrayList<MultiItemEntity>()
        // The config is cast to a nullable Boolean, so a null result skips the colour depth row;
        // only an explicit true adds it.
        val isRelationColor = CameraManager.getInstance().camera.getConfig("Synchronize_camera_parameters") as Boolean?
        if (isRelationColor == true)
            datas.add(generateColorDepthSettingBean())                //色彩深度
        if (GlobalCameraParameter.getInstance().supportFunction.supportLightFrequency)
            datas.add(generateAntiFlickerCameraSettingBean())
        datas.add(generateGridSettingBean())                       // gridVisible
        datas.add(generateHistogramSettingBean())                  // histogramMode
        datas.add(generateLocationSettingBean())                   // Location
        datas.add(generateCameraFanSettingBean())
        datas.add(generateCameraStandbySettingBean())              // 待机
        datas.add(generateCameraAutoShutDownSettingBean())
        datas.add(generateFirmwareSettingBean())
        return datas
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SettingSpecialDecoration(R.color.black_26, Util.dp2px(33f), intArrayOf(0))
    }

    /**
     * Same as the Lino version except that the eighth argument is 4 instead of 1.
     */
    override fun generateAntiFlickerCameraSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_flicker, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_antiflicker),
                "", "", R.mipmap.icon_camera_select_up_down, false, false, 4,
                3)
    }

}
