/*
 * Declares the per-section getters that return fresh lists of setting rows. getCameraData combines
 * the camera, export and app sections in the base class.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.data

import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean

interface ISettingDataHelper {
    fun getCameraData(): ArrayList<SettingBean>
    fun getLoginData(): ArrayList<SettingBean>
    fun getCameraSettingData(): ArrayList<SettingBean>
    fun getCameraConnectData(): ArrayList<SettingBean>
    fun getCameraExportData(): ArrayList<SettingBean>

    fun getAppSetData(): ArrayList<SettingBean>

}
