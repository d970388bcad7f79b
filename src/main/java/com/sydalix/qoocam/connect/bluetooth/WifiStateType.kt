package com.sydalix.qoocam.connect.bluetooth

/**
 * Codes differ from CherryCamState: here AP_MODE is 0x02, not 0x03.
 */
public enum class WifiStateType(mode: Int) {
    CLOSE_WIFI(0x00),   //close wifi
    STATION_MODE(0x01), //open wifi, station mode
    AP_MODE(0x02)   //AP mode
}
