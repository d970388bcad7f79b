/*
 * Minimal view contract that shows a toast message.
 */
package com.sydalix.qoocam.connect.wireless.scan.wifi

interface IWiFiConnectionView {
    fun toast(msg: String)
}
