// Stand-in for OkGo's com.lzy.okgo.OkGo (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.HeadRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The entry point: makes GET, POST and HEAD requests and holds what they share (the OkHttp client,
 * common headers and params, retry count, cache mode and time, the main-thread handler).
 */
public class OkGo {
    public static final long DEFAULT_MILLISECONDS = 60000;

    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private OkHttpClient okHttpClient;
    private final HttpParams mCommonParams = new HttpParams();
    private final HttpHeaders mCommonHeaders = new HttpHeaders();
    /**
     * The retry count starts at 0 in this stub, so a request is tried once unless setRetryCount is
     * called; OkGo itself starts it at 3.
     */
    private int mRetryCount = 0;
    private CacheMode mCacheMode = CacheMode.NO_CACHE;
    private long mCacheTime = -1;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> HeadRequest<T> head(String url) {
        return new HeadRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    /**
     * Without init this stub returns null, unlike OkGo, which throws a NullPointerException asking
     * for init to be called first.
     */
    public Context getContext() {
        return context;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public synchronized OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must be >= 0");
        }
        mRetryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    /** How long a cached answer stays usable, in ms; -1 keeps it for ever. */
    public OkGo setCacheTime(long cacheTime) {
        mCacheTime = cacheTime < -1 ? -1 : cacheTime;
        return this;
    }

    public long getCacheTime() {
        return mCacheTime;
    }

    public OkGo addCommonParams(HttpParams commonParams) {
        mCommonParams.put(commonParams);
        return this;
    }

    public HttpParams getCommonParams() {
        return mCommonParams;
    }

    public OkGo addCommonHeaders(HttpHeaders commonHeaders) {
        mCommonHeaders.put(commonHeaders);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    /** Cancels every queued and running call of the shared client. */
    public void cancelAll() {
        getOkHttpClient().dispatcher().cancelAll();
    }

    /** Cancels the queued and running calls of the shared client whose request carries this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
