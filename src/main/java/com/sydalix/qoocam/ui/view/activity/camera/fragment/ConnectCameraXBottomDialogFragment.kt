/*
 * Shows a bottom sheet that asks the user to connect a camera. Its image, button label, tip text
 * and tip icon all come from the argument keys in the companion. The confirm button runs the
 * caller's listener and then closes the sheet. Once started, the sheet can't be dismissed by the
 * back key or an outside touch, and each show call logs its call stack.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.DialogBottomConnectxCameraBinding
import com.sydalix.util.DisplayHelper

class ConnectCameraXBottomDialogFragment : BottomSheetDialogFragment() {
    /**
     * Argument keys for the bundle. Image keys hold drawable resource ids, and 0 or a missing key
     * means the layout default is kept.
     */
    companion object {
        const val srcId = "srcId"
        const val secondSrcId = "secondSrcId"
        const val buttonText: String = "buttonText"
        const val tipsContent: String = "tipsContent"
    }
    /**
     * Set by the caller before showing. It runs before dismissal, and it isn't kept across
     * recreation because it lives outside the arguments.
     */
    var confirmClickListener: View.OnClickListener? = null

    private lateinit var binding: DialogBottomConnectxCameraBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ActionSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogBottomConnectxCameraBinding.inflate(inflater, container, false)
        // Rounded dark background: the 40dp radius is converted to pixels for the current screen
        // density.
        val drawable =
            DrawableCreator.Builder().setCornersRadius(DisplayHelper.dp2px(requireContext(), 40))
                .setSolidColor(this.resources.getColor(R.color.black_3e)).build()
        binding.clRoot.background = drawable
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.imgClose.setOnClickListener { dismissNow() }
        // Clicks run the listener first, then dismiss. This allows state loss, so the dismissal
        // still happens after onSaveInstanceState.
        binding.btnConfirm.setOnClickListener {
            confirmClickListener?.onClick(it)
            dismissAllowingStateLoss()
        }
        // With no arguments, every view keeps its layout defaults.
        arguments?.let {
            binding.btnConfirm.text = it.getString(buttonText)
            // The tip row and icon are shown only for non-empty tipsContent, so a null or empty
            // string hides both.
            binding.llTips.visibility = if (StringUtil.isNotEmpty(it.getString(tipsContent))) View.VISIBLE else View.GONE
            binding.ivTip.visibility = if (StringUtil.isNotEmpty(it.getString(tipsContent))) View.VISIBLE else View.GONE
            binding.tvTips.text = it.getString(tipsContent)
            // A non-zero secondSrcId replaces the tip icon and makes it visible even when
            // tipsContent is empty.
            it.getInt(secondSrcId, 0).takeIf { it != 0 }?.let {
                binding.ivTip.setImageResource(it)
                binding.ivTip.visibility = View.VISIBLE
            }
        it.getInt(srcId, 0).takeIf { it != 0 }?.let {
            binding.imgCam.setImageResource(it)
        }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        this.dialog?.setCanceledOnTouchOutside(false)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Applied here, after the dialog exists, so only the close and confirm buttons can dismiss
        // it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }


    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Logs the full caller stack so each show request can be traced.
        LogU.d("dev_trace", "show ${Log.getStackTraceString(Throwable())}")
        return super.show(transaction, tag)
    }
    override fun showNow(manager: FragmentManager, tag: String?) {
        super.showNow(manager, tag)
        LogU.d("dev_trace", "show ${Log.getStackTraceString(Throwable())}")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        LogU.d("dev_trace", "show ${Log.getStackTraceString(Throwable())}")
    }
}
