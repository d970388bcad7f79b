/*
 * Supplies a JSON response string for a request, or null.
 */
package com.sydalix.network.interceptor.logging

import java.io.IOException
import okhttp3.Request

interface BufferListener {
    @Throws(IOException::class)
    fun getJsonResponse(request: Request): String?
}
