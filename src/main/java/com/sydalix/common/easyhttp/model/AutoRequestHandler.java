/*
 * requestSucceed checks the requested type in order. A Response type gets the response with its
 * body unread. Otherwise the body is read once as text, returned as-is for String, and handed to
 * Gson for any other type. requestFail only adds a log line before passing the exception through.
 */
package com.sydalix.common.easyhttp.model;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.sydalix.common.util.LogU;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns EasyHttp answers into the callback's type: the raw response, the body text, or the body's
 * JSON parsed with Gson. A failure reaches the callback as it came.
 */
public class AutoRequestHandler implements IRequestHandler {

    private static final String TAG = AutoRequestHandler.class.getSimpleName();

    private final Application mApplication;
    private final Gson mGson = new Gson();

    public AutoRequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        if (Response.class.equals(type)) {
            return response;
        }
        ResponseBody body = response.body();
        if (body == null) {
            // A missing body is reported as an IOException naming the api path instead of being
            // returned as null.
            throw new IOException("empty response body: " + api.getApi());
        }
        // string() reads and closes the body, so it can be read only once; the Response branch
        // above returns before this point.
        String text = body.string();
        if (String.class.equals(type)) {
            return text;
        }
        return mGson.fromJson(text, type);
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        LogU.e(TAG, api.getApi() + " failed: " + e);
        return e;
    }
}
