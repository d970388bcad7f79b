/*
 * Unicorn helper: after connection it shows gyro correction, format SD, express edit, wireless
 * network and firmware update rows.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.data

import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean

class UnicornSettingDataHelperHelper : BaseSettingDataHelper() {
    override fun getCameraConnectData() = ArrayList<SettingBean>().apply {
        add(generateGyroCorrectionBean())
        add(generateFormatSdBean())
        add(generateExpressEditBean())
        add(generateWireLessNetWorkBean())
        add(generateFireWareUpdateBean())
    }
}
