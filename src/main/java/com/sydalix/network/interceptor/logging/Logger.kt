/*
 * Logging hook whose default writes through OkHttp's platform logger.
 */
package com.sydalix.network.interceptor.logging

import okhttp3.internal.platform.Platform

interface Logger {
    fun log(level: Int = 4, tag: String? = null, msg: String? = null)

    companion object {
        val DEFAULT: Logger = object : Logger {
            override fun log(level: Int, tag: String?, msg: String?) {
                // The tag is ignored; a null msg prints as "null".
                Platform.get().log(msg.toString(), level, null)
            }
        }
    }
}
