// Stand-in for OkGo's com.lzy.okgo.request.HeadRequest (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.NoBodyRequest;

/** An HTTP HEAD request. */
public class HeadRequest<T> extends NoBodyRequest<T, HeadRequest<T>> {
    public HeadRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "HEAD";
    }
}
