/*
 * Supplies the settings screen for this camera: getCameraSettingData assembles an ordered list of
 * section titles and CameraSettingBean rows, mostly built by the base helper's generators, and
 * getItemDecoration supplies the matching divider. The mic gain and auto-stop-temperature rows
 * read the camera's current option strings through CameraManager. getStandardContent maps each
 * string to a localized label, and showSubtitle then picks a description from that label, so the
 * two helpers must run in that order. The class is open, so a subclass inherits this list
 * unchanged unless it overrides it.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

import android.text.TextUtils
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

open class LinoCameraSettingDataHelperHelper : BaseCameraSettingDataHelperHelper() {

    override val cameraName: String
        get() = "QooCam 3"

    override val cameraBigIcon: Int
        get() = R.mipmap.icon_lion

    /**
     * Rows appear in the order they are added. The light-frequency support flag and the LED flag
     * are read on each call, so the list reflects the camera state at the moment of the call.
     */
    override fun getCameraSettingData(): ArrayList<MultiItemEntity> {
        val datas = ArrayList<MultiItemEntity>()
        datas.add(generateVideoSettingTitle())
        datas.add(generateCameraMicGainSettingBean())          // micGain
        datas.add(generateGeneralSettingsTitle())
        if (GlobalCameraParameter.getInstance().supportFunction.supportLightFrequency)
            datas.add(generateAntiFlickerCameraSettingBean())      // LightFrequency
        datas.add(generateGridSettingBean())                       // gridVisible
        datas.add(generateHistogramSettingBean())                  // histogramMode
        datas.add(generateClippingWarning())                       // clipping-warning
        datas.add(generateLocationSettingBean())                   // Location
        datas.add(generateCameraMuteSettingBean())
        datas.add(generateCameraAutoStopTempSettingBean())
        if (CameraManager.getInstance().camera.info.ledSupport)
            datas.add(generateIndicatorSettingBean())             // LED indicator
        datas.add(generateFirmwareSettingBean())
        return datas
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SettingSpecialDecoration(R.color.black_26, Util.dp2px(33f),null)
    }

    override fun generateGridSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_grid, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_grid),
                "", "", null, false, true, 3,
                4)
    }

    override fun generateAntiFlickerCameraSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_flicker, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_antiflicker),
                "", "", R.mipmap.icon_camera_select_up_down, false, false, 1,
                3)
    }


    /**
     * Passes 18 to both helpers and as the bean's last argument. A temperature value of "High"
     * yields the high label and the high-temperature description, while "Standard" yields the
     * standard label and an empty subtitle.
     */
    override fun generateCameraAutoStopTempSettingBean(): CameraSettingBean {
        val content = getStandardContent(18,
                CameraManager.getInstance().camera.cameraOptionValue.temperatureValue)
        val subTitle = showSubtitle(18, content)
        return CameraSettingBean(R.mipmap.camera_setting_auto_stop_rec_temp, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_stop_temp),
                subTitle, content, R.mipmap.icon_camera_select_up_down,
                false, false,
                3, 18)
    }

    /**
     * Uses 21 in the same three places; with 21, a "Standard" or "standard" value shows the
     * recommend label instead of the standard one.
     */
    private fun generateCameraMicGainSettingBean(): CameraSettingBean {
        val content = getStandardContent(21,
                CameraManager.getInstance().camera.cameraOptionValue.micGainValue)
        val subTitle = showSubtitle(21, content)

        return CameraSettingBean(R.mipmap.icon_camera_setting_mic, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_mic_gain),
                subTitle, content, R.mipmap.icon_camera_select_up_down,
                false, false, 4,
                21)
    }

    /**
     * 将相机返回的值转换为对应的显示文字，麦克风增益的标准值显示为“推荐”
     */
    private fun getStandardContent(type: Int, content: String?): String {
        if ("Standard" == content || "standard" == content) {
            return if (type == 21) Util.getStringById(R.string.common_label_recommend)
            else Util.getStringById(R.string.common_label_standard)
        }
        // "Boost" gets the same high label as "high"; any value not matched here, including null
        // or another casing such as "HIGH", falls through to an empty string.
        when (content) {
            "high", "High", "Boost" -> return Util.getStringById(R.string.common_label_high)
        }
        return ""
    }


    /**
     * 根据数值返回对应的描述
     */
    private fun showSubtitle(type: Int, content: String?): String {
        var subTitle = ""
        // The match is against the localized label, not the raw camera value, so content must come
        // from getStandardContent. For 18, only the high label gets a description.
        if (TextUtils.equals(content, Util.getStringById(R.string.common_label_high)) && 18 == type) {
            subTitle = Util.getStringById(R.string.camera_setting_label_stop_temp_high_desc)
        } else if (21 == type) {
            subTitle = if (TextUtils.equals(content, Util.getStringById(R.string.common_label_high))) {
                Util.getStringById(R.string.camera_setting_label_mic_gain_high_desc)
            } else {
                Util.getStringById(R.string.camera_setting_label_mic_gain_recommend_desc)
            }
        }
        return subTitle
    }

}
