package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics SDK's entry (the SDK is not served). The real SDK registers the
 * device with the vendor's servers, which then hand out a device id and call the observers. Here
 * no such server exists: nothing is sent, no device id is ever assigned (getDid answers ""), and
 * the observers are kept but never called.
 */
public class AppLog {
    private static final String TAG = "AppLog";
    private static final List<IDataObserver> observers = new CopyOnWriteArrayList<>();

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config + ": stand-in, nothing is sent");
    }

    public static String getDid() {
        return "";
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }
}
