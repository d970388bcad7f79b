package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.dialog.BottomDialogMenuItem

internal class AudioFormatListener(
    private val panoramicItem: BottomDialogMenuItem,
    private val fragment: SettingFragment,
) :
    Function2<BottomDialogMenuItem, BottomDialogMenuItem, Unit> {

    /**
     * Only newSelectedItem is checked and oldSelectedItem is ignored; any item other than panoramicItem turns panoramic
     * audio off.
     */
    override fun invoke(oldSelectedItem: BottomDialogMenuItem, newSelectedItem: BottomDialogMenuItem) {
        val panoramicModel = newSelectedItem == panoramicItem
        GlobalSetting.getInstance().setPanoramicAudio(panoramicModel)
        fragment.updateRecycle()
    }

}
