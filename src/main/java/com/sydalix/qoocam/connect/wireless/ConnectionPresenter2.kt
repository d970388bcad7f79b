/*
 * Presenter bound to IConnectionView2 that adds nothing beyond BasePresenter.
 */
package com.sydalix.qoocam.connect.wireless

import com.sydalix.base.BasePresenter

class ConnectionPresenter2 : BasePresenter<IConnectionView2>() {


}
