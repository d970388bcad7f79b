/*
 * Lists scanned cameras, both Wi-Fi (STA) and Bluetooth ones, each with a connect button, and
 * drives the connection from that button. A tap reads the device and row index back from the
 * button's tags. A Bluetooth device first gets AP credentials over BLE, then APConnectController
 * joins that AP, then the presenter's connectInternal finishes. Any other device goes straight to
 * presenter.connectSelectedStaWifi. Every outcome writes the view model's state and
 * wifiConnectItemIndex, plus the local isConnecting flag, then forces a full list refresh.
 * onBindViewHolder rebuilds every row's label, enabled state, spinner and group header from those
 * values, and initData must run before any click because it creates apConnectController.
 */
package com.sydalix.qoocam.connect.wireless.scan.wifi

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.camera.ICamera
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.getSn
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.core.WifiScanResultsViewModel
import com.sydalix.qoocam.connect.wireless.scan.BaseConnectionShowHideAnimRecyclerFragment
import com.sydalix.qoocam.databinding.FragmentWifiConnectionRecyclerBinding
import com.sydalix.qoocam.databinding.ItemWifiConnectionBinding
import com.sydalix.qoocam.model.camera.connect.APConnectController
import com.sydalix.qoocam.model.camera.connect.IConnectApCallBack
import com.sydalix.qoocam.ui.view.dialog.NewToast
import kotlin.jvm.JvmStatic

class WiFiConnectionRecyclerFragment2 : BaseConnectionShowHideAnimRecyclerFragment<ScanDeviceTool.DeviceInfo, WiFiConnectionRecyclerVH2, FragmentWifiConnectionRecyclerBinding, IWiFiConnectionRecyclerView2, WiFiConnectionRecyclerPresenter2>(), IWiFiConnectionRecyclerView2, View.OnClickListener {
    private var apConnectController: APConnectController? = null
    /**
     * Set true when a Bluetooth/AP connection starts, before the view model reports any connecting
     * state. onBindViewHolder treats it like StateConnecting, so only the chosen row stays enabled
     * and shows the spinner. It is cleared by resetConnecting or after the AP success delay.
     */
    private var isConnecting: Boolean = false
    /**
     * Main-looper handler so that connection callbacks update views on the main thread. Its
     * pending runnables are dropped in onDestroyView.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One shared observer whose deviceInfo and position are overwritten on every Bluetooth tap, so
     * it always reports for the most recently tapped row.
     */
    private val bleObserver = BleObserver()


    override fun viewModel(): WifiScanResultsViewModel = vm

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WiFiConnectionRecyclerVH2 {
        return WiFiConnectionRecyclerVH2(ItemWifiConnectionBinding.inflate(layoutInflater, parent, false))
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        ResourcesCompat.getDrawable(resources, R.drawable.inset_shape_bl5th_item_divider, null)?.also {
            dividerItemDecoration.setDrawable(it)
        }
        return dividerItemDecoration
    }

    /**
     * Only the connect button is handled. When connected, any enabled connect button disconnects;
     * onBindViewHolder leaves only the selected row enabled. When connecting, or when the state is
     * null, the tap does nothing.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.ld_btn_connect) {
            vm.state.value?.run {
                //已连接、 点断开键 => 断开连接
                if (this is State.StateConnected) {
                    presenter.disconnectCamera()
                } else if (this is State.StateDisconnected) {//当前为显示可以连接sta
                    if (vm.wifiScanState.value is State.StateScanSucc) {//当前scan成功
                        // Both tags are written in onBindViewHolder, so the cast relies on the row
                        // having been bound.
                        val deviceInfo = v.tag as ScanDeviceTool.DeviceInfo//点击连接的deviceInfo
                        val pos = v.getTag(R.id.tag_index) as Int//点击连接的index

                        // The row is marked and refreshed before the Bluetooth or AP work starts,
                        // so its spinner appears at once and other rows become disabled.
                        if (deviceInfo is ScanDeviceTool.BleDeviceInfo) {
                            isConnecting = true
                            vm.updateWifiConnectItemIndexSync(pos)
                            getRecyclerAdapter().notifyDataSetChanged()

                            // With a Bluetooth device, credentials come back through bleObserver.
                            // Without one, stored ssid and pwd are used directly, but only when
                            // both are non-empty.
                            if (deviceInfo.bleDevice != null) {
                                deviceInfo.bleDevice?.run {
                                    bleObserver.deviceInfo = deviceInfo
                                    bleObserver.position = pos
                                    CameraBluetoothManager.startConnect(requireActivity(), this, this@WiFiConnectionRecyclerFragment2, bleObserver)
                                }
                            } else if (!TextUtils.isEmpty(deviceInfo.ssid) && !TextUtils.isEmpty(deviceInfo.pwd)) {
                                // The callback carries this row's device and index so that success
                                // or failure can be reported against it.
                                apConnectController?.setConnectApCallBack(ConnectApCallBack(deviceInfo, pos))
                                apConnectController?.connectApAndTips(deviceInfo.ssid, deviceInfo.pwd)
                            }
                        } else {
                            //点击连接的index在vm中只是做标记，连接结果更新在connectSucc连接成功和connectFail()连接失败和disconnectSucc()中
                            presenter.connectSelectedStaWifi(pos, deviceInfo)
                        }
                    } else {
                        // Reached when a disconnected camera is tapped while the scan is still
                        // running or failed.
                        NewToast.debugShowCenterToast(requireContext(), "TODO ScanStateError")
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the posted resetConnecting and the delayed connectInternal runnables so neither
        // runs after the view is gone.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Posted rather than run inline because it is called from Bluetooth and AP callbacks. It
     * clears the flag, sets the selection to -1 (no row) and redraws every row.
     */
    private fun resetConnecting() {
        mainHandler.post {
            isConnecting = false
            vm.updateWifiConnectItemIndexSync(-1)
            getRecyclerAdapter().notifyDataSetChanged()
        }
    }

