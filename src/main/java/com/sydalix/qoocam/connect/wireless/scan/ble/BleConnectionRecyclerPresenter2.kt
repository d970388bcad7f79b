/*
 * Lists BLE scan results taken from the view's view model and turns a tap on a listed device into
 * an asynchronous camera connection through ConnectManagerV5, or a toast when the device has no
 * valid IP. Disconnecting and rescanning are handed straight to ConnectManagerV5. The private
 * helpers fetch "/osc/_info" from a camera IP over HTTP and parse the JSON reply into a
 * DeviceInfo, using the IP as the serial number when none is reported.
 */
package com.sydalix.qoocam.connect.wireless.scan.ble

import android.text.TextUtils
import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.NetworkUtil
import com.sydalix.common.util.ScanDeviceTool.DeviceInfo
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseRecyclerPresenter
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class BleConnectionRecyclerPresenter2() :
    BaseRecyclerPresenter<Bl5thScanResultItem, WiFiConnectionRecyclerVH2, IBleConnectionRecyclerView2>() {
    /**
     * Copies the current results into a new mutable list before passing them to the view; if the
     * view model, its LiveData or its value is null, nothing is added.
     */
    fun showScanresults() {
        mView.viewModel()?.bleScanResults?.value?.toMutableList()
            ?.let { mView.addAll(it) }
    }

    private fun parseDeviceInfo(content: String?, availableIp: String?): DeviceInfo? {

        return if (content != null) {
            try {
                val obj = JSONObject(content)
                val deviceInfo = DeviceInfo()
                if (obj.has("model")) {
                    deviceInfo.model = obj.optString("model")
                }
                if (obj.has("serialNumber")) {
                    deviceInfo.sn = obj.optString("serialNumber")
                }
                deviceInfo.Ip = availableIp
                // An absent or empty serialNumber makes the IP the serial number, so the device
                // still has an identifier.
                if (TextUtils.isEmpty(deviceInfo.sn)) {
                    deviceInfo.sn = availableIp
                }
                if (obj.has("_monopolize")) {
                    deviceInfo.monopolize = obj.optBoolean("_monopolize")
                }
                if (obj.has("_calibarationData")) {
                    deviceInfo.calibration = obj.optString("_calibarationData")
                }
                deviceInfo
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        } else
            null
    }

    /**
     * Sends the HTTP request only for an argument accepted by NetworkUtil.isIP; a non-200 reply,
     * null content, unparsable JSON or any thrown exception all lead to null.
     */
    private fun getFullDeviceInfo(availableIp: String?): DeviceInfo? {
        var diviceInfo: DeviceInfo? = null
        if (NetworkUtil.isIP(availableIp)) {
            val url = String.format("http://%s/osc/_info", availableIp)
            try {
                val myURL = URL(url)
                val connection = myURL.openConnection() as HttpURLConnection
                // Only connecting is limited to 10 000 ms; reading the response keeps the
                // connection's default timeout.
                connection.connectTimeout = 10 * 1000 //设置连接超时时间
                connection.requestMethod = "GET"
                // Reading responseCode sends the request and blocks, so on Android this must run
                // off the main thread.
                val responseCode = connection.responseCode
                LogU.i(ConnectManagerV5.TAG, "scanCamera has ip responseCode=$responseCode")
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val content = FileUtil.inputStreamToString(connection.inputStream)
                    if (content != null) {
                        diviceInfo = parseDeviceInfo(content, availableIp)
                        if (diviceInfo != null) {
                            return diviceInfo
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return diviceInfo
    }

    /**
     * 点击列表中的设备进行连接
     */
    fun connectSelectedStaWifi(position:Int, deviceInfo: DeviceInfo) {
        val availableIp: String? = deviceInfo.Ip
        if (NetworkUtil.isIP(availableIp)) 
        {
            connectInternal(availableIp!!, deviceInfo, position)
        }
        
        else
        {
            // If the context or the string is unavailable, no toast appears; postDelay(0) hands
            // the toast to the view's queue instead of showing it inline.
            val msg = context?.resources?.getString(R.string.connect_msg_ip_not_available)
            msg?.let {
                mView.postDelay(0) {
                    mView.toast(it)
                }
            }
        }
    }

    /**
     * 连接指定IP
     */
    private fun connectInternal(availableIp: String, deviceInfo: DeviceInfo, position:Int) {
        // The outcome is only logged on the UI thread, and an errorcode of 0 counts as success;
        // deviceInfo and position are not used here.
        ConnectManagerV5.asyncConnect { errorcode, msg, reminder ->
            ThreadUtils.postOnUiThread {
                if (errorcode == 0) {
                    LogU.i(ConnectManagerV5.TAG, "ConnectCamera:${availableIp}} succ $errorcode $msg $reminder")
                } else {
                    LogU.i(ConnectManagerV5.TAG, "ConnectCamera:${availableIp}} fail $errorcode $msg $reminder")
                }
            }
        }

    }

    fun disconnectCamera() {
        ConnectManagerV5.disconnect()
        // The view is told of success as soon as disconnect() returns, without waiting for any
        // confirmation.
        mView.disconnectSucc()
    }

    fun scanAvailables() {
        // Uses the same argument, 1, that the helper fragment places in State.StateScanning.
        ConnectManagerV5.scanAvailables(1)
    }
}
