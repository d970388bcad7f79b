package com.bytedance.sdk.open.douyin;

import android.app.Activity;

/**
 * Stand-in for the Douyin open SDK's factory (the SDK is not served).
 */
public class DouYinOpenApiFactory {
    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi();
    }
}
