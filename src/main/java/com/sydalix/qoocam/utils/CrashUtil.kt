/*
 * Holds a single exception-logging entry point that takes a throwable and a label.
 */
package com.sydalix.qoocam.utils

object CrashUtil {
    fun logException(throwable: Throwable, label: String) {
    }
}
