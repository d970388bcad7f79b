/*
 * Dismisses the given TipsDialog on confirm; cancelClick is left to the interface's default.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.dialog.TipsDialog

internal class FormatSdConfirmListener(private val dialog: TipsDialog) :
    TipsDialog.ButtonClickListener {

    override fun confirmClick() {
        dialog.dismiss()
    }

}
