package com.bytedance.android.openlive.broadcast;

/**
 * Stand-in for the Douyin open-live SDK's sign-in callback (the SDK is not served; the in-tree
 * DouyinLiveApi answers through it).
 */
public interface AccountAuthCallback {
    void onSuccess();

    void onFailed(int code, String message);
}
