package com.bytedance.android.dy.saas.auth.handler;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.IApiEventHandler;

/**
 * Stand-in for the Douyin auth SDK's default handler of authorization results (the SDK is not
 * served). No authorization result ever reaches it here.
 */
public class DefaultAuthApiEventHandler implements IApiEventHandler {
    public DefaultAuthApiEventHandler(Activity activity) {
    }
}
