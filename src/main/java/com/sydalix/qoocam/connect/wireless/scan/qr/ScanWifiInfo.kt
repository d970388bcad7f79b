/*
 * Holds the SSID, password and Wi-Fi mode read from a QR code.
 */
package com.sydalix.qoocam.connect.wireless.scan.qr

data class ScanWifiInfo constructor(
    var ssid: String = "QooCam",
    var password: String,
    var wifiMode: String
) {
    constructor() : this("", "", "")
}
