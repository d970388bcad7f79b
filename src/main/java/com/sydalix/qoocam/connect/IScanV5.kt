/*
 * A scanning contract, keyed by an integer wireless type.
 */
package com.sydalix.qoocam.connect

interface IScanV5  : IConnectViewModel{
    fun showScanResults(typeWireless: Int)
    fun scanAvailables(typeWireless: Int)
}
