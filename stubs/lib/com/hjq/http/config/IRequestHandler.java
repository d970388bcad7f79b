// Stand-in for EasyHttp's com.hjq.http.config.IRequestHandler (EasyHttp is not served by any registry).
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

/**
 * Turns answers into results: requestSucceed parses a 2xx response into the callback's type (it
 * may throw to fail the request), requestFail maps any failure to the exception the callback gets.
 */
public interface IRequestHandler {
    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, okhttp3.Response response, Type type) throws Exception;

    Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e);
}
