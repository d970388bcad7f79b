package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the QQ SDK's entry (the SDK is not served). isQQInstalled really asks the package
 * manager for the QQ app. A share would open QQ; the stand-in opens nothing and answers as a user
 * who came back without sharing (onCancel, on the main thread). No result of QQ's ever comes back
 * to onActivityResultData, so it handles nothing.
 */
public class Tencent {
    private static final String TAG = "Tencent";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ for app " + appId + ": stand-in, nothing shared");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onCancel);
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
