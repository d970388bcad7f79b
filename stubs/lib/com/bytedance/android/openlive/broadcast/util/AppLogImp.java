package com.bytedance.android.openlive.broadcast.util;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Douyin open-live SDK's event logger (the SDK is not served). The real one
 * hands each event to the analytics SDK for upload; here nothing is uploaded, and the event is
 * only written to the log.
 */
public class AppLogImp implements IAppLog {
    private static final String TAG = "AppLogImp";

    @Override
    public void onEventV3(String event, Bundle params) {
        Log.d(TAG, event + " " + params);
    }
}
