// Stand-in for OkGo's com.lzy.okgo.request.PostRequest (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/** An HTTP POST request. */
public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "POST";
    }
}
