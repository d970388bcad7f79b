// Stand-in for EasyHttp's com.hjq.http.EasyHttp (EasyHttp is not served by any registry).
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.PostRequest;

/** Makes requests tied to a lifecycle (their callbacks are dropped once it is destroyed). */
public final class EasyHttp {
    private EasyHttp() {
    }

    public static PostRequest post(LifecycleOwner lifecycleOwner) {
        return new PostRequest(lifecycleOwner);
    }
}
