/*
 * Confirming the TipsDialog just dismisses it; cancelClick is not overridden here.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.dialog.TipsDialog

internal class RecoverDataResetConfirmListener(private val dialog: TipsDialog) :
    TipsDialog.ButtonClickListener {

    override fun confirmClick() {
        dialog.dismiss()
    }

}
