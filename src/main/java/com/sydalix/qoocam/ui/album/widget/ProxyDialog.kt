/*
 * Shows a dialog with two rows, proxy and HD, and keeps exactly one of them styled as selected.
 * The useProxy setter, taps on either row and initView all go through updateSelect. updateSelect
 * repaints both rows' backgrounds and text colors and swaps the tip text. A tap also reports the
 * choice through callback, with true for proxy and false for HD. If useProxy is set before the
 * view exists, every binding access is null-safe, so nothing is drawn and initView applies the
 * stored value later.
 */
package com.sydalix.qoocam.ui.album.widget

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.DialogProxyBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.util.DisplayHelper

class ProxyDialog : BaseDialogFragment<DialogProxyBinding>() {
    override var mBgAlpha: Float = 0.6f
    override var mAllowedOutside: Boolean = false

    /**
     * Assigning this restyles the rows at once if the view exists; otherwise only the field is
     * stored until initView reads it.
     */
    var useProxy: Boolean = false
        set(value) {
            field = value
            updateSelect(value)
        }

    var callback: IOnClickListener? = null

    override fun bindingInflater(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): DialogProxyBinding {
        return DialogProxyBinding.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()
        context?.also { context ->
            mBinding?.root?.background = DrawableCreator
                .Builder()
                .setCornersRadius(DisplayHelper.dp2px(16f))
                .setSolidColor(ContextCompat.getColor(context, R.color.black_26))
                .build()
        }
        updateSelect(useProxy)
    }

    override fun setListener() {
        super.setListener()
        // A tap restyles both rows and reports true for the proxy row, while the HD row below
        // reports false.
        mBinding?.llProxy?.setOnClickListener {
            updateSelect(true)
            callback?.onClick(true)
        }

        mBinding?.llHd?.setOnClickListener {
            updateSelect(false)
            callback?.onClick(false)
        }
    }

    override fun onStart() {
        // These run on every start before super.onStart, so the dialog always ends up cancelable
        // with outside taps disallowed, whatever was set earlier.
        mAllowedOutside = false
        isCancelable = true
        dialog?.window?.setWindowAnimations(-1)
        super.onStart()
    }

    override fun onSetupAttributes(attributes: WindowManager.LayoutParams) {
        context?.also { context ->
            attributes.width = DisplayHelper.getScreenWidth(context) - DisplayHelper.dp2px(40f)
        }
    }

    private fun getTextColor(selected: Boolean): Int {
        return ContextCompat.getColor(
            Util.getContext(), if (selected) {
                R.color.brand_color
            } else {
                R.color.white
            }
        )
    }

    private fun getDrawable(isSelect: Boolean): Drawable {
        // A selected row gets a 2 dp brand-colored stroke over the shared translucent fill, and an
        // unselected row gets the fill only, both with 16 dp corners.
        return if (isSelect) {
            DrawableCreator.Builder()
                .setCornersRadius(DisplayHelper.dp2px(16f))
                .setStrokeWidth(DisplayHelper.dp2px(2f))
                .setStrokeColor(ContextCompat.getColor(Util.getContext(), R.color.brand_color))
                .setSolidColor(ContextCompat.getColor(Util.getContext(), R.color.white_15))
                .build()
        } else {
            DrawableCreator.Builder()
                .setCornersRadius(DisplayHelper.dp2px(16f))
                .setSolidColor(ContextCompat.getColor(Util.getContext(), R.color.white_15))
                .build()
        }
    }

    /**
     * Passing the flag to one row and its negation to the other means the two rows never show as
     * selected together.
     */
    private fun updateSelect(useProxy: Boolean) {
        mBinding?.llHd?.background = getDrawable(!useProxy)
        mBinding?.llProxy?.background = getDrawable(useProxy)
        mBinding?.tvHd?.setTextColor(getTextColor(!useProxy))
        mBinding?.tvProxy?.setTextColor(getTextColor(useProxy))
        mBinding?.tvTips?.text = getString(if (useProxy) R.string.album_edit_popup_msg_proxy else R.string.album_edit_popup_msg_hd)
    }

    fun interface IOnClickListener {
        fun onClick(useProxy: Boolean)
    }
}
