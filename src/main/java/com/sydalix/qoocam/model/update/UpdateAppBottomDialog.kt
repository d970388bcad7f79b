/*
 * Bottom sheet offering an app update. It shows the app name, the new version and the release
 * notes from CheckUpdateNew, and its update button opens a download web page in whatever app
 * handles ACTION_VIEW; every dismissal ends in onDismissListener.
 */
package com.sydalix.qoocam.model.update

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.DialogBottomDownloadAppBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.util.getAppName

class UpdateAppBottomDialog : BottomSheetDialogFragment() {
    private var binding: DialogBottomDownloadAppBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.ConnectCameraBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogBottomDownloadAppBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            tvCamNameDesc.text = String.format(
                resources.getString(R.string.home_update_popup_msg_app_version),
                activity?.run { getAppName() },
                CheckUpdateNew.getInstance().getAppVersionName()
            )
            // Lets long release notes scroll inside the text view.
            tvDescribe.movementMethod = ScrollingMovementMethod()
            tvDescribe.text = CheckUpdateNew.getInstance().getAppVersionDescription()

            btnIgnore.setOnClickListener {
                // dismissAllowingStateLoss does not throw if the host's state was already saved.
                dismissAllowingStateLoss()
            }
            btnUpdate.setOnClickListener {
                dismissAllowingStateLoss()
                // Open the download page in a browser
                val uri =
                    Uri.parse("https://www.vendor.example/download?from=code#download-app-2022")
                // The language code is computed only for this log line.
                LogU.d(
                    "updateDialog",
                    "parseUpdateAppLanguageCode:  " + Util.parseUpdateAppLanguageCode() + "  , uri: " + uri
                )
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // The browser is started only if some activity can handle the intent, so a device
                // without one skips the step instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Set by the host and called after every dismissal, including ones not made through the
     * buttons.
     */
    var onDismissListener: (() -> Unit)? = null
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }
}
