package com.bytedance.android.dy.saas.auth;

/**
 * Stand-in for the Douyin auth SDK's callback (the SDK is not served).
 */
public interface AuthCallback {
    void onAuth(Token token, String bdpToken);

    void onCancel(String errorMessage);

    void onRefreshTokenExpired();
}
