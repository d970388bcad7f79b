/*
 * Declares what a second-level settings screen must provide: its FragmentManager, plus rendering
 * of camera-info settings as two group lists and of logo-mark setting groups.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.second

import androidx.fragment.app.FragmentManager
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingGroupBean

/**
 * Contract for a second-level settings screen.
 */
interface ISettingSecondView {
    fun getFM(): FragmentManager
    fun showCamInfoSettings(settinGroups0: MutableList<SettingGroupBean>, settinGroups1: MutableList<SettingGroupBean>)
    fun showLogoMarkSettings(settinGroups: MutableList<SettingGroupBean>)
}
