package com.bytedance.android.dy.saas.auth;

/**
 * Stand-in for the Douyin auth SDK's token (the SDK is not served): the access token and open id
 * a finished authorization yields. The stand-in sign-in never finishes, so no token exists here.
 */
public class Token {
    private String accessToken;
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
