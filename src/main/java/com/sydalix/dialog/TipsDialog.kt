/*
 * Builds a modal tips dialog from DialogTipBinding, with a title or icon, content text, confirm
 * and cancel buttons, and an optional password field with a show/hide toggle. Builder collects the
 * options, and builder() creates the dialog and applies them in a fixed order. A few public
 * setters can change the dialog after that. The button listener sends confirm to
 * confirmWithEditText when the edit row is visible, and to confirmClick otherwise. The back key is
 * consumed, while dismissal by an outside touch can be configured.
 */
package com.sydalix.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.core.view.isVisible
import com.blankj.utilcode.util.Utils
import com.sydalix.camera.R
import com.sydalix.camera.databinding.DialogTipBinding
import com.sydalix.helper.DrawableCreator
import com.sydalix.util.DisplayHelper

/**
 * The constructor is private, so dialogs are made through Builder. A null context throws at the !!
 * before the dialog exists.
 */
class TipsDialog private constructor(context: Context?) : Dialog(context!!, R.style.baseDialog) {
    /**
     * Set in the init block, which inflates the layout and installs it as the content view before
     * any setter runs.
     */
    var binding: DialogTipBinding
    /**
     * Flipped by the eye icon and read by the text watcher, so both pick the same icon.
     */
    private var isPasswordVisible = false

    /**
     * The radius is taken as dp and converted to pixels by DisplayHelper.dp2px. It is then drawn
     * as rounded corners filled with backgroundColor behind the whole layout.
     */
    private fun setBackGround(radius: Int, backgroundColor: Int) {
        val content: Drawable = DrawableCreator.Builder()
            .setCornersRadius(DisplayHelper.dp2px(context, radius))
            .setSolidColor(backgroundColor)
            .build()
        binding.root.background = content
    }

    /**
     * The icon and the title share flTitle, and showing the icon hides tvTitle. A null id leaves
     * the layout as inflated.
     */
    private fun setIcon(sourceId: Int?) {
        sourceId?.let {
            binding.flTitle.visibility = View.VISIBLE
            binding.tvTitle.visibility = View.GONE
            binding.ivIcon.visibility = View.VISIBLE
            binding.ivIcon.setBackgroundResource(it)
        }
    }

    /**
     * A null or empty title leaves the layout defaults. Builder calls this before setIcon, so when
     * both are set the icon replaces the title.
     */
    private fun setTitle(title: String?) {
        if (title?.isNotEmpty() == true) {
            binding.flTitle.visibility = View.VISIBLE
            binding.tvTitle.visibility = View.VISIBLE
            binding.ivIcon.visibility = View.GONE
            binding.tvTitle.text = title
        }
    }

    /**
     * Each call adds another text watcher and resets the click listener, so it should be called
     * once. Every step uses ?., so nothing happens where the binding has no such view.
     */
    fun showEditText(showEditText: Boolean, hintText: String) {
        if (!showEditText) {
            return
        }

        binding.llEdit?.visibility = View.VISIBLE
        binding.etPassword?.hint = hintText

        binding.etPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Empty text shows the disabled icon and disables the toggle. Text such as "ab"
                // shows the hide or show icon, depending on isPasswordVisible.
                val iconPassword = if (s.toString().isEmpty()) {
                    R.mipmap.icon_password_disable
                } else if (isPasswordVisible) {
                    R.mipmap.icon_show_passoword
                } else {
                    R.mipmap.icon_hide_password
                }

                binding.ivShowPassword?.setImageResource(iconPassword)
                binding.ivShowPassword?.isEnabled = s.toString().isNotEmpty()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.ivShowPassword?.setOnClickListener {
            // Switching inputType swaps masked and plain text. The cursor is moved to the end of
            // the text afterwards.
            if (!isPasswordVisible) {
                isPasswordVisible = true
                binding.etPassword?.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            } else {
                isPasswordVisible = false
                binding.etPassword?.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            }

            val iconPassword = if (isPasswordVisible) {
                R.mipmap.icon_show_passoword
            } else {
                R.mipmap.icon_hide_password
            }
            binding.ivShowPassword?.setImageResource(iconPassword)
            binding.etPassword?.setSelection(binding.etPassword?.text.toString().length)
        }
    }

    private fun setContentGravity(gravity: Int) {
        binding.tvContent.gravity = gravity
    }

