/*
 * Exposes the ConnectViewModel that every connection contract shares.
 */
package com.sydalix.qoocam.connect

import com.sydalix.qoocam.connect.core.ConnectViewModel

interface IConnectViewModel {
    val connectViewModel: ConnectViewModel
}
