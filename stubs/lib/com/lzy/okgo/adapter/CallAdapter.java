// Stand-in for OkGo's com.lzy.okgo.adapter.CallAdapter (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

/** Turns a request into another form of call (for example an RxJava Observable). */
public interface CallAdapter<T, R> {
    R adapt(Request<T, ? extends Request> request);
}
