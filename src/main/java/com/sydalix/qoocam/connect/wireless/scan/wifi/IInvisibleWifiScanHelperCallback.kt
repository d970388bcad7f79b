/*
 * Scan-helper view that adds an expiry check and self-removal to toasting.
 */
package com.sydalix.qoocam.connect.wireless.scan.wifi

interface IInvisibleWifiScanHelperCallback : IWiFiConnectionView {
    fun isExpired(): Boolean
    fun removeSelf()
}
