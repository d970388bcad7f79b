/*
 * Lion helper: after connection it shows gyro correction, format SD and firmware update rows, and
 * inherits everything else.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.data

import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean

class LionSettingDataHelperHelper : BaseSettingDataHelper() {
    override fun getCameraConnectData() = ArrayList<SettingBean>().apply {
        add(generateGyroCorrectionBean())
        add(generateFormatSdBean())
        add(generateFireWareUpdateBean())
    }
}
