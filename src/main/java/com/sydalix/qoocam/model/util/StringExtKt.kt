/*
 * String-resource helpers that resolve through the KdBaseApp instance, so they need no Context.
 * Also picks the app's display name from build flags.
 */
@file:JvmName("StringExtKt")

package com.sydalix.qoocam.model.util

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R

fun getString(@StringRes resId: Int): String = KdBaseApp.getInstance().getString(resId)

/** The string resource with this id, e.g. R.string.app_name.string. */
val @receiver:StringRes Int.string: String
    /**
     * Without this JvmName, the getter would compile to the same static getString(int) as the
     * function above and clash with it.
     */
    @JvmName("getStringOf") get() = getString(this)

/**
 * isSweepea is checked before isAkaso, so when both are set the VR-connect name wins.
 */
fun Activity.getAppName(): String = if (KdBaseApp.isSweepea) {
    getString(R.string.common_app_name_vr_connect)
} else if (BuildConfig.isAkaso) {
    getString(R.string.app_name)
} else {
    getString(R.string.common_app_name_qoocam)
}

/**
 * Every case-sensitive "Sweepea" in the name is swapped for the resource string. Names without it
 * are returned unchanged.
 */
fun Context.replaceSwpName(canName: String): String = canName.let {
    if (it.contains("Sweepea")) {
        it.replace("Sweepea", getString(R.string.connect_camera_swp_name))
    } else it
}