    /**
     * Returns true when no camera is connected. Otherwise it compares serials: with a connected
     * camera of serial "A", an item with serial "A" returns false. That keeps the connected camera
     * from being drawn as busy.
     */
    private fun isNotConnectedOne(item: ScanDeviceTool.DeviceInfo): Boolean {
        //已连接的相机
        val cam: ICamera? = ConnectManagerV5.getConnectedCamera()
        return if (cam != null) cam.getSn() != item.sn else true
    }

    /**
     * Order matters here: title, button tags, enabled state, group header, then the busy early
     * return, then the button style chosen by the selected index.
     */
    override fun onBindViewHolder(item: ScanDeviceTool.DeviceInfo, holder: WiFiConnectionRecyclerVH2, position: Int) {
        val binding = holder.binding

        if (item is ScanDeviceTool.BleDeviceInfo) {
            binding.tvDeviceSsid.text = item.name
        } else {
            //todo 蓝牙相机页面下的一些state确定
            binding.tvDeviceSsid.text = if (item.model?.isNotEmpty() == true) "${item.model} - ${item.sn}" else "没名显IP:${item.Ip}"
        }
        //第二行文字不显示
        binding.tvCamNoteBelow.visibility = View.GONE
        binding.ldBtnConnect.tag = item
        binding.ldBtnConnect.setTag(R.id.tag_index, position)
        binding.ldBtnConnect.setOnClickListener(this)

        vm.state.value?.run {
            //相机已连接/或正在连接 按钮可点击条件
            if (this is State.StateConnected || this is State.StateConnecting || isConnecting) {
                binding.ldBtnConnect.isEnabled = vm.wifiConnectItemIndex.value?.let {
                    position == it
                } ?: false
            } else { //其他连接中 只有非moopolize的可点击连接
                binding.ldBtnConnect.isEnabled = !item.monopolize
            }
        } ?: run {
            binding.ldBtnConnect.isEnabled = !item.monopolize
        }

        val isNotConnectedOne = isNotConnectedOne(item)
        // With a null state the header views are left as they are.
        when (vm.state.value) {
            //无状态时不改动分组标题
            null -> {}
            is State.StateConnected -> {
                //当前选择连接的cell相机，只显示   已连接 文字
                vm.wifiConnectItemIndex.value?.run {
                    // In the connected state, the selected row is labelled as connected with no
                    // spacer.
                    if (position == this) {
                        binding.spaceAfterConnected.visibility = View.GONE
                        binding.tvGroupName.apply {
                            visibility = View.VISIBLE
                            setText(R.string.connect_label_connected)
                        }
                    }
                }

                when {
                    // This check runs after the selected-row check, so it wins if the selected row
                    // is also position 1. Row 1 carries the scan-results title with a spacer, and
                    // rows after it hide the header.
                    position == 1 -> {
                        binding.spaceAfterConnected.visibility = View.VISIBLE
                        binding.tvGroupName.apply {
                            visibility = View.VISIBLE
                            setText(R.string.connect_label_bl5th_scanresult_list_title)
                        }
                    }
                    position > 1 -> {
                        binding.spaceAfterConnected.visibility = View.GONE
                        binding.tvGroupName.visibility = View.GONE
                    }
                }
            }
            else -> {
                when {
                    // When not connected, only row 0 carries the scan-results title.
                    position == 0 -> {
                        binding.spaceAfterConnected.visibility = View.GONE
                        binding.tvGroupName.apply {
                            visibility = View.VISIBLE
                            setText(R.string.connect_label_bl5th_scanresult_list_title)
                        }
                    }
                    else -> {
                        binding.spaceAfterConnected.visibility = View.GONE
                        binding.tvGroupName.visibility = View.GONE
                    }
                }
            }
        }


        // A busy camera other than the connected one gets connect colours, no spinner and the busy
        // note. The method then returns before the button text logic below.
        if (item.monopolize && isNotConnectedOne) {
            binding.ldBtnConnect.apply {
                background = holder.connectSelector
                setTextColor(holder.connectTextSelector)
                loading = false
            }
            binding.tvCamNoteBelow.run {
                //占线相机布局
                visibility = View.VISIBLE
                setText(R.string.connect_connect_popup_msg_camera_busy)
            }
            return
        }

        //!占线相机
        when {
            // -1 means no selected row; resetConnecting, connectFail and disconnectSucc all write
            // it. The !! assumes the view model has always set a value.
            vm.wifiConnectItemIndex.value!! < 0 -> {//初始非connecting状态
                //扫描结果列表无选择中的相机
                binding.ldBtnConnect.apply {
                    setText(R.string.connect_button_connect)
                    background = holder.connectSelector
                    setTextColor(holder.connectTextSelector)
                    loading = false
                }
            }
            // Example: with index 2, row 2 shows Disconnect styling when connected and Connect
            // when disconnected.
            vm.wifiConnectItemIndex.value!! == position -> {//扫描结果中当前选择连接的相机
                vm.state.value?.run {
                    when {
                        this is State.StateConnected -> {
                            binding.ldBtnConnect.apply {
                                setText(R.string.setting_connect_popup_button_disconnect)
                                background = holder.disconnectSelector
                                setTextColor(holder.disconnectTextSelector)
                                loading = false
                            }
                        }
                        this is State.StateDisconnected -> {
                            binding.ldBtnConnect.apply {
                                setText(R.string.connect_button_connect)
                                background = holder.connectSelector
                                setTextColor(holder.connectTextSelector)
                                loading = false
                            }
                        }
                    }
                    // When connecting, the spinner is switched on only if it is not already
                    // loading, so a rebind does not restart it. The button text is not changed in
                    // this case.
                    if ((this is State.StateConnecting || isConnecting) && !binding.ldBtnConnect.loading) {
                        binding.ldBtnConnect.apply {
                            background = holder.connectSelector
                            setTextColor(holder.connectTextSelector)
                            loading = true
                        }
                    }
                }
            }
            // Every row that is not selected shows a plain Connect button.
            vm.wifiConnectItemIndex.value!! != position -> {//不是当前选择连接的相机的cell
                binding.ldBtnConnect.apply {
                    setText(R.string.connect_button_connect)
                    background = holder.connectSelector
                    setTextColor(holder.connectTextSelector)
                    loading = false
                }
            }
        }
    }

