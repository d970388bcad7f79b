/*
 * Enumerates the results an update check can end in, from up-to-date to various errors.
 */
package com.sydalix.qoocam.model.update.manager

/**
 * 用户检查状态
 */

enum class CheckState {
    CODE_ALREADY_NEWEST,
    CODE_NEWEST_NOT_DOWNLOADED,
    CODE_NEWEST_DOWNLOADED_COMFIRMED_FULLY,
    CODE_NETWORK_ERROR,//网络错误
    CODE_OTHER_ERROR,// 其他错误
    CODE_NO_NETWORK_ERROR,
    CODE_NO_CONNECTED_ERROR,//未连接设备
}
