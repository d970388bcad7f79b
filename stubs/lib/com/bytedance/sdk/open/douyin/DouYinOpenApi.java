package com.bytedance.sdk.open.douyin;

import android.content.Intent;

/**
 * Stand-in for the Douyin open SDK's API object (the SDK is not served). Its handleIntent reads
 * an authorization result the Douyin app sent back; here no Douyin app exists, so no intent holds
 * one and nothing is handled.
 */
public class DouYinOpenApi {
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        return false;
    }
}
