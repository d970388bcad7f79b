/*
 * Non-cancelable loading dialog whose animation plays while it is attached to a window and pauses
 * on detach. The showContent flag, fixed at construction, decides whether the message text is ever
 * visible; setMessage only changes the text.
 */
package com.sydalix.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.sydalix.camera.R
import com.sydalix.camera.databinding.DialogLoadingBinding

/**
 * Dialog showing loading animation and message
 */
class LoadingDialog : Dialog {

    lateinit var binding: DialogLoadingBinding

    /**
     * Read by onCreate and hideAllView, so the message stays hidden whenever this is false.
     */
    var showContent = true

    constructor(context: Context) : this(context, true)

    constructor(context: Context, showContent: Boolean) : super(
        context,
        R.style.baseDialog
    ) {
        this.showContent = showContent
        binding = DialogLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Back presses and outside touches cannot dismiss it; callers must dismiss it themselves.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //hide or show content
        binding.tvContent.visibility = if (showContent) View.VISIBLE else View.GONE
    }

    private fun hideAllView(isHide: Boolean) {
        if (isHide) {
            binding.tvContent.visibility = View.GONE
            binding.ivLoading.visibility = View.GONE
        } else {
            binding.tvContent.visibility = if (showContent) View.VISIBLE else View.GONE
            binding.ivLoading.visibility = View.VISIBLE
        }

    }

    fun setMessage(content: String?) {
        // Null or empty input is shown as an empty string.
        binding.tvContent.text = if (StringUtils.isEmpty(content)) "" else content
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        hideAllView(false)
        binding.ivLoading.playAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Hides both views on detach; onAttachedToWindow restores them, so a dialog that is shown
        // again looks the same.
        hideAllView(true)
        binding.ivLoading.pauseAnimation()
    }
}
