// Stand-in for OkGo's com.lzy.okgo.interceptor.HttpLoggingInterceptor (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * An OkHttp interceptor that logs each call to a java.util.logging Logger named by the tag, at the
 * colour level: the request and response lines (BASIC), plus headers (HEADERS), plus text bodies (BODY).
 */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * Only the first 1 MiB of a response body is shown, because the body is read with peekBody and
     * the response is passed on unread. OkGo's own interceptor reads the whole body and rebuilds
     * the response around those bytes.
     */
    private static final long MAX_BODY = 1024 * 1024;

    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;
    private final Logger logger;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("printLevel == null");
        }
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        log("--> " + request.method() + ' ' + request.url() + ' ' + (chain.connection() != null ? chain.connection().protocol() : ""));
        if (logHeaders) {
            logHeaders(request.headers());
            RequestBody body = request.body();
            if (logBody && body != null && isText(body.contentType())) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                log("\tbody:" + buffer.readString(charsetOf(body.contentType())));
            }
            log("--> END " + request.method());
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
            ResponseBody body = response.body();
            // A response body that is not text is passed over without a line, where OkGo's
            // interceptor logs a note that a binary body was omitted.
            if (logBody && body != null && isText(body.contentType())) {
                ResponseBody peeked = response.peekBody(MAX_BODY);
                log("\tbody:" + peeked.string());
            }
            log("<-- END HTTP");
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            log("\t" + headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String subtype = mediaType.subtype().toLowerCase();
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain");
    }

    private static Charset charsetOf(MediaType mediaType) {
        Charset charset = mediaType == null ? null : mediaType.charset(StandardCharsets.UTF_8);
        return charset == null ? StandardCharsets.UTF_8 : charset;
    }
}
