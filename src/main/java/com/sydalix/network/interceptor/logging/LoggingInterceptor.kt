/*
 * Each call builds one request log entry, passes the request down the chain, then builds one
 * response entry with the elapsed time. Both entries go to the Builder's logger with its priority
 * and the matching tag. The detail level is read from the Builder on every call.
 */
package com.sydalix.network.interceptor.logging

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs requests and responses at the chosen [Level] through [Logger]: BASIC gives method, URL,
 * status code and time; HEADERS adds the headers; BODY adds text bodies.
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val level = builder.level
        // At NONE the request passes straight through, and nothing is logged or timed.
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        val requestLog = StringBuilder("--> ${request.method} ${request.url}")
        if (level == Level.HEADERS || level == Level.BODY) {
            request.headers.forEach { (name, value) -> requestLog.append("\n$name: $value") }
        }
        if (level == Level.BODY) {
            // The whole request body is written into an in-memory Buffer and read back as UTF-8
            // text.
            request.body?.let { body ->
                val buffer = Buffer()
                body.writeTo(buffer)
                requestLog.append("\n").append(buffer.readUtf8())
            }
        }
        builder.logger.log(builder.logLevel, builder.requestTag, requestLog.toString())

        // The timing covers only chain.proceed, that is the rest of the chain and the network, not
        // the request logging above.
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        val responseLog = StringBuilder("<-- ${response.code} ${response.message} ${response.request.url} (${tookMs}ms)")
        if (level == Level.HEADERS || level == Level.BODY) {
            response.headers.forEach { (name, value) -> responseLog.append("\n$name: $value") }
        }
        // At most MAX_BODY_LOG bytes (64 KiB) of the response body are logged.
        if (level == Level.BODY) {
            // peekBody leaves the body for the caller to read.
            responseLog.append("\n").append(response.peekBody(MAX_BODY_LOG).string())
        }
        builder.logger.log(builder.logLevel, builder.responseTag, responseLog.toString())
        return response
    }

    class Builder {
        internal var level = Level.BASIC
        internal var logLevel = 4
        internal var requestTag = "Request"
        internal var responseTag = "Response"
        internal var logger: Logger = Logger.DEFAULT

        fun setLevel(level: Level): Builder {
            this.level = level
            return this
        }

        /**
         * Log priority as android.util.Log numbers it (4 = INFO).
         */
        fun log(priority: Int): Builder {
            logLevel = priority
            return this
        }

        fun request(tag: String): Builder {
            requestTag = tag
            return this
        }

        fun response(tag: String): Builder {
            responseTag = tag
            return this
        }

        /**
         * The interceptor keeps this Builder rather than copying its values, so setter calls made
         * after build() still change what it logs.
         */
        fun build(): LoggingInterceptor = LoggingInterceptor(this)
    }

    companion object {
        private const val MAX_BODY_LOG = 64L * 1024
    }
}