    /**
     * Null or empty content leaves tvContent as the layout sets it. It is never hidden from here.
     */
    fun setContent(content: CharSequence?) {
        if (content?.isNotEmpty() == true) {
            binding.tvContent.visibility = View.VISIBLE
            binding.tvContent.text = content
        }
    }

    /**
     * Colours are resolved through the application context from Utils.getApp(). Highlighted
     * content uses the title colour in bold, and normal content uses the content colour.
     */
    fun setContentLight(isLight: Boolean) {
        if (isLight) {
            binding.tvContent.setTextColor(Utils.getApp().getColor(R.color.base_dialog_title_text_color))
            binding.tvContent.setTypeface(null, Typeface.BOLD)
        } else {
            binding.tvContent.setTextColor(Utils.getApp().getColor(R.color.base_dialog_content_color))
            binding.tvContent.setTypeface(null, Typeface.NORMAL)
        }
    }

    fun setContentTextColor(color: Int) {
        binding.tvContent.setTextColor(color)
    }

    fun setContentTextStyle(typeface: Typeface) {
        binding.tvContent.setTypeface(typeface)
    }

    /**
     * An empty or null text hides both the confirm button and its divider line.
     */
    private fun setConfirmText(confirmText: String?) {
        if (confirmText?.isNotEmpty() == true) {
            binding.tvConfirm.text = confirmText
            binding.tvConfirm.visibility = View.VISIBLE
            binding.confirmLine.visibility = View.VISIBLE
        } else {
            binding.tvConfirm.visibility = View.GONE
            binding.confirmLine.visibility = View.GONE
        }
    }

    private fun setCancelText(cancelText: String?) {
        if (cancelText?.isNotEmpty() == true) {
            binding.tvCancel.text = cancelText
            binding.tvCancel.visibility = View.VISIBLE
            binding.cancelLine.visibility = View.VISIBLE
        } else {
            binding.tvCancel.visibility = View.GONE
            binding.cancelLine.visibility = View.GONE
        }
    }

    private fun setConfirmTextColor(confirmTextColor: Int) {
        binding.tvConfirm.setTextColor(confirmTextColor)
    }

    private fun setCancelTextColor(cancelTextColor: Int) {
        binding.tvCancel.setTextColor(cancelTextColor)
    }

    /**
     * Only the button is hidden. cancelLine keeps whatever visibility it had.
     */
    fun hideCancelText() {
        binding.tvCancel.visibility = View.GONE
    }

    /**
     * Passing null or an empty string hides the confirm button and its divider.
     */
    fun changeConfirmText(confirm: String?) {
        setConfirmText(confirm)
    }

    fun enableConfirm(enable: Boolean) {
        binding.tvConfirm.isEnabled = enable
    }

    fun changeConfirmTextColor(color: Int) {
        binding.tvConfirm.setTextColor(color)
    }

    /**
     * A null listener leaves the buttons without click handlers. When clickDismiss is true, the
     * dialog is dismissed before the callback runs.
     */
    fun setButtonListener(buttonClickListener: ButtonClickListener?, clickDismiss: Boolean) {
        if (null == buttonClickListener) {
            return
        }

        binding.tvConfirm.setOnClickListener {
            if (clickDismiss) {
                dismiss()
            }

            if (binding.llEdit?.isVisible == true) {
                buttonClickListener.confirmWithEditText(binding.etPassword?.text.toString())
            } else {
                buttonClickListener.confirmClick()
            }
        }
        binding.tvCancel.setOnClickListener {
            if (clickDismiss) {
                dismiss()
            }
            buttonClickListener.cancelClick()
        }
    }

    /**
     * This form never dismisses, so the callbacks must close the dialog themselves. It replaces
     * any click listeners set earlier.
     */
    fun setButtonListener(buttonClickListener: ButtonClickListener?) {
        if (null == buttonClickListener) {
            return
        }

        binding.tvConfirm.setOnClickListener {
            if (binding.llEdit?.isVisible == true) {
                buttonClickListener.confirmWithEditText(binding.etPassword?.text.toString())
            } else {
                buttonClickListener.confirmClick()
            }
        }
        binding.tvCancel.setOnClickListener {
            buttonClickListener.cancelClick()
        }
    }

    /**
     * Changes only the text. tvTitle stays hidden unless a non-empty title was shown earlier.
     */
    fun updateDialogTitle(title: String?) {
        title?.let {
            binding.tvTitle.text = it
        }
    }

