/*
 * Collects a feedback description and a contact (phone or email) and passes them to
 * FeedbackPresenter once both are non-blank and the network answers. The send button is debounced
 * through the TimeTools click timestamp, which onDestroy resets. An invalid field gets a toast,
 * focus and a red background tint, and watchEt then re-tints it on every edit until its text is
 * non-blank. The presenter reports back through the toast and finish methods of IFeedbackView.
 */
package com.sydalix.qoocam.ui.view.activity.feedback

import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.NetworkUtils
import com.sydalix.base.BaseKdActivity
import com.sydalix.common.util.TimeTools
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityFeedbackBinding
import com.sydalix.qoocam.model.util.AppUtil
import com.sydalix.qoocam.ui.view.dialog.NewToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedbackActivity :
    BaseKdActivity<ActivityFeedbackBinding, IFeedbackView, FeedbackPresenter>(),
    IFeedbackView {
    override fun getViewBinding(inflater: LayoutInflater): ActivityFeedbackBinding {
        return ActivityFeedbackBinding.inflate(
            inflater, null, false
        )
    }

    override fun initView() {
        binding.llTitle.tvTitle.setText(R.string.setting_main_label_feedback)
        binding.btnSend.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Ignores taps within 2000 ms of the last recorded click. The timestamp is stored
                // only after this check passes, so each accepted tap starts a new 2000 ms window.
                if (TimeTools.isFastClick(2000)) {
                    return
                }
                TimeTools.setLastClickTime(System.currentTimeMillis())
                val etDescContent = binding.etDescContent
                val etPhoneEmail = binding.etPhoneEmail
                val editable = etDescContent.text
                val contactEditable = etPhoneEmail.text
                // The description is checked before the contact, so when both are missing only the
                // description is flagged on this tap.
                if (editable == null) {
                    NewToast.showCenterToast(
                        v.context,
                        v.resources.getString(R.string.setting_feedback_toast_content_empty)
                    )
                    warnEmptyEt({ etDescContent })
                    watchEt(etDescContent)
                    return
                }
                if (contactEditable == null) {
                    NewToast.showCenterToast(
                        v.context,
                        v.resources.getString(R.string.setting_feedback_toast_contact_empty)
                    )
                    warnEmptyEt({ etPhoneEmail })
                    watchEt(etPhoneEmail)
                    return
                }

                val descContent = editable.toString()
                val phoneOrEmail = contactEditable.toString()
                // Whitespace-only input counts as empty, just like an empty string.
                if (descContent.isBlank() || descContent.isEmpty()) {
                    NewToast.showCenterToast(
                        v.context,
                        v.resources.getString(R.string.setting_feedback_toast_content_empty)
                    )
                    warnEmptyEt({ etDescContent })
                    watchEt(etDescContent)
                    return
                }
                if (phoneOrEmail.isBlank() || phoneOrEmail.isEmpty()) {
                    NewToast.showCenterToast(
                        v.context,
                        v.resources.getString(R.string.setting_feedback_toast_contact_empty)
                    )
                    warnEmptyEt({ etPhoneEmail })
                    watchEt(etPhoneEmail)
                    return
                }
                // The connectivity and DNS checks run on the IO dispatcher because a DNS lookup
                // blocks. The presenter call is also made from this coroutine.
                lifecycleScope.launch(Dispatchers.IO) {
                    showWaitDialog(getString(R.string.common_popup_msg_processing))
                    if (NetworkUtils.isConnected() && NetworkUtils.isAvailableByDns()) {
                        hideWaitDialog()
                        mPresenter.postFeedback(
                            binding.cbLogUpload.isChecked,
                            v.context,
                            descContent,
                            phoneOrEmail
                        )
                    } else {
                        // The dialog dismissal and the failure toast are posted back to the UI
                        // thread from the IO coroutine.
                        this@FeedbackActivity.runOnUiThread {
                            hideWaitDialog()
                            NewToast.showCenterToast(
                                v.context,
                                v.resources.getString(R.string.common_popup_msg_network_error)
                            )
                        }
                    }
                }
            }
        })
        // Shows the email keyboard variation, but any text is still accepted as the contact.
        binding.etPhoneEmail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Inserts the app name into the format string of the error label.
        binding.tv.text = String.format(
            getString(R.string.setting_feedback_label_app_error),
            AppUtil.getAppName(this)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the click timestamp so that taps made on this screen do not block the next
        // FeedbackActivity.
        TimeTools.setLastClickTime(0)
    }

    /**
     * Marks a field as invalid by moving focus to it and tinting its background red in both the
     * focused and unfocused states. The lambda is evaluated once to get the field.
     */
    private fun warnEmptyEt(et: () -> EditText) {
        val editText = et()
        editText.requestFocus()
        val drawableBuilder = DrawableCreator.Builder()
        drawableBuilder.setFocusedTextColor(Color.RED)
            .setUnFocusedTextColor(Color.RED)
        editText.backgroundTintList = drawableBuilder.buildTextColor()
    }

    /**
     * Removes the warning by applying a transparent tint for both states.
     */
    private fun normalEt(et: () -> EditText) {
        val editText = et()
        val drawableBuilder = DrawableCreator.Builder()
        drawableBuilder.setFocusedTextColor(Color.TRANSPARENT)
            .setUnFocusedTextColor(Color.TRANSPARENT)
        editText.backgroundTintList = drawableBuilder.buildTextColor()
    }

    /**
     * Attaches at most one watcher per EditText, using a non-null tag as the marker, so repeated
     * failed sends do not stack watchers. A tag set anywhere else would also prevent the watcher
     * from being attached.
     */
    private fun watchEt(et: EditText) {
        // The tag marks that a watcher has already been attached
        if (et.tag == null) {
            et.tag = Any()
            val textWatcher: TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    // Non-blank text clears the red tint. Emptying the field again restores the
                    // red tint and refocuses the field.
                    if (editable != null && editable.toString().length > 0 && !editable.toString().isBlank()) {
                        normalEt({ et })
                    } else {
                        et.requestFocus()
                        val drawableBuilder = DrawableCreator.Builder()
                        drawableBuilder.setFocusedTextColor(Color.RED)
                            .setUnFocusedTextColor(Color.RED)
                        et.backgroundTintList = drawableBuilder.buildTextColor()
                    }
                }
            }
            et.addTextChangedListener(textWatcher)
        }
    }

    override fun setListener() {}

    override fun initData() {}

    override fun createPresenter(): FeedbackPresenter {
        return FeedbackPresenter()
    }

    override fun toast(msg: String?) {
        // Null messages, such as a failed response without msg, are dropped with no toast.
        if (msg == null) {
            return
        }
        NewToast.showCenterToast(this, msg)
    }

    val TAG = "FeedbackActivity>>"

}
