/*
 * String extensions that use the receiver as a SharedPreferencesUtils key. A boolean that has
 * never been stored reads as false.
 */
@file:JvmName("SpUtilsKt")

package com.sydalix.qoocam.model.util

import com.sydalix.common.util.SharedPreferencesUtils

fun String.putBoolean(value: Boolean) {
    SharedPreferencesUtils.putBoolean(this, value)
}

fun String.getBoolean(): Boolean = SharedPreferencesUtils.getBoolean(this, false)

fun String.putString(value: String) {
    SharedPreferencesUtils.putString(this, value)
}

fun String.getString(): String = SharedPreferencesUtils.getString(this)
