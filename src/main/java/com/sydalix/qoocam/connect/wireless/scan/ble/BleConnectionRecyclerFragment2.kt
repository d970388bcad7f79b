/*
 * Lists BLE scan results, showing each row as the device name plus its position, and tracks the
 * connection flow driven by the presenter. Presenter callbacks write the connecting IP and the
 * connected row index into the shared view model. Observers on vm.state redraw the list and, once
 * a connection succeeds, open the preview screen and finish the host activity. vm.bleScanState
 * drives the swipe spinner, and pulling to refresh asks the presenter to scan again.
 */
package com.sydalix.qoocam.connect.wireless.scan.ble

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem
import com.sydalix.qoocam.connect.core.BleScanResultsViewModel
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.wireless.scan.BaseConnectionShowHideAnimRecyclerFragment
import com.sydalix.qoocam.databinding.FragmentWifiConnectionRecyclerBinding
import com.sydalix.qoocam.databinding.ItemWifiConnectionBinding
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew
import com.sydalix.qoocam.ui.view.dialog.NewToast

/**
 * Ble 扫描结果 列表
 */
class BleConnectionRecyclerFragment2 :
    BaseConnectionShowHideAnimRecyclerFragment<Bl5thScanResultItem, WiFiConnectionRecyclerVH2, FragmentWifiConnectionRecyclerBinding,
            IBleConnectionRecyclerView2, BleConnectionRecyclerPresenter2>(),
    IBleConnectionRecyclerView2, View.OnClickListener {

    /**
     * Returns the same shared instance as vm, cast to the BLE type. The cast throws if the shared
     * model is of another type.
     */
    override fun viewModel(): BleScanResultsViewModel {
        return vm as BleScanResultsViewModel
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WiFiConnectionRecyclerVH2 {
        return ItemWifiConnectionBinding.inflate(layoutInflater, parent, false)
            .let { WiFiConnectionRecyclerVH2(it) }
    }

    /**
     * The custom divider drawable is applied only if the resource resolves. Otherwise
     * DividerItemDecoration keeps its default divider.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return DividerItemDecoration(context, RecyclerView.VERTICAL)
            .apply { ResourcesCompat.getDrawable(resources, R.drawable.inset_shape_bl5th_item_divider, null)?.let { setDrawable(it) } }
    }

    /**
     * Only the connect button is handled, and a null connection state does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ld_btn_connect -> {
                vm.state.value?.apply {
                    when (this) {
                        is State.StateConnected -> {
                            presenter.disconnectCamera()
                        }
                        is State.StateDisconnected -> {
                            // When disconnected, the row's item and index are read from the
                            // button's tags only if the last scan succeeded. Any other scan state
                            // shows a toast.
                            if (vm.bleScanState.value is State.StateScanSucc) {
                                val item = v?.tag as Bl5thScanResultItem
                                val index = v?.getTag(R.id.tag_index) as Int
                            } else {
                                NewToast.showCenterToast(requireContext(), "TODO ScanStateError")
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(item: Bl5thScanResultItem, holder: WiFiConnectionRecyclerVH2, position: Int) {
        // For example, a device named "Cam" at position 2 shows "Cam - 2".
        holder.binding.tvDeviceSsid.text = item.device.name + " - " + position
    }

    override fun createPresenter(): BleConnectionRecyclerPresenter2 {
        return BleConnectionRecyclerPresenter2()
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWifiConnectionRecyclerBinding {
        return FragmentWifiConnectionRecyclerBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        super.initData()
        // Scan results are requested before the observers below are registered.
        presenter.showScanresults()
        // Observed with the fragment as lifecycle owner, so the current state is delivered again
        // each time the fragment starts.
        vm.state
            .observe(this) {
                when (it) {
                    is State.StateConnected -> {
                        LogU.i(ConnectManagerV5.TAG, "刷新相机列表 connectSucc")
                        // Every state change redraws the whole list rather than only the affected
                        // row.
                        binding.baseRecycler.adapter?.notifyDataSetChanged()
                        // 打开预览界面
                        startActivity(Intent(requireContext(), PreviewActivityNew::class.java))
                        // The preview activity has already been started, so any exception from
                        // finishing the host is swallowed.
                        try {
                            requireActivity().finish()
                        } catch (e: Exception) {
                        }
                    }
                    is State.StateConnecting -> {
                        LogU.i(ConnectManagerV5.TAG, "刷新相机列表 showConnecting")
                        binding.baseRecycler.adapter?.notifyDataSetChanged()
                    }
                    is State.StateDisconnected -> {
                        LogU.i(ConnectManagerV5.TAG, "刷新相机列表 disconnectSucc or connectFail")
                        binding.baseRecycler.adapter?.notifyDataSetChanged()
                    }
                    else -> {}
                }
                // Pull-to-refresh is disabled only while connecting, so no new scan can start in
                // the middle of a connection.
                binding.swipe.isEnabled = it !is State.StateConnecting
            }
        vm.bleScanState
            .observe(this) {
                // The spinner is shown only while scanning; any other scan state, including
                // success, hides it.
                when (it) {
                    is State.StateScanning -> binding.swipe.isRefreshing = true
                    else -> binding.swipe.isRefreshing = false
                }
            }
    }

    override fun setListener() {
        super.setListener()
        // The refresh listener only starts the scan. The spinner itself then follows bleScanState.
        binding.swipe.setOnRefreshListener { presenter.scanAvailables() }
    }

    override fun postDelay(delay: Long, runnable: Runnable) {
        // The runnable runs on the root view's handler after delay milliseconds.
        binding.root.postDelayed(runnable, delay)
    }

    override fun toast(msg: String) {
        NewToast.showCenterToast(context, msg)
    }

    /**
     * The IP is stored before the row index, and both are written synchronously.
     */
    override fun showConnecting(availableIp: String, position: Int, deviceInfo: Bl5thScanResultItem?) {
        vm.updateWifiAvailableIpSync(availableIp)
        vm.updateWifiConnectItemIndexSync(position)
    }

    override fun connectSucc(position: Int, deviceInfo: Bl5thScanResultItem?) {
        vm.updateWifiConnectItemIndexSync(position)
    }

    override fun connectFail(position: Int, deviceInfo: Bl5thScanResultItem?) {
        // -1 marks that no row is connected. disconnectSucc uses the same value.
        vm.updateWifiConnectItemIndexSync(-1)
    }

    override fun disconnectSucc() {
        vm.updateWifiConnectItemIndexSync(-1)
    }

    companion object {

        const val TAG = "BleConnectionRecyclerFragment2"

        @JvmStatic
        fun newInstance(): BleConnectionRecyclerFragment2 {
            // An empty Bundle is attached, so arguments is non-null but has no keys.
            val args = Bundle()
            val fragment = BleConnectionRecyclerFragment2()
            fragment.arguments = args
            return fragment
        }

    }
}
