/*
 * Turns a scanned Wi-Fi QR string into a ScanWifiInfo, joins that access point, and then restarts
 * the camera connection. Each step reports back only through the attached view's callbacks, so a
 * detached view gets nothing. The expected order is parseScanWifiInfo, then connectWifi with the
 * parsed info, then connectCamera after connectApSuccess.
 */
package com.sydalix.qoocam.connect.wireless.scan.qr

import android.os.Build
import com.sydalix.base.BasePresenter
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.core.ConnectViewModel
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.camera.connect.IConnectApCallBack
import java.util.Locale

class QrScanPresenter : BasePresenter<QrScanCallBack<ConnectViewModel>>() {

    /**
     * Splits on every ";" and matches each segment by its prefix, and a repeated field keeps its
     * last value. For example, "WIFI:T:WPA;S:QC3-1234;P:abc;;" gives wifiMode "WPA", ssid
     * "QC3-1234" and password "abc".
     */
    fun parseScanWifiInfo(result: String) {
        val scanWifiInfo = ScanWifiInfo()
        val split = result.split(";")
        split.forEach {
            when {
                it.startsWith("WIFI:T:") -> {
                    scanWifiInfo.wifiMode = it.replace("WIFI:T:", "")
                }
                it.startsWith("S:") -> {
                    scanWifiInfo.ssid = it.removePrefix("S:")
                }
                it.startsWith("WIFI:S:") -> {
                    scanWifiInfo.ssid = it.removePrefix("WIFI:S:")
                }
                it.startsWith("P:") -> {
                    scanWifiInfo.password = it.removePrefix("P:")
                }
            }
        }

        // On QooCam3 builds, only SSIDs starting with "QC3" in any case reach the view, and other
        // codes are dropped with no callback. Other builds pass every result through, even one
        // with an empty SSID.
        if (BuildConfig.isQooCam3) {
            if (scanWifiInfo.ssid.uppercase(Locale.getDefault()).startsWith("QC3")) {
                getView()?.parseScanWifiInfoResult(scanWifiInfo)
            }
        } else {
            getView()?.parseScanWifiInfoResult(scanWifiInfo)
        }
    }

    fun connectWifi(wifiInfo: ScanWifiInfo?) {
        wifiInfo?.let {
            // The loading dialog is shown only below Android Q (API 29).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                getView()?.showLoadingDialog()
            }
            val connectManager = APConnectManager.getInstance()
            connectManager.connectAp(it.ssid, it.password, "", object : IConnectApCallBack {
                override fun onSuccess() {
                    LogU.d("dev","connectWifi")
                    getView()?.connectApSuccess()
                }

                override fun onFailure() {
                    getView()?.connectApFailure()
                }

                // A lost connection is reported to the view the same way as a failed one.
                override fun onLost() {
                    getView()?.connectApFailure()
                }
            })
        }
    }

    fun connectCamera(wifiInfo: ScanWifiInfo?) {
        // The info's fields are not read here. Null only skips the call, and otherwise the current
        // camera is destroyed before the connection state is synced.
        wifiInfo?.let {
            getView()?.showLoadingDialog()
            CameraManager.getInstance().destroyCamera()
            ConnectManagerV5.syncState()
        }
    }
}
