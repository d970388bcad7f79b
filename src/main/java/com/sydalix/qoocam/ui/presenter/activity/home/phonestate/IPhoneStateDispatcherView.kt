/*
 * Callbacks a view implements to hear about phone-state changes; the presenter registers its
 * battery receiver on the view's context.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.phonestate

import android.content.Context

import com.blankj.utilcode.util.NetworkUtils

interface IPhoneStateDispatcherView {
    val context: Context

    fun onLowMemory()

    fun onNetworkChanged(connected: Boolean, networkType: NetworkUtils.NetworkType?)

    fun onBatteryLow()

    fun onUsbAttached()

    fun onUsbDetached()
}
