/*
 * Outcomes a firmware download can end with: success or three failures.
 */
package com.sydalix.qoocam.model.update.manager

/**
 * 下载状态(firmware_download)
 */

enum class StateDown {
    CODE_LOAD_SUCCESS,
    CODE_FILE_IN_COMPLETE,
    CODE_NETWORK_ERROR,
    CODE_OTHER_ERROR,
}
