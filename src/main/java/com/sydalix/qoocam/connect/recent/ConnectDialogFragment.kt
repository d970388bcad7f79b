/*
 * Shows a full-screen dialog with a connecting view, which the host switches to a success view by
 * calling connectCameraSuccess.
 */
package com.sydalix.qoocam.connect.recent

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.sydalix.camera.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.FragmentConnectingBinding

class ConnectDialogFragment : BaseDialogFragment<FragmentConnectingBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.dialogFragment)
    }

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentConnectingBinding {
        // Inflates with the fragment's own layoutInflater and no parent, so the passed inflater
        // and container go unused.
        return FragmentConnectingBinding.inflate(layoutInflater)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val attributes = it.attributes
            attributes.gravity = Gravity.CENTER
            // Fills the whole window in both directions; the gravity is also set to centre.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Touches the binding, so call it only while the view exists. The switch is one way: nothing
     * here shows the connecting view again.
     */
    fun connectCameraSuccess(){
        binding.laConnecting.visibility = View.GONE
        binding.laConnectSuccess.visibility = View.VISIBLE
    }

}
