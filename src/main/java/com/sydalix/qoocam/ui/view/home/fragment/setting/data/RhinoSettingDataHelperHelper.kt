/*
 * Rhino helper: its connected-camera section has only the format SD and firmware update rows.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.data

import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean

class RhinoSettingDataHelperHelper : BaseSettingDataHelper() {
    override fun getCameraConnectData() = ArrayList<SettingBean>().apply {
        add(generateFormatSdBean())
        add(generateFireWareUpdateBean())
    }
}
