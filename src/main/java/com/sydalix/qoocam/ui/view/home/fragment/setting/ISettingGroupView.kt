/*
 * Declares the view contract for a recycler list of SettingGroupBean items shown through
 * SettingGroupViewHolder.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting

import com.sydalix.qoocam.base.IBaseRecyclerView
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingGroupBean

interface ISettingGroupView:
    IBaseRecyclerView<SettingGroupBean, SettingGroupViewHolder>
