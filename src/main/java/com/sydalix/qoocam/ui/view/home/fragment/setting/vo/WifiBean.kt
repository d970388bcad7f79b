/*
 * Mutable holder pairing a Wi-Fi name with whether it is selected.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.vo

data class WifiBean(
    var wifiName: String,
    var select: Boolean
)
