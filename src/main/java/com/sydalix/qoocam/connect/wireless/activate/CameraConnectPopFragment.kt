/*
 * Pop-up that shows the camera name and icon taken from the shared ConnectionViewModel. When its
 * button is tapped, it asks the presenter to connect with the cached BLE id. The presenter answers
 * through connectInteractSucc or connectInteractFail. Each callback first hands the view model and
 * the outcome back to the presenter, then posts "changeToPopFragment" to the parent manager with
 * "pageName" set to the TAG of the next pop-up.
 */
package com.sydalix.qoocam.connect.wireless.activate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sydalix.qoocam.databinding.FragmentBottomDialogConnectionPageCamConnectBinding

class CameraConnectPopFragment : BaseCameraPopFragment<FragmentBottomDialogConnectionPageCamConnectBinding, ICameraConnectPopView, CameraConnectPopPresenter>(),
    ICameraConnectPopView {
    companion object {
        val TAG = "CameraConnectPopFragment"
        fun newInstance(): CameraConnectPopFragment {
            val args = Bundle()
            val fragment = CameraConnectPopFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter() = CameraConnectPopPresenter()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentBottomDialogConnectionPageCamConnectBinding.inflate(layoutInflater, container, false)

    override fun setListener() {
        binding.ldBtn.setOnClickListener {
            // A null id makes the tap do nothing. The view model's default id is non-empty, so
            // this case does not occur before any update.
            connectionViewModel.connectionCamBleId.value?.let {
                presenter.connect(it)
            }
        }
    }

    override fun initView() {
        // init title
        binding.tvTitle.text = connectionViewModel.connectionCamName.value

        // init icon
        connectionViewModel.connectionCamIcon.value?.let {
            // Example: the default -1, or 0, gives null, so the layout's own image stays. A value
            // such as 42 is set as the image resource.
            val resId = if (it > 0) {
                it
            } else {
                null
            }
            resId?.let { binding.ivCamLook.setImageResource(resId) }
        }
    }

    override fun initData() {

    }

    // ----------------------------------------------------
    // callback of presenter

    override fun connectInteractSucc(connectionCamBleId: String, activateCode: String) {
        // Stores the BLE id and activation code through the presenter before switching to the
        // activation-code page, which reads the code from the view model.
        presenter.updateCacheCameraInfo(connectionViewModel, connectionCamBleId, activateCode)
        parentFragmentManager.setFragmentResult("changeToPopFragment", Bundle().apply {
            putString("pageName", CameraActCodeExpoPopFragment.TAG)
        })
    }

    override fun connectInteractFail(failType: Int) {
        // Stores the failure type through the presenter before switching to the page named by
        // CameraFailPopFragment.TAG.
        presenter.updateConnectInteractFailInfo(connectionViewModel, failType)
        parentFragmentManager.setFragmentResult("changeToPopFragment", Bundle().apply {
            putString("pageName", CameraFailPopFragment.TAG)
        })
    }

    // callback of presenter
    // ----------------------------------------------------
}
