/*
 * Supplies, on each call, the connectViewModel currently held by ConnectManagerV5 as a
 * zero-argument function.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.core.ConnectViewModel

internal object ConnectViewModelProvider : Function0<ConnectViewModel> {
    override fun invoke(): ConnectViewModel {
        return ConnectManagerV5.connectViewModel
    }

}
