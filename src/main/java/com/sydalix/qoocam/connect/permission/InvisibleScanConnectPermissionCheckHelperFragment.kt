/*
 * Runs a permission request as soon as it is created. onCreate asks for the location group with a
 * titled dialog. The callback then either starts a scan through ConnectManagerV5 or marks the
 * Wi-Fi scan failed in the view model, and removes the fragment. The view, listener and data hooks
 * are empty; only onCreate does any work.
 */
package com.sydalix.qoocam.connect.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sydalix.common.util.LogU
import com.sydalix.permission.KdOnPermissionCallback
import com.sydalix.permission.KdPermissionUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.core.ScanResultsViewModel
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.wireless.scan.BaseInvisibleHelperFragment
import com.sydalix.qoocam.databinding.FragmentInvisibleConnectBinding

/**
 *
 * @desc  功能描述:探测扫描权限
 * Asks for the location permissions a Wi-Fi scan needs; once granted the Wi-Fi scan starts,
 * otherwise the scan is reported failed. Removes itself either way.
 */
class InvisibleScanConnectPermissionCheckHelperFragment :
    BaseInvisibleHelperFragment<FragmentInvisibleConnectBinding, InvisibleScanConnectPermissionCheckHelperCallback, InvisibleScanConnectPermissionCheckHelperPresenter>(),
    InvisibleScanConnectPermissionCheckHelperCallback {

    companion object {
        const val TAG = "InvisibleScanConnectPermissionCheckHelperFragment"
    }

    /**
     * The presenter is attached to this fragment as its view as soon as it is created.
     */
    override fun createPresenter(): InvisibleScanConnectPermissionCheckHelperPresenter {
        return InvisibleScanConnectPermissionCheckHelperPresenter(this).also {
            it.attachView(this)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentInvisibleConnectBinding {
        // The view is inflated with no parent, so the container passed in is not used.
        return FragmentInvisibleConnectBinding.inflate(inflater, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KdPermissionUtil.permission.requestPermission(requireContext(), object : KdOnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                LogU.i(TAG, "onGranted:$permissions all:$allGranted")
                // A partial grant starts no scan, and this branch records no failure either.
                if (allGranted) {
                    ConnectManagerV5.scanAvailables(3)
                }
                // The fragment is removed after the grant is handled, whether or not every
                // permission was granted.
                removeSelf()
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                // The scan state is set on vm cast to ScanResultsViewModel; the cast throws
                // ClassCastException if vm is of another type.
                LogU.i(TAG, "onDenied:$permissions")
                (vm as ScanResultsViewModel).updateWifiScanState(State.StateScanFail(3), true)
                removeSelf()
            }

            override fun permissionDialogTitle(): String {
                return resources.getString(R.string.connect_popup_header_perms_for_connect)
            }
        }, *KdPermissionUtil.PERMISSIONS_LOCATION)
    }

    override fun setListener() {
    }

    override fun initData() {
    }

    override fun initView() {
    }
}
