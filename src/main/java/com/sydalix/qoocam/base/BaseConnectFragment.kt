/*
 * Drives the camera-connection progress dialog for fragments and builds the app's standard
 * two-button tips dialog. The loading and success methods share one lazily created dialog. So
 * calling success after loading switches that same dialog in place rather than stacking a second
 * one. setConnectAnimation supplies its two animations when it is created. Both methods return
 * early when the fragment is detached or its activity is finishing or destroyed.
 */
package com.sydalix.qoocam.base

import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.BaseVMFragment
import com.sydalix.dialog.CameraConnectingDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R

abstract class BaseConnectFragment<T : ViewBinding> : BaseVMFragment<T>() {

    override fun showConnectLoading() {
        if (context == null || activity == null) return
        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
            // Created only once; the animation and the immersion bar styling are applied only at
            // creation, so later calls reuse them.
            if (mConnectingDialog == null) {
                mConnectingDialog = CameraConnectingDialog(requireContext()).apply {
                    setConnectAnimation(this)
                }
                mConnectingDialog?.let {
                    if (activity != null) {
                        ImmersionBar.with(requireActivity(), it)
                            .init()
                    }
                }
            }
            mConnectingDialog?.apply {
                setConnectLoading(getString(R.string.connect_connect_popup_msg_connecting))
            }
            // Showing is skipped when the dialog is already visible, so repeated calls only update
            // its text.
            if (mConnectingDialog?.isShowing == false) {
                mConnectingDialog?.show()
            }
        }
    }

    protected fun showConnectSuccess() {
        if (context == null || activity == null) return
        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
            if (mConnectingDialog == null) {
                mConnectingDialog = CameraConnectingDialog(requireContext()).apply {
                    setConnectAnimation(this)
                }
                mConnectingDialog?.let {
                    if (activity != null) {
                        ImmersionBar.with(requireActivity(), it)
                            .init()
                    }
                }
            }
            mConnectingDialog?.apply {
                setConnectSuccess(getString(R.string.connect_connect_label_success))
            }
            if (mConnectingDialog?.isShowing == false) {
                mConnectingDialog?.show()
            }
        }
    }

    override fun setConnectAnimation(dialog: CameraConnectingDialog) {
        dialog.setAnimation(
            R.raw.camera_connect_loading, R.raw.camera_connect_success
        )
    }

    /**
     * 弹出自定义Dialog
     */
    protected open fun showCommonDialog(
        title: String? = "",
        content: String? = "",
        confirmText: String = "",
        cancelText: String = "",
        runOk: Runnable? = null,
        cancel: () -> Unit = {
        }
    ): TipsDialog? {
        // Must be a var because it is assigned inside the apply block; it stays null, and null is
        // returned, when the fragment has no activity.
        var dialog: TipsDialog? = null
        activity?.apply {
            // Touching outside does not cancel it, and clicking a button dismisses it. Confirm
            // runs runOk if one was given, and cancel runs the cancel lambda, which is a no-op by
            // default.
            dialog = TipsDialog.Builder(this).setTitle(title).setContent(content)
                .setBackGroundColor(resources.getColor(R.color.black_3e)).setRadius(14)
                .setConfirmText(confirmText).setCancelText(cancelText)
                .setCanceledOnTouchOutside(false).setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        runOk?.run()
                    }

                    override fun cancelClick() {
                        cancel()
                    }
                }).builder()
        }
        return dialog
    }
}
