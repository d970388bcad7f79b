/*
 * Builds the rows of a settings screen as lists of SettingBean, one list per section, and joins
 * them in getCameraData. Each row comes from an open generate method that reads current state from
 * singletons such as CameraManager, GlobalSetting, AppSetRepository and CheckUpdateNew, so each
 * call gives a fresh snapshot and nothing is cached between calls. The camera section adds its
 * info row and per-camera rows only while a camera is connected. Export and app rows branch on the
 * build flags in KdBaseApp and BuildConfig. Subclasses change what appears by overriding
 * getCameraConnectData, getCameraExportData or single generate methods.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.data

import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.update.CheckUpdateNew
import com.sydalix.qoocam.model.util.replaceSwpName
import com.sydalix.qoocam.ui.view.activity.camera.data.CameraSettingHelperFactory
import com.sydalix.qoocam.ui.view.dialog.BottomDialogMenuItem
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SetType
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean
import com.sydalix.qoocam.ui.view.home.fragment.setting.responsity.AppSetRepository

/**
 * Base implementation of ISettingDataHelper; the section getters call the generate methods
 * virtually, so an override in a subclass also changes every list that includes that row.
 */
abstract class BaseSettingDataHelper : ISettingDataHelper {
    /**
     * Resolves strings through the application context from Utils.getApp(), so titles can be built
     * without an Activity; every title and most right-hand texts go through here.
     */
    protected fun getWarpTitle(@StringRes id: Int): String {
        return Utils.getApp().resources.getString(id)
    }

    /**
     * The section order is fixed as camera, export and then app, and each part is a virtual call,
     * so a subclass that overrides one section changes this combined list too.
     */
    override fun getCameraData() = ArrayList<SettingBean>().apply {
        addAll(getCameraSettingData())
        addAll(getCameraExportData())
        addAll(getAppSetData())
    }

    /**
     * The login section is a single row of the leading-1 kind, with no title text set here.
     */
    override fun getLoginData() = ArrayList<SettingBean>().apply {
        add(generateAppLoginTitleBean())
    }

    override fun getCameraSettingData() = ArrayList<SettingBean>().apply {
        add(generateCameraSetTitleBean())
        // The connect row is always present, and its button visibility flips with the connection
        // state, so the list changes shape and content whenever the connection changes.
        add(generateCameraConnectBean())
        //只有相机链接好的情况下才出现
        if (CameraManager.getInstance().checkCameraConnect()) {
            add(generateCameraInfoBean())
            addAll(getCameraConnectData())
        }
    }

    /**
     * The default list has eight rows. The Cherry, Eagle, Lion, Rhino, Sweepea and Unicorn helpers
     * each replace it with a shorter list, and the factory picks one of them by camera type.
     */
    override fun getCameraConnectData() = ArrayList<SettingBean>().apply {
        add(generateWifiBandBean())
        add(generateCalibrationBean())
        add(generateGyroCorrectionBean())
        add(generateExpressEditBean())
        add(generateWireLessNetWorkBean())
        add(generateFormatSdBean())
        add(generateRecoverDataBean())
        add(generateFireWareUpdateBean())
    }

    /**
     * The export header always comes first. Sweepea builds then get five rows, QooCam3 builds get
     * pano logo and watermark, and every other build gets only pano logo.
     */
    override fun getCameraExportData() = ArrayList<SettingBean>().apply {
        add(generateExportSetBean())
        // Sweepea is tested first, so a build with both flags set takes the Sweepea branch.
        if (KdBaseApp.isSweepea) {
            add(generateRemoveColorBean())
            add(generateSuperSteadyBean())
            add(generateVideoBitrateBean())
            add(generateVideoResolutionBean())
            add(generateLogMarkBean())
        } else if (BuildConfig.isQooCam3) {
            add(generatePanoLogoBean())
            add(generateWaterMarkBean())
        } else {
            add(generatePanoLogoBean())
        }
    }

    /**
     * Sweepea builds leave out the feedback row. The version and about rows stay last in every
     * build.
     */
    override fun getAppSetData() = ArrayList<SettingBean>().apply {
        add(generateAppSetBean())
        add(generateClearCacheBean())
        add(generatePrivacyServiceBean())
        if (!KdBaseApp.isSweepea) {
            add(generateFeedbackBean())
        }
        add(generateAppVersionBean())
        add(generateAboutKanDaoBean())
    }

    //登陆标题
    open fun generateAppLoginTitleBean() = SettingBean(1)

    //相机标题
    open fun generateCameraSetTitleBean() =
        SettingBean(
            2,
            getWarpTitle(R.string.setting_main_header_camera),
            showDivider = false
        )

