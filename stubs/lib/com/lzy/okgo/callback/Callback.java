// Stand-in for OkGo's com.lzy.okgo.callback.Callback (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * The result of an asynchronous request: convertResponse runs on a background thread, the others
 * on the main thread (onStart first, then onSuccess, onCacheSuccess or onError, then onFinish).
 */
public interface Callback<T> extends Converter<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
