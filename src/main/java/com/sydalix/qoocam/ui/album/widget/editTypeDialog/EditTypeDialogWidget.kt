/*
 * Shows a dialog where the user picks how to edit a media item: flat, pano or photo-to-video. The
 * caller sets mediaType and editTypeEventListener before showing it. The photo-to-video button is
 * shown only for images. Each choice button reports its EditType and then dismisses. onStart makes
 * the dialog non-cancelable and sizes it: a 375dp-wide, fully rounded window on pad screens, or a
 * bottom-anchored, near full-width sheet elsewhere.
 */
package com.sydalix.qoocam.ui.album.widget.editTypeDialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.DialogEditMediaTypeBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.util.DisplayHelper
import java.io.Serializable

class EditTypeDialogWidget : BaseDialogFragment<DialogEditMediaTypeBinding>() {
    /**
     * Read only in initView: any value other than IMAGE hides the photo-to-video button, so it
     * must be set before the views are set up.
     */
    var mediaType = MediaType.IMAGE
    /**
     * Receives the chosen EditType just before the dialog dismisses; if it is null, the choice is
     * dropped and the dialog still closes.
     */
    var editTypeEventListener: ((editType: EditType) -> Unit)? = null
    override fun bindingInflater(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): DialogEditMediaTypeBinding {
        return DialogEditMediaTypeBinding.inflate(this.layoutInflater)
    }

    override fun initView() {
        super.initView()
        mBinding?.btnPhotoToVideo?.visibility =
            if (mediaType == MediaType.IMAGE) View.VISIBLE else View.GONE
    }

    override fun setListener() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.btnFlat.setOnClickListener {
            editTypeEventListener?.invoke(EditType.FLAT)
            dismiss()
        }
        binding.btnPano.setOnClickListener {
            editTypeEventListener?.invoke(EditType.PANO)
            dismiss()
        }
        binding.btnPhotoToVideo.setOnClickListener {
            editTypeEventListener?.invoke(EditType.PHOTO_TO_VIDEO)
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.let { window ->
            window.window?.apply {
                navigationBarColor = resources.getColor(R.color.permission_dialog_status_bar_color)
                // Here window is the Dialog, and its Window is what the insets controller needs;
                // light navigation bars asks for dark icons on the bar colour set above.
                WindowCompat.getInsetsController(window.window!!, window.window!!.decorView).apply {
                    isAppearanceLightNavigationBars = true
                }
            }
        }
    }

    override fun onStart() {
        mAllowedOutside = false
        mBgAlpha = 0.4f
        // With both turned off, back presses and outside taps cannot close the dialog, so only the
        // close button or a choice dismisses it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        super.onStart()
        if (DisplayHelper.isPadScreen(resources)) {
            dialog?.window?.apply {
                // The edited attributes are assigned back to the window so the new width and
                // height take effect.
                attributes = dialog?.window?.attributes.apply {
                    this?.width = DisplayHelper.dp2px(375f)
                    this?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            context?.also {
                mBinding?.root?.background =
                    ContextCompat.getDrawable(it, R.drawable.dialog_bottom_sheet_bg_all_corners)
            }
        } else {
            dialog?.window?.apply {
                val params = dialog?.window?.attributes?.apply {
                    gravity = Gravity.BOTTOM
                    // For example, if getScreenWidth returns 1080 and dp2px(12f) returns 36, the
                    // width is 1044.
                    width = with(DisplayHelper.getScreenWidth(Util.getContext())) {
                        this - DisplayHelper.dp2px(12f)
                    }
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                attributes = params
            }
            dialog?.window?.setWindowAnimations(com.google.android.material.R.style.Animation_Design_BottomSheetDialog)
        }
    }

    enum class EditType : Serializable {
        PANO,
        FLAT,
        PHOTO_TO_VIDEO
    }

}
