/*
 * Presenter for IConnectCallBack views that adds nothing to BasePresenter.
 */
package com.sydalix.qoocam.connect.recent.preseneter

import com.sydalix.base.BasePresenter
import com.sydalix.qoocam.connect.recent.callback.IConnectCallBack

class ConnectPresenter : BasePresenter<IConnectCallBack>() {
}
