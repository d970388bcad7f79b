/*
 * Builds and shows modal tip dialogs for a battery warning, for live-stream failures and for a
 * failed download, all through one private builder that fixes the dark background, radius 14, no
 * cancel on outside touch and dismiss on button click. The live-stream methods take a nullable
 * activity and do nothing when it is null. Most of them pick the title and content by isPreView,
 * and some also pick the cancel label that way. In preview mode, confirm opens
 * PlatformLiveActivity before calling the caller's onConfirm. The battery show and hide methods
 * share one tracked dialog and run on the UI thread.
 */
package com.sydalix.qoocam.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.Utils
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.platform.activity.PlatformLiveActivity

class TipDialogHelper {

    /**
     * Holds the only tracked dialog; it is built with the activity of the call that shows it, and
     * later calls reuse it only while it is still showing.
     */
    private var mBatteryIsNoQualityProductDialog: TipsDialog? = null

    /**
     * Application context, used only to read the battery dialog's strings; the other dialogs read
     * theirs through Util.getStringById.
     */
    private val mContext: Context = Utils.getApp()

    /**
     * Returns a built but unshown dialog, so each caller must call show() itself. Labels default
     * to empty strings and callbacks to null. A null runnable makes that button run nothing beyond
     * the builder's own click handling.
     */
    private fun showCommonDialog(
        activity: Activity,
        title: String? = "",
        content: String? = "",
        confirmText: String = "",
        cancelText: String = "",
        runOk: Runnable? = null,
        cancel: Runnable? = null
    ): TipsDialog {
        return TipsDialog.Builder(activity)
            .setTitle(title)
            .setContent(content)
            .setBackGroundColor(activity.getColor(R.color.black_3e))
            .setRadius(14)
            .setConfirmText(confirmText)
            .setCancelText(cancelText)
            .setCanceledOnTouchOutside(false)
            .setClickDismiss(true)
            .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                // The caller's work runs here; the dialog was built with setClickDismiss(true), so
                // no handler dismisses it itself.
                override fun confirmClick() {
                    runOk?.run()
                }

                override fun cancelClick() {
                    cancel?.run()
                }

            })
            .builder()
    }

    /**
     * Safe to call from any thread, because all work is posted to the activity's UI thread;
     * repeated calls while the warning is up add no second dialog.
     */
    fun showBatteryIsNoQualityProduct(activity: Activity) {
        activity.runOnUiThread {
            try {
                // Building or showing a dialog on a finishing or destroyed activity can fail with
                // a window error, so the call is dropped instead.
                if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                // Rebuilds whenever there is no dialog or the old one is closed, so a closed
                // dialog tied to an earlier activity is never reshown. For example, two calls in a
                // row: the first builds and shows, and the second finds isShowing true and skips
                // both steps.
                if (mBatteryIsNoQualityProductDialog == null || !mBatteryIsNoQualityProductDialog!!.isShowing) {
                    // Title is null and runOk is empty, so OK only closes the warning and has no
                    // other effect.
                    mBatteryIsNoQualityProductDialog = showCommonDialog(
                        activity,
                        title = null,
                        content = mContext.getString(R.string.camera_preview_msg_battery_counterfeit),
                        confirmText = mContext.getString(R.string.common_button_ok),
                        runOk = {}
                    )
                }
                // Reached right after a rebuild or when an existing dialog is closed; a dialog
                // that is already showing is left alone.
                if (!mBatteryIsNoQualityProductDialog!!.isShowing) {
                    mBatteryIsNoQualityProductDialog?.show()
                }
            } catch (e: Exception) {}
        }
    }

    /**
     * Mirror of the show method: same UI-thread posting, same activity check, and exceptions are
     * swallowed the same way.
     */
    fun hideBatteryIsNoQualityProduct(activity: Activity) {
        activity.runOnUiThread {
            try {
                if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                // Does nothing when no battery dialog was built or it is already closed.
                if (mBatteryIsNoQualityProductDialog != null && mBatteryIsNoQualityProductDialog!!.isShowing) {
                    mBatteryIsNoQualityProductDialog?.dismiss()
                    // Cleared only when it was showing; after the OK button closes it, the
                    // reference stays until the next show builds a new dialog.
                    mBatteryIsNoQualityProductDialog = null
                }
            } catch (e: Exception) {}
        }
    }

    /**
     * Preview: the title is the generic stream-failed text and the content is the empty-address
     * message. Otherwise: the cannot-start message becomes the title and there is no content.
     */
    fun showUrlNull(activity: Activity?,
                    isPreView: Boolean,
                    onConfirm: (() -> Unit)?,
                    onCancel: (() -> Unit)?) {
        // With a null activity no dialog appears, and neither onConfirm nor onCancel is ever
        // called.
        activity?.let {
            showCommonDialog(it,
                title = Util.getStringById(if (isPreView) R.string.camera_live_popup_title_stream_failed
                else R.string.camera_live_popup_msg_address_empty_cannot_start),
                content = if (isPreView) Util.getStringById(R.string.camera_live_popup_msg_address_empty)
                else null,
                confirmText = Util.getStringById(R.string.camera_live_popup_label_set_address),
                cancelText = Util.getStringById(R.string.camera_live_popup_label_not_now),
                runOk = {
                    if (isPreView) it.startActivity(Intent(it, PlatformLiveActivity::class.java))
                    onConfirm?.invoke()
                },
                cancel = {
                    onCancel?.invoke()
                }
            ).show()
        }
    }

    /**
     * Same layout rules as showUrlNull, but with the invalid-address texts and a cancel label that
     * does not depend on isPreView.
     */
    fun showUrlNotAvailable(activity: Activity?,
                            isPreView: Boolean,
                            onConfirm: (() -> Unit)?,
                            onCancel: (() -> Unit)?) {
        activity?.let {
            showCommonDialog(it,
                title = Util.getStringById(if (isPreView) R.string.camera_live_popup_title_stream_failed
                else R.string.camera_live_popup_msg_address_invalid_cannot_start),
                content = if (isPreView) Util.getStringById(R.string.camera_live_popup_msg_address_invalid)
                else null,
                confirmText = Util.getStringById(R.string.camera_live_popup_label_change_address),
                cancelText = Util.getStringById(R.string.common_button_cancel),
                runOk = {
                    if (isPreView) it.startActivity(Intent(it, PlatformLiveActivity::class.java))
                    onConfirm?.invoke()
                },
                cancel = {
                    onCancel?.invoke()
                }
            ).show()
        }
    }

    /**
     * The platform-specific messages pass through LiveConstants.getLivePlatFormDesc before
     * display; only the cancel label also switches with isPreView.
     */
    fun showAccountUnbind(activity: Activity?,
                          isPreView: Boolean,
                          onConfirm: (() -> Unit)?,
                          onCancel: (() -> Unit)?) {
        activity?.let {
            showCommonDialog(it,
                title = if (isPreView) {
                    Util.getStringById(R.string.camera_live_popup_title_stream_failed)
                }else{
                    LiveConstants.getLivePlatFormDesc(Util.getStringById(R.string.camera_live_popup_msg_not_bind_account_cannot_start))
                },
                content = if (isPreView) {
                    LiveConstants.getLivePlatFormDesc(Util.getStringById(R.string.camera_live_popup_msg_not_bind_account))
                }else{
                    null
                },
                confirmText = Util.getStringById(R.string.camera_live_popup_label_bind),
                cancelText = Util.getStringById(if (isPreView) {
                    R.string.common_button_cancel
                }else{
                    R.string.camera_live_popup_label_not_now_bind
                }),

                runOk = {
                    if (isPreView) goToBind( it)
                    onConfirm?.invoke()
                },
                cancel = {
                    onCancel?.invoke()
                }
            ).show()
        }
    }

    /**
     * One expired-authorization string serves as the content in preview and as the title
     * otherwise. Confirm binds in preview exactly as in showAccountUnbind.
     */
    fun showYtbAccountAuthorFail(activity: Activity?,
                                 isPreView: Boolean,
                                 onConfirm: (() -> Unit)?,
                                 onCancel: (() -> Unit)?){
        activity?.let {
            showCommonDialog(it,
                title = if (isPreView) {
                    Util.getStringById(R.string.camera_live_popup_title_stream_failed)
                }else{
                    LiveConstants.getLivePlatFormDesc(Util.getStringById(R.string.camera_live_popup_msg_account_authorization_expired_rebind))
                },
                content = if (isPreView) {
                    LiveConstants.getLivePlatFormDesc(Util.getStringById(R.string.camera_live_popup_msg_account_authorization_expired_rebind))
                }else{
                    null
                },
                confirmText = Util.getStringById(R.string.camera_live_popup_label_bind),
                cancelText = Util.getStringById(if (isPreView) {
                    R.string.common_button_cancel
                } else {
                    R.string.camera_live_popup_label_not_now_bind
                }),
                runOk = {
                    if(isPreView) goToBind(it)
                    onConfirm?.invoke()
                },
                cancel = {
                    onCancel?.invoke()
                }
            ).show()
        }
    }


    /**
     * Has no isPreView flag, so confirm never navigates; no cancel label or callback is passed,
     * which leaves the builder's defaults.
     */
    fun showYtbAccountLiveDisable(activity: Activity?,
                                  onConfirm: (() -> Unit)?){
        activity?.let {
            showCommonDialog(it,
                title = Util.getStringById(R.string.camera_live_popup_title_stream_failed),
                content = Util.getStringById(R.string.camera_live_popup_msg_open_account_live),
                confirmText = Util.getStringById(R.string.common_button_confirm),
                runOk = {
                    onConfirm?.invoke()
                },
            ).show()
        }
    }

    /**
     * Unlike the other methods, this one returns the dialog without showing it, or returns null
     * for a null activity; the caller decides when to call show().
     */
    fun showDownloadFileFailDialog(activity: Activity?,
                                   onConfirm: (() -> Unit)?): TipsDialog? {
        return activity?.let {
            showCommonDialog(it,
                title = Util.getStringById(R.string.album_download_popup_msg_download_failed_network),
                confirmText = Util.getStringById(R.string.common_button_confirm),
                runOk = {
                    onConfirm?.invoke()
                },
            )
        }
    }

    //youtube live without a description
    fun showYoutubeNotLiveDesc(activity: Activity?,
                               isPreView: Boolean,
                               onConfirm: (() -> Unit)?,
                               onCancel: (() -> Unit)?) {
        // Preview: stream-failed title with an enter-description message. Otherwise: the
        // platform-specific missing-description message as the title. Confirm opens
        // PlatformLiveActivity only in preview.
        activity?.let {
            showCommonDialog(it,
                title = if (isPreView) Util.getStringById(R.string.camera_live_popup_title_stream_failed)
                else LiveConstants.getLivePlatFormDesc(Util.getStringById(R.string.camera_live_popup_msg_without_description)),
                content = if (isPreView) Util.getStringById(R.string.camera_live_popup_msg_enter_description)
                else null,
                confirmText = Util.getStringById(R.string.camera_live_popup_label_enter_now),
                cancelText = Util.getStringById(if (isPreView) R.string.common_button_cancel
                else R.string.camera_live_popup_label_not_now_enter),
                runOk ={
                    if (isPreView) it.startActivity(Intent(it, PlatformLiveActivity::class.java))
                    onConfirm?.invoke()
                },
                cancel = {
                    onCancel?.invoke()
                }
            ).show()
        }
    }

    /**
     * Differs from the plain navigation in the other confirm handlers only by the boolean extra
     * REQUIRE_AUTO_BIND set to true.
     */
    private fun goToBind(activity: Activity) {
        val intent = Intent(activity, PlatformLiveActivity::class.java)
        intent.putExtra("REQUIRE_AUTO_BIND", true)
        activity.startActivity(intent)
    }

}
