/*
 * A marker for Wi-Fi station connection that adds nothing to IConnectV5.
 */
package com.sydalix.qoocam.connect

interface IWiFiStaConnectV5 : IConnectV5{}
