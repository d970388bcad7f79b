/*
 * Shows a bottom sheet that asks twice before a disconnect and cannot be dismissed by back presses
 * or outside taps. The first press of the cancel button switches the sheet into its disconnect
 * view and sets isConfirmDisconnect. After that, a second cancel, the close icon or the confirm
 * button dismisses the sheet, and confirm also reports the flag to confirmClickListener. Button
 * texts, title and image come from the arguments under the companion keys.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.DialogBottomConfirmDisconnectBinding

class ConfirmDisconnectBottomDialogFragment : BottomSheetDialogFragment() {
    private lateinit var binding: DialogBottomConfirmDisconnectBinding
    /**
     * Is false while the first view is shown and true once showConfirmView has run. Every
     * dismissing click resets it to false.
     */
    private var isConfirmDisconnect: Boolean = false

    fun interface ConfirmDisconnectListener {
        fun confirmClick(isConfirmDisconnect: Boolean)
    }

    var confirmClickListener: ConfirmDisconnectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ConnectCameraBottomSheetDialog)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // 加载布局文件
        binding = DialogBottomConfirmDisconnectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.imgClose.setOnClickListener {
            isConfirmDisconnect = false
            this.dismissAllowingStateLoss()
        }
        binding.btnCancel.setOnClickListener {
            if (!isConfirmDisconnect) {
                showConfirmView()
            } else {
                isConfirmDisconnect = false
                this.dismissAllowingStateLoss()
            }
        }
        binding.btnConfirm.setOnClickListener {
            // Reports false if confirm is pressed on the first view and true on the disconnect
            // view, because the flag is reset only after this call.
            confirmClickListener?.confirmClick(isConfirmDisconnect)
            isConfirmDisconnect = false
            this.dismissAllowingStateLoss()
        }
        arguments?.let {
            binding.btnConfirm.text = it.getString(confirmText)
            binding.btnCancel.text = it.getString(cancelText)
            binding.tvTitle.text = it.getString(titleText)
            val srcId = it.getInt(ConfirmDisconnectBottomDialogFragment.srcId)
            // A missing or 0 srcId leaves the layout's own image in place.
            if (srcId != 0) binding.ivPicture.setImageResource(srcId)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog?.setCanceledOnTouchOutside(false)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // With both turned off, back presses and outside taps do not close the sheet, so only the
        // buttons dismiss it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun showConfirmView() {
        // Swaps the texts in place and colours the confirm button red. From this point the texts
        // supplied through the arguments are overwritten.
        isConfirmDisconnect = true
        binding.ivDisconnect.visibility = View.VISIBLE
        binding.btnConfirm.text = resources.getString(R.string.setting_connect_popup_button_disconnect)
        binding.btnConfirm.setTextColor(resources.getColor(R.color.color_FF453A))
        binding.btnCancel.text = resources.getString(R.string.common_button_cancel)
        binding.tvTitle.text = resources.getString(R.string.setting_disconnect_popup_title)
    }

    companion object {
        const val cancelText = "cancelText"
        const val confirmText = "confirmText"
        const val titleText = "titleText"
        const val srcId = "srcId"
    }
}
