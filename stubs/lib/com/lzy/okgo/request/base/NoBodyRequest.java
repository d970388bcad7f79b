// Stand-in for OkGo's com.lzy.okgo.request.base.NoBodyRequest (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.request.base;

/** A request without a body (GET, HEAD): its params go into the URL's query. */
public abstract class NoBodyRequest<T, R extends NoBodyRequest> extends Request<T, R> {
    public NoBodyRequest(String url) {
        super(url);
    }

    protected abstract String method();

    @Override
    public okhttp3.Request generateRequest() {
        return requestBuilder(urlWithParams()).method(method(), null).build();
    }
}
