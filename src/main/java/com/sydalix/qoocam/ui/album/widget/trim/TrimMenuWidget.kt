/*
 * Shows a trim menu bar with two mode labels (full and section), a reset button and an
 * output-duration label, all inflated into this LinearLayout when it is built. Setting trimType
 * restyles the labels so the active one is bold white and the other normal in white_60. Tapping a
 * label updates trimType first and then notifies callback. The reset tap only forwards to
 * callback. The host drives resetEnabled and outputDuration from outside.
 */
package com.sydalix.qoocam.ui.album.widget.trim

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutTrimMenuBinding
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.data.TimePointCollection.TrimType

class TrimMenuWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Assigned in init before any setter that reads it can run; property defaults do not go
     * through the custom setters, so they never touch the binding early.
     */
    private lateinit var mViewBinding: LayoutTrimMenuBinding

    // 剪辑类型（全选、片断选择）
    var trimType: TrimType = TrimType.FULL
        set(value) {
            field = value
            // Restyles on every assignment, even when the value is unchanged.
            updateTitle()
        }

    // 重置按钮是否可以使用
    var resetEnabled = false
        set(value) {
            field = value
            mViewBinding.ivReset.isEnabled = value
        }

    // 输出时长
    var outputDuration = 0f
        set(value) {
            field = value
            // Rounds to one decimal, e.g. 12.36f shows "12.4s"; String.format uses the default
            // locale, so the separator may be a comma.
            mViewBinding.tvDuration.text = String.format("%.1fs", value)
        }

    // 反馈
    var callback: TrimMenuWidgetCallback? = null

    init {
        val inflater = LayoutInflater.from(context)
        // attachToParent is true, so the layout's views become direct children of this widget.
        mViewBinding = LayoutTrimMenuBinding.inflate(inflater, this, true)

        // Runs after the binding exists because it reads the bound views.
        initView()
    }

    private fun initView() {
        updateTitle()

        mViewBinding.tvFull.isClickable = true
        mViewBinding.tvFull.setOnClickListener {
            // Tapping the label that is already active neither restyles nor fires the callback;
            // the restyle happens before the callback sees the new type.
            if (trimType != TrimType.FULL) {
                trimType = TrimType.FULL
                callback?.onTrimTypeChange(TrimType.FULL)
            }
        }

        mViewBinding.tvSection.isClickable = true
        mViewBinding.tvSection.setOnClickListener {
            if (trimType != TrimType.SECTION) {
                trimType = TrimType.SECTION
                callback?.onTrimTypeChange(TrimType.SECTION)
            }
        }

        mViewBinding.ivReset.isClickable = true
        mViewBinding.ivReset.setOnClickListener {
            // Reset changes no local state, so the host decides what resetting means.
            callback?.onReset()
        }
    }

    /**
     * Any type other than FULL gets the section styling.
     */
    private fun updateTitle() {
        if (trimType == TrimType.FULL) {
            mViewBinding.tvFull.setTypeface(null, Typeface.BOLD)
            mViewBinding.tvFull.setTextColor(context.getColor(R.color.white))
            mViewBinding.tvSection.setTypeface(null, Typeface.NORMAL)
            mViewBinding.tvSection.setTextColor(context.getColor(R.color.white_60))
        } else {
            mViewBinding.tvFull.setTypeface(null, Typeface.NORMAL)
            mViewBinding.tvFull.setTextColor(context.getColor(R.color.white_60))
            mViewBinding.tvSection.setTypeface(null, Typeface.BOLD)
            mViewBinding.tvSection.setTextColor(context.getColor(R.color.white))
        }
    }

    interface TrimMenuWidgetCallback {
        fun onTrimTypeChange(trimType: TimePointCollection.TrimType)
        fun onReset()
    }
}
