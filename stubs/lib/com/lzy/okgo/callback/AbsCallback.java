// Stand-in for OkGo's com.lzy.okgo.callback.AbsCallback (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** A Callback whose start, cache, error and finish steps do nothing unless overridden (errors are printed). */
public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }
}
