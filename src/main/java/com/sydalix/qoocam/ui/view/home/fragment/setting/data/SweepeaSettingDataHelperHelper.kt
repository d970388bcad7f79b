/*
 * Sweepea helper: after connection it shows Wi-Fi band, gyro correction, format SD, factory reset
 * and firmware update rows, in that order.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.data

import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean

class SweepeaSettingDataHelperHelper : BaseSettingDataHelper() {
    override fun getCameraConnectData() = ArrayList<SettingBean>().apply {
        add(generateWifiBandBean())
        add(generateGyroCorrectionBean())
        add(generateFormatSdBean())
        add(generateRecoverDataBean())
        add(generateFireWareUpdateBean())
    }
}
