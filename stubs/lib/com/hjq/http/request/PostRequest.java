// Stand-in for EasyHttp's com.hjq.http.request.PostRequest (EasyHttp is not served by any registry).
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A POST of an IRequestApi: its fields as a url-encoded form, to the api's own host (when it is
 * an IRequestServer) or the configured server, over the configured client; the answer goes
 * through the configured handler, and the listener hears it on the main thread while the
 * lifecycle is not destroyed.
 */
public final class PostRequest {
    private static final String TAG = "EasyHttp";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner lifecycleOwner;
    private IRequestApi api;

    public PostRequest(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public PostRequest api(IRequestApi api) {
        this.api = api;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(final OnHttpListener listener) {
        final EasyConfig config = EasyConfig.getInstance();
        final Request request;
        try {
            request = buildRequest(config);
        } catch (Exception e) {
            deliverFail(config, listener, e);
            return;
        }
        if (config.isLogEnabled()) {
            Log.i(TAG, "POST " + request.url());
        }
        config.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int attempt;

            @Override
            public void onFailure(Call call, IOException e) {
                if (attempt < config.getRetryCount() && !call.isCanceled()) {
                    attempt++;
                    MAIN.postDelayed(() -> call.clone().enqueue(this), config.getRetryTime());
                    return;
                }
                deliverFail(config, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Object result;
                    IRequestHandler handler = config.getHandler();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    if (handler != null) {
                        result = handler.requestSucceed(lifecycleOwner, api, response, resultType(listener));
                    } else {
                        result = response.body() == null ? null : response.body().string();
                    }
                    final Object delivered = result;
                    MAIN.post(() -> {
                        if (isAlive()) {
                            listener.onSucceed(delivered);
                        }
                    });
                } catch (Exception e) {
                    deliverFail(config, listener, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request buildRequest(EasyConfig config) throws IllegalAccessException {
        if (api == null) {
            throw new IllegalArgumentException("no request api given");
        }
        IRequestServer server = api instanceof IRequestServer ? (IRequestServer) api : config.getServer();
        if (server == null) {
            throw new IllegalArgumentException("no server configured");
        }
        // The body is always a url-encoded form in this stub, whereas EasyHttp can also send the
        // fields as JSON when the api asks for that body type.
        FormBody.Builder form = new FormBody.Builder();
        for (Class<?> z = api.getClass(); z != null && z != Object.class; z = z.getSuperclass()) {
            for (Field field : z.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                // Fields are read with no regard to annotations here, so each is sent under its
                // own name, unlike EasyHttp, where @HttpIgnore leaves a field out and @HttpRename
                // sends it under another name.
                Object value = field.get(api);
                if (value != null) {
                    form.add(field.getName(), String.valueOf(value));
                }
            }
        }
        return new Request.Builder().url(server.getHost() + api.getApi()).post(form.build()).tag(api).build();
    }

    private void deliverFail(EasyConfig config, final OnHttpListener<?> listener, Exception e) {
        IRequestHandler handler = config.getHandler();
        final Exception failure = handler != null ? handler.requestFail(lifecycleOwner, api, e) : e;
        if (config.isLogEnabled()) {
            Log.w(TAG, "request failed", failure);
        }
        MAIN.post(() -> {
            if (isAlive()) {
                listener.onFail(failure);
            }
        });
    }

    private boolean isAlive() {
        return lifecycleOwner == null
                || lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /** The T of the listener's OnHttpListener<T> (or HttpCallback<T> subclass), else Object. */
    private static Type resultType(Object listener) {
        for (Class<?> z = listener.getClass(); z != null && z != Object.class; z = z.getSuperclass()) {
            Type superType = z.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                return concrete(((ParameterizedType) superType).getActualTypeArguments()[0]);
            }
            for (Type type : z.getGenericInterfaces()) {
                if (type instanceof ParameterizedType) {
                    return concrete(((ParameterizedType) type).getActualTypeArguments()[0]);
                }
            }
        }
        return Object.class;
    }

    private static Type concrete(Type type) {
        return type instanceof Class || type instanceof ParameterizedType ? type : Object.class;
    }
}
