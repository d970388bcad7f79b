/*
 * Shows a pop-up reporting a failed camera connection. initView sets the failure header and picks
 * a description from the current value of the connectionViewModel inherited from the base class.
 * The button posts a "dismiss" fragment result to the parent fragment manager, where a listener
 * registered for that key receives it. The presenter adds no behaviour of its own.
 */
package com.sydalix.qoocam.connect.wireless.activate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.wireless.ConnectionViewModel
import com.sydalix.qoocam.databinding.FragmentBottomDialogConnectionPageFailBinding

/**
 * Create through newInstance, which attaches an empty argument Bundle.
 */
class CameraFailPopFragment :
    BaseCameraPopFragment<FragmentBottomDialogConnectionPageFailBinding, CameraFailPopIView, CameraFailPopPresenter>(),
    CameraFailPopIView {
    companion object {
        val TAG = "CameraFailPopFragment"

        fun newInstance(): CameraFailPopFragment {
            val args = Bundle()
            val fragment = CameraFailPopFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setListener() {
        // The ?. chain skips wiring the click when the binding or the button is null.
        binding?.ldBtn?.setOnClickListener {
            // Bundle.EMPTY carries no payload, so a "dismiss" listener learns only that the button
            // was pressed; if no listener is registered yet, the fragment manager keeps the latest
            // result until one is.
            parentFragmentManager.setFragmentResult("dismiss", Bundle.EMPTY)
        }
    }

    override fun initView() {
        binding?.tvTitle?.setText(R.string.connect_connect_popup_header_failed)
        // The LiveData value is read once, so the text shows the state at the moment the view is
        // set up and does not follow later changes; a null or any other state leaves the
        // description as inflated.
        when (connectionViewModel.connectionState.value) {
            ConnectionViewModel.Companion.State.STATE_FETCHING_FAILED_BY_REJECTED -> {
                binding?.tvDesc?.setText("")
            }
            ConnectionViewModel.Companion.State.STATE_FETCHING_FAILED_BY_TIMEOUT -> {
                binding?.tvDesc?.setText(R.string.connect_connect_popup_msg_timeout)
            }
            else -> {}
        }
    }

    override fun initData() {

    }

    override fun createPresenter(): CameraFailPopPresenter {
        return CameraFailPopPresenter()
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
    ): FragmentBottomDialogConnectionPageFailBinding {
        // attachToParent is false, so the fragment framework attaches the root view itself.
        return FragmentBottomDialogConnectionPageFailBinding.inflate(layoutInflater, parent, false)
    }

}
