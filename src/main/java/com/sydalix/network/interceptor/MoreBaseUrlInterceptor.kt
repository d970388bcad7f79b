/*
 * Rewrites the scheme, host and port of a request that carries a URL_KEY header, picking the user
 * host or the current host. Requests without that header pass through unchanged.
 */
package com.sydalix.network.interceptor

import android.util.Log
import com.sydalix.network.ApiHostUtils
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 多baseUrl存在的拦截器
 */
class MoreBaseUrlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val oldUrl = originalRequest.url
        val builder = originalRequest.newBuilder()
        //通过请求头 URL_KEY 识别想要使用的baseUrl
        val urlKeys = originalRequest.headers("URL_KEY")
        val newRequest: Request
        if (!urlKeys.isEmpty()) {
            //在这里删除了key的header标记!!!!
            builder.removeHeader("URL_KEY")
            // The header is removed first, so it never reaches the server; only its first value is
            // used.
            val header = urlKeys[0]
            val currHost = ApiHostUtils.currHost
            Log.d(TAG, "getCurrentHost1-->$currHost")
            // Any value other than URL_USER_HOST falls back to currHost.
            val baseUrl =
                if ("URL_USER_HOST" == header) ApiHostUtils.userApiHost.toHttpUrlOrNull() else ApiHostUtils
                    .currHost.toHttpUrlOrNull()

            //这里修改url地址
            val newHttpUrl =
                oldUrl.newBuilder().scheme(baseUrl!!.scheme).host(baseUrl.host)
                    .port(baseUrl.port).build()
            // Path and query come from the old URL; only scheme, host and port change.
            newRequest = builder.url(newHttpUrl).build()
            return chain.proceed(newRequest)
        }
        return chain.proceed(originalRequest)
    }

    companion object {
        private const val TAG = "MoreBaseUrlInterceptor"
    }
}
