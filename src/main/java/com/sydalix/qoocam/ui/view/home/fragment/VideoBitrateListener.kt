package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.dialog.BottomDialogMenuItem

internal class VideoBitrateListener(
    private val menuItems: List<BottomDialogMenuItem>,
    private val fragment: SettingFragment,
) :
    Function2<BottomDialogMenuItem, BottomDialogMenuItem, Unit> {

    override fun invoke(p1: BottomDialogMenuItem, p2: BottomDialogMenuItem) {
        // The stored grade is p2's position in menuItems, so reordering the menu changes what gets
        // saved. An unknown p2 stores -1.
        val selectIndex = menuItems.indexOf(p2)
        GlobalSetting.getInstance().setCurExportBitrateGrade(selectIndex)
        fragment.updateRecycle()
    }


}
