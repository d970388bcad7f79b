/*
 * Joins the scan, Wi-Fi AP, Wi-Fi station and USB contracts with Application setup and a single
 * connect-or-scan entry point.
 */
package com.sydalix.qoocam.connect

import android.app.Application
import android.content.Context

interface IConnectManagerV5 : IScanV5, IWiFiApConnectV5, IWiFiStaConnectV5, IUsbConnectV5{
    fun initContext(application: Application)
    fun getApplication(): Application?
    fun checkAndConnectOrScan(context: Context)
}
