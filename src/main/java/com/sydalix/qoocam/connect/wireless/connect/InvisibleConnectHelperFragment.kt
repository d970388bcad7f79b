/*
 * Watches connection-state changes on the ConnectViewModel held by ConnectManagerV5 and logs each
 * one. The fragment registers itself as the Observer in onCreate with its own lifecycle, so
 * LiveData delivers changes only while it is at least started and drops the observer when it is
 * destroyed. When a connected state of type 3 arrives, the view model's current available WiFi IP
 * is saved in settings. Every other state is only logged.
 */
package com.sydalix.qoocam.connect.wireless.connect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.core.ConnectViewModel
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.wireless.scan.BaseInvisibleHelperFragment
import com.sydalix.qoocam.databinding.FragmentInvisibleConnectBinding
import com.sydalix.qoocam.model.configure.SettingSharedPreferences

class InvisibleConnectHelperFragment

    : BaseInvisibleHelperFragment<FragmentInvisibleConnectBinding, IInvisibleConnectHelperCallback, InvisibleConnectHelperPresenter>(),
    IInvisibleConnectHelperCallback, Observer<State> {


    // 分享的VM
    private val connectViewModel: ConnectViewModel by lazy {
        // Resolved on first access, so the fragment and its presenter hold the same instance read
        // from ConnectManagerV5 at that moment.
        ConnectManagerV5.connectViewModel
    }

    companion object {
        const val TAG = "InvisibleConnectHelperFragment"
    }

    override fun setListener() {

    }

    override fun initData() {

    }

    override fun initView() {

    }

    override fun createPresenter(): InvisibleConnectHelperPresenter {
        // The presenter receives the shared view model and this fragment as its callback.
        return InvisibleConnectHelperPresenter(connectViewModel, this)
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentInvisibleConnectBinding {
        return FragmentInvisibleConnectBinding.inflate(inflater, null, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Using the fragment, not a view lifecycle, as owner keeps observation running whether or
        // not a view exists.
        connectViewModel.state.observe(this, this)
    }

    override fun onChanged(state: State) {
        LogU.i(TAG, "Invisible状态监控：$state")
        when (state) {
            is State.StateConnected -> {
                // type 3: WiFi connection
                if (state.type == 3) {
                    // The IP is read at the moment of the connected event; if it is still null,
                    // nothing is saved and any earlier cached value stays.
                    connectViewModel.availableWifiIp.value?.let {
                        LogU.i(ConnectManagerV5.TAG, "连接成功，缓存IP:" + it)
                        // Stored under the fixed key "last_connected_wifi_camera"; anything
                        // reading it back must use the same string.
                        SettingSharedPreferences.saveString("last_connected_wifi_camera", it)
                    }
                }
            }

            is State.StateConnecting -> {
                state.type
            }

            else -> {}
        }
    }
}
