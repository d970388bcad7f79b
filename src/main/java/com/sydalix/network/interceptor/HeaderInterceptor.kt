package com.sydalix.network.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the client's fixed headers to every request; a header the request already sets keeps its
 * own value.
 */
class HeaderInterceptor(private val headers: Map<String, String>?) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        headers?.forEach { (name, value) ->
            if (request.header(name) == null) {
                builder.addHeader(name, value)
            }
        }
        return chain.proceed(builder.build())
    }
}