    //链接相机
    open fun generateCameraConnectBean(): SettingBean {
        // The helper is looked up by the current camera type and may be null, for example when no
        // helper matches that type.
        val cameraSettingHelper =
            CameraSettingHelperFactory.getInstance().getByCameraType(
                CameraManager.getInstance().cameraType
            )
        // A missing helper or name gives an empty string, so rightText is never null, and
        // replaceSwpName is still applied to it.
        val connectText = cameraSettingHelper?.cameraName ?: ""
        // The connect button is shown only while no camera is connected.
        return SettingBean(
            title = getWarpTitle(R.string.connect_button_connect_camera),
            rightText = Utils.getApp().replaceSwpName(connectText),
            btnShow = !CameraManager.getInstance().checkCameraConnect(),
            setType = SetType.CAMERA_CONNECT
        )
    }


    /**
     * A plain row, which the default and Sweepea connect lists include.
     */
    open fun generateWifiBandBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_wifi),
        setType = SetType.WIFI_BAND
    )


    // 相机信息
    open fun generateCameraInfoBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_camera_info),
        arrowVisible = CameraManager.getInstance().checkCameraConnect(),
        setType = SetType.CAMERA_INFO
    )

    // 视差校准
    open fun generateCalibrationBean() = SettingBean(
        title = getWarpTitle(R.string.setting_label_parallax_calibration),
        setType = SetType.CALIBRATE
    )

    // 陀螺校准
    open fun generateGyroCorrectionBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_gyro_calibration),
        setType = SetType.GYRO_CORRECTION
    )

    // 快速编辑
    open fun generateExpressEditBean() = SettingBean(
        title = "",
        btnShow = true,
        switchOn = GlobalSetting.getInstance().isDownloadProxyFileSwitch,
        setType = SetType.EXPRESS_EDIT
    )

    // 相机WiFi网络
    open fun generateWireLessNetWorkBean() = SettingBean(
        title = getWarpTitle(R.string.setting_label_wireless_network),
        setType = SetType.WIRELESS_NETWORK
    )

    // 格式化SD卡
    open fun generateFormatSdBean() = SettingBean(
        title = if (CameraManager.getInstance().isCherry)
            getWarpTitle(R.string.setting_format_header_format)
        else getWarpTitle(R.string.setting_main_label_format),
        isEnable = CameraManager.getInstance().curCamera != null && CameraManager.getInstance().curCamera?.stateItem?.hasSdOrInternal() == true,
        setType = SetType.FORMAT_SD
    )

    // 恢复出厂设置
    open fun generateRecoverDataBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_reset),
        setType = SetType.RECOVER_DATA
    )

    // 相机固件升级
    open fun generateFireWareUpdateBean(): SettingBean {
        // Red dot state comes from AppSetRepository. The row shows its arrow only while
        // disconnected.
        val firewareUpdateText = getFirmwareVersionName()
        // The right text is the firmware version from getFirmwareVersionName, so it is empty when
        // no camera is current.
        return SettingBean(
            title = getWarpTitle(R.string.firmware_title_update_firmware),
            rightText = firewareUpdateText,
            showRedDot = AppSetRepository.redDot,
            arrowVisible = !CameraManager.getInstance().checkCameraConnect(),
            setType = SetType.FIREWARE_UPDATE
        )
    }

    /**
     * Uses CameraManager's isSweepea, not the KdBaseApp build flag used elsewhere in this class.
     * For example, "1.2.3" becomes "V1.2.3" on Sweepea and stays "1.2.3" on other cameras.
     */
    private fun getFirmwareVersionName(): String {
        val firmwareVersionName = CameraManager.getInstance().curCamera?.firmwareVersionName
        return if (CameraManager.getInstance().isSweepea) {
            firmwareVersionName?.let { "V$it" }
        } else {
            // The elvis applies to the whole if expression, so a null curCamera or a null version
            // gives "" in both branches, with no "V" prefix.
            firmwareVersionName
        } ?: ""
    }

    // 导出设置
    open fun generateExportSetBean() = SettingBean(
        2,
        getWarpTitle(R.string.setting_main_header_export),
        showDivider = false
    )

    // 去除色差
    open fun generateRemoveColorBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_color_correction),
        btnShow = true,
        switchOn = GlobalSetting.getInstance().isAWBSwitch,
        setType = SetType.REMOVE_COLOR,
    )

    // 防抖
    open fun generateSuperSteadyBean(): SettingBean {
        // menu entries line up with the modes below: 2 = off, 1 = anti-shake, 0 = full
        val superSteadyMenus = mutableListOf(
            BottomDialogMenuItem(getWarpTitle(R.string.setting_stablization_opt_off), false),
            BottomDialogMenuItem(getWarpTitle(R.string.setting_stablization_opt_antishake), false),
            BottomDialogMenuItem(getWarpTitle(R.string.setting_stablization_opt_full), false)
        )
        // A mode is mapped to a menu entry by its position in this list. Mode 2 gives index 0
        // (off), 1 gives index 1 (anti-shake) and 0 gives index 2 (full). Precondition:
        // superSteadyMode must be 0, 1 or 2.
        val superSteadyModes = mutableListOf(2, 1, 0)
        var superSteadModeVal =
            superSteadyMenus[superSteadyModes.indexOf(GlobalSetting.getInstance().superSteadyMode)].menuName
        // If the chosen label resolves to an empty string, the anti-shake label is used instead
        // and is also persisted under "select_antishake" before the row is built.
        if (superSteadModeVal.isEmpty()) {
            superSteadModeVal = getWarpTitle(R.string.setting_stablization_opt_antishake)
            SettingSharedPreferences.saveString(
                "select_antishake",
                superSteadModeVal
            )
        }
        // The right text shows the label of the current stabilization mode.
        return SettingBean(
            title = getWarpTitle(R.string.setting_main_label_stablization),
            rightText = superSteadModeVal,
            setType = SetType.SUPER_STEADY
        )
    }

    // 导出码率
    open fun generateVideoBitrateBean(): SettingBean {
        // The grade is used directly as an index into array_video_bitrate, so it must lie within
        // that array's bounds.
        val bitrateGrade = GlobalSetting.getInstance().curExportBitrateGrade
        // For example, grade 0 shows the first entry of the bitrate array.
        val videoBitrateText = Util.getStringArray(R.array.array_video_bitrate)[bitrateGrade]
        return SettingBean(
            title = getWarpTitle(R.string.setting_main_label_export_bitrate),
            rightText = videoBitrateText,
            setType = SetType.VIDEO_BITRATE
        )
    }

    // 导出分辨率
    open fun generateVideoResolutionBean(): SettingBean {
        // Only two outcomes are possible: the 4K label when is4KPlaneVideo is set, otherwise the
        // 2K label.
        val resolutionText = if (GlobalSetting.getInstance().is4KPlaneVideo) getWarpTitle(R.string.setting_resolution_opt_4k) else getWarpTitle(
            R.string.setting_resolution_opt_2k
        )
        return SettingBean(
            title = getWarpTitle(R.string.setting_main_label_export_resolution),
            rightText = resolutionText,
            setType = SetType.VIDEO_RESOLUTION
        )
    }

    // 录音格式
    open fun generate360VideoAudioFormatBean(): SettingBean {
        // The right text is the panoramic label when isPanoramicAudio is set, otherwise the stereo
        // label.
        val VideoAudioFormatText =
            if (GlobalSetting.getInstance().isPanoramicAudio) getWarpTitle(R.string.setting_label_audio_panoramic) else getWarpTitle(
                R.string.setting_label_audio_stereo
            )
        // The title uses the panoramic-audio string resource.
        return SettingBean(
            title = getWarpTitle(R.string.setting_label_audio_panoramic),
            rightText = VideoAudioFormatText,
            setType = SetType.AUDIO_FORMAT
        )
    }

    // Log Mark
    open fun generateLogMarkBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_watermark),
        arrowVisible = false,
        setType = SetType.LOG_MARK
    )

    // 水印/平面logo
    open fun generateWaterMarkBean() = SettingBean(
        title = getWarpTitle(R.string.setting_watermark_label_flat),
        arrowVisible = false,
        setType = SetType.WATERMARK
    )

    // 全景logo
    open fun generatePanoLogoBean() = SettingBean(
        title = getWarpTitle(R.string.setting_watermark_label_bottom),
        arrowVisible = false,
        setType = SetType.PANO_LOGO
    )

    // app设置
    open fun generateAppSetBean() = SettingBean(
        2,
        getWarpTitle(R.string.setting_main_header_app)
    )


    // 清除缓存
    open fun generateClearCacheBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_clear_cache),
        rightText = AppSetRepository.cacheSize,
        setType = SetType.CLEAR_CACHE
    )


    // 隐私和服务条款
    open fun generatePrivacyServiceBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_privacy_service),
        setType = SetType.PRIVACY_SERVICE
    )

    // 三方账号
    open fun generateThirdAccountBean() = SettingBean(
        title = getWarpTitle(R.string.setting_label_third_party_accounts),
        setType = SetType.THIRD_ACCOUNT
    )

    // 意见反馈
    open fun generateFeedbackBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_feedback),
        setType = SetType.FEED_BACK
    )

    // app版本
    open fun generateAppVersionBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_app_version),
        rightText = Util.getAppVersion(),
        showRedDot = CheckUpdateNew.getInstance().isAppUpdateState,
        showDivider = false,
        setType = SetType.APP_VERSION,
    )

    // 关于
    open fun generateAboutKanDaoBean(): SettingBean {
        // The first matching flag wins: Sweepea, then Akaso, then the default about text.
        val aboutText = when {
            KdBaseApp.isSweepea -> {
                getWarpTitle(R.string.setting_main_label_about_vr_connect)
            }

            BuildConfig.isAkaso -> {
                getWarpTitle(R.string.setting_about_label_akaso)
            }

            else -> {
                getWarpTitle(R.string.setting_main_label_about_kandao)
            }
        }
        // The about row is built with its arrow hidden.
        return SettingBean(
            title = aboutText,
            arrowVisible = false,
            setType = SetType.ABOUT_KANADO
        )
    }

    // 编码性能
    open fun generateCodecPerformanceBean() = SettingBean(
        title = getWarpTitle(R.string.setting_main_label_codec_performance),
        setType = SetType.CODEC_PERFORMANCE
    )
}
