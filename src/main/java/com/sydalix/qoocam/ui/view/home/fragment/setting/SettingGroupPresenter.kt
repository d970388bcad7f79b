/*
 * Specializes the generic recycler presenter for setting-group beans, their holders and the
 * ISettingGroupView contract, adding no behavior.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting

import com.sydalix.qoocam.base.BaseRecyclerPresenter
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingGroupBean

class SettingGroupPresenter:BaseRecyclerPresenter<SettingGroupBean, SettingGroupViewHolder, ISettingGroupView>()
