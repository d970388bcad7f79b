package com.sydalix.qoocam.connect.bluetooth.vo

/**
 * The bytes as lower-case hex, two digits each, for logs.
 */
fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
