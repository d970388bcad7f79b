/*
 * Builds and shows a confirm/cancel TipsDialog on a possibly null Activity, using a fixed dark
 * background, corner radius and no outside-tap cancel. When the receiver is null, nothing is built
 * or shown and neither callback ever runs. Confirm runs ok, while cancel dismisses the dialog and
 * then runs cancel.
 */
package com.sydalix.qoocam.ui.view.dialog

import android.app.Activity
import com.sydalix.camera.R
import com.sydalix.dialog.TipsDialog

fun Activity?.showCommonDialog(
    title: String?,
    content: String?,
    confirmText: String,
    cancelText: String,
    ok: () -> Unit,
    cancel: () -> Unit = {}
) {
    // Declared before it is assigned so the cancel listener can capture it; by the time a button
    // is clicked, builder() has returned and the variable holds the dialog.
    var tipsDialog: TipsDialog? = null
    tipsDialog = this?.run {
        TipsDialog.Builder(this).setTitle(title)
            .setContent(content)
            .setBackGroundColor(resources.getColor(R.color.base_black_background_color))
            .setRadius(14).setConfirmText(confirmText)
            .setCancelText(cancelText).setCanceledOnTouchOutside(false)
            .setClickDismiss(true)
            .setButtonClickListener(object :
                TipsDialog.ButtonClickListener {

                override fun confirmClick() {
                    ok()
                }

                override fun cancelClick() {
                    super.cancelClick()
                    tipsDialog?.dismiss()
                    cancel()
                }

            })
            .builder()
    }

    tipsDialog?.show()


}
