/*
 * Row model for a multi-type settings list, where the adapter reads type through getItemType to
 * pick a row layout. The other fields set the row's text, switch, red dot, arrow, divider, loading
 * and enabled state.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SettingBean(
        //当前的Item类型
        val type: Int = 3,
        //Title
        var title: String = "",
        var rightText: String = "",
        var btnShow: Boolean = false,
        var isLoading: Boolean = false,
        //是否打开
        var switchOn: Boolean = false,
        var showRedDot: Boolean = false,
        var arrowVisible: Boolean = true,
        var showDivider: Boolean = true,
        var setType: SetType = SetType.CAMERA_DEFAULT,
        var isEnable: Boolean = true
) : MultiItemEntity {

    /**
     * Returns the fixed constructor type, so rows built with defaults are TYPE_CONTENT (3).
     */
    override fun getItemType(): Int = type

    companion object {
        const val TYPE_LOGIN: Int = 1
        const val TYPE_TITLE: Int = 2
        const val TYPE_CONTENT: Int = 3
    }
}
