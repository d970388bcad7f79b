/*
 * Shows a bottom sheet asking for notification permission and passes its button taps to a listener
 * set by the host. The close icon reports cancelClick and then dismisses the sheet. The confirm
 * button only reports confirmClick and leaves the sheet open, so the host must close it. Back
 * presses and outside touches are blocked once the sheet starts, and onDismissListener runs
 * however the sheet ends.
 */
package com.sydalix.qoocam.ui.view.activity.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.DialogNotificationPermissionBinding

/**
 * Bottom View asking for the notification permission.
 */
class NotificationPermissionDialogFragment : BottomSheetDialogFragment() {

    private var isConfirmDisconnect: Boolean = false
    private lateinit var binding: DialogNotificationPermissionBinding
    /**
     * The host sets this before the user taps. When it is null, the buttons report nothing, but
     * the close icon still dismisses the sheet.
     */
    var confirmClickListener: NotificationClickListener? = null
    var onDismissListener: (() -> Unit)? = null

    interface NotificationClickListener {

        fun confirmClick()
        fun cancelClick()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, so it is called here rather than in
        // onCreateView or later.
        setStyle(STYLE_NORMAL, R.style.ConnectCameraBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DialogNotificationPermissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.imgClose.setOnClickListener {
            confirmClickListener?.cancelClick()
            // The state-loss variant does not throw if the host's state has already been saved
            // when the icon is tapped.
            dismissAllowingStateLoss()
        }
        binding.btnConfirm.setOnClickListener {
            // The sheet stays visible after this call, and dismissing it is left to the listener.
            confirmClickListener?.confirmClick()
            isConfirmDisconnect = false
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart. With both flags off, only the close icon or the host can
        // end the sheet.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including the one that follows cancelClick from the close
        // icon.
        onDismissListener?.invoke()
    }
  
}
