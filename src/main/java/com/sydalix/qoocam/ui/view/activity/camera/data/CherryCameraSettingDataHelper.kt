/*
 * Supplies the settings screen content for the camera named "QooCam 3 Ultra": an ordered list of
 * CameraSettingBean rows, a name, a large icon and a list decoration. getCameraSettingData mixes
 * generators inherited from BaseCameraSettingDataHelperHelper with the overrides and private
 * generators defined here, so the same kind of row can look different for each camera. Most rows
 * are fixed. The HDR row reads a saved switch state. The mic gain and auto-stop temperature rows
 * read the camera's current option strings from CameraManager and pass them through
 * getStandardContent to get a localized label. showSubtitle then picks a description from that
 * label.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.decoration.SettingSpecialDecoration
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingBean

class CherryCameraSettingDataHelper : com.sydalix.qoocam.ui.view.activity.camera.data.BaseCameraSettingDataHelperHelper() {

    /**
     * Rows appear in the order they are added: a video title, the video rows, a general settings
     * title, then the general rows.
     */
    override fun getCameraSettingData(): ArrayList<MultiItemEntity> {
        val data = ArrayList<MultiItemEntity>()
        data.run {
            add(generateVideoSettingTitle())
            add(generateCamVideoBitRateModeSettingBean())//视频码率
            add(generateHdrSettingBean())//HDR

            add(generateDRange())//D-range
            add(generateCameraMicGainSettingBean())//麦克风增益
            add(generateVideoSegmentation())
            add(generateGeneralSettingsTitle())//通用设置
            add(generateStorageManagement())
            add(generateAntiFlickerCameraSettingBean())
            add(generateGridSettingBean())
            add(generateHistogramSettingBean())
            add(generateClippingWarning())
            add(generateLocationSettingBean())
            add(generateCameraMuteSettingBean())
            add(generateIndicatorSettingBean())
            add(generateCameraFanSettingBean())
            add(generateCameraAutoStopTempSettingBean())
            add(generateFirmwareSettingBean())
        }
        return data
    }

    /**
     * The switch state comes from SPUtils under a key made of the model string with
     * "S_KEY_CAMERA_HDR" appended directly, with no separator. If there is no current camera, no
     * info or a null model, the block is skipped and the switch shows off.
     */
    override fun generateHdrSettingBean(): CameraSettingBean {
        val info = CameraManager.getInstance().curCamera?.info
        var checked = false
        info?.model?.apply {
            checked = SPUtils.getInstance().getBoolean(this + "S_KEY_CAMERA_HDR")
        }

        // Although the method is named for HDR, this row uses the dynamic range label and the HDR
        // video description. It shows a switch and reports eventType 19.
        return CameraSettingBean(R.mipmap.icon_setting_range_boost, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_dynamic_range), Util.getStringById(R.string.camera_setting_lable_hdr_video_desc2), showValue = "", open = checked, showSwitch = true, backgroundShapeType = 3, eventType = 19)
    }

    /**
     * This override gives the fan row a selector arrow instead of a switch. It is built with open
     * false and an empty value, and taps report eventType 25.
     */
    override fun generateCameraFanSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_stting_fun, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_camera_fan), subTitle = "", showValue = "", rightImageId = R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 3, eventType = 25)
    }

    /**
     * A colour range selector row with eventType 26. Like the other selector rows, it has no
     * switch and an empty subtitle and value.
     */
    private fun generateDRange(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_setting_d_range, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_color_range), subTitle = "", showValue = "", rightImageId = R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 3, eventType = 26)
    }

    /**
     * backgroundShapeType is 2 here, unlike the 3 on the other video rows. This is the last row
     * added before the general settings title.
     */
    private fun generateVideoSegmentation(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_setting_video_segmentation, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_video_segmentation), subTitle = "", showValue = "", rightImageId = R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 2, eventType = 22)
    }

    private fun generateStitching(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_stitching_during_shooting, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_stitching_during_shooting), subTitle = "", showValue = "", rightImageId = R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 1, eventType = 23)
    }

    private fun generateSteady(): CameraSettingBean {
        return CameraSettingBean(R.drawable.selector_icon_steady_during_shooting, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_stitching_stabilization), subTitle = "", showValue = "", rightImageId = R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 2, eventType = 28)
    }


    /**
     * backgroundShapeType is 1 here. This is the first row added after the general settings title,
     * and the overridden rows after it use 3.
     */
    private fun generateStorageManagement(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_storage_management, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_storage_unit), subTitle = "", showValue = "", rightImageId = R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 1, eventType = 24)
    }

    /**
     * The grid row is a plain switch that is always built with open false, and it reports
     * eventType 4.
     */
    override fun generateGridSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_grid, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_grid), subTitle = "", showValue = "", open = false, showSwitch = true, backgroundShapeType = 3, eventType = 4)
    }

    override fun generateAntiFlickerCameraSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_flicker, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_antiflicker), subTitle = "", showValue = "", rightImageId = R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 3, eventType = 3)
    }

    /**
     * The shown value is the mapped label. For example, "High" becomes the common high label, and
     * showSubtitle then returns the high-temperature description. "standard" becomes the standard
     * label with an empty subtitle. Any unlisted or null value gives an empty value and an empty
     * subtitle.
     */
    override fun generateCameraAutoStopTempSettingBean(): CameraSettingBean {
        val content = CameraManager.getInstance().camera.cameraOptionValue.temperatureValue
        val adaptedValue = getStandardContent(type = 18, content = content)
        val subTitle = showSubtitle(type = 18, content = adaptedValue)
        return CameraSettingBean(R.mipmap.camera_setting_auto_stop_rec_temp, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_stop_temp), subTitle, showValue = adaptedValue, rightImageId = R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 3, eventType = 18)
    }

    /**
     * For example, "Boost" maps to the high label with the high-gain description, while "Standard"
     * maps to the recommend label. showSubtitle gives the recommend description to every mic gain
     * value that is not high, so an unlisted value shows an empty value with that description.
     */
    private fun generateCameraMicGainSettingBean(): CameraSettingBean {
        val content = CameraManager.getInstance().camera.cameraOptionValue.micGainValue
        val adaptedValue = getStandardContent(type = 21, content = content)
        val subTitle = showSubtitle(type = 21, content = adaptedValue)
        return CameraSettingBean(R.mipmap.icon_camera_setting_mic, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_mic_gain), subTitle, showValue = adaptedValue, rightImageId = R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 3, eventType = 21)
    }

    override val cameraName: String = "QooCam 3 Ultra"

    override val cameraBigIcon: Int = R.mipmap.camera_expose_cherry

    // type 21 is mic gain, 18 is auto-stop temperature
    private fun getStandardContent(type: Int, content: String?): String {
        // Matching is exact and case-sensitive against the listed spellings, so "HIGH" or null
        // falls through to the empty string. The type only changes the standard case: type 21 gets
        // the recommend label, and any other type gets the standard label.
        return when (content) {
            "standard", "Standard" -> {
                if (type == 21) {
                    Util.getStringById(R.string.common_label_recommend)
                } else {
                    Util.getStringById(R.string.common_label_standard)
                }
            }
            "high", "Boost", "High" -> {
                Util.getStringById(R.string.common_label_high)
            }
            else -> {
                ""
            }
        }
    }

    private fun showSubtitle(type: Int, content: String?): String {
        // The content is compared with the same localized high string that getStandardContent
        // returns, so both sides must read the same resource. The type 18 high case is checked
        // first. Any other type 18 value, and any type other than 18 or 21, gives an empty
        // subtitle.
        return if (TextUtils.equals(content, Util.getStringById(R.string.common_label_high)) && type == 18) {
            Util.getStringById(R.string.camera_setting_label_stop_temp_high_desc)
        } else if (type == 21) {
            if (TextUtils.equals(content, Util.getStringById(R.string.common_label_high))) {
                Util.getStringById(R.string.camera_setting_label_mic_gain_high_desc)
            } else {
                Util.getStringById(R.string.camera_setting_label_mic_gain_recommend_desc)
            }
        } else {
            ""
        }
    }


    /**
     * Builds a SettingSpecialDecoration with colour black_26 and 33dp converted to pixels by
     * Util.dp2px, passing null as the third argument.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SettingSpecialDecoration(R.color.black_26, Util.dp2px(33f), null)
    }
}
