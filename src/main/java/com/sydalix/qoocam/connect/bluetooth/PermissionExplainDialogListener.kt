/*
 * Runs the default click handling, then forwards confirm and cancel to the optional wrapped
 * listener; null skips forwarding.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.dialog.TipsDialog

class PermissionExplainDialogListener(private val confirmButtonListener: TipsDialog.ButtonClickListener?): TipsDialog.ButtonClickListener {
    override fun confirmClick() {
        super.confirmClick()
        confirmButtonListener?.confirmClick()
    }

    override fun cancelClick() {
        super.cancelClick()
        confirmButtonListener?.cancelClick()
    }
}