    override fun createPresenter(): WiFiConnectionRecyclerPresenter2 = WiFiConnectionRecyclerPresenter2()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWifiConnectionRecyclerBinding {
        return FragmentWifiConnectionRecyclerBinding.inflate(inflater, container, false)
    }

    /**
     * Creates apConnectController before any click can need it, then asks the presenter to show
     * scan results.
     */
    override fun initData() {
        super.initData()
        apConnectController = APConnectController(this, requireActivity())
        presenter.showScanresults()

        vm.state.observe(this) { state ->
            //连接查看状态
            val showListState = when (state) {
                is State.StateConnected -> {//连接成功、STA文字相机特殊显示
                    LogU.i(ConnectManagerV5.TAG, "刷新相机列表 connectSucc")
                    val moved = presenter.orderScanresults()
                    LogU.i(ConnectManagerV5.TAG, "将已连接相机移到顶部是否发生:$moved")
                    fun() {
                        binding.baseRecycler.adapter?.notifyDataSetChanged()
                    }
                }
                is State.StateConnecting -> {
                    LogU.i(ConnectManagerV5.TAG, "刷新相机列表 showConnecting")
                    fun() {
                        binding.baseRecycler.adapter?.notifyDataSetChanged()
                    }
                }
                is State.StateDisconnected -> {
                    LogU.i(ConnectManagerV5.TAG, "刷新相机列表 disconnectSucc or connectFail")
                    fun() {
                        binding.baseRecycler.adapter?.notifyDataSetChanged()
                    }
                }

                else -> null
            }
            showListState?.invoke()
            //正在连接或已连接时不可下拉刷新scanResults列表
            binding.swipe.isEnabled = !(state is State.StateConnecting || state is State.StateConnected)
        }

        // The pull-to-refresh spinner shows only while the Wi-Fi scan is in StateScanning.
        vm.wifiScanState.observe(this) { state ->
            when (state) {
                is State.StateScanning -> binding.swipe.isRefreshing = true
                else -> {
                    binding.swipe.isRefreshing = false
                }
            }
        }
        // Bluetooth scan hits are added only if the list does not already contain them, and null
        // results are ignored.
        CameraBluetoothManager.addScanObserver(this) {
            it?.run {
                if (!this@WiFiConnectionRecyclerFragment2.containsItem(this)) {
                    this@WiFiConnectionRecyclerFragment2.addItem(this)
                }
            }
        }

    }

