@file:JvmName("ContextWrapperKt")

package com.sydalix.qoocam.base

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Resolves a string resource whose id and format argument are supplied lazily.
 */
fun Context.getParseString(id: () -> Int): String = getString(id())

/**
 * Both lambdas run on every call, id first, then the format argument.
 */
fun Context.getParseString(id: () -> Int, replaceText: () -> String): String = getString(id(), replaceText())

fun Fragment.getParseString(id: () -> Int, replaceText: () -> String): String = getString(id(), replaceText())
