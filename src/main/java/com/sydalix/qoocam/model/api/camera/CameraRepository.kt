package com.sydalix.qoocam.model.api.camera

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.common.util.SharedPreferencesUtils
import com.sydalix.qoocam.model.api.MapParamsBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    /**
     * Read once on first access. An empty value or unparseable JSON gives null, and later
     * preference changes are ignored.
     */
    val deviceActiveInfo: DeviceActiveInfo? by lazy {
        SharedPreferencesUtils.getString("s_key_device_active_time_or_info").let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                try {
                    GsonUtils.fromJson(it, DeviceActiveInfo::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

object CameraRepository {

    /**
     * Reports a camera activated on this phone to the server once. The record saved when the camera
     * connected (isServerActive false) goes to the warranty activation; a 200 answer saves it again
     * with isServerActive true, so it is not sent twice.
     */
    suspend fun checkCameraActive() = withContext(Dispatchers.IO) {
        val info = deviceActiveInfo ?: return@withContext
        if (info.isServerActive || info.sn.isNullOrEmpty()) {
            return@withContext
        }
        try {
            val resp = CameraApi().activateCamera(MapParamsBuilder()
                .put("sn", info.sn)
                .put("activate_code", info.activeCode ?: "")
                .put("activate_time", info.activeTime.toString())
                .build()).blockingFirst()
            if (resp.code == 200) {
                info.isServerActive = true
                SharedPreferencesUtils.putString("s_key_device_active_time_or_info", GsonUtils.toJson(info))
            }
        } catch (e: Exception) {
            LogU.e("CameraRepository", "checkCameraActive: $e")
        }
    }
}