    override fun setListener() {
        super.setListener()
        // Pulling to refresh starts a new scan through the presenter.
        binding.swipe.setOnRefreshListener { presenter.scanAvailables() }
    }


    /**
     * Runs on the root view's queue, not on mainHandler, so onDestroyView's
     * removeCallbacksAndMessages does not cancel it.
     */
    override fun postDelay(delay: Long, runnable: Runnable) {
        binding.root.postDelayed(runnable, delay)
    }

    override fun toast(msg: String) {
        NewToast.showCenterToast(context, msg)
    }

    /**
     * Stores the IP, row and device synchronously in the view model. The list itself is redrawn by
     * the state observer in initData.
     */
    override fun showConnecting(availableIp: String, position: Int, deviceInfo: ScanDeviceTool.DeviceInfo) {
        vm.updateWifiAvailableIpSync(availableIp)
        vm.updateWifiConnectItemIndexSync(position)
        vm.updateWifiDeviceInfoSync(deviceInfo)

    }

    /**
     * Keeps the index so that the connected row draws the Disconnect button.
     */
    override fun connectSucc(position: Int, deviceInfo: ScanDeviceTool.DeviceInfo) {
        vm.updateWifiConnectItemIndexSync(position)
    }

    /**
     * Clears the selection, the IP and the device so that every row returns to plain Connect.
     */
    override fun connectFail(position: Int, deviceInfo: ScanDeviceTool.DeviceInfo) {
        vm.updateWifiConnectItemIndexSync(-1)
        vm.updateWifiAvailableIpSync("")
        vm.updateWifiDeviceInfoSync(ScanDeviceTool.DeviceInfo())
    }

    /**
     * Resets the same three values as connectFail.
     */
    override fun disconnectSucc() {
        vm.updateWifiConnectItemIndexSync(-1)
        vm.updateWifiAvailableIpSync("")
        vm.updateWifiDeviceInfoSync(ScanDeviceTool.DeviceInfo())
    }

    /**
     * On SUCCESS with a payload, it joins the camera's AP using ssid16 and psw8 from that payload.
     * SUCCESS with a null payload does nothing. Any other state clears the connecting marks and
     * offers the Wi-Fi settings dialog.
     */
    inner class BleObserver : Observer<Pair<CameraBluetoothManager.BleConnectState, CamActivateBeanFromBle?>?> {
        var deviceInfo = ScanDeviceTool.DeviceInfo()
        var position: Int = 0
        override fun onChanged(it: Pair<CameraBluetoothManager.BleConnectState, CamActivateBeanFromBle?>?) {
            LogU.d("CameraBluetoothManager", "startConnect: $it")
            it?.run {
                when (this.first) {
                    CameraBluetoothManager.BleConnectState.SUCCESS -> {
                        this.second?.run {
                            apConnectController?.setConnectApCallBack(ConnectApCallBack(deviceInfo, position))
                            apConnectController?.connectApAndTips(ssid16, psw8)
                        }
                    }
                    else -> {
                        resetConnecting()
                        apConnectController?.showGotoWifiSettingDialog()
                    }
                }
            }
        }
    }

    /**
     * Each callback acts only while the fragment is visible. On success it waits 1500 ms, clears
     * isConnecting and, if still visible, asks the presenter to finish with an empty IP. Failure
     * and loss both reset the row and clear the view model's selection.
     */
    private inner class ConnectApCallBack(val deviceInfo: ScanDeviceTool.DeviceInfo, val position: Int) : IConnectApCallBack {
        override fun onSuccess() {
            if (isVisible) {
                mainHandler.postDelayed({
                    isConnecting = false
                    if (isVisible) {
                        mPresenter?.connectInternal("", deviceInfo, position)
                    }
                }, 1500L)
            }
        }

        override fun onFailure() {
            if (isVisible) {
                resetConnecting()
                connectFail(position, deviceInfo)
            }
        }

        override fun onLost() {
            if (isVisible) {
                resetConnecting()
                connectFail(position, deviceInfo)
            }
        }
    }

    /**
     * Returns a fresh fragment carrying an empty arguments Bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance(): WiFiConnectionRecyclerFragment2 {
            val args = Bundle()
            val fragment = WiFiConnectionRecyclerFragment2()
            fragment.arguments = args
            return fragment
        }

        const val TAG = "WiFiConnectionRecyclerFragment2"
    }


}