    // The back key is swallowed so the dialog cannot be dismissed with it
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true marks the back key as handled, so the dialog is not cancelled by it.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Every setter uses binding, and the Builder calls them only after construction, once this
     * block has run.
     */
    init {
        binding = DialogTipBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * The defaults are: content centred horizontally, cancel on an outside touch, no dismiss on
     * button click, radius 0 and the base_white background.
     */
    class Builder(context: Context) {
        private var mContext = context
        private var contentGravity = Gravity.CENTER_HORIZONTAL
        private var canceledOnTouchOutside = true
        private var clickDismiss = false
        private var editTextHint = ""

        private var title: String? = null
        private var content: CharSequence? = null
        private var iconSource: Int? = null
        private var confirmText: String? = null
        private var cancelText: String? = null

        private var cancelTextColor: Int? = null
        private var showEditText: Boolean = false
        private var confirmTextColor: Int? = null
        private var buttonClickListener: ButtonClickListener? = null
        private var radius = 0
        /**
         * Resolved once, from the context given to the Builder.
         */
        private var backgroundColor: Int = context.getColor(R.color.base_white)

        private var contentLight = false
        private var contentTextColor: Int? = null
        private var contentTypeface: Typeface? = null

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setContent(content: CharSequence?): Builder {
            this.content = content
            return this
        }

        /**
         * Returns Unit, so it breaks a call chain. The value is applied only when content is also
         * set.
         */
        fun setContentHighLight(isLight: Boolean) {
            contentLight = isLight
        }

        fun setContentTextColor(color: Int): Builder {
            contentTextColor = color
            return this
        }

        fun setContentTypeface(typeface: Typeface): Builder {
            contentTypeface = typeface
            return this
        }

        fun setContentGravity(gravity: Int): Builder {
            contentGravity = gravity
            return this
        }

        fun setConfirmText(confirmText: String?): Builder {
            this.confirmText = confirmText
            return this
        }

        fun setCancelText(cancelText: String?): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setButtonClickListener(buttonClickListener: ButtonClickListener?): Builder {
            this.buttonClickListener = buttonClickListener
            return this
        }

        fun setRadius(radius: Int): Builder {
            this.radius = radius
            return this
        }

        fun setBackGroundColor(backgroundColor: Int):Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setIcon(sourceId: Int?):Builder {
            this.iconSource = sourceId
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside:Boolean):Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun setClickDismiss(clickDismiss:Boolean):Builder {
            this.clickDismiss = clickDismiss
            return this
        }

        fun setConfirmTextColor(color: Int):Builder {
            this.confirmTextColor = color
            return this
        }

        /**
         * An empty hint is the default. The field shows only when showEditText is true.
         */
        fun setShowEditText(showEditText: Boolean, hintText: String = ""):Builder{
            this.showEditText = showEditText
            this.editTextHint = hintText
            return this
        }

        fun setCancelTextColor(color: Int):Builder {
            this.cancelTextColor = color
            return this
        }

        /**
         * The order matters. The icon overrides the title, and the content colour and typeface set
         * later override those from setContentLight. A null confirm or cancel text keeps the
         * layout's own button visibility. The background is always applied, even with the
         * defaults.
         */
        fun builder() : TipsDialog {
            val dialog = TipsDialog(mContext)
            title?.let { dialog.setTitle(it) }
            iconSource?.let { dialog.setIcon(it) }
            dialog.setContentGravity(contentGravity)
            content?.let {
                dialog.setContent(it)
                dialog.setContentLight(contentLight)
            }
            contentTextColor?.let {
                dialog.setContentTextColor(it)
            }
            contentTypeface?.let {
                dialog.setContentTextStyle(it)
            }
            confirmText?.let {
                dialog.setConfirmText(it)
            }
            cancelText?.let {
                dialog.setCancelText(it)
            }
            confirmTextColor?.let {
                dialog.setConfirmTextColor(it)
            }
            dialog.showEditText(showEditText, editTextHint)
            cancelTextColor?.let {
                dialog.setCancelTextColor(it)
            }
            buttonClickListener?.let { dialog.setButtonListener(it, clickDismiss) }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.setBackGround(radius, backgroundColor)
            return dialog
        }
    }

    /**
     * The empty default bodies let an implementer override only the callbacks it needs.
     */
    interface ButtonClickListener {
        fun confirmClick() {}
        fun confirmWithEditText(text: String) {}
        fun cancelClick() {}
    }
}
