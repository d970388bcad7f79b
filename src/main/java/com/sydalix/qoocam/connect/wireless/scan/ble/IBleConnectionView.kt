package com.sydalix.qoocam.connect.wireless.scan.ble

/**
 * Smallest view contract: just shows a message.
 */
interface IBleConnectionView {
    /**
     * 提示消息
     * @params msg
     */
    fun toast(msg: String)
}
