package com.sydalix.qoocam.model.update.manager

/**
 * 用户更新状态
 */

enum class StateUpgradeUI {
    UI_UPGRADE_PROGRESS,//传输升级进度
    UI_UPGRADE_CHECKING,//传输升级加载等待
    UI_UPGRADE_CHECK_SUCCESS,//传输升级刷新预览和固件信息：mFirmwareInfo
    UI_UPGRADE_CHECK_FAILURE,//传输隐藏升级加载等待
}
