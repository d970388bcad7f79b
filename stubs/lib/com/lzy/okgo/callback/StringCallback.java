// Stand-in for OkGo's com.lzy.okgo.callback.StringCallback (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** A Callback whose result is the response body as text. */
public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        try {
            return body == null ? null : body.string();
        } finally {
            response.close();
        }
    }
}
