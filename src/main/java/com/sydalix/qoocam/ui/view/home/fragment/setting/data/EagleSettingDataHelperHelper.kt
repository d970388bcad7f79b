/*
 * Eagle helper: after connection it shows parallax calibration, format SD and firmware update
 * rows, and inherits everything else.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.data

import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean

class EagleSettingDataHelperHelper : BaseSettingDataHelper() {
    override fun getCameraConnectData() = ArrayList<SettingBean>().apply {
        add(generateCalibrationBean())
        add(generateFormatSdBean())
        add(generateFireWareUpdateBean())
    }
}
