package com.sydalix.qoocam.ui.view.home.fragment.setting.second

import androidx.fragment.app.FragmentManager
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingGroupBean

/**
 * Contract for a second-level settings screen; getFM may return null.
 */
interface ISettingSecondView {
    fun getFM(): FragmentManager?
    fun showCamInfoSettings(settinGroups0: List<SettingGroupBean>, settinGroups1: List<SettingGroupBean>)
    fun showLogoMarkSettings(settinGroups: List<SettingGroupBean>)
}
