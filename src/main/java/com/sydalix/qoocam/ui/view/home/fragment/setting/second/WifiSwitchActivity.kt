/*
 * Lists the Wi-Fi band options, marks the one the view model reports as current, and lets the user
 * switch to another after confirming in a dialog. setup fills the list from the view model's
 * initial data, wires the listeners, then collects the current band. Tapping an unselected row
 * opens the confirmation, and its confirm button starts the switch flow. A loading dialog covers
 * the switch from flow start to completion; on success the row is marked, RESULT_OK is set and the
 * screen closes, otherwise a toast is shown.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.second

import android.view.Gravity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydalix.base.BaseVMActivity
import com.sydalix.dialog.LoadingDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivitySettingWifiBinding
import com.sydalix.qoocam.ui.XemeApplication
import com.sydalix.qoocam.ui.view.activity.camera.decoration.CustomDividerItemDecoration
import com.sydalix.qoocam.ui.view.home.fragment.setting.adapter.WifiSwitchAdapter
import com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel.WifiSwitchViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class WifiSwitchActivity : BaseVMActivity<ActivitySettingWifiBinding>() {

    private lateinit var mAdapter: WifiSwitchAdapter

    private var mWifiSwitchDialog: TipsDialog? = null
    private var mWaitingDialog: LoadingDialog? = null

    private val viewModel by viewModels<WifiSwitchViewModel>()

    override fun setup() {
        binding.top.tvTitle.text = getString(R.string.setting_main_label_wifi)
        // The adapter must exist before setListener runs, because setListener reads the lateinit
        // mAdapter.
        mAdapter = WifiSwitchAdapter(R.layout.item_wifi_select, viewModel.getInitData())

        with(binding.recyclerview) {
            layoutManager = LinearLayoutManager(this@WifiSwitchActivity)
            addItemDecoration(CustomDividerItemDecoration(this@WifiSwitchActivity, R.drawable.divider_color))
            adapter = mAdapter
        }

        setListener()
        initData()
    }

    private fun setListener() {
        binding.top.ivBack.setOnClickListener { finish() }
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!mAdapter.data[position].select) {
                showWifiSwitchDialog(position)
            }
        }
    }

    private fun initData() {
        getWifiBand()
    }

    private fun showWifiSwitchDialog(position: Int) {
        mWifiSwitchDialog = TipsDialog.Builder(this)
            .setTitle(getString(R.string.setting_wifi_popup_header_switch))
            .setContent(getString(R.string.setting_wifi_popup_msg_switch))
            .setBackGroundColor(ColorUtils.getColor(R.color.black_3e))
            .setRadius(14)
            .setContentGravity(Gravity.CENTER_HORIZONTAL)
            .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                override fun confirmClick() {
                    super.confirmClick()
                    mWifiSwitchDialog?.dismiss()
                    // The dialog is dismissed before the switch starts, so it is gone by the time
                    // the loading dialog appears.
                    switchWifiBand(position)
                }

                override fun cancelClick() {
                    super.cancelClick()
                    mWifiSwitchDialog?.dismiss()
                }
            })
            .setConfirmText(getString(R.string.setting_wifi_popup_button_switch))
            .setCancelText(getString(R.string.setting_wifi_popup_button_cancel_switch))
            .builder()
        mWifiSwitchDialog?.show()
    }

    private fun getWifiBand() {
        // Each emitted band is used directly as a row index into the adapter data, so it must fall
        // within the list's range.
        viewModel.getWifiBand()
            .onEach { band ->
                notifyDataChange(band)
            }
            .launchIn(lifecycleScope)
    }

    private fun switchWifiBand(position: Int) {
        (application as XemeApplication).setIgnoreDisconnect(true)
        viewModel.switchWifiBand(position)
            .onStart {
                // onStart shows the loading dialog before the view model's flow emits anything.
                showSwitchDialog(true)
            }
            .onEach { success ->
                if (success) {
                    notifyDataChange(position)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    ToastUtils.showShort(getString(R.string.setting_wifi_popup_msg_switch_failed))
                }
            }
            .onCompletion {
                // onCompletion runs whether the flow ends normally, fails or is cancelled,
                // including cancellation of lifecycleScope after finish, so the loading dialog is
                // hidden in each case.
                showSwitchDialog(false)
            }
            .launchIn(lifecycleScope)
    }

    private fun showSwitchDialog(show: Boolean) {
        // The loading dialog is created once on first use and then reused for both showing and
        // hiding.
        if (mWaitingDialog == null) {
            mWaitingDialog = LoadingDialog(this, true)
                .apply {
                    setMessage(getString(R.string.setting_wifi_popup_msg_switching))
                }
        }
        if (show) {
            mWaitingDialog?.show()
        } else {
            mWaitingDialog?.dismiss()
        }
    }

    private fun notifyDataChange(position: Int) {
        // Selection goes by wifiName, not index. For example, with [A selected, B] and position 1
        // the new list is [A unselected, B selected]; any rows sharing B's name would all be
        // selected.
        val wifiName = mAdapter.data[position].wifiName
        val data = mAdapter.data.map {
            it.copy(select = it.wifiName == wifiName)
        }
        mAdapter.setNewData(data)
    }

}
