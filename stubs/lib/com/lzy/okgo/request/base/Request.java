// Stand-in for OkGo's com.lzy.okgo.request.base.Request (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cache.CacheStore;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

/**
 * One HTTP request built with chained setters (R is the concrete request type), sent over OkHttp:
 * execute(callback) asynchronously with the callback's steps on the main thread, execute() for
 * the raw response, or adapt(...) for another form of call. The common headers, params, retry
 * count and cache settings of OkGo are copied in when the request is made.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> implements Serializable {
    protected String url;
    protected transient OkHttpClient client;
    protected transient Object tag;
    protected int retryCount;
    protected CacheMode cacheMode;
    protected String cacheKey;
    protected long cacheTime;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();
    protected transient Converter<T> converter;

    /**
     * Only OkGo's common headers and params are copied in, where OkGo's Request constructor also
     * adds default Accept-Language and User-Agent headers.
     */
    public Request(String url) {
        this.url = url;
        OkGo okGo = OkGo.getInstance();
        headers.put(okGo.getCommonHeaders());
        params.put(okGo.getCommonParams());
        retryCount = okGo.getRetryCount();
        cacheMode = okGo.getCacheMode();
        cacheTime = okGo.getCacheTime();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue(), isReplace);
            }
        }
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public OkHttpClient getClient() {
        return client != null ? client : OkGo.getInstance().getOkHttpClient();
    }

    /** The OkHttp request this one sends. */
    public abstract okhttp3.Request generateRequest();

    /** The URL with every text param appended as a query parameter. */
    protected HttpUrl urlWithParams() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    protected okhttp3.Request.Builder requestBuilder(HttpUrl httpUrl) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    /** Sends the request on the calling thread and returns the raw response, which the caller closes. */
    public okhttp3.Response execute() throws IOException {
        return getClient().newCall(generateRequest()).execute();
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /**
     * Sends the request on the calling thread and converts the answer with the converter set on
     * this request; a failure gives an error Response (or the cached answer, by cache mode).
     */
    public Response<T> executeConverted() {
        if (converter == null) {
            throw new IllegalStateException("no converter set on the request");
        }
        okhttp3.Request request = generateRequest();
        Call call = getClient().newCall(request);
        Throwable failure = null;
        okhttp3.Response raw = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            if (attempt > 0) {
                call = call.clone();
            }
            try {
                raw = call.execute();
                if (!raw.isSuccessful()) {
                    raw.close();
                    failure = new HttpException(raw.code(), raw.message());
                    break;
                }
                raw = bufferForCache(request, raw, converter);
                T body = converter.convertResponse(raw);
                storeInCache(request, raw, converter);
                return Response.success(false, body, call, raw);
            } catch (IOException e) {
                failure = e;
            } catch (Throwable t) {
                failure = t;
                break;
            }
        }
        CacheStore.Entry entry = cachedEntry(request, converter);
        if (entry != null) {
            try {
                return Response.success(true, converter.convertResponse(cachedResponse(request, entry)), call, null);
            } catch (Throwable ignored) {
                // the cached answer does not convert either: report the request's own failure
            }
        }
        return Response.error(false, call, raw, failure);
    }

    /**
     * Sends the request asynchronously; the callback converts the answer (off the main thread)
     * and its other steps run on the main thread.
     */
    @SuppressWarnings("rawtypes")
    public <E> void execute(final Callback<E> callback) {
        runOnMain(() -> callback.onStart((Request) this));
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (Throwable t) {
            deliverError(callback, null, null, null, t);
            return;
        }
        getClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int attempt;

            @Override
            public void onFailure(Call call, IOException e) {
                if (attempt < retryCount && !call.isCanceled()) {
                    attempt++;
                    call.clone().enqueue(this);
                    return;
                }
                deliverError(callback, request, call, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Any status outside 200-299 becomes an HttpException here. OkGo's own call fails
                // only 404 and 5xx answers this way and hands other codes to the converter.
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(callback, request, call, response, new HttpException(response.code(), response.message()));
                    return;
                }
                E body;
                okhttp3.Response raw = response;
                try {
                    raw = bufferForCache(request, response, callback);
                    body = callback.convertResponse(raw);
                    storeInCache(request, raw, callback);
                } catch (Throwable t) {
                    deliverError(callback, request, call, raw, t);
                    return;
                }
                final Response<E> success = Response.success(false, body, call, raw);
                runOnMain(() -> {
                    callback.onSuccess(success);
                    callback.onFinish();
                });
            }
        });
    }

    private <E> void deliverError(Callback<E> callback, okhttp3.Request request, Call call, okhttp3.Response raw, Throwable failure) {
        CacheStore.Entry entry = request == null ? null : cachedEntry(request, callback);
        if (entry != null) {
            try {
                final Response<E> cached = Response.success(true, callback.convertResponse(cachedResponse(request, entry)), call, null);
                runOnMain(() -> {
                    callback.onCacheSuccess(cached);
                    callback.onFinish();
                });
                return;
            } catch (Throwable ignored) {
                // the cached answer does not convert either: report the request's own failure
            }
        }
        final Response<E> error = Response.error(false, call, raw, failure);
        runOnMain(() -> {
            callback.onError(error);
            callback.onFinish();
        });
    }

    /**
     * Only REQUEST_FAILED_READ_CACHE reads or writes the cache, and only for GET. OkGo also acts
     * on its other cache modes, such as FIRST_CACHE_THEN_REQUEST and IF_NONE_CACHE_REQUEST, which
     * this stub treats as no cache at all.
     */
    private boolean usesCache(okhttp3.Request request, Converter<?> converter) {
        return cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && "GET".equals(request.method())
                && !(converter instanceof FileCallback) && !(converter instanceof BitmapCallback);
    }

    private String cacheKeyOf(okhttp3.Request request) {
        return cacheKey != null ? cacheKey : request.url().toString();
    }

    /** For a cached request, the response with its body read into memory (so it can be stored once converted). */
    private okhttp3.Response bufferForCache(okhttp3.Request request, okhttp3.Response response, Converter<?> converter) throws IOException {
        if (!usesCache(request, converter) || response.body() == null) {
            return response;
        }
        ResponseBody body = response.body();
        MediaType type = body.contentType();
        byte[] bytes;
        try {
            bytes = CacheStore.readAll(body.byteStream());
        } finally {
            response.close();
        }
        return response.newBuilder().body(new CachedBody(bytes, type)).build();
    }

    /** Keeps a buffered body that converted without error as the request's cached answer. */
    private void storeInCache(okhttp3.Request request, okhttp3.Response response, Converter<?> converter) {
        if (usesCache(request, converter) && response.body() instanceof CachedBody) {
            CachedBody body = (CachedBody) response.body();
            CacheStore.put(OkGo.getInstance().getContext(), cacheKeyOf(request),
                    body.contentType() == null ? null : body.contentType().toString(), body.bytes);
        }
    }

    /** A response body held in memory. */
    private static final class CachedBody extends ResponseBody {
        final byte[] bytes;
        private final MediaType type;

        CachedBody(byte[] bytes, MediaType type) {
            this.bytes = bytes;
            this.type = type;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            return bytes.length;
        }

        @Override
        public okio.BufferedSource source() {
            return new okio.Buffer().write(bytes);
        }
    }

    private CacheStore.Entry cachedEntry(okhttp3.Request request, Converter<?> converter) {
        if (!usesCache(request, converter)) {
            return null;
        }
        return CacheStore.get(OkGo.getInstance().getContext(), cacheKeyOf(request), cacheTime);
    }

    private static okhttp3.Response cachedResponse(okhttp3.Request request, CacheStore.Entry entry) {
        MediaType type = entry.contentType.isEmpty() ? null : MediaType.parse(entry.contentType);
        return new okhttp3.Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK (cache)")
                .body(ResponseBody.create(entry.body, type))
                .build();
    }

    /**
     * On the main thread the runnable runs at once, so when execute(callback) is called from the
     * main thread, onStart runs before execute returns. OkGo always posts through its delivery
     * handler instead.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            OkGo.getInstance().getDelivery().post(runnable);
        }
    }
}
