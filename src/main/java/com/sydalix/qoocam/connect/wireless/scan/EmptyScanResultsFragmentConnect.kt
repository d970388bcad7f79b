/*
 * Shows the empty scan-results screen; a tap anywhere on it restarts scanning. The tap sets a
 * scanning state on the shared view model, chosen by vm.stateType, and the listener then removes
 * itself.
 */
package com.sydalix.qoocam.connect.wireless.scan

import android.view.LayoutInflater
import android.view.ViewGroup
import com.sydalix.qoocam.connect.core.ScanResultsViewModel
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.databinding.FragmentEmptyScanResultsBinding

/**
 * 通用空界面
 *
 */
class EmptyScanResultsFragmentConnect : BaseInvisibleHelperFragment<FragmentEmptyScanResultsBinding, IEmptyScanResultsView, EmptyScanResultsPresenter>(), IEmptyScanResultsView {

    companion object {
        const val TAG = "EmptyScanResultsFragmentConnect"
    }

    override fun createPresenter(): EmptyScanResultsPresenter {
        return EmptyScanResultsPresenter()
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentEmptyScanResultsBinding {
        // The view is inflated without a parent and not attached; the container argument is
        // unused.
        return FragmentEmptyScanResultsBinding.inflate(inflater, null, false)
    }

    override fun initView() {

    }

    override fun initData() {}

    override fun setListener() {
        binding.root.setOnClickListener {
            // The listener detaches on the first tap, so repeated taps cannot post repeated
            // scanning states; setListener must run again to re-arm it.
            binding.root.setOnClickListener(null)
            // stateType 1 restarts the BLE scan, 3 restarts the Wi-Fi scan, 4 restarts both, and
            // any other value restarts Wi-Fi with type 3. Each branch casts vm to
            // ScanResultsViewModel, which throws if vm is another type.
            when(vm.stateType){
                1 -> {
                    (vm as ScanResultsViewModel).updateBleScanState(State.StateScanning(vm.stateType))
                }
                3 ->{
                    (vm as ScanResultsViewModel).updateWifiScanState(State.StateScanning(vm.stateType))
                }
                4 ->{
                    (vm as ScanResultsViewModel).updateBleScanState(State.StateScanning(vm.stateType))
                    (vm as ScanResultsViewModel).updateWifiScanState(State.StateScanning(vm.stateType))
                }
                else -> {
                    (vm as ScanResultsViewModel).updateWifiScanState(State.StateScanning(3))
                }
            }
        }
    }

}
