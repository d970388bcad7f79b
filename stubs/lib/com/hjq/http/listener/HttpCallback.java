// Stand-in for EasyHttp's com.hjq.http.listener.HttpCallback (EasyHttp is not served by any registry).
package com.hjq.http.listener;

/** Hands a request's result on to another listener (none: the result is dropped). */
public class HttpCallback<T> implements OnHttpListener<T> {
    private final OnHttpListener listener;

    public HttpCallback(OnHttpListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(T result) {
        if (listener != null) {
            listener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (listener != null) {
            listener.onFail(e);
        }
    }
}
