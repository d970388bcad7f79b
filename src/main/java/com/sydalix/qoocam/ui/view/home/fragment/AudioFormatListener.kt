package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.dialog.BottomDialogMenuItem

internal class AudioFormatListener(
    private val panoramicItem: BottomDialogMenuItem,
    private val fragment: SettingFragment,
) :
    Function2<BottomDialogMenuItem, BottomDialogMenuItem, Unit> {

    /**
     * Only p2 is checked and p1 is ignored; any item other than panoramicItem turns panoramic
     * audio off.
     */
    override fun invoke(p1: BottomDialogMenuItem, p2: BottomDialogMenuItem) {
        val panoramicModel = p2 == panoramicItem
        GlobalSetting.getInstance().setPanoramicAudio(panoramicModel)
        fragment.updateRecycle()
    }

}
