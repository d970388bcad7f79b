package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.dialog.BottomDialogMenuItem

internal class VideoResolutionListener(
    private val foKItem: BottomDialogMenuItem,
    private val fragment: SettingFragment,
) :
    Function2<BottomDialogMenuItem, BottomDialogMenuItem, Unit> {

    override fun invoke(oldSelectedItem: BottomDialogMenuItem, newSelectedItem: BottomDialogMenuItem) {
        // Only newSelectedItem is checked; any item other than foKItem turns 4K plane video off.
        val is4KPlaneVideoModel = newSelectedItem == foKItem
        GlobalSetting.getInstance().set4KPlaneVideo(is4KPlaneVideoModel)
        fragment.updateRecycle()
    }

}
