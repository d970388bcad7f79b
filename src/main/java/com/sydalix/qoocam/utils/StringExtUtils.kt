/*
 * Activity helpers that fill a single %s in a string resource, with the app name or another
 * string.
 */
package com.sydalix.qoocam.utils

import android.app.Activity
import androidx.annotation.StringRes
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.R

/**
 * 用应用名拼接字符串%s
 */
fun Activity.getStringFormatAppName(@StringRes resId: Int): String {
    // KdBaseApp.isSweepea selects which app-name resource fills the placeholder.
    val appName = if (KdBaseApp.isSweepea) {
        getString(R.string.swp_app_name)
    } else {
        getString(R.string.app_name)
    }
    return getStringFormat(resId, appName)
}

/**
 * 拼接字符串%s
 */
fun Activity.getStringFormat(@StringRes resId: Int, replace: String): String {
    // String.format throws when the template needs more arguments than the one given, e.g. two %s;
    // that case returns "" instead.
    return try {
        String.format(getString(resId), replace)
    } catch (e: Exception) {
        ""
    }
}

/**
 * 拼接字符串%s
 */
fun Activity.getStringFormat(@StringRes resId: Int, @StringRes replace: Int): String {
    return try {
        String.format(getString(resId), getString(replace))
    } catch (e: Exception) {
        ""
    }
}
