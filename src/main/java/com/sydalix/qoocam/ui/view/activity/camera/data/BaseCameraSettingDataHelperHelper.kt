/*
 * Builds the CameraSettingBean rows and CameraSettingTitleBean section headers for camera
 * settings, as a partial ICameraSettingDataHelper. Each generate method returns a new bean built
 * from an icon, a label from app resources, a description, value text, an optional trailing icon,
 * switch state, a background shape type and an eventType. No two methods here use the same
 * eventType. The open methods let subclasses replace a row for a given camera. Switch states for
 * HDR, indicator and location are read from SPUtils when the bean is built, so a bean shows the
 * stored preference as of its creation only.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingBean
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingTitleBean

abstract class BaseCameraSettingDataHelperHelper : ICameraSettingDataHelper {

    /**
     * Subclasses may override this to offer a different list of anti-flicker choices.
     */
    override fun getAntiFlicker(): Array<String>? {
        return Util.getStringArray(R.array.array_prevent_flash)
    }

    /**
     * @return 获取视频设置view
     * 编码格式
     */
    open fun generateVideoCodingSettingBean(): CameraSettingBean {
        // The value text starts as "H264", and the up-down icon with the switch hidden marks this
        // as a pick-from-list row.
        return CameraSettingBean(R.mipmap.icon_setting_video_coding, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_encoding), "", "H264", R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 1, eventType = 1)
    }

    /**
     * @return 推流码率控件
     */
    fun generateCamVideoBitRateSettingBean(): CameraSettingBean {
        // Shares its value text and up-down icon with the encoding row and differs only in label,
        // icon and eventType.
        return CameraSettingBean(R.mipmap.icon_setting_video_bitrate, KdBaseApp.getInstance().resources.getString(R.string.camera_live_label_bitrate), "", "H264", R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 1, eventType = 2)
    }

    /**
     * @return 推流码率模式控件
     */
    fun generateCamVideoBitRateModeSettingBean(): CameraSettingBean {
        // The value text starts empty and is left for other code to fill.
        return CameraSettingBean(R.mipmap.icon_setting_video_bitrate, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_video_birate), "", "", R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 1, eventType = 27)
    }

    /**
     * @return 防闪
     */
    open fun generateAntiFlickerCameraSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_flicker, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_antiflicker), "", "", R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 1, eventType = 3)
    }

    /**
     *Quick setting -> grid
     */
    open fun generateGridSettingBean(): CameraSettingBean {
        // A switch row with no trailing icon that always starts off, because its state is not read
        // from preferences.
        return CameraSettingBean(R.mipmap.icon_camera_setting_grid, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_grid), "", "", null, open = false, showSwitch = true, backgroundShapeType = 3, eventType = 4)
    }

    /**
     *Quick setting -> histogram
     */
    fun generateHistogramSettingBean(): CameraSettingBean {
        // Like the grid row, this switch always starts off.
        return CameraSettingBean(R.mipmap.icon_camera_setting_histogram, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_histogram), "", "", null, open = false, showSwitch = true, backgroundShapeType = 3, eventType = 5)
    }

    /**
     *Preview -> HDR
     */
    open fun generateHdrSettingBean(): CameraSettingBean {
        // Null when no current camera or camera info exists, and the HDR switch then starts off.
        val model = CameraManager.getInstance().curCamera?.info?.model
        // The key is the model name followed by the suffix, so the stored state is kept per model,
        // e.g. model "X" reads "XS_KEY_CAMERA_HDR".
        val isHdr = if (model != null) SPUtils.getInstance().getBoolean(model + "S_KEY_CAMERA_HDR") else false
        // Positional arguments are trailing icon null, open set to the stored HDR state,
        // showSwitch true and backgroundShapeType 2.
        return CameraSettingBean(R.mipmap.icon_setting_hdr,
            KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_hdr_video),
            KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_hdr_video_desc),
            "", null, isHdr, true,
            2, eventType = 19)
    }

    /**
     *Other -> Location
     */
    fun generateLocationSettingBean(): CameraSettingBean {
        // The location state uses one global key rather than a per-model key, and it defaults to
        // false when unset.
        return CameraSettingBean(R.mipmap.icon_setting_location,
            KdBaseApp.getInstance().getString(R.string.camera_setting_label_location),
            KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_location_desc),
            "", null, SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG", false),
            true,
            3, eventType = 6)
    }

    /**
     *设置静音
     */
    open fun generateCameraMuteSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_voice, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_sound), "", "", R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 3, eventType = 7)
    }

    /**
     * 画面样式
     */
    fun generatePictureStyleSettingBean(): CameraSettingBean {
        // Reuses the sound row's icon, and only its label and eventType differ.
        return CameraSettingBean(R.mipmap.icon_camera_setting_voice, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_picture_style), "", "", R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 3, eventType = 20)
    }

    /**
     * 设置状态指示灯
     */
    open fun generateIndicatorSettingBean(): CameraSettingBean {
        val model = CameraManager.getInstance().curCamera?.info?.model
        // Uses the same per-model key scheme as HDR, with the model name prefixed to the indicator
        // key.
        val isLedFlash = if (model != null) SPUtils.getInstance().getBoolean(model + "S_KEY_INDICATOR") else false
        // The switch is shown and starts in the stored indicator state.
        return CameraSettingBean(R.mipmap.icon_setting_indicator,
            KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_led),
            "", "", null, isLedFlash, true,
            3,
            eventType = 9)
    }

    /**
     *设置-格式化SD卡
     */
    fun generateFormatSDSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_setting_format, KdBaseApp.getInstance().resources.getString(R.string.setting_label_format_sdcrad), "", "", null, open = false, showSwitch = true, backgroundShapeType = 3, eventType = 10)
    }

    /**
     *陀螺仪校准
     */
    fun generateGyroCalibrationSettingBean(): CameraSettingBean {
        // Neither a trailing icon nor a switch is shown, so the row shows only its label and value
        // text.
        return CameraSettingBean(R.mipmap.icon_camera_setting_calibration, KdBaseApp.getInstance().resources.getString(R.string.setting_main_label_gyro_calibration), "", "H264", null, false, false, backgroundShapeType = 3, eventType = 11)
    }

    fun generateFirmwareSettingBean(): CameraSettingBean {
        // A version without "V" gets one prefixed, e.g. "1.2.3" becomes "V1.2.3". With no
        // connected camera or no version name the value text is null.
        val firmwareVersion = ConnectManagerV5.getConnectedCamera()?.firmwareVersionName?.let {
            if (it.contains("V")) it.toString() else "V$it"
        }
        return CameraSettingBean(R.mipmap.icon_setting_firmware, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_firmware), "", firmwareVersion, null, open = false, showSwitch = false, backgroundShapeType = 2, eventType = 12)
    }


    /**
     * @return 相机风扇设置控件
     */
    open fun generateCameraFanSettingBean(): CameraSettingBean {
        // Uses the right-arrow trailing icon, as the standby and shutdown rows do, instead of the
        // up-down icon of the list rows.
        return CameraSettingBean(R.mipmap.icon_camera_stting_fun, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_camera_fan), "", "", R.mipmap.icon_setting_right_arrow, open = false, showSwitch = false, backgroundShapeType = 3, eventType = 8)
    }

    /**
     * @return 休眠时间设置控件
     */
    fun generateCameraStandbySettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_stting_standby, KdBaseApp.getInstance().resources.getString(R.string.setting_label_auto_sleep), "", "", R.mipmap.icon_setting_right_arrow, open = false, showSwitch = false, backgroundShapeType = 3, eventType = 14)
    }

    /**
     * @return 关机时间设置控件
     */
    fun generateCameraAutoShutDownSettingBean(): CameraSettingBean {
        return CameraSettingBean(R.mipmap.icon_camera_setting_auto_shutdowm, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_power_off), "", "", R.mipmap.icon_setting_right_arrow, open = false, showSwitch = false, backgroundShapeType = 3, eventType = 15)
    }

    /**
     * @return 自动停止录像的温度控件
     */
    open fun generateCameraAutoStopTempSettingBean(): CameraSettingBean {
        // No trailing icon and no switch are shown, and the row reuses the histogram icon.
        return CameraSettingBean(R.mipmap.icon_camera_setting_histogram, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_stop_temp), "", "", null, false, false, backgroundShapeType = 3, eventType = 16)
    }

    /**
     * @return 图像颜色深度选择控件
     */
    fun generateColorDepthSettingBean(): CameraSettingBean {
        // The only row here that uses backgroundShapeType 4.
        return CameraSettingBean(R.mipmap.icon_camera_setting_calibration, KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_color_depth), "", "", R.mipmap.icon_camera_select_up_down, open = false, showSwitch = false, backgroundShapeType = 4, eventType = 17)
    }


    /**
     * Section headers carry only a title string, looked up through Util.getStringById.
     */
    fun generateVideoSettingTitle(): CameraSettingTitleBean {
        return CameraSettingTitleBean(Util.getStringById(R.string.camera_setting_label_video_settings))
    }

    fun generateStitchingStabilizationTitle(): CameraSettingTitleBean {
        return CameraSettingTitleBean(Util.getStringById(R.string.camera_setting_label_stitching_stabilization))
    }

    fun generateGeneralSettingsTitle(): CameraSettingTitleBean {
        return CameraSettingTitleBean(Util.getStringById(R.string.camera_setting_label_general_settings))
    }

    //clipping warning
    fun generateClippingWarning(): CameraSettingBean {
        // The switch always starts off, because unlike HDR its state is not read from preferences.
        return CameraSettingBean(R.mipmap.icon_clipping_warning,
            KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_clipping_warning),
            KdBaseApp.getInstance().resources.getString(R.string.camera_setting_label_clipping_warning_desc),
            "", null, false, true,
            3, eventType = 29)
    }

    /**
     * No decoration is added by default, and subclasses can override this to supply one.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }
}
