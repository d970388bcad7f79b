package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.dialog.BottomDialogMenuItem

internal class VideoBitrateListener(
    private val menuItems: List<BottomDialogMenuItem>,
    private val fragment: SettingFragment,
) :
    Function2<BottomDialogMenuItem, BottomDialogMenuItem, Unit> {

    override fun invoke(oldSelectedItem: BottomDialogMenuItem, newSelectedItem: BottomDialogMenuItem) {
        // The stored grade is newSelectedItem's position in menuItems, so reordering the menu changes what gets
        // saved. An unknown newSelectedItem stores -1.
        val selectIndex = menuItems.indexOf(newSelectedItem)
        GlobalSetting.getInstance().setCurExportBitrateGrade(selectIndex)
        fragment.updateRecycle()
    }


}
