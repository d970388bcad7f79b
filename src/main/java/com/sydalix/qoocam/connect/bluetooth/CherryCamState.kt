package com.sydalix.qoocam.connect.bluetooth

/**
 * The mode code is a constructor parameter, not kept as a property.
 */
enum class CherryCamState(mode: Int) {
    CLOSE_WIFI(0x00),   //close wifi
    STATION_MODE_DISCONNECT(0x01),  //open wifi, station mode not connect
    STATION_MODE_CONNECT(0x02),  //open wifi, station mode connected
    AP_MODE(0x03)   //AP mode
}
