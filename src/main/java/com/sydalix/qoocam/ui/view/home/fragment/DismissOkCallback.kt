/*
 * Closes the StyleDialog passed in when OK is clicked, while cancel does nothing here.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.qoocam.ui.view.dialog.StyleDialog

class DismissOkCallback(private val dialog: StyleDialog) : StyleDialog.DialogCallBack {
    override fun onClickOk() {
        dialog.dismiss()
    }

    override fun onClickCancel() {}
}
