/*
 * Runs the optional action when the tips dialog's confirm button is clicked; a null action does
 * nothing.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.dialog.TipsDialog

class ErrorConfirmListener(private val onConfirm: (() -> Unit)?) : TipsDialog.ButtonClickListener {
    override fun confirmClick() {
        onConfirm?.invoke()
    }

}
