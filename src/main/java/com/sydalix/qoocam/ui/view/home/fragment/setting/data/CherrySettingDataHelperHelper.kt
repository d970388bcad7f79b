/*
 * Gives Cherry cameras a reduced settings list with three connected-camera rows and fixed export
 * rows. The format-SD row is always enabled and always uses the format header title.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.data

import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SetType
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean

class CherrySettingDataHelperHelper : BaseSettingDataHelper() {
    /**
     * Without calibration, Wi-Fi, express edit, network or reset rows.
     */
    override fun getCameraConnectData() = ArrayList<SettingBean>().apply {
        add(generateGyroCorrectionBean())
        add(generateFormatSdBean())
        add(generateFireWareUpdateBean())
    }

    /**
     * Ignores the build flags checked by the base version and always shows the pano logo and
     * watermark rows.
     */
    override fun getCameraExportData() = ArrayList<SettingBean>().apply {
        add(generateExportSetBean())
        add(generatePanoLogoBean())
        add(generateWaterMarkBean())
    }

    /**
     * Unlike the base version, this skips the storage check on curCamera and the isCherry title
     * choice.
     */
    override fun generateFormatSdBean() = SettingBean(
        title = getWarpTitle(R.string.setting_format_header_format),
        isEnable = true,
        setType = SetType.FORMAT_SD
    )
}
