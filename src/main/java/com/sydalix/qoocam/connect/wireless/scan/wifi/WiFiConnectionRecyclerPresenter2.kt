/*
 * Acts as the presenter for a list of cameras found over Wi-Fi, with the list kept in the view's
 * view model. scanAvailables clears the stored selection and starts a scan through
 * ConnectManagerV5, and showScanresults copies the view model's results into the view. A chosen
 * row is connected through connectSelectedStaWifi and then connectInternal, which report the
 * outcome on the UI thread, and orderScanresults moves the connected row to the top. The private
 * helpers read a camera's /osc/_info JSON over HTTP and build a DeviceInfo from it.
 */
package com.sydalix.qoocam.connect.wireless.scan.wifi

import android.text.TextUtils
import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.NetworkUtil
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseRecyclerPresenter
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.model.configure.GlobalSetting
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

class WiFiConnectionRecyclerPresenter2 : BaseRecyclerPresenter<ScanDeviceTool.DeviceInfo, WiFiConnectionRecyclerVH2, IWiFiConnectionRecyclerView2>() {
    val mGlobalSetting: GlobalSetting by lazy {
        GlobalSetting.getInstance()
    }


    fun showScanresults() {
        // The view model's list is copied into a new mutable list, and nothing is added when the
        // view model or its value is null.
        var scanResults = mView.viewModel()?.wifiScanResults?.value?.toMutableList();
        scanResults?.let { mView.addAll(it) }
    }

    private fun parseDeviceInfo(content: String?, availableIp: String): ScanDeviceTool.DeviceInfo? {
        if (content != null) {
            try {
                val reader = JSONObject(content)
                val info = ScanDeviceTool.DeviceInfo()
                if (reader.has("model")) {
                    info.model = reader.optString("model")
                }
                if (reader.has("serialNumber")) {
                    info.sn = reader.optString("serialNumber")
                }
                info.Ip = availableIp
                if (TextUtils.isEmpty(info.sn)) {
                    info.sn = availableIp
                }
                if (reader.has("_monopolize")) {
                    info.monopolize = reader.optBoolean("_monopolize")
                }
                if (reader.has("_calibarationData")) {
                    info.calibration = reader.optString("_calibarationData")
                }
                return info
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * Non-IP strings are rejected before any network call. This sends a blocking GET with a
     * 10-second connect timeout and parses only HTTP 200 bodies; any other status or any exception
     * gives null.
     */
    private fun getFullDeviceInfo(availableIp: String): ScanDeviceTool.DeviceInfo? {
        if (!NetworkUtil.isIP(availableIp)) {
            return null
        }
        val urlString = String.format("http://%s/osc/_info", availableIp)
        var res: String? = null
        try {
            val url = URL(urlString)
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 10000
            conn.requestMethod = "GET"
            val responseCode = conn.responseCode
            LogU.i(ConnectManagerV5.TAG, "scanCamera has ip responseCode=$responseCode")
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = conn.inputStream
                res = FileUtil.inputStreamToString(inputStream)
                if (res != null) {
                    val deviceInfo = parseDeviceInfo(res, availableIp)
                    if (deviceInfo != null) {
                        return deviceInfo
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    fun connectSelectedStaWifi(position: Int, deviceInfo: ScanDeviceTool.DeviceInfo) {
        val availableIp = deviceInfo.Ip
        // An invalid IP only posts a toast to the view and returns, so no connection attempt
        // starts.
        if (!NetworkUtil.isIP(availableIp)) {
            val context = context
            val msg = context?.resources?.getString(R.string.connect_msg_ip_not_available)
            msg?.let { mView.postDelay(0) { mView.toast(msg) } }
            return
        }
        connectInternal(availableIp, deviceInfo, position)
    }

    fun connectInternal(
        availableIp: String,
        deviceInfo: ScanDeviceTool.DeviceInfo,
        position: Int
    ) {
        // The connecting state is shown before the async call so the row reflects it until the
        // callback arrives.
        mView.showConnecting(availableIp, position, deviceInfo)

        // The callback's result is posted to the UI thread before the view is touched. An errCode
        // of 0 means success and any other value means failure, and the captured position and
        // deviceInfo identify the row to update.
        ConnectManagerV5.asyncConnect { errCode, errStr, unknow ->
            ThreadUtils.postOnUiThread {
                if (errCode == 0) {
                    LogU.i(
                        ConnectManagerV5.TAG,
                        "ConnectCamera:$availableIp} succ $errCode $errStr $unknow"
                    )
                    //connect success
                    if (null != mView)
                        mView.connectSucc(position, deviceInfo)
                } else {
                    LogU.i(
                        ConnectManagerV5.TAG,
                        "ConnectCamera:$availableIp} fail $errCode $errStr $unknow"
                    )
                    //connect failure
                    if (null != mView)
                        mView.connectFail(position, deviceInfo)
                }
            }
        }
    }

    fun disconnectCamera() {
        // The view is told of success right after the disconnect call, without waiting for any
        // result.
        ConnectManagerV5.disconnect()
        mView.disconnectSucc()
    }

    /**
     * 扫描相机
     */
    fun scanAvailables() {
        // Clears the stored IP, sets the connected index to -1 for none and resets the device info
        // before marking the scan state and starting the scan, so an old selection cannot carry
        // into new results.
        mView.viewModel()?.apply {
            updateWifiAvailableIpSync("")
            updateWifiConnectItemIndexSync(-1)
            updateWifiDeviceInfoSync(ScanDeviceTool.DeviceInfo())
            updateWifiScanState(State.StateScanning(stateType), true)
            ConnectManagerV5.scanAvailables(stateType)
        }
    }

    /**
     * scan结果排序
     * 将已连上的wifi排到第一个
     * 将已连上的wifi index设置为第一个
     * 返回值为true表示已交换位置
     */
    fun orderScanresults(): Boolean {
        var res = false
        mView.viewModel()?.apply {
            val scanResults = wifiScanResults.value ?: ArrayList()
            //当前连接的camera的index
            val currentConnectIndex = wifiConnectItemIndex.value ?: -1
            // Nothing changes for an empty list, a negative index or an index past the end, and
            // index 0 is already first. With index 3 of 5 items, rows 0 and 3 swap in place in the
            // stored list, the index becomes 0 and true is returned.
            if (!scanResults.isEmpty() && currentConnectIndex >= 0) {
                if (currentConnectIndex == 0) {
                    res = false
                } else if (currentConnectIndex < scanResults.size) {
                    Collections.swap(scanResults, 0, currentConnectIndex)
                    updateWifiConnectItemIndexSync(0)
                    res = true
                }
            }
        }

        return res
    }
}
