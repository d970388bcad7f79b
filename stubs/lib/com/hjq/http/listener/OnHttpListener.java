// Stand-in for EasyHttp's com.hjq.http.listener.OnHttpListener (EasyHttp is not served by any registry).
package com.hjq.http.listener;

/** Hears the result of a request, on the main thread. */
public interface OnHttpListener<T> {
    void onSucceed(T result);

    void onFail(Exception e);
}
