/*
 * Builds one shared OkHttp and Retrofit setup and hands out API service proxies from it.
 * getInstance creates the instance once under double-checked locking. The init block prepares a
 * disk cache, chains the base-URL, header and logging interceptors with 5-second timeouts, and
 * stores the client and Retrofit in companion fields that create reads. execute subscribes on the
 * io scheduler and delivers results on the Android main thread.
 */
package com.sydalix.network

import android.text.TextUtils
import android.util.Log
import com.sydalix.base.KdBaseApp
import com.sydalix.network.interceptor.HeaderInterceptor
import com.sydalix.network.interceptor.MoreBaseUrlInterceptor
import com.sydalix.network.interceptor.logging.Level
import com.sydalix.network.interceptor.logging.LoggingInterceptor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 *  网络请求的客户端封装
 *
 */
class RetrofitClient private constructor(
    baseUrl: String = ApiHostUtils.currHost,
    headers: Map<String, String>? = null
) {

    private var httpCacheDirectory: File? = null
    private var cache: Cache? = null

    companion object {
        /**
         * 1024 * 1024 * 10 = 10485760 bytes, passed to Cache as its size limit.
         */
        private const val CACHE_TIMEOUT: Int = 1024 * 1024 * 10 //缓存文件最大限制大小10M

        //超时时间
        private const val DEFAULT_TIMEOUT = 5 //连接，读，写 超时时间5秒

        /**
         * Volatile so a thread that skips the lock still sees a fully built instance.
         */
        @Volatile
        private var mDefaultInstance: RetrofitClient? = null

        /**
         * Assigned in init, so reading it before any instance exists throws.
         */
        private lateinit var okHttpClient: OkHttpClient

        private lateinit var retrofit: Retrofit

        fun getInstance(
            url: String = ApiHostUtils.currHost,
            headers: Map<String, String> = emptyMap()
        ): RetrofitClient {
            // Only the first call's url and headers take effect; once an instance exists, later
            // arguments are ignored.
            if (mDefaultInstance == null) {
                synchronized(RetrofitClient::class.java) {
                    if (mDefaultInstance == null) {
                        mDefaultInstance =
                            RetrofitClient(url, headers.toMutableMap())
                    }
                }
            }
            return mDefaultInstance!!
        }

        /**
         * 用于服务器请求的方法
         */
        fun <T> execute(observable: Observable<T>, subscriber: Observer<T>?): T? {
            // Results reach the subscriber asynchronously, not through the return value, which is
            // always null.
            observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber!!)
            return null
        }
    }


    init {
        var baseUrl = baseUrl
        // An empty base URL falls back to the current host.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = ApiHostUtils.currHost
        }
        Log.i("RetrofitClient", "baseUrl = $baseUrl")

        if (httpCacheDirectory == null) {
            httpCacheDirectory = File(KdBaseApp.instance.cacheDir, "okHttpCache")
        }

        // A failure here is swallowed and leaves cache null, so the client is built without a disk
        // cache.
        try { //设缓存大小为10M
            if (cache == null) {
                cache = Cache(httpCacheDirectory!!, CACHE_TIMEOUT.toLong())

            }
        } catch (e: Exception) {
        }

        //创建OkHttpClient并设置超时时间
        val builder = OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor(MoreBaseUrlInterceptor())
            .addInterceptor(HeaderInterceptor(headers))
            .addInterceptor(
                LoggingInterceptor.Builder()
                    .setLevel(Level.BASIC)
                    .log(4)
                    .request("Request")
                    .response("Response")
                    .build()
            )
            .connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS))
        // Interceptors run in the order added (base-URL rewrite, then headers, then logging), so
        // the log shows the rewritten request; the pool keeps up to 8 idle connections for 15
        // seconds.
        okHttpClient = builder.build()
        val retroBuilder = Retrofit.Builder()
        retrofit = retroBuilder.client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create()
            )
            .baseUrl(baseUrl)
            .build()
    }

    /**
     * create you ApiService
     * 创建你的BaseService
     */
    fun <T> create(service: Class<T>?): T {
        // A null class fails with a RuntimeException before reaching Retrofit.
        if (service == null) {
            throw RuntimeException("Api service is null!")
        }
        return retrofit.create(service)
    }

}
