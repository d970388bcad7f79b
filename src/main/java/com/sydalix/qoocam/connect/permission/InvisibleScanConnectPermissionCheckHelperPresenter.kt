package com.sydalix.qoocam.connect.permission

import com.sydalix.base.BasePresenter

/**
 *
 * @desc  功能描述:探测扫描权限
 */
class InvisibleScanConnectPermissionCheckHelperPresenter(private val callback: InvisibleScanConnectPermissionCheckHelperCallback) : BasePresenter<InvisibleScanConnectPermissionCheckHelperCallback>() {


}
