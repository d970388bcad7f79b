/*
 * A bottom bar view that inflates its confirm-bar layout into itself and exposes properties whose
 * setters push each value straight into the bound child views. The titleType setter decides which
 * of the title text, delete icon and title button is visible, while the other setters each update
 * a single view. Clicks on confirm, cancel, delete and the title button are forwarded to nullable
 * callback lambdas, and those click listeners are installed only once the view is attached to a
 * window.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutBottomConfirmBarBinding

class BottomConfirmWidget@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * LinearLayout during construction.
     */
    private val mViewBinding =
        LayoutBottomConfirmBarBinding.inflate(LayoutInflater.from(context), this, true)
    var onCancel: (() -> Unit)? = null
    var onConfirm: (() -> Unit)? = null
    var onDelete: (() -> Unit)? = null
    var onButton: (() -> Unit)? = null
    /**
     * The initial TEXT value goes into the backing field without running the setter, so visibility
     * follows the layout XML until titleType is assigned. Assigning EMPTY hides all three views,
     * because none of the comparisons match.
     */
    var titleType: TitleTypeEnum = TitleTypeEnum.TEXT
        set(value) {
            field = value
            mViewBinding.tvTitle.isVisible = (value == TitleTypeEnum.TEXT)
            mViewBinding.ivDelete.isVisible = (value == TitleTypeEnum.DELETE)
            mViewBinding.tvButton.isVisible = (value == TitleTypeEnum.BUTTON)
            LogU.d("set value $value")
        }
    /**
     * Like the other properties here, the empty default is never pushed to the view; only explicit
     * assignments reach tvTitle or tvButton.
     */
    var titleText: CharSequence = ""
        set(value) {
            field = value
            mViewBinding.tvTitle.text = value
        }

    var titleButtonText: String = ""
        set(value) {
            field = value
            mViewBinding.tvButton.text = value
        }

    enum class TitleButtonStyle {
        WHITE, RED
    }

    /**
     * Each style replaces both the text color and the background drawable of tvButton, so
     * switching back and forth leaves no leftover styling.
     */
    var titleButtonStyle: TitleButtonStyle = TitleButtonStyle.WHITE
        set(value) {
            field = value
            when (value) {
                TitleButtonStyle.WHITE -> {
                    mViewBinding.tvButton.setTextColor(context.getColor(R.color.selector_bottom_confirm_add_text_color))
                    mViewBinding.tvButton.setBackgroundResource(R.drawable.selector_bottom_confirm_add_bg)
                }

                TitleButtonStyle.RED -> {
                    mViewBinding.tvButton.setTextColor(context.getColor(R.color.selector_edit_control_tool_item_text))
                    mViewBinding.tvButton.setBackgroundResource(R.drawable.bg_edit_control_delete_bar_text)
                }

            }
        }
    /**
     * The false default stays in the field only; ivConfirm keeps its XML enabled state until this
     * is assigned.
     */
    var confirmButtonEnabled: Boolean = false
        set(value) {
            field = value
            mViewBinding.ivConfirm.isEnabled = value
        }

    /**
     *  标题类型
     */
    enum class TitleTypeEnum {
        TEXT, DELETE, BUTTON, EMPTY
    }

    /**
     * 是否显示确定按钮， 默认显示
     */
    var confirmButtonVisible: Boolean = true
        set(value) {
            field = value
            mViewBinding.ivConfirm.isVisible = value
        }
    var cancelButtonVisible: Boolean = true
        set(value) {
            field = value
            mViewBinding.ivCancel.isVisible = value
        }

    /**
     * Each listener reads its callback at click time, so callbacks can be assigned before or after
     * attachment. A null callback makes the click do nothing.
     */
    private fun initView() {
        mViewBinding.ivConfirm.setOnClickListener {
            onConfirm?.invoke()
        }
        mViewBinding.ivCancel.setOnClickListener {
            onCancel?.invoke()
        }
        mViewBinding.ivDelete.setOnClickListener {
            onDelete?.invoke()
        }

        mViewBinding.tvButton.setOnClickListener {
            onButton?.invoke()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
    }

}
