package com.kwai.opensdk.auth;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Kwai open SDK's auth (the SDK is not served). The real SDK opens the Kwai app
 * for the user to authorize; here there is no Kwai app, so every request answers as a user who
 * cancelled, on the main thread as the SDK's answer would arrive.
 */
public class KwaiOpenSdkAuth implements IKwaiOpenSdkAuth {
    private static final String TAG = "KwaiOpenSdkAuth";

    public static void init(Application application) {
        Log.i(TAG, "init: stand-in, no Kwai app to talk to");
    }

    @Override
    public void sendAuthReqToKwai(Activity activity, String scope, int state, IKwaiAuthListener listener,
                                  String[] platforms) {
        Log.i(TAG, "sendAuthReqToKwai " + scope + ": answered as cancelled");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onCancel);
        }
    }
}
