/*
 * These are the steps of the camera firmware upgrade flow, published through
 * FirmwareUpgradeViewModel.
 */
package com.sydalix.qoocam.model.update.viewmodel

enum class UpgradeStep {
    CHECK_STEP,//发起固件升级检测
    DOWNLOAD_STEP,
    TRANSPORT_STEP,
    CHECK_NEWEST
}
