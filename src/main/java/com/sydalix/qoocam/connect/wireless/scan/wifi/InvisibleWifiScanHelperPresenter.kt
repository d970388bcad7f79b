/*
 * Runs the Wi-Fi camera scan for the invisible helper fragment and writes its outcome into the
 * shared WifiScanResultsViewModel. The work is delegated to an inner callback class, so the
 * ScanCamera results can reach both the view model and the attached view.
 */
package com.sydalix.qoocam.connect.wireless.scan.wifi

import com.sydalix.base.BasePresenter
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.core.WifiScanResultsViewModel
import com.sydalix.qoocam.model.camera.connect.ScanCamera

class InvisibleWifiScanHelperPresenter(
        private val vm: WifiScanResultsViewModel
) : BasePresenter<IInvisibleWifiScanHelperCallback>() {

    /**
     * Created lazily and reused, so repeated scans share one ScanCamera instance.
     */
    private val wifiConnectionPresenter by lazy {
        WifiConnectionPresenter()
    }

    fun scanCamera() {
        wifiConnectionPresenter.scanCamera()
    }

    inner class WifiConnectionPresenter : ScanCamera.ICameraScanCallBack {
        private val mScanCamera by lazy { ScanCamera() }

        fun scanCamera() {
            mScanCamera.scanCamera(this)
        }

        override fun sanSuccess(deviceInfoList: MutableList<ScanDeviceTool.DeviceInfo>?) {
            // In the isSweepea case the found devices are discarded, so the results stored below
            // are empty.
            if (KdBaseApp.isSweepea) {
                deviceInfoList?.clear()
            }

            // Results that arrive after the view detached or the fragment was destroyed are
            // dropped without touching the view model.
            if (getView() == null || getView()!!.isExpired()) {
                LogU.i(InvisibleWifiScanHelperFragment.TAG, "sanSuccess Expired")
                return
            }

            // A null list is stored as an empty one, and storing it before the state change means
            // observers of the succeeded state already see the results.
            vm.udpateWifiScanResultsSync(deviceInfoList ?: arrayListOf());
            vm.updateWifiScanState(State.StateScanSucc(3));

            // Removing the helper fragment is a UI operation, so it is posted to the main thread.
            ThreadUtils.postOnUiThread { mView?.removeSelf()  }
        }

        /**
         * Uses the same expiry guard as sanSuccess, but it leaves the results as they are and does
         * not remove the fragment.
         */
        override fun scanFailure() {
            if (getView() == null || getView()!!.isExpired()) {
                LogU.i(InvisibleWifiScanHelperFragment.TAG, "scanFailure Expired")
                return
            }
            vm.updateWifiScanState(State.StateScanSucc(3))
        }
    }
}
