/*
 * Forwards every line from the OkHttp logging interceptor to LogU.i under the tag HttpLog.
 */
package com.sydalix.qoocam.model.util;

import com.sydalix.common.util.LogU;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        LogU.i("HttpLog", message);
    }
}
