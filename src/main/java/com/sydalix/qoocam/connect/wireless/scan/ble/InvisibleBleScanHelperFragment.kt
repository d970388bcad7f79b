/*
 * Drives one BLE scan round and swaps in child screens as its state changes. On creation the
 * fragment observes the view model's BLE scan state and sets it to scanning. That state makes the
 * presenter scan and shows a scanning animation. Success or failure then shows either the result
 * list or an empty-results screen, depending on whether bleScanResults holds any items. The
 * presenter is built around the same view model and attached to this fragment as its callback.
 */
package com.sydalix.qoocam.connect.wireless.scan.ble

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.core.BleScanResultsViewModel
import com.sydalix.qoocam.connect.core.ScanResultsViewModel
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.wireless.scan.BaseInvisibleHelperFragment
import com.sydalix.qoocam.databinding.FragmentInvisibleConnectBinding
import com.sydalix.qoocam.ui.view.dialog.NewToast
import com.sydalix.qoocam.connect.wireless.scan.EmptyScanResultsFragmentConnect
import com.sydalix.qoocam.connect.wireless.scan.ScanningAnimationFragment

class InvisibleBleScanHelperFragment : BaseInvisibleHelperFragment<FragmentInvisibleConnectBinding, IInvisibleBleScanHelperCallback, InvisibleBleScanHelperPresenter>()
    ,IInvisibleBleScanHelperCallback, Observer<State> {

    companion object {
        const val TAG = "InvisibleBleScanHelperFragment"
    }



    override fun createPresenter(): InvisibleBleScanHelperPresenter{
        // The cast requires the fragment's vm to be a BleScanResultsViewModel; attaching here lets
        // presenter callbacks reach this fragment.
        return InvisibleBleScanHelperPresenter(vm as BleScanResultsViewModel).also {
            it.attachView(this)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentInvisibleConnectBinding {
        // The container is ignored, so the root is inflated without a parent and is not attached.
        return FragmentInvisibleConnectBinding.inflate(inflater, null, false);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this fragment as lifecycle owner, onChanged runs only while the fragment is
        // started, so the scanning state set next takes effect once it becomes active.
        vm.bleScanState.observe(this, this)
        (vm as ScanResultsViewModel).updateBleScanState(State.StateScanning(1))
    }

    /**
     * Every StateScanning delivered starts a new scan and shows the animation again; states other
     * than the three handled ones do nothing.
     */
    override fun onChanged(state: State) {
        LogU.d(TAG, "Invisible状态监控：$state")
        when (state) {
            is State.StateScanning -> {
                presenter.scanCamera()
                onStartScanning()
            }
            is State.StateScanSucc -> {
                onStopScanning()
            }
            is State.StateScanFail -> {
                onStopScanning()
            }
            else -> {}
        }
    }

    override fun toast(msg: String) {
        NewToast.showCenterToast(requireContext(), msg)
    }

    private fun onStartScanning() {
        replaceFragment(ScanningAnimationFragment(), "ScanningAnimationFragment")
    }

    private fun onStopScanning() {
        // A null list and an empty list both lead to the empty-results screen.
        if(vm.bleScanResults.value?.isNotEmpty() == true) {
            replaceFragment(BleConnectionRecyclerFragment2.newInstance(), "BleConnectionRecyclerFragment2")
        }else {
            replaceFragment(EmptyScanResultsFragmentConnect(), "EmptyScanResultsFragmentConnect")
        }
    }

    override fun setListener() {
    }

    override fun initData() {
    }

    override fun initView() {
    }



}
