package com.bytedance.android.dy.saas.paramsfetcher.material;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Douyin live SDK's material fetcher (the SDK is not served). The real one
 * downloads the live-init materials from the vendor's servers into the given folder and then calls
 * back; here there is no such server, so nothing is fetched and the callback is not called.
 */
public class LiveInitMaterialManager {
    private static final String TAG = "LiveInitMaterialManager";

    public interface Callback {
        void onFetched(JSONObject configParams);
    }

    public void run(String appId, Application application, String downloadDir, Callback callback) {
        Log.i(TAG, "run: stand-in, no materials fetched for app " + appId);
    }
}
