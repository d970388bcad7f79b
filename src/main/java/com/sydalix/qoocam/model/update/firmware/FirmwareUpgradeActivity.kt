/*
 * Runs a firmware upgrade flow in one container, swapping a checking, a downloading or a
 * transporting fragment whenever the view model's cameraUpgradeStep changes. setup registers the
 * observer, creates the fragments, reads the launch extras and hands the BLE bean and device to
 * the view model, then posts the first step. That first step is DOWNLOAD_STEP when
 * KEY_FROM_OUTSIDE is true and CHECK_STEP otherwise. The title back button shows only for
 * CHECK_STEP and CHECK_NEWEST, and the system back key does nothing. On destroy, the cached
 * firmware info is reset unless the screen was opened with KEY_FROM_OUTSIDE true.
 */
package com.sydalix.qoocam.model.update.firmware

import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.sydalix.base.BaseVMActivity
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.recent.ConnectViewModel
import com.sydalix.qoocam.databinding.ActivityFirmwareUpgradeBinding
import com.sydalix.qoocam.model.update.manager.CheckState
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager
import com.sydalix.qoocam.model.update.viewmodel.FirmwareUpgradeViewModel
import com.sydalix.qoocam.model.update.viewmodel.UpgradeStep
import java.util.ArrayList

class FirmwareUpgradeActivity : BaseVMActivity<ActivityFirmwareUpgradeBinding>() {
    companion object {
        const val TAG = "FirmwareUpgradeActivity"
        const val KEY_FROM_OUTSIDE = "key_from_outside"
        const val CAM_ACTIVATE_BEAN_FROM_BLE = "camActivateBeanFromBle"
        const val BLUETOOTH_DEVICE = "BluetoothDevice"
        const val KEY_SN = "key_sn"
        const val KEY_SSID = "key_ssid"
        const val KEY_PWD = "key_pwd"
        const val KEY_VERSION = "key_version"

        const val firmwareCheckingFragmentTag = "firmwareCheckingFragment"
        const val firmwareDownLoadFragmentTag = "firmwareDownLoadFragment"
        const val firmwareTransportFragmentTag = "firmwareTransportFragment"
    }

    private val logTag = FirmwareUpgradeActivity::class.simpleName

    private val viewModel: FirmwareUpgradeViewModel by viewModels()
    private val connectViewModel: ConnectViewModel by viewModels()

    private var mCamBle: CamActivateBeanFromBle? = null
    private var firmwareCheckingFragment : FirmwareCheckingFragment? = null
    private var firmwareDownloadFragment: FirmwareDownloadFragment? = null
    private var firmwareTransportFragment: FirmwareTransportFragment? = null
    private val fragments = ArrayList<Fragment>()

    /**
     * Set from the KEY_FROM_OUTSIDE extra. It picks both the first step and whether onDestroy
     * clears the firmware cache.
     */
    var mFromConnectPage = false
    /**
     * Holds the last step the observer received.
     */
    private var updateState: UpgradeStep? = null
    private var bleDevice: ScanDeviceTool.BleDeviceInfo? = null

    fun initData() {
    }

    override fun setup() {
        LogU.i("firm_update", "setup " + TAG )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.llTitle.tvTitle.setText(R.string.firmware_title_update_firmware)
        binding.llTitle.ivBack.setOnClickListener {
            finish()
        }
        observerData()
        // Must run before the first step is delivered. Otherwise showFragment gets a null
        // fragment, its let block is skipped, and the container stays empty.
        initFragments()
        // Defaults to false when the extra is absent, so the flow starts at CHECK_STEP.
        mFromConnectPage = intent.getBooleanExtra(KEY_FROM_OUTSIDE, false)
        mCamBle = intent.getParcelableExtra(CAM_ACTIVATE_BEAN_FROM_BLE)
        bleDevice = intent.getParcelableExtra(BLUETOOTH_DEVICE)
        viewModel.updateCamBle(mCamBle)
        viewModel.mBluetoothDevice = bleDevice
        if (mFromConnectPage) {
            viewModel.updateConnectCameraStep(UpgradeStep.DOWNLOAD_STEP)
        }else{
            viewModel.updateConnectCameraStep(UpgradeStep.CHECK_STEP)
        }
    }

    private fun observerData(){
        viewModel.cameraUpgradeStep.observe(this){ state ->
            LogU.d(logTag,state)
            // The else branch catches every other step, including CHECK_NEWEST, and falls back to
            // the checking fragment.
            when(state){
                UpgradeStep.CHECK_STEP -> {
                    showFragment(firmwareCheckingFragment, firmwareCheckingFragmentTag)
                }
                UpgradeStep.DOWNLOAD_STEP -> {
                    showFragment(firmwareDownloadFragment, firmwareDownLoadFragmentTag)
                }
                UpgradeStep.TRANSPORT_STEP -> {
                    showFragment(firmwareTransportFragment, firmwareTransportFragmentTag)
                }
                else -> {
                    showFragment(firmwareCheckingFragment, firmwareCheckingFragmentTag)
                }
            }
            // For example, TRANSPORT_STEP hides the back button, while CHECK_NEWEST leaves it
            // visible.
            binding.llTitle.ivBack.visibility = if (state != UpgradeStep.CHECK_STEP && state != UpgradeStep.CHECK_NEWEST) {
                View.GONE
            } else {
                View.VISIBLE
            }

            updateState = state
        }
    }

    private fun initFragments() {
        // If any fragment is null, all three are recreated together, so the references below are
        // never null.
        if (firmwareCheckingFragment == null
            || firmwareDownloadFragment == null
            || firmwareTransportFragment == null
        ) {
            firmwareCheckingFragment = FirmwareCheckingFragment()
            firmwareDownloadFragment = FirmwareDownloadFragment()
            firmwareTransportFragment = FirmwareTransportFragment()
        }
        fragments.add(firmwareCheckingFragment!!)
        fragments.add(firmwareDownloadFragment!!)
        fragments.add(firmwareTransportFragment!!)
    }

    private fun showFragment(fragment: Fragment?,tag: String) {
        fragment?.let {
            // Each step replaces the container's content and is pushed onto the back stack under
            // its tag. Because onBackPressed never calls super, the back key never pops these
            // entries.
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, it).addToBackStack(tag).commit()
        }
    }

    override fun onBackPressed() {
        // The system back key is ignored on this screen
    }

    override fun onDestroy() {
        super.onDestroy()
        LogU.i("firm_update", "onDestroy " + TAG + " mFromConnectPage:" + mFromConnectPage)
        // 不是从连接界面进入的时候在这里清除缓存
        if (!mFromConnectPage) {
            FirmwareInfoManager.instance.setFirmwareInfo(null)
            // Sets the check state together with the nulled info, so the manager does not report a
            // state for firmware it no longer holds.
            FirmwareInfoManager.instance.checkState = CheckState.CODE_NEWEST_NOT_DOWNLOADED
        }
        // Runs on every destroy, whichever way the screen was opened.
        viewModel.onDestory()
    }
}
