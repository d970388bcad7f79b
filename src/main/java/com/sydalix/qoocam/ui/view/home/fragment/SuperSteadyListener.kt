/*
 * Maps the chosen menu item, by its position in menuItems, to the matching menuValues entry,
 * stores it as the super steady mode, logs it, then calls fragment.updateRecycle().
 */
package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.dialog.BottomDialogMenuItem

internal class SuperSteadyListener(
    private val menuItems: List<BottomDialogMenuItem>,
    private val menuValues: List<Int>,
    private val fragment: SettingFragment,
) :
    Function2<BottomDialogMenuItem, BottomDialogMenuItem, Unit> {

    override fun invoke(oldSelectedItem: BottomDialogMenuItem, newSelectedItem: BottomDialogMenuItem) {
        // menuValues must line up index-for-index with menuItems. If newSelectedItem is not in menuItems,
        // indexOf gives -1 and menuValues[-1] throws IndexOutOfBoundsException.
        val selectIndex = menuItems.indexOf(newSelectedItem)
        // Stores the value, not the index: index 1 with menuValues [0, 2, 5] saves 2.
        GlobalSetting.getInstance().setSuperSteadyMode(menuValues[selectIndex])
        LogU.i(
            fragment.TAG,
            "superSteadyMode clickSuperSteady --11--selectIndex:$selectIndex ,value:" + menuValues[selectIndex].toString()
        )
        fragment.updateRecycle()
    }


}
