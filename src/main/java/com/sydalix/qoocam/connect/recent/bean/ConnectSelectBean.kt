/*
 * Holds one selectable product: an image resource id and its displayed device type.
 */
package com.sydalix.qoocam.connect.recent.bean

data class ConnectSelectBean(var resource: Int, var deviceType: String)
