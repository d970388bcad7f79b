/*
 * Shows a dialog for choosing between live photo and video. The caller sets the initial choice
 * with setLivePhoto and a receiver with setCallback before it shows. initView draws the rounded
 * panel and highlights the current choice through updateSelect. Tapping either option highlights
 * it, reports the choice as a boolean to the callback and then dismisses the dialog.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.DialogLiveDiagramBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.util.DisplayHelper

class LiveDiagramDialogWidget :
    BaseDialogFragment<DialogLiveDiagramBinding>() {

    /**
     * Read only in initView, so a value set after the view is built does not redraw the options.
     */
    private var livePhoto = false

    override var mBgAlpha: Float = 0.6f

    private var mCallback: IOnClickListener? = null

    override var mAllowedOutside: Boolean = false

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogLiveDiagramBinding {
        return DialogLiveDiagramBinding.inflate(layoutInflater)
    }

    /**
     * Both option backgrounds are reset to unselected first, and then updateSelect highlights the
     * one chosen by livePhoto.
     */
    override fun initView() {
        super.initView()
        context?.let{ c->
            mBinding?.root?.background = DrawableCreator.Builder()
                .setCornersRadius(DisplayHelper.dp2px(16f).toFloat())
                .setSolidColor(ContextCompat.getColor(c, R.color.black_26))
                .build()
            mBinding?.llVideo?.background = getDrawable(false)
            mBinding?.llLivePhoto?.background = getDrawable(false)
        }
        updateSelect(livePhoto)
    }

    override fun setListener() {
        super.setListener()
        binding.llLivePhoto.setOnClickListener {
            updateSelect(true)
            mCallback?.onClick(true)
            dismiss()
        }
        binding.llVideo.setOnClickListener {
            updateSelect(false)
            mCallback?.onClick(false)
            dismiss()
        }
    }

    /**
     * These flags are set before super.onStart so that the base class applies them when the dialog
     * starts.
     */
    override fun onStart() {
        mAllowedOutside = false
        isCancelable = true
        dialog?.window?.setWindowAnimations(-1)//取消动画
        super.onStart()
    }

    fun setCallback(callback: IOnClickListener): LiveDiagramDialogWidget {
        mCallback = callback
        return this
    }

    /**
     * The dialog is 40dp narrower than the screen: on a 1080px screen at density 3 it is 1080 -
     * 120 = 960px wide.
     */
    override fun onSetupAttributes(attributes: WindowManager.LayoutParams) {
        context?.let {c->
            attributes.width = DisplayHelper.getScreenWidth(c) - DisplayHelper.dp2px(40f)
        }
    }

    /**
     * Both states use 16dp corners and a white_15 fill. The selected state adds a 2dp stroke in
     * brand_color. Colors come from Util.getContext(), not from the fragment context.
     */
    private fun getDrawable(isSelect: Boolean): Drawable {
        return if (isSelect) {
            DrawableCreator.Builder()
                .setCornersRadius(DisplayHelper.dp2px(16f).toFloat())
                .setStrokeWidth(DisplayHelper.dp2px(2f).toFloat())
                .setStrokeColor(
                    ContextCompat.getColor(
                        Util.getContext(),
                        R.color.brand_color
                    )
                )
                .setSolidColor(ContextCompat.getColor(Util.getContext(), R.color.white_15))
                .build()
        } else {
            DrawableCreator.Builder()
                .setCornersRadius(DisplayHelper.dp2px(16f).toFloat())
                .setSolidColor(ContextCompat.getColor(Util.getContext(), R.color.white_15))
                .build()
        }
    }

    /**
     * Exactly one option is highlighted at a time. The tips text is shown only for live photo.
     */
    private fun updateSelect(livePhoto: Boolean) {
        binding.llVideo.background = getDrawable(!livePhoto)
        binding.llLivePhoto.background = getDrawable(livePhoto)
        binding.tvTips.visibility = if(livePhoto) View.VISIBLE else View.GONE
    }

    fun setLivePhoto(livePhoto: Boolean) {
        this.livePhoto = livePhoto
    }

    interface IOnClickListener {
        fun onClick(livePhoto: Boolean)
    }

    /**
     * The base handling runs first, and then the event is passed to the extra listener, if one is
     * set.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    companion object {
        const val VIDEO = "VIDEO"
        const val LIVE_PHOTO = "LIVE_PHOTO"
    }
}
