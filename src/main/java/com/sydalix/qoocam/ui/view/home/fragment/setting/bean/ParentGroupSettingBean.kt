package com.sydalix.qoocam.ui.view.home.fragment.setting.bean

/**
 * @param viewType 标识该 Item 是属于其中一组
 */
data class ParentGroupSettingBean(val viewType: Int) {
    companion object {
        /* 相机设置组 */
        const val GROUP_TYPE_0_CAM_SETTING = 0
        /* 导出设置组 */
        const val GROUP_TYPE_1_EXPORT_SETTING = 1
        /* APP设置组 */
        const val GROUP_TYPE_2_APP_SETTING = 2

        /* 相机信息及设置组 */
        const val GROUP_TYPE_3_CAM_INFO_SETTING_0 = 3  //相机没有连接的信息
        /**
         * Both camera info groups carry 3 in their names but hold 3 and 4, so later names lag
         * their values by one.
         */
        const val GROUP_TYPE_3_CAM_INFO_SETTING_1 = 4  //相机已经连接的信息
        /* LogoMark组 */
        const val GROUP_TYPE_4_LOGO_MARK_SETTING = 5
        //用户信息
        const val GROUP_TYPE_USER_INFO_SETTING = 6

    }
}
