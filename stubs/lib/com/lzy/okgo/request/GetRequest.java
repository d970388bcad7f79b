// Stand-in for OkGo's com.lzy.okgo.request.GetRequest (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.NoBodyRequest;

/** An HTTP GET request. */
public class GetRequest<T> extends NoBodyRequest<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "GET";
    }
}
