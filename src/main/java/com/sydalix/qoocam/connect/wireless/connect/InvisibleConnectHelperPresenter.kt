/*
 * Presenter for the invisible connect helper; it keeps the view model and callback passed in but
 * adds no methods.
 */
package com.sydalix.qoocam.connect.wireless.connect

import com.sydalix.base.BasePresenter
import com.sydalix.qoocam.connect.core.ConnectViewModel

class InvisibleConnectHelperPresenter(
    private val connectViewModel: ConnectViewModel,
    private val callback: IInvisibleConnectHelperCallback
) :
    BasePresenter<IInvisibleConnectHelperCallback>()
