/*
 * Decides live-photo support by matching the running phone against a fixed list of manufacturer
 * and device names.
 */
package com.sydalix.qoocam.utils

import android.os.Build
import com.sydalix.common.util.LogU

object DeviceUtil {

    fun isSupportLivePhotoDevice(): Boolean {
        // The key is lowercased and has the form "manufacturer|device", for example "samsung|e3q".
        val currentDeviceModel =
            "${Build.MANUFACTURER.lowercase()}|${Build.DEVICE.lowercase()}"
        LogU.d("current device model $currentDeviceModel")
        val list = listOf(
            "samsung|r9q",
            "samsung|scg25",
            "samsung|sc-51e",
            "samsung|e1s",
            "samsung|e1q",
            "samsung|e2q",
            "samsung|sc-52e",
            "samsung|scg26",
            "samsung|e3q",
            "google|shiba",
            "google|husky",
            "google|tokay",
            "google|caiman",
            "oneplus|op594dl1",
            "oneplus|op591bl1",
            "oneplus|op5929l1",
            "oneplus|op595dl1",
            "oneplus|op5d35l1"
        )
        // The match is a substring test, so a device name that contains a listed entry, such as
        // "google|shibax", also passes.
        return list.any { currentDeviceModel.contains(it) }
    }
}
