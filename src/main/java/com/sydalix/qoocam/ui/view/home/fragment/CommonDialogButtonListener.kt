/*
 * Confirm runs runOk without dismissing the dialog; cancel first dismisses whatever TipsDialog the
 * ref holds, if any, then runs runCancel.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.dialog.TipsDialog
import kotlin.jvm.internal.Ref

class CommonDialogButtonListener(
    private val runOk: Runnable?,
    private val tipsDialog: Ref.ObjectRef<TipsDialog>,
    private val runCancel: Runnable?,
) : TipsDialog.ButtonClickListener {
    override fun confirmClick() {
        super.confirmClick()
        runOk?.run()
    }

    override fun cancelClick() {
        super.cancelClick()
        tipsDialog.element?.dismiss()
        runCancel?.run()
    }

}
