package com.sydalix.qoocam.model.update.manager

/**
 * 用户更新状态
 */

enum class StateDownUI {
    UI_DOWN_PROGRESS,//下载进度
    UI_LOADING_CHECKING,//下载加载等待
    UI_LOADING_CHECK_SUCCESS,//下载刷新预览和固件信息：mFirmwareInfo
    UI_LOADING_CHECK_FAILURE,//隐藏下载加载等待
    UI_DOWNLOAD_TOTAL_SIZE,//下载总大小
}
