package com.sydalix.qoocam.model.account.thirdparty;

/**
 * A platform access token and the wall-clock time (ms) it expires; stored as JSON by
 * ThirdPartyUtil.
 */
public class Token {
    private String token;
    private long expTimeMs;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpTimeMs() {
        return expTimeMs;
    }

    public void setExpTimeMs(long expTimeMs) {
        this.expTimeMs = expTimeMs;
    }
}
