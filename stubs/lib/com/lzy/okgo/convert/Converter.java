// Stand-in for OkGo's com.lzy.okgo.convert.Converter (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.convert;

/** Turns the raw OkHttp response into the request's result type; runs off the main thread. */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
