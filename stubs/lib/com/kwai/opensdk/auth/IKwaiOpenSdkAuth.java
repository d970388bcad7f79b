package com.kwai.opensdk.auth;

import android.app.Activity;

/**
 * Stand-in for the Kwai open SDK's auth entry (the SDK is not served).
 */
public interface IKwaiOpenSdkAuth {
    void sendAuthReqToKwai(Activity activity, String scope, int state, IKwaiAuthListener listener,
                           String[] platforms);
}
