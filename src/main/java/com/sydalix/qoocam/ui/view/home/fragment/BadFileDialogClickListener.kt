/*
 * Handles TipsDialog button clicks by passing confirm and cancel straight to the interface's own
 * implementations.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.dialog.TipsDialog

class BadFileDialogClickListener : TipsDialog.ButtonClickListener {

    override fun confirmClick() {
        super.confirmClick()
    }

    override fun cancelClick() {
        super.cancelClick()
    }
}
