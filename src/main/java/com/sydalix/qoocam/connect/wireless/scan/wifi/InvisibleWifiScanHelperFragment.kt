/*
 * Fragment with no visible content of its own that drives a camera scan from the view model's
 * wifiScanState. When the state changes to scanning, it clears old results, starts the Wi-Fi scan
 * through its presenter and a Bluetooth scan, and shows the scanning animation. When the state
 * changes to succeeded or failed, it merges the Bluetooth devices into the results and swaps in
 * either the empty-results screen or the device list. The isExpired flag, set in onDestroy, lets
 * late presenter callbacks and toasts be ignored.
 */
package com.sydalix.qoocam.connect.wireless.scan.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.wireless.scan.BaseInvisibleHelperFragment
import com.sydalix.qoocam.databinding.FragmentInvisibleConnectBinding
import com.sydalix.qoocam.ui.view.dialog.NewToast
import com.sydalix.qoocam.connect.wireless.scan.EmptyScanResultsFragmentConnect
import com.sydalix.qoocam.connect.wireless.scan.ScanningAnimationFragment

class InvisibleWifiScanHelperFragment :
        BaseInvisibleHelperFragment<FragmentInvisibleConnectBinding, IInvisibleWifiScanHelperCallback, InvisibleWifiScanHelperPresenter>(),
        Observer<State>, IInvisibleWifiScanHelperCallback {

    private var isExpired = false

    companion object {
        const val TAG = "InvisibleWifiScanHelperFragment"
    }

    override fun initData() {}
    override fun initView() {}
    override fun setListener() {}

    override fun createPresenter(): InvisibleWifiScanHelperPresenter {
        // The presenter is attached to this fragment, so its scan callbacks reach isExpired and
        // removeSelf here.
        return InvisibleWifiScanHelperPresenter(vm).apply {
            attachView(this@InvisibleWifiScanHelperFragment)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentInvisibleConnectBinding {
        // Inflates with no parent, so the container argument is not used.
        return FragmentInvisibleConnectBinding.inflate(inflater, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observes with this fragment as lifecycle owner, so updates stop once it is destroyed.
        vm.wifiScanState.observe(this, this)
    }

    override fun onChanged(state: State) {
        LogU.i(TAG, "Invisible状态监控：$state")
        state.run {
            if (this is State.StateScanning) {
                // The results list is cleared in place, so this scan's Wi-Fi and Bluetooth devices
                // are not mixed with a previous scan's.
                vm.wifiScanResults.value?.clear()
                presenter.scanCamera()
                CameraBluetoothManager.startScan(requireActivity())
                onStartScanning()
            } else if(this is State.StateScanSucc || this is State.StateScanFail) {
                onStopScanning()
            }
        }
    }

    override fun toast(msg: String) {
        // Skips toasts after destruction, because requireContext throws once the fragment is
        // detached.
        if(!isExpired) {
            NewToast.showCenterToast(requireContext(), msg)
        }
    }

    private fun onStartScanning() {
        replaceFragment(ScanningAnimationFragment(), "ScanningAnimationFragment")
    }

    /**
     * 扫描结果刷新后，重新记录已连接相机的 IP、位置和设备信息
     */
    private fun refillConnectedCacheAfterScanResultsRefresh() {
        // Nothing is updated when no camera is connected. If several items share the serial
        // number, each match overwrites the previous one, so the last one wins. For example, with
        // [A(sn1), B(sn2)] and connected sn2, the IP, index 1 and item B are stored.
        ConnectManagerV5.getConnectedCamera()?.let { connectedCamera ->
            val connectedSN = connectedCamera.info.serialNumber
            vm.wifiScanResults.value?.forEachIndexed { index, item ->
                if (item.sn == connectedSN) {
                    vm.updateWifiAvailableIpSync(item.Ip)
                    vm.updateWifiConnectItemIndexSync(index)
                    vm.updateWifiDeviceInfoSync(item) // 保持与 updateWifiAvailableIpSync、updateWifiConnectItemIndexSync 参数相同
                }
            }
        }
    }

    private fun onStopScanning() {
        // Bluetooth devices are appended after the Wi-Fi results. If the list is null, nothing is
        // added and the empty-results screen follows.
        vm.wifiScanResults.value?.addAll(CameraBluetoothManager.scanDevices)
        if (vm.wifiScanResults.value.isNullOrEmpty()) {
            replaceFragment(EmptyScanResultsFragmentConnect(), "EmptyScanResultsFragmentConnect")
        } else {
            refillConnectedCacheAfterScanResultsRefresh()
            replaceFragment(WiFiConnectionRecyclerFragment2.newInstance(), "WiFiConnectionRecyclerFragment2")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set after super so that the presenter's scan callbacks and toast drop their work from
        // now on.
        isExpired = true
        // A scan still running when the fragment goes away is reset to StateScanInit(3). Otherwise
        // the state would stay at scanning with no observer left to finish it.
        if (vm.wifiScanState.value is State.StateScanning) {
            vm.updateWifiScanState(State.StateScanInit(3), true)
            LogU.i(TAG, "onDestroy set state State.StateScanInit(State.TYPE_WIRELESS_WIFI)")
        }
    }

    override fun isExpired(): Boolean {
        return isExpired
    }
}
