/*
 * Sends the feedback form through NormalApi and turns the reply into calls on the attached
 * IFeedbackView. Each request carries fixed title, platform and fault_type values plus the app
 * version, the device brand and model, the contact and the description. Whether logs are attached
 * is passed separately. Results are observed on the Android main thread so that the callbacks can
 * update the view.
 */
package com.sydalix.qoocam.ui.view.activity.feedback

import android.content.Context
import android.os.Build
import com.sydalix.base.BasePresenter
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.api.normal.NormalApi
import com.sydalix.qoocam.utils.CrashUtil
import io.reactivex.android.schedulers.AndroidSchedulers

class FeedbackPresenter : BasePresenter<IFeedbackView>() {
    private val normalApi by lazy { NormalApi() }

    private val TAG = "FeedbackPresenter>>"

    fun postFeedback(
        isUploadLogFile: Boolean, ctx: Context, content: String,
        who: String
    ) {
        normalApi.feedback(
            isUploadLogFile, mutableMapOf(
                "title" to "QooCam 2022",
                "platform" to "ANDROID",
                "version" to Util.getAppVersion(),
                "fault_type" to "logs",
                "device" to Build.BRAND + "-" + Build.MODEL,
                "user" to who,
                "description" to content
            )
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                // Code 0 means success: the screen shows the server's result text, or the
                // localized success string when result is null or blank, then closes. Any other
                // code shows the server's msg.
                if (it.code == 0) {
                    val text = it.result?.run { if (isBlank() || this.isEmpty()) null else this }
                        ?: ctx.getString(R.string.setting_feedback_toast_success)
                    mView.toast(text)
                    mView.finish()
                } else {
                    mView.toast(it.msg)
                }
            },
            {
                // Errors are only logged and reported to CrashUtil, so the user sees no toast and
                // the screen stays open.
                LogU.e(TAG, "feedback error:$it")
                CrashUtil.logException(it, "FeedbackException")
            },
            {}
        )
    }
}
