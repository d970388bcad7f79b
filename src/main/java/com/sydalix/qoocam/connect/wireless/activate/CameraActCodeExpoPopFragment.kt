/*
 * Shows the activation code cached in the shared ConnectionViewModel. When its button is tapped,
 * it posts the fragment result "dismiss" with an empty bundle to its parent fragment manager. The
 * code is read only once in initView, so a later update is not displayed.
 */
package com.sydalix.qoocam.connect.wireless.activate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sydalix.qoocam.databinding.FragmentBottomDialogConnectionPageActCodeExpoCheckBinding

/**
 * Create through newInstance.
 */
class CameraActCodeExpoPopFragment : BaseCameraPopFragment<FragmentBottomDialogConnectionPageActCodeExpoCheckBinding, ICameraActCodeExpoPopView, CameraActCodeExpoPopPresenter>(),
    ICameraActCodeExpoPopView {
    companion object {
        /**
         * Passed by CameraConnectPopFragment as "pageName" to request this page.
         */
        val TAG = "CameraActCodeExpoPopFragment"

        fun newInstance(): CameraActCodeExpoPopFragment {
            val args = Bundle()
            val fragment = CameraActCodeExpoPopFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter() = CameraActCodeExpoPopPresenter()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentBottomDialogConnectionPageActCodeExpoCheckBinding.inflate(layoutInflater, container, false)

    override fun setListener() {
        binding.ldBtn.setOnClickListener {
            // The fragment does not close itself; whichever listener handles "dismiss" on the
            // parent manager does.
            parentFragmentManager.setFragmentResult("dismiss", Bundle.EMPTY)
        }
    }

    override fun initView() {
        // init act code
        binding.tvActCode.text = connectionViewModel.connectionCamActivateCode.value
    }

    override fun initData() {
    }
}
