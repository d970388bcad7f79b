package com.bytedance.android.dy.saas.auth;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Douyin auth SDK's manager (the SDK is not served). The real SDK opens Douyin
 * for the user to authorize and keeps the token it returns. Here there is no Douyin app: every
 * request answers as a user who cancelled, on the main thread as the SDK's answer would arrive,
 * and the only token held is one saved through saveToken (none, as nothing signs in).
 */
public final class DouyinAuthManager {
    private static final String TAG = "DouyinAuthManager";

    public static final DouyinAuthManager INSTANCE = new DouyinAuthManager();

    private volatile Token token;

    private DouyinAuthManager() {
    }

    public void init(Application application, String clientKey) {
        Log.i(TAG, "init: stand-in, no Douyin app to talk to");
    }

    public Token fetchToken() {
        return token;
    }

    public void saveToken(Token token) {
        this.token = token;
    }

    public void requestAuth(Activity activity, AuthCallback callback, String scope, String localEntry) {
        Log.i(TAG, "requestAuth " + scope + ": answered as cancelled");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCancel("user cancelled"));
        }
    }
}
