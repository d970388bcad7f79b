/*
 * Every BaseView method here has an empty body, so calls forwarded to it do nothing.
 */
package com.sydalix.base

import android.app.Activity

class BaseViewDelegate : BaseView {
    override fun showLoading(activity: Activity) {
    }

    override fun showConnectLoading() {
    }

    override fun hideConnectLoading() {
    }

    override fun hideLoading() {
    }

}
