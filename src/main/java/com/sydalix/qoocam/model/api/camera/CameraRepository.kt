package com.sydalix.qoocam.model.api.camera

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.SharedPreferencesUtils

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
